/*
 * Turns raw numbers, message references and clock readings into display strings in one of two unit
 * systems picked by an index. The constructor must run first: it loads every localized label from
 * the DataStore into static arrays, so the most recently built instance sets the labels that all
 * instances use. The unit index selects the entry used from distanceFactors, from the unit, length
 * and height name arrays and from the SizeRanges tables, and setDepth can switch it later. The
 * month and day helpers read the current clock through Calendar rather than any stored state.
 */
package unnamed;

import java.util.Calendar;

// formats localized distances, directions, places and times
public class DisplayFormatter implements StringSource {
    // display measurement in kilometers or miles
    private static final int[] distanceFactors = {
        // km,  mi
        12976, 8064
    };

    // localized compass points
    private static String[] compassPoints;

    // localized month names
    private static String[] monthNames;

    // localized unit names
    private static String[] unitNames;

    // localized label for latitude
    private static String latLabel;

    // localized label for longitude
    private static String lonLabel;

    // localized string for unavailable measure
    private static String noValue;

    // localized length units
    public static String[] lengthUnits;

    // localized height units
    public static String[] heightUnits;

    // index of the current unit system
    private int unitSystem;

    /**
     * The unit index must be 0 or 1, because every unit-indexed array loaded below holds two
     * entries.
     */
    public DisplayFormatter(int system, DataStore stringLoader) {
        unitSystem = system;

        // load the string resources needed for internationalization
        loadStrings(stringLoader);
    }

    /**
     * Replaces only the first occurrence of pattern, and returns the input unchanged when there is
     * no match; for example "a${0}b${0}" with pattern "${0}" and replacement "x" gives "axb${0}".
     */
    private String replaceFirst(String input, String pattern, String replace) {
        String prefix;
        String suffix;
        int at = input.indexOf(pattern);

        if (at == -1) {
            return input;
        }

        prefix = at != 0 ? input.substring(0, at) : "";
        at = at + pattern.length();
        suffix = at < input.length() ? input.substring(at) : "";
        return prefix + replace + suffix;
    }

    // load localized strings from resources and prepare localized lists
    private void loadStrings(DataStore stringLoader) {
        // load localized compass points
        compassPoints = new String[]{stringLoader.getString(500), stringLoader.getString(501), stringLoader.getString(502), stringLoader.getString(503),
                stringLoader.getString(504), stringLoader.getString(505), stringLoader.getString(506), stringLoader.getString(507)};

        // load localized month names
        monthNames = new String[]{stringLoader.getString(600), stringLoader.getString(601), stringLoader.getString(602), stringLoader.getString(603),
                stringLoader.getString(604), stringLoader.getString(605), stringLoader.getString(606), stringLoader.getString(607), stringLoader.getString(608), stringLoader.getString(609),
                stringLoader.getString(610), stringLoader.getString(611)};

        // load localized unit names
        unitNames = new String[]{stringLoader.getString(700), stringLoader.getString(701)};

        // add blanks to length units
        lengthUnits = new String[]{
            " " + stringLoader.getString(800), " " + stringLoader.getString(801)
        };

        // add blanks to height units
        heightUnits = new String[]{
            " " + stringLoader.getString(802), " " + stringLoader.getString(803)
        };

        // The latitude and longitude labels are used only by the coordinate fallback in
        // formatRefFlag; noValue is what formatIntFlag and formatIndexFlag return for negative
        // input.
        latLabel = stringLoader.getString(508);
        lonLabel = stringLoader.getString(509);
        noValue = stringLoader.getString(1016);
    }

    @Override
    public String getText() {
        // Returns the name of the active unit system, so it follows any later setDepth call.
        return unitNames[unitSystem];
    }

