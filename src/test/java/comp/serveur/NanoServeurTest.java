/*
 * Runs the startup steps of the server inside the test JVM on a temporary root holding three
 * modules: Ping, one that fails at initialisation and one that fails at startup. The module
 * connectors are then read through the platform MBean server, under names whose domain carries
 * "essai", the name given in the XML. The tests also check the module lookup, how module
 * exceptions are wrapped, and every pair of server states against the list of allowed transitions.
 */
package comp.serveur;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import comp.module.test.Ping;
import comp.serveur.configuration.DefinitionModule;
import comp.serveur.modules.EtatModule;
import comp.serveur.modules.ModuleException;
import comp.serveur.modules.spi.ModuleImpl;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Un serveur démarré dans ce processus par les étapes de main, avec le module Ping et deux modules en panne.
 */
class NanoServeurTest {

	/**
	 * Echoue à l'initialisation quand son nom interne est "init", au démarrage quand il est "demarrage".
	 */
	public static class ModuleEnPanne extends ModuleImpl {
		private static final long serialVersionUID = 1L;

		@Override
		protected void specialiserInitialiser() throws ModuleException {
			// Throws a ModuleException itself, so initialiser gets it unchanged.
			if ("init".equals(conf().getNomInterne())) {
				throw new ModuleException(new IllegalStateException("panne"));
			}
		}

		@Override
		protected void specialiserDemarrer() {
			// An unchecked exception, which erreursDuModule expects demarrer to wrap in a
			// ModuleException.
			if ("demarrage".equals(conf().getNomInterne())) {
				throw new IllegalStateException("panne");
			}
		}
	}

	@TempDir
	static Path dossier;
	static Path home;
	static NanoServeur serveur;

	/**
	 * The external and internal names are the same. config is appended as it is, so it must start
	 * with a space or be empty.
	 */
	static String module(final String nom, final Class<?> classe, final String config) {
		return "<module nomExterne=\"" + nom + "\" nomInterne=\"" + nom + "\" classe=\"" + classe.getName()
				+ "\" connecteur=\"comp.module.test.connecteur.MPing\"" + config + " />";
	}

	@BeforeAll
	static void demarrer() throws Throwable {
		// Only ping gets a configuration file; cycleDeVieDesModules expects it under the root's
		// conf folder.
		home = DemarrageTest.racine(dossier, "<nanoServeur xmlns=\"http://organisation.example/nanoserveur\" nom=\"essai\"><categorie nom=\"test\">"
				+ module("ping", comp.module.test.spi.PingImpl.class, " config=\"ping.xml\"")
				+ module("init", ModuleEnPanne.class, "")
				+ module("demarrage", ModuleEnPanne.class, "")
				+ "</categorie></nanoServeur>");
		// The steps are called in this order, between the ECD and SO state changes, on a root with
		// two failing modules.
		serveur = new NanoServeur(home.toString());
		serveur.changerEtat(NanoServeur.Etat.ECD);
		serveur.chargerConfiguration();
		serveur.enregistrerServeur();
		serveur.chargerModules();
		serveur.changerEtat(NanoServeur.Etat.SO);
	}

	@Test
	void cycleDeVieDesModules() throws Exception {
		MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
		// A failure at initialisation leaves the module CORROMPU, while a failure at startup
		// leaves it KO.
		assertEquals("CORROMPU", jmx.getAttribute(new ObjectName("nano.serveur.essai:type=Modules,name=test.init"), "Etat"));
		assertEquals("KO", jmx.getAttribute(new ObjectName("nano.serveur.essai:type=Modules,name=test.demarrage"), "Etat"));
		// Although SO was requested, the server is expected in SKO, with the matching label on its
		// connector.
		assertEquals(NanoServeur.Etat.SKO, serveur.getEtat());
		assertEquals("Ouvert avec erreur(s)", jmx.getAttribute(new ObjectName("nano.serveur.essai:type=Serveur"), "Etat"));
		assertEquals(home.resolve("conf").resolve("ping.xml").toString(),
				jmx.getAttribute(new ObjectName("nano.serveur.essai:type=Modules,name=test.ping"), "NomFichierConfiguration"));
	}

	@Test
	void rechercheDesModules() {
		String[] clefs = serveur.getListeClefModules();
		// Sorted so that the comparison does not depend on the order of the keys.
		Arrays.sort(clefs);
		// Le module corrompu à l'initialisation n'entre pas dans l'annuaire, celui en échec au démarrage si.
		assertArrayEquals(new String[] {"test.demarrage", "test.ping"}, clefs);
		assertEquals(EtatModule.SERVICE_OUVERT, serveur.rechercherModule("test.ping").getEtat());
		// Lookup by interface type returns the same instance as lookup by key.
		assertSame(serveur.rechercherModule("test.ping"), serveur.rechercherModule(Ping.class));
		assertNull(serveur.rechercherModule("test.init"));
		// A type that no module implements gives null.
		assertNull(serveur.rechercherModule(String.class));
	}

	@Test
	void erreursDuModule() throws Exception {
		DefinitionModule def = new DefinitionModule();
		def.setNomInterne("demarrage");
		ModuleEnPanne module = new ModuleEnPanne();
		module.setConf(def);
		// Succeeds because the internal name is "demarrage", which fails only at startup.
		module.initialiser();
		// Une erreur autre qu'une ModuleException est enveloppée, une ModuleException passe telle quelle.
		assertTrue(assertThrows(ModuleException.class, module::demarrer).getCause() instanceof IllegalStateException);

		// The same definition is reused with a fresh module, now failing at initialisation.
		def.setNomInterne("init");
		module = new ModuleEnPanne();
		module.setConf(def);
		assertTrue(assertThrows(ModuleException.class, module::initialiser).getCause() instanceof IllegalStateException);
	}

	@Test
	void cycleDeVieDuServeur() {
		// The only allowed transitions, written as "FROM>TO".
		List<String> permis = List.of("INIT>ECD", "ECD>SO", "ECD>SKO", "SO>SKO", "SO>ECF", "SKO>ECF", "ECF>ART", "ART>FIN");
		for (NanoServeur.Etat depuis : NanoServeur.Etat.values()) {
			for (NanoServeur.Etat vers : NanoServeur.Etat.values()) {
				// Every pair of states is checked, including a state to itself, so accepte must
				// refuse anything not listed.
				assertEquals(permis.contains(depuis.name() + ">" + vers.name()), depuis.accepte(vers), depuis + " -> " + vers);
			}
		}
	}
}
