package comp.serveur.modules;

/**
 * Etat de fonctionnement possible du module de service
 * 
 */
public enum EtatModule {

    /** Etat initial juste après la construction d'un service du module */
    INITIAL("INIT"),
    /** Etat durant la configuration d'un service du module */
    EN_CONFIGURATION("CONFG"),
    /** Etat de fin de configuration d'un service du module */
    CONFIGURE("CONFIGURATION OK"),
    /** Etat durant la phase de démarrage d'un service du module */
    EN_COURS_DE_DEMARRAGE("DEMARRAGE"),
    /** Etat du service opérationnel */
    SERVICE_OUVERT("OPERATIONNEL"),
    /** Etat de corruption d'un service du module */
    CORROMPU("CORROMPU"),
    /** Etat KO du service du module */
    KO("KO");

    private String libelle;
    
    private EtatModule( String pLibelle ) {
        libelle = pLibelle;
    }
    
    /**
     * Returns the label rather than the constant name, so logs show for example "OPERATIONNEL" for
     * SERVICE_OUVERT. valueOf accepts only the constant name.
     */
    @Override
    public String toString() {
        return libelle;
    }

}
