/*
 * Builds the JMX management info of a connector from annotations on its management interface.
 * StandardMBean calls the overridden hooks while it builds MBeanInfo. Each hook finds the matching
 * interface element and reads Description or Name from it, falling back to the superclass value
 * when the element or the annotation is absent. Operations and their parameters are found by name
 * plus parameter type names, attributes through their getter.
 */
package comp.serveur.module.connecteur;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;

/**
 * Connecteur JMX dont l'information de gestion reprend les annotations {@link Description} et {@link Name}
 * de son interface. Un élément sans annotation garde la valeur par défaut de JMX.
 */
public abstract class Connecteur extends StandardMBean {

	protected Connecteur(final Class<?> interfaceMBean) throws NotCompliantMBeanException {
		super(interfaceMBean);
	}

	@Override
	protected String getDescription(final MBeanInfo info) {
		Description description = description(getMBeanInterface());
		return description == null ? super.getDescription(info) : description.value();
	}

	@Override
	protected String getDescription(final MBeanAttributeInfo info) {
		// An attribute is found through its getter: a boolean read via isIs() turns Etat into
		// isEtat, otherwise into getEtat, matched with an empty signature so only a no-argument
		// method qualifies.
		Description description = description(methode((info.isIs() ? "is" : "get") + info.getName()));
		return description == null ? super.getDescription(info) : description.value();
	}

	@Override
	protected String getDescription(final MBeanOperationInfo info) {
		Description description = description(methode(info.getName(), info.getSignature()));
		return description == null ? super.getDescription(info) : description.value();
	}

	@Override
	protected int getImpact(final MBeanOperationInfo info) {
		Description description = description(methode(info.getName(), info.getSignature()));
		// When the annotation is present, its impact() is returned even if left at its default
		// UNKNOWN.
		return description == null ? super.getImpact(info) : description.impact();
	}

	@Override
	protected String getDescription(final MBeanOperationInfo op, final MBeanParameterInfo param, final int sequence) {
		Description description = description(parametre(op, sequence));
		return description == null ? super.getDescription(op, param, sequence) : description.value();
	}

	@Override
	protected String getParameterName(final MBeanOperationInfo op, final MBeanParameterInfo param, final int sequence) {
		AnnotatedElement parametre = parametre(op, sequence);
		Name nom = parametre == null ? null : parametre.getAnnotation(Name.class);
		return nom == null ? super.getParameterName(op, param, sequence) : nom.value();
	}

	private static Description description(final AnnotatedElement element) {
		return element == null ? null : element.getAnnotation(Description.class);
	}

	/**
	 * Méthode de l'interface de gestion de ce nom et de cette signature, ou null.
	 */
	private Method methode(final String nom, final MBeanParameterInfo... signature) {
		// getMethods on an interface also returns the methods of its superinterfaces, so members
		// declared in a parent management interface are found too.
		for (Method methode : getMBeanInterface().getMethods()) {
			if (methode.getName().equals(nom) && methode.getParameterCount() == signature.length) {
				int i = 0;
				// Compares parameter types in order, by class name, with the type strings of the
				// signature, for example a long parameter with "long"; i stops at the first
				// mismatch.
				while (i < signature.length && methode.getParameterTypes()[i].getName().equals(signature[i].getType())) {
					i++;
				}
				// A method is returned only if every parameter type matched; an overload with the
				// same name and count but other types falls through to the next method.
				if (i == signature.length) {
					return methode;
				}
			}
		}
		// Null makes every caller keep the default JMX value.
		return null;
	}

	private AnnotatedElement parametre(final MBeanOperationInfo op, final int sequence) {
		Method methode = methode(op.getName(), op.getSignature());
		// sequence indexes the declared parameters of the method, whose annotations carry the Name
		// and Description.
		return methode == null ? null : methode.getParameters()[sequence];
	}
}
