/*
 * Holds the shared names of the server configuration file, its folders and a home key, plus the
 * platform file path separator.
 */
package comp.serveur;

import java.io.File;

public final class NanoServeurConstFolder {
	static final String NOM_FICHIER_CONFIGURATION="serveur.xml";
	public static final String PS=File.separator;	
	static final String REP_CONF="conf";	
	static final String REP_LIBS_APPS="libapps";
	static final String REP_LIBS_MODULES="libmodules";
	protected static final String SERVEUR_HOME="NANO.SERVEUR.HOME";	
}
