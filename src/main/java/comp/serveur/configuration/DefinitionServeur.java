package comp.serveur.configuration;

import java.util.ArrayList;
import java.util.List;

public final class DefinitionServeur {
	/**
	 * Modules are kept in insertion order, and duplicates are allowed.
	 */
	private final List<DefinitionModule> defModules = new ArrayList<>();
	private String nom;

	public void ajouterDefinitionModule(final DefinitionModule defModule) {
		this.defModules.add(defModule);
	}

	/**
	 * @return the defModules
	 */
	public List<DefinitionModule> getDefModules() {
		// Returns the live list, not a copy, so changes made through it alter this definition.
		return defModules;
	}

	/**
	 * @return the nom
	 */
	public final String getNom() {
		return nom;
	}

	/**
	 * @param nom
	 *            the nom to set
	 */
	public final void setNom(String nom) {
		this.nom = nom;
	}

}
