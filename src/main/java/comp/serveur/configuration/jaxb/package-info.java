/**
 * Binds the generated configuration classes to one XML namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://organisation.example/nanoserveur", elementFormDefault = XmlNsForm.QUALIFIED)
package comp.serveur.configuration.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
