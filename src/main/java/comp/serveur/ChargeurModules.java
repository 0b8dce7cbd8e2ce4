/*
 * Loads the modules listed in the server configuration, one after another. For each definition it
 * builds the module and its connector through the server class loader, links them, publishes the
 * connector on the JMX bus, then initialises, registers and starts the module. A caught failure in
 * any step marks the server SKO and is logged, and loading goes on with the next definition, so a
 * failed module stays at whatever stage it reached. The loader reaches the server through
 * NanoServeur.obtenir(), so it must run after the server has published itself.
 */
package comp.serveur;

import comp.serveur.configuration.DefinitionModule;
import comp.serveur.module.connecteur.MModuleMBean;
import comp.serveur.modules.EtatModule;
import comp.serveur.modules.Module;
import comp.serveur.modules.ModuleException;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Chargement et initialisation des modules à l'instance du serveur n'est pas étanche c'est un service d'initialisation d'un process.
 * Ce service n'est pas exposer à un usage général et n'a aucune vocation à l'être.
 */
class ChargeurModules {

	private static final Logger Log = LogManager.getLogger("ChargeurModules");


	/**
	 * The connector is registered before initialiser, so a module whose initialisation fails still
	 * has its MBean published but is absent from the directory, while one that fails in demarrer
	 * is already in the directory.
	 */
	private void chargerModule(final DefinitionModule def, final NanoServeur serveur) {

		Module module = null;
		MModuleMBean<Module> mmodule = null;

		try {
			Log.info(new StringBuilder().append("CREATION DU MODULE : ").append(def.getClasse()).toString());
			// The class is loaded and initialised through the server class loader, so it may come
			// from a jar added from libmodules or libapps.
			Class<?> clazzModule = Class.forName(def.getClasse(), true, serveur.getClassloader());

			// Class.newInstance needs an accessible no-argument constructor, otherwise the first
			// catch handles it; a class that is not a Module throws ClassCastException, which no
			// catch here handles, so it ends the whole start in main.
			module = (Module) clazzModule.newInstance();

			module.setConf(def);

			Log.info(new StringBuilder().append("CREATION DU CONNECTEUR : ").append(def.getConnecteur()).toString());
			Class<?> clazzConnecteur = Class.forName(def.getConnecteur(), true, serveur.getClassloader());
			@SuppressWarnings("unchecked")
			MModuleMBean<Module> connecteur = (MModuleMBean<Module>) clazzConnecteur.newInstance();
			mmodule = connecteur;

			mmodule.setModule(module);

			// For server name demo, category test and external name ping this gives
			// nano.serveur.demo:type=Modules,name=test.ping; characters an ObjectName does not
			// allow lead to MalformedObjectNameException in the second catch.
			ObjectName name = new ObjectName(new StringBuilder()
			.append("nano.serveur.").append(serveur.getConfiguration().getNom())
			.append(":type=Modules,name=").append(def.getCategorie())
			.append(".").append(def.getNomExterne())
			.toString());

			Log.info(new StringBuilder().append("PUBLICATION DU CONNECTEUR : ").append(name.getCanonicalName()).toString());

			serveur.getJMXBus().registerMBean(mmodule, name);

			// Initialisation du module à ce stade.
			module.initialiser();

			// Enregistrement du module dans l'annuaire des modules.
			serveur.enregistrerModule(module);

			// Démarrage du module à ce stade.
			module.demarrer();

		}catch(ClassNotFoundException | InstantiationException | IllegalAccessException ex) {

			// From ECD this moves the server to SKO; later failures leave it SKO because asking
			// for the current state again is ignored.
			NanoServeur.obtenir().changerEtat(NanoServeur.Etat.SKO);

			Log.error(new StringBuilder()
			.append("CREATION DU MODULE : ")
			.append(def.getClasse())
			.toString());

			Log.error(new StringBuilder()
			.append("CREATION DU CONNECTEUR : ")
			.append(def.getConnecteur())
			.toString());

			Log.error(ex.getMessage(), ex);

		}catch(MalformedObjectNameException | InstanceAlreadyExistsException | MBeanRegistrationException | NotCompliantMBeanException ex) {
			NanoServeur.obtenir().changerEtat(NanoServeur.Etat.SKO);

			Log.error(new StringBuilder()
			.append("REFERENCEMENT DU CONNECTEUR : ")
			.append(def.getConnecteur())
			.toString());

			Log.error(ex.getMessage(), ex);
		}
		catch(ModuleException ex) {

			NanoServeur.obtenir().changerEtat(NanoServeur.Etat.SKO);

			String message = "INCONNU";
			// The module's state after the failure tells the stage: CORROMPU is reported as an
			// initialisation error, KO as a start error, anything else as INCONNU.
			switch(module.getEtat()) {
			case CORROMPU: {
				message = "ERREUR DURANT INITIALISATION";
				break;
			}
			case KO: {
				message ="ERREUR DURANT DEMARRAGE";
				break;
			}
			default:
				break;
			}

			Log.error(new StringBuilder()
			.append(def.getClasse())
			.append(" -> ")
			.append(message).toString()

					, ex);

		}

	}

	//- Enregistrement des modules.
	void chargerModules() {
		// Modules load in the order of the definition list, and a caught failure in one does not
		// stop the rest.
		for(DefinitionModule def : NanoServeur.obtenir().getConfiguration().getDefModules()) {
			chargerModule(def, NanoServeur.obtenir());
		}
	}


}
