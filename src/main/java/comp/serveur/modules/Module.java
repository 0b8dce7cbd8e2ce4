package comp.serveur.modules;

import comp.serveur.configuration.DefinitionModule;

import java.io.Serializable;

/**
 * Module du serveur general
 * 
 * 
 */
public interface Module extends Serializable {

    /**
     * Démarrage du service ouvert du module
     * 
     * @throws ModuleException
     */
    void demarrer() throws ModuleException;

    /**
     * @return Type du service concret du module
     */
    String getClasse();

    /**
     * @return La clé de représentation local du service (Identique à la clé du module central)
     */
    String getClefLocal();

    /**
     * @return the etat
     */
    EtatModule getEtat();

    /**
     * @return the nomExterne
     */
    String getNomExterne();

    /**
     * @return the nomFichierConfiguration
     */
    String getNomFichierConfiguration();

    /**
     * Initialisation du service ouvert du module
     * 
     * @throws ModuleException
     */
    void initialiser() throws ModuleException;

    /**
     * @param conf
     *            the conf to set
     */
    void setConf(DefinitionModule conf);
}
