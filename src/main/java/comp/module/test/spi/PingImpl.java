/*
 * Test module: each send returns the message wrapped in fixed markers and adds one to a
 * thread-safe counter that the count method reads back. Both lifecycle hooks pause two seconds,
 * only the start hook then moves the module to SERVICE_OUVERT, and an interrupted pause is
 * rethrown as ModuleException.
 */
package comp.module.test.spi;

import comp.module.test.Ping;
import comp.serveur.modules.EtatModule;
import comp.serveur.modules.ModuleException;
import comp.serveur.modules.spi.ModuleImpl;

import java.util.concurrent.atomic.AtomicInteger;

public class PingImpl extends ModuleImpl implements Ping {

	private static final long serialVersionUID = 7488771396317399598L;

	AtomicInteger nbMessages = new AtomicInteger(0);

	@Override
	public String envoyer(String message) {
		nbMessages.incrementAndGet();
		// For envoyer("abc") the result is [ENVOIE DU MESSAGE][MSG={abc}][OK] and the counter goes
		// from 0 to 1; a null message shows as null between the braces.
		return new StringBuilder()
		.append("[ENVOIE DU MESSAGE]")
		.append("[MSG={").append(message).append("}]")
		.append("[OK]")
		.toString()
		;
	}

	@Override
	public int getNombreAppels() {
		return nbMessages.get();
	}

	@Override
	protected void specialiserDemarrer() throws ModuleException {
		try {
			Thread.sleep(2 * 1000);
			changerEtat(EtatModule.SERVICE_OUVERT);
		} catch (InterruptedException e) {
			throw new ModuleException(e);
		}
	}

	@Override
	protected void specialiserInitialiser() throws ModuleException {
		try {
			Thread.sleep(2 * 1000);
		} catch (InterruptedException e) {
			throw new ModuleException(e);
		}
	}
}
