package comp.serveur.configuration.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="categorie" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="nom" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "categorie" })
@XmlRootElement(name = "nanoServeur")
public class NanoServeur {

    // Unannotated under FIELD access, so each entry maps to a "categorie" child element in the
    // package namespace, kept in document order.
    protected List<NanoServeur.Categorie> categorie;
    // The required flag is used when generating the schema. Unmarshalling without a schema does
    // not enforce it, so nom may still be null.
    @XmlAttribute(name = "nom", required = true)
    protected String nom;

    /**
     * Gets the value of the categorie property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the categorie property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCategorie().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NanoServeur.Categorie }
     * 
     * 
     */
    public List<NanoServeur.Categorie> getCategorie() {
        // After unmarshalling a document with no categorie elements the field can stay null.
        // Creating the list here means callers never get null, and items added to it are kept by
        // the object.
        if (categorie == null) {
            categorie = new ArrayList<NanoServeur.Categorie>();
        }
        return this.categorie;
    }

    /**
     * Gets the value of the nom property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNom() {
        return nom;
    }

    /**
     * Sets the value of the nom property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNom(String value) {
        this.nom = value;
    }


    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within
     * this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="module" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *       &lt;attribute name="nom" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "module" })
    public static class Categorie {

        // Maps to repeated "module" child elements, in document order.
        protected List<NanoServeur.Categorie.Module> module;
        @XmlAttribute(name = "nom", required = true)
        protected String nom;

        /**
         * Gets the value of the module property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the module property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getModule().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link NanoServeur.Categorie.Module }
         * 
         * 
         */
        public List<NanoServeur.Categorie.Module> getModule() {
            // Same lazy creation as the categorie list: an empty category yields an empty list
            // rather than null.
            if (module == null) {
                module = new ArrayList<NanoServeur.Categorie.Module>();
            }
            return this.module;
        }

        /**
         * Gets the value of the nom property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNom() {
            return nom;
        }

        /**
         * Sets the value of the nom property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNom(String value) {
            this.nom = value;
        }


        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within
         * this class.
         * 
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;attribute name="nomExterne" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
         *       &lt;attribute name="nomInterne" use="required" type="{http://www.w3.org/2001/XMLSchema}Name" />
         *       &lt;attribute name="classe" use="required" type="PointdeService" />
         *       &lt;attribute name="connecteur" use="required" type="PointdeService" />
         *       &lt;attribute name="config" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Module {

            /**
             * The four required attributes can still arrive as null when no schema validation is
             * applied.
             */
            @XmlAttribute(name = "nomExterne", required = true)
            protected String nomExterne;
            @XmlAttribute(name = "nomInterne", required = true)
            protected String nomInterne;
            @XmlAttribute(name = "classe", required = true)
            protected String classe;
            @XmlAttribute(name = "connecteur", required = true)
            protected String connecteur;
            /**
             * Optional, so it is null whenever the attribute is absent.
             */
            @XmlAttribute(name = "config")
            protected String config;

            /**
             * Gets the value of the nomExterne property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNomExterne() {
                return nomExterne;
            }

            /**
             * Sets the value of the nomExterne property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNomExterne(String value) {
                this.nomExterne = value;
            }

            /**
             * Gets the value of the nomInterne property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNomInterne() {
                return nomInterne;
            }

            /**
             * Sets the value of the nomInterne property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNomInterne(String value) {
                this.nomInterne = value;
            }

            /**
             * Gets the value of the classe property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getClasse() {
                return classe;
            }

            /**
             * Sets the value of the classe property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setClasse(String value) {
                this.classe = value;
            }

            /**
             * Gets the value of the connecteur property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getConnecteur() {
                return connecteur;
            }

            /**
             * Sets the value of the connecteur property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setConnecteur(String value) {
                this.connecteur = value;
            }

            /**
             * Gets the value of the config property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getConfig() {
                return config;
            }

            /**
             * Sets the value of the config property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setConfig(String value) {
                this.config = value;
            }

        }

    }

}
