/*
 * Starts and runs one server process: main checks the home directory property, builds the server,
 * then in a fixed order reads the configuration, runs the registration step (class path, module
 * loader, global instance, JMX publication) and loads modules before parking the main thread.
 * Registration must follow the configuration read because its JMX name uses the configured server
 * name, and module loading must follow registration because the loader reaches the server through
 * obtenir(). A state enum guards every lifecycle change and each accepted change is pushed to
 * Observable observers.
 */
package comp.serveur;

import comp.serveur.configuration.DefinitionModule;
import comp.serveur.configuration.DefinitionServeur;
import comp.serveur.connecteur.Serveur;
import comp.serveur.modules.Module;

import java.io.File;
import java.io.FileInputStream;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class NanoServeur extends Observable implements Runnable {

	/**
	 * Cycle de vie du serveur.
	 * INIT    >> ECD
	 * 
	 * ECD     >> SO 
	 * ECD     >> SKO
	 * 
	 * SO      >> SKO
	 * SO      >> ECF
	 * 
	 * SKO     >> ECF
	 * 
	 * ECF     >> ART
	 * 
	 * ART     >> FIN
	 * 
	 * Prédicat 
	 * Init =  Initial
	 * Ecd  =  En cours de démarrage
	 * So   =  Ouvert
	 * Sko  =  Ouvert avec erreur(s)
	 * Ecf  =  En cours de fermeture
	 * Art  =  Arrêté
	 * Fin  =  Final
	 */
	public static enum Etat{
		/**
		 * Each constant carries the French label that toString() returns, so logs show Ouvert
		 * rather than SO.
		 */
		INIT("Initial")
		, ECD( "En cours de démarrage")
		, SO("Ouvert")
		, SKO("Ouvert avec erreur(s)")
		, ECF("En cours de fermeture")
		, ART("Arrêté")
		, FIN("Final");


		private String valeur;

		private Etat(String valeur) {
			this.valeur = valeur;
		}

		/**
		 * Returns true only for the forward moves in the table above, and FIN accepts nothing; for
		 * example SKO accepts ECF but not SO, so a server marked SKO during module loading stays
		 * SKO when main later asks for SO.
		 */
		public boolean accepte(Etat suivant) {

			switch(this) {
			case INIT: {
				if (suivant == ECD) {
					return true;
				}else {
					return false;
				}
			}
			case ECD: {
				if (suivant == SO || suivant == SKO) {
					return true;
				}else {
					return false;	
				}
			}

			case SO: {
				if (suivant == ECF || suivant == SKO) {
					return true;
				}else {
					return false;
				}
			}
			case SKO: {
				if (suivant == ECF) {
					return true;
				}else {
					return false;
				}
			}

			case ECF:{
				if (suivant == ART) {
					return true;
				}else {
					return false;
				}
			}

			case ART: {
				if (suivant == FIN) {
					return true;
				}else {
					return false;
				}
			}

			case FIN: {
				return false;
			}
			default:
				return false;
			}

		}

		public String toString() {
			return valeur;
		}
	}

	//- Propriétés.
	private static NanoServeur instance=null;

	/**
	 * Returns null until enregistrerInstance has run, so callers such as the module loader may
	 * only run after the registration step.
	 */
	public static NanoServeur obtenir() {
		return instance;
	}

	public static final Logger Log = LogManager.getLogger("NanoServeur");

	public static final int ARRET_NORMAL=0;
	public static final int ARRET_KO=1;



	/**
	 * Any Throwable from the startup sequence, including an interrupt of the final wait, reaches
	 * the catch below, which logs it and exits with ARRET_KO.
	 */
	public static void main(final String[] args) {
		try {
			Log.info("---------------------------------------------------------");
			Log.info("---------------------------------------------------------");
			Log.info("\t\tNANO SERVEUR J2SE DEMO V1.0");
			Log.info("---------------------------------------------------------");
			Log.info("---------------------------------------------------------");

			Log.info(new StringBuilder()
			.append("java.version = ").append(System.getProperty("java.version"))
			.toString());

			Log.info(new StringBuilder()
			.append("java.home = ").append(System.getProperty("java.home"))
			.toString());

			Log.info(new StringBuilder()
			.append("java.vendor = ").append(System.getProperty("java.vendor"))
			.toString());

			Log.info(new StringBuilder()
			.append("os.name = ").append(System.getProperty("os.name"))
			.toString());

			Log.info(new StringBuilder()
			.append("os.version = ").append(System.getProperty("os.version"))
			.toString());

			// Without this system property the process exits with status ARRET_KO before any
			// server object exists.
			String home = System.getProperty("NANO.SERVEUR.HOME");

			if (home == null) {
				Log.error(new StringBuilder()
				.append("[DEMARRAGE]")
				.append(" la variable ")
				.append("NANO.SERVEUR.HOME")
				.append(" n'est pas renseignee")
				.toString());

				Log.error(new StringBuilder()
				.append("[DEMARRAGE]")
				.append(" le serveur va s'arreter")
				.toString());
				System.exit(ARRET_KO);
			}

			//- Appliquer le security manager 
			System.setSecurityManager(new ServeurSecurityManager());


			// The constructor installs the server class loader as the thread's context class
			// loader; module classes are later loaded through it.
			NanoServeur serveur= new NanoServeur(home);


			Log.info(new StringBuilder()
			.append("Cycle de vie du serveur").append(" = ").append(serveur.getEtat().toString())
			.toString()
					);


			//- Journalisation de l'arrêt de la JVM.
			Runtime.getRuntime().addShutdownHook(new Thread(serveur));


			// nomFichierConfiguration only builds a string from the home directory, so it can be
			// logged before the configuration is read.
			Log.info(new StringBuilder()
			.append("[DEMARRAGE]").append(" configurarion").append(" = ").append(serveur.nomFichierConfiguration())
			.toString()
					);


			// Order matters below: state ECD first, then the configuration, then
			// enregistrerServeur, which needs the configured name and sets the global instance,
			// then module loading, and finally SO, which the state table refuses if a module
			// failure already set SKO.
			long start = System.currentTimeMillis();
			Log.info(new StringBuilder()
			.append("[DEMARRAGE]")
			.append(" ")
			.append(new SimpleDateFormat("'le' dd/MM/yyyy 'à' HH:mm:ss").format(new GregorianCalendar().getTime()))
			.toString()
					);


			//- Changer l'état du serveur.
			serveur.changerEtat(Etat.ECD);

			// Lecture de la configuration.
			serveur.chargerConfiguration();

			// Enregistrement du nanoserveur.
			serveur.enregistrerServeur();

			// Chargement des modules.
			serveur.chargerModules();

			// Changer l'état du serveur.
			serveur.changerEtat(Etat.SO);

			long jmxREADY = System.currentTimeMillis();
			// Whole seconds by integer division, so a start that took 2999 ms is reported as 2
			// second(s).
			long duree = (jmxREADY - start) / 1000;

			Log.info(new StringBuilder()
			.append("[DEMARRAGE]").append(" ")
			.append(serveur.nomFichierConfiguration()).append(" demarre en ")
			.append(duree).append(" ")
			.append("seconde(s)")
			.toString()
					);


			//- Maintenir le JVM actif.
			Object infiniteWaitLock = new Object();
			// Waiting on a private lock that no other code can notify keeps the main thread, and
			// so the JVM, alive until it is interrupted or the JVM stops.
			synchronized (infiniteWaitLock) {
				infiniteWaitLock.wait();
			}





		}catch(Throwable error) {
			Log.error("[DEMARRAGE] erreur fatale", error);
			Log.error("[ARRET] le serveur va s'arreter");

			Log.info(new StringBuilder()
			.append("[ARRET]")
			.append(" ")
			.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new GregorianCalendar().getTime()))
			.toString()
					);

			System.exit(ARRET_KO);
		}
	}




	/**
	 * Module directory keyed by each module's local key; a second module with the same key
	 * replaces the first.
	 */
	private final Map<String, Module> annuaireModules = new HashMap<String, Module>();
	private ChargeurModules chargeurModules;
	/**
	 * Created once in the constructor and used both for class path setup and for loading module
	 * classes, so every jar is added to this same loader.
	 */
	private final NanoClassLoader classloader;
	private DefinitionServeur configuration;
	private final String homeDiretory;
	private MBeanServer JMXBus;
	/**
	 * Current lifecycle state, starting at INIT; after the constructor only changerEtat moves it,
	 * and only along the table in Etat.
	 */
	private Etat etat;

	public NanoServeur(final String homeDiretory) {
		this.homeDiretory = homeDiretory;


		//- Préparatifs.
		ClassLoader parent = Thread.currentThread().getContextClassLoader();
		// The new loader starts with no URL of its own and delegates to the context class loader
		// first, whatever its type.
		this.classloader = new NanoClassLoader(new URL[0], parent);

		//- Ce classloader va servir sur l'ensemble du processus local JVM.
		Thread.currentThread().setContextClassLoader(this.classloader);

		etat=Etat.INIT;
	}

	public NanoClassLoader getClassloader() {
		return classloader;
	}

	public DefinitionServeur getConfiguration() {
		return configuration;
	}

	public String getHomeDiretory() {
		return homeDiretory;
	}

	/**
	 * Home directory, separator and conf; module config file names are resolved under this
	 * directory.
	 */
	public String nomRepertoireConfiguration() {
		return new StringBuilder()
		.append(homeDiretory)
		.append(NanoServeurConstFolder.PS).append("conf")
		.toString();
	}

	/**
	 * Exact lookup by local key; returns null when no module registered that key.
	 */
	public Module rechercherModule(final String clefLocale) {
		return annuaireModules.get(clefLocale);
	}

	/**
	 * Linear scan returning the first module whose class is the given type or a subtype, or null
	 * if none; HashMap order is unspecified, so with several matches the one returned is not
	 * fixed.
	 */
	public Module rechercherModule(Class<?> interFace){
		Module res= null;
		for(Module m : annuaireModules.values()) {

			if (interFace.isAssignableFrom(m.getClass())) {
				res = m;
				break;
			}
		}
		return res;
	}


	/**
	 * Runs as the JVM shutdown hook registered in main, so a JVM stop that runs shutdown hooks
	 * leaves a timestamped stop line in the log.
	 */
	@Override
	public void run() {
		Log.fatal(new StringBuilder()
		.append("[ARRET]")
		.append(" ")
		.append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new GregorianCalendar().getTime()))
		.toString());
	}

	/**
	 * Builds the in-memory configuration from conf/serveur.xml with one DefinitionModule per
	 * module element, each taking its enclosing category's name. The configuration field is set
	 * only after the whole file has been read, so any failure leaves it unchanged.
	 */
	protected void chargerConfiguration() throws Throwable {
		String fichier =  nomFichierConfiguration();

		Log.info(new StringBuilder()
		.append(Messages.CONFIG).append("lecture de la configuration").append(" ")
		.append(fichier)
		.toString());


		try ( 
				FileInputStream fConfig = new FileInputStream(fichier);
				) {

			JAXBContext context = JAXBContext.newInstance(comp.serveur.configuration.jaxb.NanoServeur.class);
			Unmarshaller um = context.createUnmarshaller();
			// Lecture sans résolution des entités externes.
			XMLInputFactory xif = XMLInputFactory.newFactory();
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			comp.serveur.configuration.jaxb.NanoServeur configData =  (comp.serveur.configuration.jaxb.NanoServeur) um.unmarshal(xif.createXMLStreamReader(fConfig));
			DefinitionServeur conf = new DefinitionServeur();
			conf.setNom(configData.getNom());

			for(comp.serveur.configuration.jaxb.NanoServeur.Categorie confCategorie : configData.getCategorie()) {
				for(comp.serveur.configuration.jaxb.NanoServeur.Categorie.Module confModule : confCategorie.getModule()) {

					DefinitionModule defModule = new DefinitionModule();

					defModule.setCategorie(confCategorie.getNom());
					defModule.setClasse(confModule.getClasse());
					defModule.setConnecteur(confModule.getConnecteur());
					defModule.setNomExterne(confModule.getNomExterne());
					defModule.setNomInterne(confModule.getNomInterne());

					// The optional config value becomes a path under the conf directory, e.g.
					// ping.xml becomes home, separator, conf, separator, ping.xml; without it the
					// module's config file name is left unset.
					if (confModule.getConfig() != null) {
						defModule.setNomFichierConfiguration(new StringBuilder()
						.append(nomRepertoireConfiguration()).append(NanoServeurConstFolder.PS).append(confModule.getConfig())
						.toString());
					}

					conf.ajouterDefinitionModule(defModule);
				}
			}

			this.setConfiguration(conf);

		}catch(Throwable erreur) {
			Log.fatal(new StringBuilder()
			.append("ERREUR DE CHARGMENT DE LA CONFIGURATION PRINCIPALE DEPUIS : ").append(fichier)
			.toString(), erreur);

			// Rethrown after logging so main's catch ends the start with ARRET_KO.
			throw erreur;
		}
	}


	protected void chargerModules() {
		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("DEBUT CHARGEMENT DES MODULES")
		.toString());

		getChargeurModules().chargerModules();

		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("FIN CHARGEMENT DES MODULES")
		.toString());
	}

	/**
	 * Configured name demo gives nano.serveur.demo:type=Serveur; configuration must already be
	 * loaded when this is called.
	 */
	protected String mBeanName() {
		return new StringBuilder().append("nano.serveur.").append(configuration.getNom()).append(":type=Serveur").toString();
	}

	/**
	 * Adds each .jar from libmodules, then from libapps, to the server class loader, then sets
	 * that loader again as the context class loader. A missing or unreadable directory lists as
	 * null, which is replaced by an empty array so that directory is simply skipped.
	 */
	protected void configurerClassPath() throws MalformedURLException {

		String classpath = System.getProperty("java.class.path");

		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("CLASSPATH INITIAL : ").append(classpath)
		.toString());


		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("CLASSPATH CHARGEMENT LIBRAIRIES : ").append(nomRepertoireLibModules())
		.toString());

		File directory = new File(nomRepertoireLibModules());
		for(File f : Objects.requireNonNullElse(directory.listFiles(), new File[0])) {
			// A jar is added only if its file name does not occur anywhere in the java.class.path
			// string; for instance x.jar is skipped when the class path already holds a path
			// ending in x.jar.
			if (f.getName().endsWith(".jar")) {

				//- Contrôle si l'archive n'est pas déjà présente.
				if (classpath.indexOf(f.getName()) ==-1) {

					Log.info(new StringBuilder()
					.append("[DEMARRAGE]")
					.append(" ")
					.append("CLASSPATH AJOUT LIBRAIRIE : ").append(f.getAbsolutePath())
					.toString());

					// toURI().toURL() escapes characters such as spaces that would be invalid in a
					// URL built from the raw path.
					getClassloader().ajouterURL(f.toURI().toURL());

				}
			}
		}

		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("CLASSPATH CHARGEMENT LIBRAIRIES : ").append(nomRepertoireLibApps())
		.toString());

		directory = new File(nomRepertoireLibApps());
		for(File f : Objects.requireNonNullElse(directory.listFiles(), new File[0])) {
			if (f.getName().endsWith(".jar")) {
				//- Contrôle si l'archive n'est pas déjà présente.
				if (classpath.indexOf(f.getName()) ==-1) {

					Log.info(new StringBuilder()
					.append("[DEMARRAGE]")
					.append(" ")
					.append("CLASSPATH AJOUT LIBRAIRIE : ").append(f.getAbsolutePath())
					.toString());

					getClassloader().ajouterURL(f.toURI().toURL());


				}
			}
		}

		Thread.currentThread().setContextClassLoader(getClassloader());

		Log.info(new StringBuilder()
		.append("[DEMARRAGE]")
		.append(" ")
		.append("CLASSPATH FIN CHARGEMENT EDITION DES LIENS")
		.toString());
	}

	/**
	 * Takes the platform MBean server as the JMX bus and sets the global instance before
	 * publishing the server connector, so obtenir() is non-null even if the registration below
	 * throws.
	 */
	protected void enregistrerInstance(final NanoServeur nanoServeur) throws Throwable{
		this.JMXBus= ManagementFactory.getPlatformMBeanServer();

		// Rendre le serveur accessible de manière globale.
		instance = this;
		Serveur connecteur = new Serveur();
		ObjectName name = new ObjectName(mBeanName());

		Log.info(new StringBuilder()
		.append("PUBLICATION DU CONNECTEUR JMX DU SERVEUR : ").append(mBeanName())
		.toString());

		// Throws InstanceAlreadyExistsException if a server with the same configured name is
		// already registered in this JVM.
		this.JMXBus.registerMBean(connecteur, name);
	}

	protected void enregistrerModule(final Module module) {
		Log.info(new StringBuilder()
		.append("ENREGISTREMENT DU MODULE : ").append(module.getClefLocal())
		.append(" -> ").append( module.getClasse())
		.toString());

		getAnnuaireModules().put(module.getClefLocal(), module);
	}

	/**
	 * The class path is set first so the jars are in the server class loader before any module
	 * class is loaded through it; the loader object itself does nothing until chargerModules.
	 */
	protected void enregistrerServeur() throws Throwable {
		this.configurerClassPath();
		this.setChargeurModules(new ChargeurModules());
		this.enregistrerInstance(this);
	}

	protected Map<String, Module> getAnnuaireModules() {
		return annuaireModules;
	}

	protected ChargeurModules getChargeurModules() {
		return chargeurModules;
	}

	protected MBeanServer getJMXBus() {
		return JMXBus;
	}

	/**
	 * The configuration file path is fixed: home, separator, conf, separator, serveur.xml.
	 */
	protected String nomFichierConfiguration() {
		return new StringBuilder()
		.append(homeDiretory)
		.append(NanoServeurConstFolder.PS).append("conf")
		.append(NanoServeurConstFolder.PS).append("serveur.xml")
		.toString();
	}

	protected String nomRepertoireLibApps() {
		return new StringBuilder()
		.append(homeDiretory)
		.append(NanoServeurConstFolder.PS).append("libapps")
		.toString();
	}

	protected String nomRepertoireLibModules() {
		return new StringBuilder()
		.append(homeDiretory)
		.append(NanoServeurConstFolder.PS).append("libmodules")
		.toString();
	}


	protected void setChargeurModules(ChargeurModules chargeurModules) {
		this.chargeurModules = chargeurModules;
	}

	protected void setConfiguration(final DefinitionServeur pConfiguration) {
		this.configuration = pConfiguration;
	}

	/**
	 * Shutdown du serveur en respectant le cycle de vie correct.
	 * 
	 */
	public void shutdown(int code) {

		//- Notifier du changement d'état en finalisant le cycle de vie du serveur.
		changerEtat(Etat.ECF);
		// From SO or SKO these calls walk ECF, ART and FIN in turn, each notifying observers; a
		// call the table refuses, as from INIT, is skipped silently and the process exits anyway.
		changerEtat(Etat.ART);
		changerEtat(Etat.FIN);

		System.exit(code);
	}


	/**
	 * Returns a new array of the current keys, so later registrations do not change it.
	 */
	public String[] getListeClefModules() {
		return this.getAnnuaireModules().keySet().toArray(new String[0]);
	}

	/**
	 * Changement de l'état du serveur.
	 * Vous ne pouvez pas revenir en arrière dans le processus.
	 * 
	 * @param etatCible
	 */
	public void changerEtat(Etat etatCible) {
		// Asking for the current state again, or for any move the table refuses, is ignored
		// without a log line or notification.
		if (etat != etatCible) {
			if (etat.accepte(etatCible)) {
				etat = etatCible;

				// ECD and SO are logged at info level, every other accepted state at warn.
				if ((etatCible == Etat.ECD) || (etatCible == Etat.SO)) {
					Log.info(new StringBuilder()
					.append("Cycle de vie du serveur")
					.append(" = ")
					.append(getEtat().toString())
					.toString()
							);
				}else {
					Log.warn(new StringBuilder()
					.append("Cycle de vie du serveur")
					.append(" = ")
					.append(getEtat().toString())
					.toString()
							);

				}

				// Observable sends nothing unless setChanged is called first; observers receive
				// the new state as argument.
				setChanged();
				notifyObservers(etatCible);
			}
		}
	}

	public Etat getEtat() {
		return etat;
	}
}
