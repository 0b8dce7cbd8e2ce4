/*
 * Mutable, serializable holder for one module's settings: category, internal and external names,
 * configuration file name, class name and connector. Each field is read and written only through
 * plain accessors. A copy constructor duplicates a definition. ModuleImpl joins category and
 * internal name with a dot to build its local key.
 */
package comp.serveur.configuration;

import java.io.Serializable;

public class DefinitionModule implements Serializable {
	private String categorie;
	private String nomInterne;
	private String nomFichierConfiguration;
	private String nomExterne;
	private String classe;
	
	//Connecteur 
	private String connecteur;
	
	public DefinitionModule() {
	}
	
	/**
	 * Copies all six fields from p one by one. The string references are shared rather than
	 * duplicated, and a null p throws NullPointerException.
	 */
	public DefinitionModule(DefinitionModule p) {
		this();
		this.categorie=p.categorie;
		this.classe=p.classe;
		this.connecteur=p.connecteur;
		this.nomExterne=p.nomExterne;
		this.nomFichierConfiguration=p.nomFichierConfiguration;
		this.nomInterne=p.nomInterne;
	}
	

	public String getCategorie() {
		return categorie;
	}

	public String getClasse() {
		return classe;
	}

	public String getConnecteur() {
		return connecteur;
	}


	public String getNomExterne() {
		return nomExterne;
	}


	public String getNomFichierConfiguration() {
		return nomFichierConfiguration;
	}


	public String getNomInterne() {
		return nomInterne;
	}


	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public void setClasse(final String classe) {
		this.classe = classe;
	}


	public void setConnecteur(String connecteur) {
		this.connecteur = connecteur;
	}


	public void setNomExterne(String nomExterne) {
		this.nomExterne = nomExterne;
	}


	public void setNomFichierConfiguration(final String nomFichierConfiguration) {
		this.nomFichierConfiguration = nomFichierConfiguration;
	}


	public void setNomInterne(final String nomInterne) {
		this.nomInterne = nomInterne;
	}

}
