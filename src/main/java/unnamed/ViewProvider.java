package unnamed;

/**
 * Builds a screen registry from a factory and session store, and supplies settings.
 */
public interface ViewProvider {
	ObjectRegistry createScreen(ResourceFactory2 factory, SessionStore sessionStore);
	
	Settings2 getSettings();
}
