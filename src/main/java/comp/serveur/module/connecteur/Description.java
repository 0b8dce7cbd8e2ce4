package comp.serveur.module.connecteur;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.management.MBeanOperationInfo;

/**
 * Description d'un connecteur, de ses attributs, de ses opérations et de leurs paramètres
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
public @interface Description {

	/**
	 * Libellé
	 * @return Libellé
	 */
	String value();

	/**
	 * Impact d'une opération : 0 INFO, 1 ACTION, 2 ACTION_INFO ; sans valeur, celui de JMX.
	 * @return Impact
	 */
	int impact() default MBeanOperationInfo.UNKNOWN;
}
