/*
 * Starts the packaged server as child JVMs with remote JMX on a free local port, and collects
 * their merged output in a background thread. The tests then check the logged startup transitions,
 * the Ping connector and the annotated descriptions over JMX, then deferred and immediate shutdown
 * and failing startups. Tests 1 to 4 share the process started in demarrer, and test 4 stops it.
 * Tests without @Order run after the ordered ones under JUnit's OrderAnnotation orderer, and each
 * starts and destroys its own process.
 */
package comp.serveur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Le serveur lancé comme par la commande de démarrage du README, depuis la racine construite par mvn package.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DemarrageTest {

	/**
	 * The server root comes from a system property that must be set for the tests; the lib and
	 * libmodules folders are read from it.
	 */
	static final Path HOME = Path.of(System.getProperty("nano.serveur.home"));
	/**
	 * The trailing newline keeps this from matching the "Ouvert avec erreur(s)" line.
	 */
	static final String OUVERT = "Cycle de vie du serveur = Ouvert\n";
	static final String PING = "nano.serveur.demo:type=Modules,name=test.ping";
	static final String SERVEUR = "nano.serveur.demo:type=Serveur";

	/**
	 * Static, so it is shared by the whole class; racine makes a fresh subfolder inside it on each
	 * call.
	 */
	@TempDir
	static Path dossier;

	/** Serveur lancé pour la classe, arrêté par le dernier test. */
	static Processus demo;

	/**
	 * Processus serveur dont la sortie est gardée ligne par ligne.
	 */
	static final class Processus {
		final Process processus;
		/**
		 * StringBuffer because the reader thread appends while the test thread searches it.
		 */
		final StringBuffer sortie = new StringBuffer();
		final int port;
		JMXConnector jmx;

		Processus(final Path home) throws IOException {
			// Port 0 lets the system pick a free port; the socket is closed right away so the
			// child JVM can bind it.
			try (ServerSocket libre = new ServerSocket(0)) {
				port = libre.getLocalPort();
			}
			// The same port serves the registry and RMI, so the connection URL needs only that one
			// number. The list is mutable so the root option can be inserted below.
			List<String> commande = new ArrayList<>(List.of(
					Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-Dcom.sun.management.jmxremote.port=" + port,
					"-Dcom.sun.management.jmxremote.rmi.port=" + port,
					"-Dcom.sun.management.jmxremote.host=127.0.0.1",
					"-Djava.rmi.server.hostname=127.0.0.1",
					"-Dcom.sun.management.jmxremote.authenticate=false",
					"-Dcom.sun.management.jmxremote.ssl=false",
					"-cp", HOME.resolve("lib") + File.separator + "*",
					"comp.serveur.NanoServeur"));
			// With a null home the root option is left out, which sansRacine uses to test a
			// missing root.
			if (home != null) {
				// Index 1 puts the option right after the java executable, so it is a JVM option
				// and precedes -cp and the main class.
				commande.add(1, "-DNANO.SERVEUR.HOME=" + home);
			}
			// stderr is merged into stdout so log lines on either stream reach sortie.
			processus = new ProcessBuilder(commande).redirectErrorStream(true).start();
			// Drains the child's output continuously; readLine returns null once the process
			// closes its stream.
			Thread lecteur = new Thread(() -> {
				try (BufferedReader lignes = new BufferedReader(new InputStreamReader(processus.getInputStream(), StandardCharsets.UTF_8))) {
					String ligne;
					while ((ligne = lignes.readLine()) != null) {
						sortie.append(ligne).append('\n');
					}
				} catch (IOException e) {
					// fin du processus
				}
			});
			// Daemon, so a reader still blocked on a live child does not keep the test JVM
			// running.
			lecteur.setDaemon(true);
			lecteur.start();
		}

		/** Attend le texte dans la sortie, au plus 30 secondes. */
		boolean attendre(final String texte) throws InterruptedException {
			// Polls every 100 ms, 300 times, giving the 30-second limit.
			for (int i = 0; i < 300 && sortie.indexOf(texte) == -1; i++) {
				Thread.sleep(100);
			}
			// Checked once more after the loop, so text arriving during the last sleep still
			// counts.
			return sortie.indexOf(texte) != -1;
		}

		MBeanServerConnection jmx() throws IOException {
			// Connects lazily on first use and reuses the connector afterwards.
			if (jmx == null) {
				jmx = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"));
			}
			return jmx.getMBeanServerConnection();
		}

		int fin() throws InterruptedException {
			// Fails the test if the child has not exited within 30 seconds, printing its output.
			assertTrue(processus.waitFor(30, TimeUnit.SECONDS), sortie::toString);
			return processus.exitValue();
		}
	}

	/**
	 * Racine de serveur temporaire : ce serveur.xml, le module Ping construit dans libmodules, sans libapps.
	 */
	static Path racine(final Path dossier, final String serveurXml) throws IOException {
		// A new temporary directory per call, so several roots can coexist under dossier.
		Path home = Files.createTempDirectory(dossier, "nanoserveur");
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf").resolve("serveur.xml"), serveurXml);
		Files.createDirectories(home.resolve("libmodules"));
		// Copies each jar from the built libmodules, so the Ping module is available to the
		// temporary root.
		try (var jars = Files.list(HOME.resolve("libmodules"))) {
			for (Path jar : jars.toList()) {
				Files.copy(jar, home.resolve("libmodules").resolve(jar.getFileName()));
			}
		}
		return home;
	}

	@BeforeAll
	static void demarrer() throws Exception {
		demo = new Processus(HOME);
		// All the shared tests rely on the server having reached the Ouvert state.
		assertTrue(demo.attendre(OUVERT), demo.sortie::toString);
	}

	@AfterAll
	static void arreter() {
		// Forced kill in case test 4 failed before the server stopped.
		demo.processus.destroyForcibly();
	}

	@Test
	@Order(1)
	void demarrage() {
		String sortie = demo.sortie.toString();
		assertTrue(sortie.contains("CLASSPATH AJOUT LIBRAIRIE : " + HOME.resolve("libmodules").toAbsolutePath()), sortie);
		int position = 0;
		// Each transition is searched from where the previous one was found, so they must appear
		// in this order.
		for (String transition : List.of("[INIT -> CONFG]", "[CONFG -> CONFIGURATION OK]", "[CONFIGURATION OK -> DEMARRAGE]", "[DEMARRAGE -> OPERATIONNEL]", OUVERT)) {
			position = sortie.indexOf(transition, position);
			assertTrue(position != -1, transition);
		}
		assertTrue(demo.processus.isAlive());
	}

	@Test
	@Order(2)
	void connecteurPing() throws Exception {
		MBeanServerConnection jmx = demo.jmx();
		ObjectName ping = new ObjectName(PING);
		// Read before the call so the test does not depend on earlier calls.
		int appels = (Integer) jmx.getAttribute(ping, "NombreAppels");
		// The signature names the parameter type with String's class name.
		assertEquals("[ENVOIE DU MESSAGE][MSG={bonjour}][OK]", jmx.invoke(ping, "envoyer", new Object[] {"bonjour"}, new String[] {String.class.getName()}));
		assertEquals(appels + 1, jmx.getAttribute(ping, "NombreAppels"));
		assertEquals("OPERATIONNEL", jmx.getAttribute(ping, "Etat"));
		assertEquals("test.ping", jmx.getAttribute(ping, "NomLocal"));
		assertEquals("comp.module.test.spi.PingImpl", jmx.getAttribute(ping, "Classe"));
		assertEquals("ping", jmx.getAttribute(ping, "NomExterne"));
		// This Ping module has no configuration file, so the attribute is null.
		assertNull(jmx.getAttribute(ping, "NomFichierConfiguration"));
	}

	@Test
	@Order(3)
	void descriptionDesConnecteurs() throws Exception {
		MBeanInfo serveur = demo.jmx().getMBeanInfo(new ObjectName(SERVEUR));
		assertEquals("Ensemble des services pour piloter de manière externe le module d'appel de services", serveur.getDescription());
		// Takes the first attribute as the server's Etat attribute.
		assertEquals("Retourne l'état du serveur", serveur.getAttributes()[0].getDescription());
		MBeanOperationInfo shutdown = operation(serveur, "shutdown");
		assertEquals("Demande l'arrêt du serveur après un délai écoulé passé en paramètre", shutdown.getDescription());
		assertEquals(MBeanOperationInfo.ACTION_INFO, shutdown.getImpact());
		// The name and text of the parameter come from its Name and Description annotations.
		assertParametre("délai", "le délai en seconde(s)", shutdown.getSignature()[0]);

		MBeanInfo ping = demo.jmx().getMBeanInfo(new ObjectName(PING));
		assertEquals("Service de test de vie pour l'interface d'exploitation applicative", ping.getDescription());
		// The attribute list is scanned, so the check does not depend on the order of attributes.
		for (var attribut : ping.getAttributes()) {
			if (attribut.getName().equals("NombreAppels")) {
				assertEquals("Retourne le total de messages transmis", attribut.getDescription());
			}
		}
		MBeanOperationInfo envoyer = operation(ping, "envoyer");
		assertEquals("Demander de retourner le message transmis", envoyer.getDescription());
		assertEquals(MBeanOperationInfo.ACTION_INFO, envoyer.getImpact());
		assertParametre("message", "le message à transmettre", envoyer.getSignature()[0]);
	}

	static MBeanOperationInfo operation(final MBeanInfo info, final String nom) {
		for (MBeanOperationInfo operation : info.getOperations()) {
			if (operation.getName().equals(nom)) {
				return operation;
			}
		}
		// Fails the test and names the missing operation.
		throw new AssertionError(nom);
	}

	static void assertParametre(final String nom, final String description, final MBeanParameterInfo parametre) {
		assertEquals(nom, parametre.getName());
		assertEquals(description, parametre.getDescription());
	}

	@Test
	@Order(4)
	void etatEtArretDiffere() throws Exception {
		ObjectName serveur = new ObjectName(SERVEUR);
		assertEquals("Ouvert", demo.jmx().getAttribute(serveur, "Etat"));
		long debut = System.nanoTime();
		// "long" is the primitive type name of the shutdown parameter; the reply comes back before
		// the process ends because the stop runs on another thread.
		assertEquals("[ARRET] arret du serveur dans 2 seconde(s)", demo.jmx().invoke(serveur, "shutdown", new Object[] {2L}, new String[] {"long"}));
		assertEquals(NanoServeur.ARRET_NORMAL, demo.fin());
		// At least 2000 ms must elapse, showing the requested 2-second delay was applied.
		assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - debut) >= 2000);
		assertArret(demo);
	}

	static void assertArret(final Processus serveur) {
		String sortie = serveur.sortie.toString();
		int position = 0;
		// The three closing states must appear in order, and "[ARRET]" must come after "= Final".
		for (String ligne : List.of("= En cours de fermeture\n", "= Arrêté\n", "= Final\n", "[ARRET]")) {
			position = sortie.indexOf(ligne, position);
			assertTrue(position != -1, sortie);
		}
	}

	@Test
	void arretImmediat() throws Exception {
		Processus serveur = new Processus(HOME);
		try {
			assertTrue(serveur.attendre(OUVERT), serveur.sortie::toString);
			// shutdonw takes no parameters, so the arguments and the signature are null.
			assertEquals("[ARRET] arret immediat du serveur", serveur.jmx().invoke(new ObjectName(SERVEUR), "shutdonw", null, null));
			assertEquals(NanoServeur.ARRET_NORMAL, serveur.fin());
			assertArret(serveur);
		} finally {
			// Destroyed even when an assertion fails, so no server outlives the test.
			serveur.processus.destroyForcibly();
		}
	}

	@Test
	void sansRacine() throws Exception {
		Processus serveur = new Processus(null);
		// Without the root option the server must exit with ARRET_KO.
		assertEquals(NanoServeur.ARRET_KO, serveur.fin());
		assertTrue(serveur.sortie.indexOf("NANO.SERVEUR.HOME n'est pas renseignee") != -1, serveur.sortie::toString);
	}

	@Test
	void configurationMalFormee() throws Exception {
		// The root element is never closed, so the XML is malformed.
		Processus serveur = new Processus(racine(dossier, "<nanoServeur xmlns=\"http://organisation.example/nanoserveur\" nom=\"demo\">"));
		assertEquals(NanoServeur.ARRET_KO, serveur.fin());
		assertTrue(serveur.sortie.indexOf("ERREUR DE CHARGMENT DE LA CONFIGURATION PRINCIPALE") != -1, serveur.sortie::toString);
	}

	@Test
	void moduleIntrouvable() throws Exception {
		// Adds a module with a class that cannot be loaded before every closing categorie tag of
		// the shipped configuration.
		Processus serveur = new Processus(racine(dossier, Files.readString(HOME.resolve("conf").resolve("serveur.xml")).replace("</categorie>",
				"<module nomExterne=\"absent\" nomInterne=\"absent\" classe=\"comp.module.absent.Absent\" connecteur=\"comp.module.test.connecteur.MPing\" /></categorie>")));
		try {
			// The server still opens, but in the error state, and module startup still reaches
			// OPERATIONNEL.
			assertTrue(serveur.attendre("Cycle de vie du serveur = Ouvert avec erreur(s)\n"), serveur.sortie::toString);
			String sortie = serveur.sortie.toString();
			assertTrue(sortie.contains("ERROR [ChargeurModules] CREATION DU MODULE : comp.module.absent.Absent"), sortie);
			assertTrue(sortie.contains("[DEMARRAGE -> OPERATIONNEL]"), sortie);
		} finally {
			serveur.processus.destroyForcibly();
		}
	}
}
