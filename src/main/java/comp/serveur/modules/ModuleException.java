package comp.serveur.modules;

/**
 * Erreur d'initialisation ou de démarrage d'un module, construite à partir de sa cause.
 */
public class ModuleException extends Exception {

	private static final long serialVersionUID = -3177615393958328418L;

	public ModuleException(final Throwable cause) {
		super(cause);
	}
}
