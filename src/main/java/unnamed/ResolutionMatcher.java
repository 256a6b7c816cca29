package unnamed;

/**
 * Singleton holding screen mode flags and matchers for dimension strings of the form
 * "WIDTHXHEIGHT".
 */
public class ResolutionMatcher extends CarrierBuild {

  private static ResolutionMatcher instance = null;
  public String screenMode;
  public String screenSize;
  public boolean wideMode = false;
  public boolean hdReady = false;
  public boolean qvgaMode = false;
  public boolean tabletMode = false;
  public boolean hdTabletMode = false;
  public boolean wxgaMode = false;
  public boolean qHdMode = false;
  // Whether the device offers the type-12 setting's choices valued 0 and 1 (DetailsScreen hides
  // one not offered). Nothing in the code turns one off, so both stay offered.
  public boolean offersFirstChoice = true;
  public boolean offersSecondChoice = true;

  /**
   * Constructor.
   */
  private ResolutionMatcher() {

  }

  /**
   * Lazily creates the single instance and also stores it in activeInstance.
   */
  public static ResolutionMatcher getInstance() {
    if (instance == null) {
      instance = new ResolutionMatcher();
      activeInstance = instance;
    }
    return instance;
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param dimension The screen dimension.
   * @return True if matches.
   */
  public boolean is320x240(String dimension) {
    // The separator must be an uppercase X, since indexOf is case sensitive; without one, indexOf
    // returns -1 and substring throws. Parts are compared as text without trimming, so "240X320"
    // matches but "240 X 320" does not.
    String width = dimension.substring(0, dimension.indexOf("X"));
    String height = dimension.substring(dimension.indexOf("X") + 1);
    return (((width.equalsIgnoreCase("320")) && (height.equalsIgnoreCase("240"))) || ((width.equalsIgnoreCase("240")) && (height.equalsIgnoreCase("320"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect
   *          The screen dimension.
   * @return True if matches.
   */
  public boolean is480x320(String aspect) {
    // Both orientations are accepted, so it does not matter which part is named width or height.
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("480")) && (w1.equalsIgnoreCase("320"))) || ((h1.equalsIgnoreCase("320")) && (w1.equalsIgnoreCase("480"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is854x480(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("854")) && (w1.equalsIgnoreCase("480"))) || ((h1.equalsIgnoreCase("480")) && (w1.equalsIgnoreCase("854"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is400x240(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("400")) && (w1.equalsIgnoreCase("240"))) || ((h1.equalsIgnoreCase("240")) && (w1.equalsIgnoreCase("400"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is800x480(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("800")) && (w1.equalsIgnoreCase("480"))) || ((h1.equalsIgnoreCase("480")) && (w1.equalsIgnoreCase("800"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is960x540(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("960")) && (w1.equalsIgnoreCase("540"))) || ((h1.equalsIgnoreCase("540")) && (w1.equalsIgnoreCase("960"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is1024x600(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("1024")) && (w1.equalsIgnoreCase("600"))) || ((h1.equalsIgnoreCase("600")) && (w1.equalsIgnoreCase("1024"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is1280x800(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("1280")) && (w1.equalsIgnoreCase("800"))) || ((h1.equalsIgnoreCase("800")) && (w1.equalsIgnoreCase("1280"))));
  }

  /**
   * Matches the screen dimension in either orientation.
   *
   * @param aspect The screen dimension.
   * @return True if matches.
   */
  public boolean is1280x720(String aspect) {
    String h1 = aspect.substring(0, aspect.indexOf("X"));
    String w1 = aspect.substring(aspect.indexOf("X") + 1);
    return (((h1.equalsIgnoreCase("1280")) && (w1.equalsIgnoreCase("720"))) || ((h1.equalsIgnoreCase("720")) && (w1.equalsIgnoreCase("1280"))));
  }

}
