/*
 * Game state group told about a loaded profile: connection type, status, message and identity.
 */
package unnamed;

public interface ProfileCallback extends GameStateGroup {
    void onProfileLoaded(int connectionType, int status, String message, String name, String id, boolean isDefault);
}
