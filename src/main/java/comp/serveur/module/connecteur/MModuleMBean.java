package comp.serveur.module.connecteur;

import comp.serveur.modules.Module;

import java.io.Serializable;

/**
 * Représentation de l'ensemble de l'interface de gestion d'un module
 * @param <E> Type de module à gérer
 *
 */
public interface MModuleMBean<E extends Module> extends Serializable {

    /**
     * @return the classe
     */
    String getClasse();

    /**
     * @return the etat
     */
    String getEtat();

    /**
     * @return the module
     */
    E getModule();

    /**
     * @return the nomExterne
     */
    String getNomExterne();

    /**
     * @return the nomFichierConfiguration
     */
    String getNomFichierConfiguration();

    /**
     * @return the nomLocal
     */
    String getNomLocal();

    /**
     * @param module the module to set
     */
    void setModule(E module);

}
