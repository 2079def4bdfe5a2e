/*
 * Exposes the film quiz screen in this package without adding behaviour.
 */
package unnamed;

public class FilmQM extends com.fenverel.midp.qm.FilmQM {
	}
