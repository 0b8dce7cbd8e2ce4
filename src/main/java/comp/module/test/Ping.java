/*
 * Module contract: send a message for a text reply, and read how many calls were made.
 */
package comp.module.test;

import comp.serveur.modules.Module;

public interface Ping extends Module {

	String envoyer(String message);
	
	int getNombreAppels();
}
