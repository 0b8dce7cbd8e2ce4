package comp.serveur.modules;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolveur de variable d'environnement.
 * 
 */
public class EnvVarResolver {

    /**
     * Snapshot of the environment taken once, when the class is loaded.
     */
    private static final Map<String, String> ENV = System.getenv();

    /**
     * Names may contain only letters, digits and underscores. For example, "${HOME}/conf" with
     * HOME=/opt resolves to "/opt/conf".
     */
    private static Pattern EXPR = Pattern.compile("\\$\\{([A-Za-z0-9_]+)\\}");

    /**
     * Résout les variables possible de la chaine. Si une expression ${ENV} n'est pas trouvée, elle n'est pas résolue.
     * 
     * @param chaine
     *            Chaîne potentiellement constituée de variable d'environnement à résoudre
     * @return Chaîne résolue
     */
    public static synchronized String resoudre(final String chaine) {
        String res = chaine;
        // Matches are searched in the original string, so a ${...} that appears inside a
        // substituted value is not resolved in turn.
        final Matcher correspondance = EXPR.matcher(chaine);
        while (correspondance.find()) {
            final String nomVariable = correspondance.group(1);
            System.out.println(nomVariable);
            if (ENV.get(nomVariable) != null) {
                // The name holds no regex metacharacters, so it is used unquoted. quoteReplacement
                // keeps "$" and "\" in the value literal. Every occurrence is replaced at once, so
                // a repeated name needs no further work.
                res = res.replaceAll("\\$\\{" + nomVariable + "\\}", Matcher.quoteReplacement(ENV.get(nomVariable)));
            }
        }
        return res;
    }

}
