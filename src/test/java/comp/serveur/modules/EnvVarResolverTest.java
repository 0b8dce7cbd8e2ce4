package comp.serveur.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EnvVarResolverTest {

	@Test
	void resoudre() {
		// Une variable connue est remplacée à chaque occurrence, une inconnue reste telle quelle.
		String path = System.getenv("PATH");
		assertEquals(path + "/conf:" + path + ":${NANO_VARIABLE_ABSENTE}", EnvVarResolver.resoudre("${PATH}/conf:${PATH}:${NANO_VARIABLE_ABSENTE}"));
	}
}
