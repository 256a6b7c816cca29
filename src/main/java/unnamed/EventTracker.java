/*
 * Declares, on top of RenderContext, getters for app, user, session and device identifiers, a
 * status code and a version, plus session clearing, a user agent setter and three event-logging
 * calls that each return an int.
 */
package unnamed;

/**
 * Interface for event tracking.
 */
public interface EventTracker extends RenderContext {

  String getAppKey();

  String getAppSecret();

  String getUserId();

  String getSessionId();

  int getStatusCode();

  void clearSession();

  String getDeviceId();

  /**
   * The three logging calls take different argument lists: this one has a public flag, the next a
   * page result and extra data, the last extra data and a boolean.
   */
  int logEvent(String eventName, String eventAction, String eventLabel, String screenName, int publicFlag, int eventValue, String eventTimestamp);

  int logEventWithValue(String pageResult, String eventName, String eventAction, String eventLabel, int statusCode, int eventValue, String eventTimestamp, String eventData);

  int logEventDetailed(String eventName, String eventAction, String eventLabel, String screenName, int publicFlag, int eventValue, String eventTimestamp, String eventData, boolean flag);

  void setUserAgent(String userAgent);

  String getVersion();
}
