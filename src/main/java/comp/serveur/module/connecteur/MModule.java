package comp.serveur.module.connecteur;

import comp.serveur.modules.Module;

import javax.management.NotCompliantMBeanException;

/**
 * Connecteur JMX d'un module : les attributs communs à tous les modules sont lus sur le module
 * donné par setModule.
 * @param <E> Type de module à gérer
 */
public abstract class MModule<E extends Module> extends Connecteur implements MModuleMBean<E> {

	private static final long serialVersionUID = 2745961230164850217L;

	private E module;

	/**
	 * @param interfaceMBean Interface de gestion du connecteur concret, que ce dernier implémente
	 */
	protected MModule(final Class<?> interfaceMBean) throws NotCompliantMBeanException {
		super(interfaceMBean);
	}

	@Override
	public String getClasse() {
		return module.getClasse();
	}

	@Override
	public String getEtat() {
		return module.getEtat().toString();
	}

	@Override
	public E getModule() {
		return module;
	}

	@Override
	public String getNomExterne() {
		return module.getNomExterne();
	}

	@Override
	public String getNomFichierConfiguration() {
		return module.getNomFichierConfiguration();
	}

	@Override
	public String getNomLocal() {
		return module.getClefLocal();
	}

	@Override
	public void setModule(final E module) {
		this.module = module;
	}
}