    // output compass point label
    @Override
    public String formatInt(int angle) {
        // not available
        if (angle == -1) {
            return "";
        } else {
            // localized compass point
            angle = (angle * 2 + 45) % 720;
            // Doubling and adding 45 centres eight 45-degree sectors on the compass points: 0
            // gives 45 / 90 = 0, 23 gives 91 / 90 = 1, and 350 gives 745 % 720 = 25, which wraps
            // back to index 0.
            return compassPoints[angle / 90];
        }
    }

    /**
     * Any negative input counts as unavailable. Otherwise the value is multiplied by
     * distanceFactors[unitSystem] and shifted right 15 bits, which divides by 32768 and truncates:
     * with factor 12976, an input of 1000 gives 12976000 >> 15 = 395.
     */
    @Override
    public String formatIntFlag(int angle, boolean suffix) {
        // not available
        if (angle < 0) {
            return noValue;
        }

        // convert measurement to km, mi
        angle = (distanceFactors[unitSystem] * angle) >> 15;

        // convert scaled measure to string and suffix with locale-dependend unit
        return suffix ? angle + " " + unitNames[unitSystem] : angle + "";
    }

    @Override
    public String formatLong(long dimension) {
        // second holds the integer part and third holds the tenths; a third of -1 means that no
        // decimal is printed.
        long second = 0;
        long third = -1;
        StringBuffer label = new StringBuffer();

        // scale the raw value to the selected unit system
        dimension = (dimension * SizeRanges.SECOND_RANGE[unitSystem]) >> 13;

        // small values are shown with the short unit
        if (dimension < 100) {
            label.append(dimension);
            label.append(heightUnits[unitSystem]);
        } else if (dimension < 950) { // rounded to the nearest hundred
            // Rounds to a hundred, and exactly 50 rounds down because the test is strictly greater
            // than zero: 349 and 350 both give 300, while 351 gives 400.
            dimension = dimension % 100 - 50L > 0 ? (dimension / 100 + 1) * 100 : (dimension / 100) * 100;
            label.append(dimension);
            label.append(heightUnits[unitSystem]);
        } else { // larger values are converted to the long unit
            // Adds FIRST_RANGE, multiplies by THIRD_RANGE and shifts 14 bits; the result is split
            // below with /10 and %10, so it is printed as tenths of the long unit.
            dimension = (dimension + SizeRanges.FIRST_RANGE[unitSystem]) * SizeRanges.THIRD_RANGE[unitSystem] >> 14;

            // show at least one tenth
            if (dimension == 0) {
                // A reading that rounds to zero still prints as ".1".
                dimension = 1;
            }

            // integer part
            if (dimension > 9) {
                second = dimension / 10;
            }

            // decimal place only below 20 units and when not zero
            if (dimension < 200) {
                // From 200 upward the tenths are dropped, so 199 shows "19.9" but 205 shows "20".
                // A zero tenth is suppressed as well, so 120 shows "12".
                third = dimension % 10;

                if (third == 0) {
                    third = -1;
                }
            }

            String text = "";

            // When the integer part is zero, nothing is printed before the point, so 5 yields
            // ".5".
            if (second > 0) {
                text += second;
            }

            if (third > 0) {
                text += "." + third;
            }

            label.append(text);
            label.append(lengthUnits[unitSystem]);
        }

        return label.toString();
    }

    @Override
    public String formatRef(Message ref) {
        // Delegates with the flag set, so the message id may lead the label.
        return formatRefFlag(ref, true);
    }

