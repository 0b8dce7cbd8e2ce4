/*
 * Management interface that JMX clients see for a Ping module, with a description on the
 * interface, its operations and the message parameter. The send operation is marked ACTION_INFO
 * because it returns a value and also raises the call counter, while the counter read is marked
 * INFO as a pure read.
 */
package comp.module.test.connecteur;

import comp.module.test.Ping;
import comp.serveur.module.connecteur.Description;
import comp.serveur.module.connecteur.MModuleMBean;
import comp.serveur.module.connecteur.Name;

import javax.management.MBeanOperationInfo;

@Description(value = "Service de test de vie pour l'interface d'exploitation applicative")
public interface MPingMBean extends MModuleMBean<Ping> {

	@Description(value = "Demander de retourner le message transmis", impact=MBeanOperationInfo.ACTION_INFO)
	public String envoyer(
			@Description(value="le message à transmettre") 
			@Name("message") 
			String message);
	
	
	@Description(value = "Retourne le total de messages transmis", impact=MBeanOperationInfo.INFO)
	public int getNombreAppels();

}
