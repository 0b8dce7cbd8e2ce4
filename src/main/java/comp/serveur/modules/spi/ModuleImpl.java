package comp.serveur.modules.spi;

import comp.serveur.configuration.DefinitionModule;
import comp.serveur.modules.EtatModule;
import comp.serveur.modules.Module;
import comp.serveur.modules.ModuleException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Module du serveur general
 * 
 * 
 */
public abstract class ModuleImpl implements Module {

    /** Gestionnaire de traces et logs */
    private static final Logger Log = LogManager.getLogger("Module");
    
    /**
     * Changing this value prevents deserialising instances serialized with the previous value.
     */
    private static final long serialVersionUID = 6861370708560650826L;

    /** Paramètre de configuration propre du module */
    protected DefinitionModule conf;
    
    /** Etat courant du module */
    private EtatModule etat = EtatModule.INITIAL;

    /**
     * The state starts at INITIAL. setConf must be called before initialiser or demarrer, because
     * their log lines call toString, which reads conf.
     */
    protected ModuleImpl() {
    }

    /**
     * @return the conf
     */
    public DefinitionModule conf() {
        return conf;
    }
    
    /**
     * Démarrage du service ouvert du module 
     * @throws ModuleException 
     */
    @Override
    public final void demarrer() throws ModuleException {
        Log.info( "DEBUT DEMARRAGE DE MODULE : "+ this );
        try {
            changerEtat(EtatModule.EN_COURS_DE_DEMARRAGE);
            /** Spécialisation du démarrage par le module concret */
            specialiserDemarrer();
            changerEtat(EtatModule.SERVICE_OUVERT);
        }
        catch ( final Throwable e ){
            Log.error(extraire(e).getMessage(), extraire(e) );
            changerEtat(EtatModule.KO);
            if ( e instanceof ModuleException ){
                throw e;
            }
            throw new ModuleException(e);
        }
        finally{
            Log.info( "FIN DEMARRAGE DE MODULE : "+ this );
        }
    }

    /**
     * @return the classe
     */
    
    @Override
    public String getClasse() {
        return conf.getClasse();
    }
    
    /**
     * @return La clé de représentation local du service (Identique à la clé du module central)
     */
    @Override
    public String getClefLocal() {
        // Category and internal name joined by a dot, for example "cat" and "nom" give "cat.nom".
        // A null field appears as "null".
        return conf.getCategorie()+"."+conf.getNomInterne();
    }
    
    @Override
    public EtatModule getEtat() {
        return etat;
    }
    
    /**
     * @return the nomExterne
     */
    @Override
    public String getNomExterne() {
        return conf.getNomExterne();
    }
    
    /**
     * @return the nomFichierConfiguration
     */
    @Override
    public String getNomFichierConfiguration() {
        return conf.getNomFichierConfiguration();
    }

    /**
     * Mirrors demarrer, except that a failure here leaves the module CORROMPU rather than KO.
     */
    @Override
    public final void initialiser() throws ModuleException {
        Log.info( "DEBUT INITIALISATION DE MODULE : "+ this );
        try {
            changerEtat(EtatModule.EN_CONFIGURATION);
            /** Spécialisation de l'initialisation par le module concret */
            specialiserInitialiser();
            changerEtat(EtatModule.CONFIGURE);
        }
        catch ( final Throwable e ){
            Log.error(extraire(e).getMessage(), extraire(e) );
            changerEtat(EtatModule.CORROMPU);
            if ( e instanceof ModuleException ){
                throw e;
            }
            throw new ModuleException(e);
        }
        finally{
            Log.info( "FIN INITIALISATION DE MODULE : "+ this );
        }
    }

    /**
     * @param parametres the conf to set
     */
    @Override
    public final void setConf(final DefinitionModule parametres) {
        conf = parametres;
    }
    
    /**
     * @return String correspondant à la chaine spécialisée
     */
    @Override
    public String toString() {
        // For example "cat.nom  ->  pkg.Classe[OPERATIONNEL]".
        return new StringBuilder().append( getClefLocal() ).append( "  ->  " ).append( getClasse() ).append("[").append( getEtat().toString() ).append("]").toString();
    }
    
    /**
     * Changement d'état du module et trace correspondante
     * @param nouvelEtat Nouvel état du module
     */
    protected void changerEtat( final EtatModule nouvelEtat ){
        // A transition to the current state is ignored and not logged. Entering CORROMPU or KO is
        // logged at error level.
        if ( etat != nouvelEtat ) {
            if ( nouvelEtat == EtatModule.CORROMPU || nouvelEtat == EtatModule.KO )
            {
                Log.error( "module:"+ getClass().getSimpleName() + ":["+ etat + " -> " + nouvelEtat + "]" );
            }
            else {
                Log.info( "module:"+ getClass().getSimpleName() + ":["+ etat + " -> " + nouvelEtat + "]" );
            }
            etat = nouvelEtat;
        }
    }
    /**
     * Renvoi la cause de la ModuleException si nécessaire
     * 
     * @param e
     * @return
     */
    protected Throwable extraire(final Throwable e) {
        // Unwraps one level only, and only for a ModuleException with a distinct cause, so the log
        // shows the underlying message.
        Throwable res = e;
        if (e instanceof ModuleException && e.getCause() != null && e.getCause() != e) {
            res = e.getCause();
        }
        return res;
    }
  
    /**
     * Démarrage spécialisé du service du module
     * @throws ModuleException
     */
    protected abstract void specialiserDemarrer() throws ModuleException;
    
    /**
     * Initialisation spécialisée du service du module
     * @throws ModuleException
     */
    protected abstract void specialiserInitialiser() throws ModuleException;

}
