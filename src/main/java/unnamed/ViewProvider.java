/*
 * Builds a screen from a factory and session store, and supplies settings.
 */
package unnamed;

public interface ViewProvider {
	ObjectRegistry createScreen(StreamFactory factory, SessionStore sessionStore);
	
	OptionEntry getSettings();
}
