/*
 * Exposes a Ping module over JMX by forwarding each management call unchanged to the module
 * returned by getModule(), so both operations depend on a module having been attached first, as
 * the module loader does before publishing the connector.
 */
package comp.module.test.connecteur;

import comp.module.test.Ping;
import comp.serveur.module.connecteur.MModule;

import javax.management.NotCompliantMBeanException;

public final class MPing extends MModule<Ping> implements MPingMBean {


	private static final long serialVersionUID = -1646631386534958061L;

	public MPing() throws NotCompliantMBeanException {
		super(MPingMBean.class);
	}

	@Override
	public String envoyer(String message) {
		return getModule().envoyer(message);
	}

	@Override
	public int getNombreAppels(){
		return getModule().getNombreAppels();
	}

}
