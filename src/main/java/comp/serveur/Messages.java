/*
 * Bracketed tags used as prefixes in server log lines.
 */
package comp.serveur;

public final class Messages {
	public static final String DEMARRAGE="[DEMARRAGE]";
	public static final String CONFIG="[CONFIG]";
	public static final String ARRET="[ARRET]";
	public static final String MODULE="[MODULE]";
}
