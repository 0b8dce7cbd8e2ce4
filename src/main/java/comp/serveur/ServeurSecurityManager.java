package comp.serveur;

import java.security.Permission;

/**
 * Every overridden check returns without throwing, so the operations they guard are always
 * permitted once this manager is installed.
 */
public final class ServeurSecurityManager extends SecurityManager {
	@Override
	public void checkAccept(final String host, final int port) {
		// pas de gestion
	}

	@Override
	public synchronized void checkAccess(final Thread t) {
		// pas de gestion
	}

	@Override
	public synchronized void checkAccess(final ThreadGroup g) {
		// pas de gestion
	}

	@Override
	public synchronized void checkConnect(final String host, final int port) {
		// pas de gestion
	}

	@Override
	public synchronized void checkCreateClassLoader() {
		// pas de gestion
	}

	@Override
	public void checkListen(final int port) {
		// pas de gestion
	}

	@Override
	public void checkPermission(final Permission perm) {
		// pas de gestion
	}

	@Override
	public void checkPermission(final Permission perm, final Object o) {
		// pas de gestion
	}

	@Override
	public synchronized void checkPropertiesAccess() {
		// pas de gestion
	}
}
