package comp.serveur.connecteur;

import comp.serveur.module.connecteur.Description;
import comp.serveur.module.connecteur.Name;

import javax.management.MBeanOperationInfo;

/**
 * Interface d'accès à la classe Serveur, le singleton applicatif
 * 
 */
@Description("Ensemble des services pour piloter de manière externe le module d'appel de services")
public interface ServeurMBean {
    
    /**
     * Demande d'arrêt immédiat du serveur
     * 
     * @return Message de retour d'opération
     */
    @Description(value="Demande l'arrêt immédiat du serveur", impact=MBeanOperationInfo.ACTION_INFO)
    String shutdonw();
    
    /**
     * Demande d'arrêt du serveur après un délai écoulé passé en paramètre
     * 
     * @param delai  Délai d'arrêt après la demande en seconde(s)
     * @return Message de retour d'opération
     */
    @Description(value="Demande l'arrêt du serveur après un délai écoulé passé en paramètre", impact=MBeanOperationInfo.ACTION_INFO)
    String shutdown(@Description("le délai en seconde(s)")@Name("délai") long delai);
    
    /**
     * @return Etat du serveur
     */
    @Description(value="Retourne l'état du serveur", impact=MBeanOperationInfo.INFO)
    String getEtat();
}
