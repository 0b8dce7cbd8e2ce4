package comp.serveur;

import java.io.File;

/**
 * Implementations receive their service name and the XML file that describes their business
 * configuration.
 */
public interface Service {
	
	/**
	 * Amorce la configuration du service par la définition d'un fichier XML de configuration
	 * @param configXML Représentation normative de la configuration métier du service
	 */
	void indiquerConfiguration( String nomService, File configXML);
}
