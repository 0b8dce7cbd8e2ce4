package comp.serveur.configuration.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets a JAXBContext built on this package find the factory methods. Each one returns a fresh,
 * empty instance whose lists are created on first access.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: comp.serveur.configuration.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NanoServeur }
     * 
     */
    public NanoServeur createNanoServeur() {
        return new NanoServeur();
    }

    /**
     * Create an instance of {@link NanoServeur.Categorie }
     * 
     */
    public NanoServeur.Categorie createNanoServeurCategorie() {
        return new NanoServeur.Categorie();
    }

    /**
     * Create an instance of {@link NanoServeur.Categorie.Module }
     * 
     */
    public NanoServeur.Categorie.Module createNanoServeurCategorieModule() {
        return new NanoServeur.Categorie.Module();
    }

}
