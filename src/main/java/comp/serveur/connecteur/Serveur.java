package comp.serveur.connecteur;

import comp.serveur.NanoServeur;
import comp.serveur.module.connecteur.Connecteur;

import javax.management.NotCompliantMBeanException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Connecteur JMX du serveur : son état et son arrêt.
 */
public class Serveur extends Connecteur implements ServeurMBean {

	private static final Logger Log = LogManager.getLogger("Serveur");

	public Serveur() throws NotCompliantMBeanException {
		super(ServeurMBean.class);
	}

	@Override
	public String shutdonw() {
		return arreter(0, new StringBuilder()
				.append("[ARRET]")
				.append(" arret immediat du serveur")
				.toString());
	}

	@Override
	public String shutdown(final long delai) {
		return arreter(delai, new StringBuilder()
				.append("[ARRET]")
				.append(" arret du serveur dans ").append(delai).append(" seconde(s)")
				.toString());
	}

	@Override
	public String getEtat() {
		return NanoServeur.obtenir().getEtat().toString();
	}

	/**
	 * L'arrêt se fait dans un autre fil, pour que l'appelant JMX reçoive le message avant la fin du processus.
	 */
	private String arreter(final long delai, final String message) {
		Log.warn(message);

		new Thread(() -> {
			try {
				Thread.sleep(delai * 1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			NanoServeur.obtenir().shutdown(NanoServeur.ARRET_NORMAL);
		}, "ARRET").start();

		return message;
	}
}