    @Override
    public String formatRefWithLabel(Message ref, String defaultLabel) {
        // Builds id% followed by the mime type, then adds subject,host and an optional url, joined
        // to any earlier text by @. A null ref or an empty result falls back to defaultLabel; for
        // example id "A", mime "B", subject "S", host "H" and a null url give "A%B@S,H".
        String label = "";

        if (ref == null) {
            label = defaultLabel;
        } else {
            if (ref.getMessageId() != null && ref.getMessageId().length() > 0) {
                label = ref.getMessageId() + "%";
            }

            if (ref.getMimeType() != null && ref.getMimeType().length() > 0) {
                label += ref.getMimeType();
            }

            if (ref.getSubject() != null && ref.getSubject().length() > 0 && ref.getHost() != null &&
                ref.getHost().length() > 0) {
                if (label.equals("")) {
                    label = ref.getSubject() + "," + ref.getHost() + (ref.getUrl() != null ? " " + ref.getUrl() : "");
                } else {
                    label += "@" + ref.getSubject() + "," + ref.getHost() + (ref.getUrl() != null ? " " + ref.getUrl() : "");
                }
            }

            if (label.equals("")) {
                label = defaultLabel;
            }
        }

        return label;
    }

    @Override
    public String formatRefFlag(Message ref, boolean flag) {
        // Parts are joined with ", ". The ref must not be null, because its getters are called
        // without a check.
        StringBuffer label = new StringBuffer(32);

        if (flag) {
            // The id is shown only when the subject is non-null, when the mime type does not
            // already start with the id, and when the trimmed id differs from the trimmed subject.
            if (ref.getMessageId() != null && ref.getMessageId().length() > 0 &&
                (ref.getMimeType() == null ||
                 !ref.getMimeType().startsWith(ref.getMessageId())) && ref.getSubject() != null &&
                !ref.getMessageId().trim().equals(ref.getSubject().trim())) {
                label.append(ref.getMessageId());
            }
        }

        if (ref.getMimeType() != null && ref.getMimeType().length() > 0) {
            if (label.length() > 0) {
                label.append(", ");
            }

            label.append(ref.getMimeType());
        }

        if (ref.getSubject() != null && ref.getSubject().length() > 0 && ref.getHost() != null &&
            ref.getHost().length() > 0) {
            if (label.length() > 0) {
                label.append(", ");
            }

            label.append(ref.getSubject());
            label.append(", ");
            label.append(ref.getHost());

            if (ref.getUrl() != null && ref.getUrl().length() > 0) {
                label.append(" ");
                label.append(ref.getUrl());
            }
        }

        // Coordinates from getQos and getRetries appear only as a fallback, when nothing else was
        // written and both values are non-zero.
        if (ref.getQos() != 0 && ref.getRetries() != 0 && label.length() == 0) {
            label.append(latLabel);
            label.append(' ');
            // coordinates are stored as integers with five decimal places
            // e.g. 4812345 becomes "48.12345"; shorter values are padded with zeros
            label.append(NavigationScreen.formatFixed5(ref.getQos()));
            label.append(',');
            label.append(lonLabel);
            label.append(' ');
            label.append(NavigationScreen.formatFixed5(ref.getRetries()));
        }

        return label.toString();
    }

    @Override
    public String quote(String label) {
        // format a ten-digit number as xxx-xxx-xxxx
        if (label != null && label.length() == 10) {
            // For example "5551234567" becomes "555-123-4567"; null and strings of any other
            // length are returned unchanged.
            label = label.substring(0, 3) + "-" + label.substring(3, 6) + "-" + label.substring(6, 10);
        }

        return label;
    }

    @Override
    public String formatWithArgs(String pattern, String[] arguments) {
        // Placeholders are ${0}, ${1} and so on, one per argument index. Each is filled only once,
        // so later copies of a repeated placeholder stay as written, and so does any placeholder
        // that has no argument.
        if (pattern == null || arguments == null) {
            return null;
        }

        String output = pattern;

        // fill arguments
        for (int idx = 0; idx < arguments.length; idx++) {
            String argument = arguments[idx];
            output = replaceFirst(output, "${" + idx + "}", argument);
        }

        return output;
    }

    @Override
    public String getSeparator() {
        // Calendar.MONTH runs from 0 to 11, which matches the twelve names loaded from ids 600 to
        // 611.
        return monthNames[Calendar.getInstance().get(Calendar.MONTH)];
    }

