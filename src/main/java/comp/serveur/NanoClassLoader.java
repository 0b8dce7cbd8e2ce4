package comp.serveur;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Conteneur de classmodules
 * 
 * Cahrgement de l'ensemble des librairies de manière déclarative elles seront visible partout dans le processus.
 * Elles deviennent accessible de facto par autochargement en fonction des besoin.
 */
public class NanoClassLoader extends URLClassLoader{



	public NanoClassLoader(URL[] urls) {
		super(urls);
	}

	public NanoClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}

	/**
	 * Ajout dynamique d'un lien vers un classpath;
	 * 
	 * @param url
	 */
	public void ajouterURL(URL url){
		// Exposes the protected addURL. Added jars are searched after the existing URLs, and only
		// when the parent does not find the class.
		super.addURL(url);
	}

}