    @Override
    public String formatPaddedDuration(long millis) {
        // For example, 3,900,000 ms is 3900 s, or 65 minutes, which splits into 1 hour and 5
        // minutes and prints "01h05min"; 30,000 ms prints " 01min", with a leading blank.
        int seconds = (int) (millis / 1000);
        // anything below one minute counts as one minute
        int minutes = seconds > 0 ? 1 : 0;
        int hours;

        if (seconds >= 60) {
            minutes = seconds / 60;

            if (minutes >= 60) {
                hours = minutes / 60;
                minutes = Math.max(0, minutes - 60 * hours);
            } else {
                hours = 0;
            }

            // Past 24 hours only the hour count is returned, so 90,000,000 ms gives "25h"; exactly
            // 24 hours still shows the minutes.
            if (hours > 24) {
                return hours + "h";
            }
        } else {
            hours = 0;
        }

        return (hours <= 0) ? (((minutes < 10) ? " 0" : "") + minutes + "min") : ("" + ((hours < 10) ? "0" : "") + hours + "h" + ((minutes < 10) ? "0" : "") + minutes + "min");
    }

    @Override
    public String formatTimestamp(long timestamp) {
        // Calendar.getInstance uses the default time zone, so the printed hour depends on the
        // device setting.
        Calendar add1 = Calendar.getInstance();
        add1.setTime(new java.util.Date(timestamp));

        StringBuffer time = new StringBuffer("");

        // 10 stunden relevant, morgens 00:00 muss aber auch als 12:00
        // dargestellt werden
        int om = add1.get(Calendar.HOUR);
        // HOUR runs from 0 to 11, so midnight and noon both read 0 and print as 12; 13:05 prints
        // "1:05 pm".
        time.append((om == 0) ? 12 : om).append(":");
        om = add1.get(Calendar.MINUTE);
        if (om < 10) {
            time.append("0");
        }
        time.append(om).append((add1.get(Calendar.AM_PM) == Calendar.AM) ? " am" : " pm");

        return time.toString();
    }

    @Override
    public String formatIndexFlag(int duration, boolean showZeroUnits) {
        if (duration < 0) {
            return noValue;
        }

        String suffix = "";
        // With 7500 as input, secs is 125 and hours is 2, which gives "02h05m" when showZeroUnits
        // is set and "125min" otherwise.
        int secs = duration / 60;
        int hours = secs / 60;

        if (showZeroUnits) {
            secs = secs - hours * 60;
            suffix = hours < 10 ? "0" + hours : hours + "";
            suffix += "h";
            suffix += (secs < 10 ? "0" + secs : "" + secs) + "m";
        } else {
            suffix += secs + "min";
        }

        return suffix;
    }

    @Override
    public void setDepth(int system) {
        // The value must stay 0 or 1 to fit the two-entry unit arrays; every later unit-aware call
        // uses the new index.
        unitSystem = system;
    }

    @Override
    public String formatDuration(long interval) {
        int seconds = (int) (interval / 1000);
        // anything below one minute counts as one minute
        int minutes = seconds > 0 ? 1 : 0;
        int hours;

        if (seconds >= 60) {
            minutes = seconds / 60;

            if (minutes >= 60) {
                hours = minutes / 60;
                minutes = Math.max(0, minutes - 60 * hours);
            } else {
                hours = 0;
            }

            if (hours > 24) {
                return hours + "h";
            }
        } else {
            hours = 0;
        }

        // same split as formatPaddedDuration without padding, e.g. 3,900,000 ms gives "1h5min" and 0
        // gives "0min"
        return (hours <= 0) ? (minutes + "min") : (hours + "h" + minutes + "min");
    }

    // two-digit day of month
    @Override
    public String getSuffix() {
        int dayInMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Days 1 to 9 get a leading zero, so 7 gives "07".
        return (dayInMonth < 10) ? "0" + dayInMonth : "" + dayInMonth;
    }
}
