/*
 * Turns a digit string such as "4071" or "407.12" into an int array, using tables that loadTables
 * reads from a tagged DataStream. lookupIn first asks mapName for the best-fitting patterns.
 * collectCandidates and filterByDigit match the part before the dot against class patterns, and
 * filterByPositions matches the part after it against member patterns. Each chosen pattern row
 * lists {code, spec} pairs, and resolveIndex turns each pair into an entry of a codeTable index
 * array, picked by a digit of the input. The tables and the candidates vector live on one shared
 * instance, and each lookup overwrites candidates.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

public class SymbolMap {
    // Rows of {Long code, int[] indices}.
    public Object[][] codeTable;
    // Rows of {String letter, int[] {low, high}}; a letter stands for any digit in that range.
    public Object[][] rangeTable;
    // Rows of {String pattern, Object[] of {Long code, String index spec}}.
    public Object[][] classTable;
    // Like classTable, for the part after the dot.
    public Object[][] memberTable;
    /**
     * Working list of pattern strings, with any "_M" suffix kept. collectCandidates rebuilds it
     * for the class part and filterByPositions rebuilds it for the member part, and every mapName
     * call overwrites it.
     */
    public Vector candidates;
    /**
     * Single shared instance handed out by getInstance; the private constructor keeps all tables
     * in this one object.
     */
    private static SymbolMap instance;

    private SymbolMap() {
    }

    /**
     * Finds the codeTable row whose code equals code and picks one entry of its index array by
     * spec; returns -1 when no row matches. With input "4071": "$2" picks '7', giving indices[7];
     * "#2" picks '0', giving indices[0]; a plain "3" gives indices[3].
     */
    private int resolveIndex(int code, String spec, String digits, boolean isMember) {
        int result = -1;
        int row = 0;
        while (true) {
            if (row >= this.codeTable.length) {
                break;
            } else if (((int) ((Long) this.codeTable[row][0]).longValue()) != code) {
                row++;
            } else {
                int[] indices = (int[]) this.codeTable[row][1];
                if (!isMember) {
                    // "$n" picks the digit n places from the end of the input
                    if (spec.indexOf("$") != -1) {
                        // With digits "4071" and spec "$1", length 4 minus 1 gives position 3,
                        // character '1', so the result is indices[1]. The number after "$" must
                        // lie between 1 and the input length, or charAt throws.
                        result = indices[Integer.parseInt(String.valueOf(digits.charAt(digits.length() - Integer.parseInt(spec.substring(spec.indexOf("$") + 1)))))];
                    } else {
                        // Class specs are read only for "$". A "#" spec reaching this line makes
                        // parseInt throw NumberFormatException.
                        result = indices[Integer.parseInt(spec)];
                    }
                } else if (spec.indexOf("#") != -1) {
                    // "#n" picks the n-th digit (1-based) of the input
                    result = indices[Integer.parseInt(String.valueOf(digits.charAt(Integer.parseInt(spec.substring(spec.indexOf("#") + 1)) - 1)))];
                } else {
                    // Member specs are read only for "#". A "$" spec reaching this line makes
                    // parseInt throw NumberFormatException.
                    result = indices[Integer.parseInt(spec)];
                }
                break;
            }
        }
        return result;
    }

    /**
     * Creates the instance on the first call. Until loadTables runs, classTable is null and every
     * lookup returns an empty array.
     */
    public static SymbolMap getInstance() {
        if (instance == null) {
            instance = new SymbolMap();
        }
        return instance;
    }

    /**
     * Returns the first candidate carrying the "_M" marker, but only when preferMarked is true.
     * Otherwise, or with no marked candidate, it returns "" so the caller falls back to the first
     * candidate.
     */
    private String findMarkedCandidate(boolean preferMarked) {
        String result = "";
        if (preferMarked) {
            int i = 0;
            while (true) {
                if (i >= this.candidates.size()) {
                    result = "";
                    break;
                }
                String candidate = (String) this.candidates.elementAt(i);
                if (candidate.indexOf("_M") != -1) {
                    result = candidate;
                    break;
                }
                i++;
            }
        }
        return result;
    }

    private void sortByWidth(Object[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            int[] range = (int[]) rows[i][1];
            int width = range[1] - range[0];
            for (int i3 = i + 1; i3 < rows.length; i3++) {
                int[] otherRange = (int[]) rows[i3][1];
                if (otherRange[1] - otherRange[0] < width) {
                    Object[] swapped = rows[i];
                    rows[i] = rows[i3];
                    rows[i3] = swapped;
                }
            }
        }
    }

    /**
     * Splits name at its first dot and picks one class pattern from the candidates left by
     * collectCandidates and filterByDigit. If a member part exists, it also picks one member
     * pattern from filterByPositions and joins the two with a dot; with no class patterns loaded
     * it returns null. "407.12" tests class patterns against "407" and member patterns against
     * "12". If no class pattern fits but a member one does, the result is ".member", which
     * lookupIn reads as an empty class part.
     */
    private String mapName(String name, boolean preferMarked) {
        String classPart = "";
        String memberPart = "";
        if (name.indexOf(".") != -1) {
            classPart = name.substring(0, name.indexOf("."));
            memberPart = name.substring(name.indexOf(".") + 1);
        } else {
            classPart = name;
        }
        if (this.classTable == null || this.classTable.length == 0) {
            return null;
        }
        collectCandidates(classPart);
        filterByDigit(classPart);
        String result = "";
        // With no surviving class candidate the class part stays empty.
        if (this.candidates.size() > 0) {
            result = findMarkedCandidate(preferMarked);
            if (result.length() == 0) {
                result = (String) this.candidates.elementAt(0);
            }
        }
        // filterByPositions replaces candidates, so the class choice has to be taken before this
        // call.
        if (memberPart.length() > 0) {
            filterByPositions(memberPart);
            // If no member pattern fits, only the class part is returned and lookupIn finds no
            // member ids.
            if (this.candidates.size() > 0) {
                String marked = findMarkedCandidate(preferMarked);
                if (marked.length() == 0) {
                    result = result + "." + ((String) this.candidates.elementAt(0));
                } else {
                    result = result + "." + marked;
                }
            }
        }
        return result;
    }

    /**
     * Splits a comma list into trimmed pieces and parses each one, so "3, 5,7" gives {3, 5, 7},
     * while null or an empty string gives null. A piece that is not a number, including the empty
     * piece after a trailing comma, makes parseInt throw NumberFormatException.
     */
    private int[] parseIndexList(String list) {
        Vector pieces = new Vector();
        if (list != null) {
            if (list.indexOf(",") != -1) {
                String str2 = list;
                while (true) {
                    String str3 = str2;
                    if (str3.indexOf(",") == -1) {
                        break;
                    }
                    pieces.addElement(str3.substring(0, str3.indexOf(",")).trim());
                    str2 = str3.substring(str3.indexOf(",") + 1).trim();
                }
                pieces.addElement(str2);
            } else if (list.length() > 0) {
                pieces.addElement(list.trim());
            }
        }
        if (pieces.size() == 0) {
            return null;
        }
        int[] values = new int[pieces.size()];
        for (int i = 0; i < pieces.size(); i++) {
            values[i] = Integer.parseInt((String) pieces.elementAt(i));
        }
        return values;
    }

    /**
     * Converts each character to its digit value, so "407" gives {4, 0, 7}. Any non-digit, such as
     * a dot, makes parseInt throw, which is why callers pass one part of a split name.
     */
    private int[] parseDigits(String digits) {
        int length = digits.length();
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = Integer.parseInt(String.valueOf(digits.charAt(i)));
        }
        return values;
    }

    // Drops candidates whose characters, compared from the end, do not match the input digits.
    private void filterByDigit(String input) {
        int low;
        int[] inputDigits = parseDigits(input);
        Vector rejected = new Vector();
        int i = 0;
        // Step i compares input digit length-1-i with pattern character length-1-i, counting both
        // from the right. collectCandidates has already dropped patterns shorter than the input,
        // so that index stays valid. A letter passes when the digit lies in its range, and a
        // letter with no rangeTable row gets 0..0, so only digit 0 passes it. With a = {2, 5},
        // input "47" keeps pattern "a7" and input "17" rejects it.
        int length = inputDigits.length - 1;
        while (true) {
            int i2 = length;
            if (i2 < 0) {
                break;
            }
            int digit = inputDigits[i2];
            for (int i4 = 0; i4 < this.candidates.size(); i4++) {
                String pattern = (String) this.candidates.elementAt(i4);
                int indexOf = pattern.indexOf("_M");
                if (indexOf != -1) {
                    pattern = pattern.substring(0, indexOf);
                }
                // A pattern rejected at an earlier step is skipped, so it is not added to rejected
                // again.
                boolean isRejected = false;
                for (int i5 = 0; i5 < rejected.size(); i5++) {
                    if (this.candidates.elementAt(i4).equals((String) rejected.elementAt(i5))) {
                        isRejected = true;
                    }
                }
                if (!isRejected) {
                    char charAt = pattern.charAt((pattern.length() - 1) - i);
                    if (!Character.isDigit(charAt)) {
                        int i6 = 0;
                        int high;
                        while (true) {
                            if (i6 >= this.rangeTable.length) {
                                low = 0;
                                high = 0;
                                break;
                            } else if (this.rangeTable[i6][0].equals(String.valueOf(charAt))) {
                                low = ((int[]) this.rangeTable[i6][1])[0];
                                high = ((int[]) this.rangeTable[i6][1])[1];
                                break;
                            } else {
                                i6++;
                            }
                        }
                        if (digit < low || digit > high) {
                            rejected.addElement(this.candidates.elementAt(i4));
                        }
                    } else if (Integer.parseInt(String.valueOf(charAt)) != digit) {
                        rejected.addElement(this.candidates.elementAt(i4));
                    }
                }
            }
            length = i2 - 1;
            i++;
        }
        // Removal waits until all positions are checked, so the indexes used above stay aligned
        // with candidates.
        for (int i9 = 0; i9 < rejected.size(); i9++) {
            this.candidates.removeElement((String) rejected.elementAt(i9));
        }
    }

    /**
     * Rebuilds candidates from the classTable patterns, with any "_M" suffix ignored for the
     * length test. Patterns shorter than the input are dropped. Extra leading characters of a
     * longer pattern must each be the digit 0 or a letter whose range has low equal to high. An
     * equal-length pattern is dropped when its first character is 0 or such a fixed letter. For
     * input "407", "0a07" is kept, while "1a07" and "0a7" are dropped.
     */
    private void collectCandidates(String input) {
        int length = input.length();
        this.candidates = new Vector();
        for (int i = 0; i < this.classTable.length; i++) {
            boolean drop = false;
            String pattern = (String) this.classTable[i][0];
            int indexOf = pattern.indexOf("_M");
            if (indexOf != -1) {
                pattern = pattern.substring(0, indexOf);
            }
            if (pattern.length() < length) {
                drop = true;
            } else if (pattern.length() > length) {
                // The extra leading characters must all be able to stand for zero
                int extraLength = pattern.length() - length;
                int i2 = 0;
                while (true) {
                    if (i2 >= extraLength) {
                        break;
                    }
                    char charAt = pattern.charAt(i2);
                    if (!Character.isDigit(charAt)) {
                        int i3 = 0;
                        while (true) {
                            if (i3 < this.rangeTable.length) {
                                if (this.rangeTable[i3][0].equals(String.valueOf(charAt))) {
                                    break;
                                }
                                i3++;
                            } else {
                                // A letter missing from rangeTable is checked against the range in
                                // row 0.
                                i3 = 0;
                                break;
                            }
                        }
                        int low = ((int[]) this.rangeTable[i3][1])[0];
                        if (((int[]) this.rangeTable[i3][1])[1] - low != 0) {
                            drop = true;
                            break;
                        }
                    } else if (Integer.parseInt(String.valueOf(charAt)) > 0) {
                        drop = true;
                        break;
                    }
                    i2++;
                }
            } else {
                char charAt2 = pattern.charAt(0);
                if (!Character.isDigit(charAt2)) {
                    int i5 = 0;
                    while (true) {
                        if (i5 >= this.rangeTable.length) {
                            // As above, an unknown letter falls back to rangeTable row 0.
                            i5 = 0;
                            break;
                        } else if (this.rangeTable[i5][0].equals(String.valueOf(charAt2))) {
                            break;
                        } else {
                            i5++;
                        }
                    }
                    int low = ((int[]) this.rangeTable[i5][1])[0];
                    if (((int[]) this.rangeTable[i5][1])[1] - low == 0) {
                        drop = true;
                    }
                } else if (Integer.parseInt(String.valueOf(charAt2)) == 0) {
                    drop = true;
                }
            }
            if (!drop) {
                // The full key, "_M" suffix included, is stored, so lookupIn can compare it with
                // classTable keys directly.
                this.candidates.addElement(this.classTable[i][0]);
            }
        }
    }

    // Removes trailing characters that can only stand for a single value or zero.
    private String stripSuffix(String pattern) {
        String rest = pattern;
        // A letter with no rangeTable row keeps low and high at 0 and is stripped as well. With a
        // = {0, 9}, "3a00" becomes "3a".
        while (rest.length() > 0) {
            char charAt = rest.charAt(rest.length() - 1);
            String valueOf = String.valueOf(charAt);
            if (!Character.isDigit(charAt)) {
                int low = 0;
                int high = 0;
                int i2 = 0;
                while (true) {
                    if (i2 >= this.rangeTable.length) {
                        break;
                    } else if (this.rangeTable[i2][0].equals(valueOf)) {
                        low = ((int[]) this.rangeTable[i2][1])[0];
                        high = ((int[]) this.rangeTable[i2][1])[1];
                        break;
                    } else {
                        i2++;
                    }
                }
                if (high - low == 0) {
                    rest = rest.substring(0, rest.length() - 1);
                } else {
                    return rest;
                }
            } else if (Integer.parseInt(valueOf) == 0) {
                rest = rest.substring(0, rest.length() - 1);
            } else {
                return rest;
            }
        }
        return rest;
    }

    // Keeps member candidates whose characters match the input digits position by position.
    private void filterByPositions(String input) {
        int[] inputDigits = parseDigits(input);
        int length = input.length();
        // Class candidates are discarded here. Only member patterns whose length after stripSuffix
        // equals the input length are kept, so trailing zeros or fixed letters beyond the input
        // are allowed.
        this.candidates.removeAllElements();
        for (int i = 0; i < this.memberTable.length; i++) {
            if (stripSuffix((String) this.memberTable[i][0]).length() == length) {
                this.candidates.addElement((String) this.memberTable[i][0]);
            }
        }
        Vector rejected = new Vector();
        int i2 = 0;
        // Unlike filterByDigit, this compares from the left, input digit i3 against pattern
        // character i3, with the same range and unknown-letter rules. With b = {0, 9}, input "12"
        // keeps "1b0" (stripped to "1b") and rejects "2b0".
        for (int i3 = 0; i3 < inputDigits.length; i3++) {
            int digit = inputDigits[i3];
            for (int i5 = 0; i5 < this.candidates.size(); i5++) {
                String candidate = (String) this.candidates.elementAt(i5);
                int indexOf = candidate.indexOf("_M");
                String pattern = candidate;
                if (indexOf != -1) {
                    pattern = candidate.substring(0, indexOf);
                }
                boolean isRejected = false;
                for (int i6 = 0; i6 < rejected.size(); i6++) {
                    if (this.candidates.elementAt(i5).equals((String) rejected.elementAt(i6))) {
                        isRejected = true;
                    }
                }
                if (!isRejected) {
                    char charAt = pattern.charAt(i3);
                    if (!Character.isDigit(charAt)) {
                        int low = 0;
                        int high = 0;
                        int i8 = 0;
                        while (true) {
                            if (i8 >= this.rangeTable.length) {
                                break;
                            } else if (this.rangeTable[i8][0].equals(String.valueOf(charAt))) {
                                low = ((int[]) this.rangeTable[i8][1])[0];
                                high = ((int[]) this.rangeTable[i8][1])[1];
                                break;
                            } else {
                                i8++;
                            }
                        }
                        if (digit < low || digit > high) {
                            rejected.addElement(this.candidates.elementAt(i5));
                        }
                    } else if (Integer.parseInt(String.valueOf(charAt)) != digit) {
                        rejected.addElement(this.candidates.elementAt(i5));
                    }
                }
            }
            i2++;
        }
        for (int i11 = 0; i11 < rejected.size(); i11++) {
            this.candidates.removeElement((String) rejected.elementAt(i11));
        }
    }

    /**
     * Searches three levels, reading each child's tag from getLongAt(0). First it looks for a
     * child tagged 3 (useTrackDetail) or 2 (not useTrackDetail), inside that one tagged 2
     * (lookupSymbols) or 0 (not lookupSymbols), and inside that one tagged kind. Returns the first
     * match, or null for null input or no match.
     */
    public DataStream findNestedNode(DataStream dataStream, boolean useTrackDetail, boolean lookupSymbols, int kind) {
        if (dataStream == null) {
            return null;
        }
        int capacity = dataStream.getCapacity();
        for (int i2 = 0; i2 < capacity; i2++) {
            DataStream outer = dataStream.skip(i2);
            int outerTag = (int) outer.getLongAt(0);
            if ((outerTag == 3 && useTrackDetail) || (outerTag == 2 && !useTrackDetail)) {
                int capacity2 = outer.getCapacity();
                // A tag-matching outer or middle child with no match below it does not end the
                // search; later siblings are still tried.
                for (int i3 = 0; i3 < capacity2; i3++) {
                    DataStream middle = outer.skip(i3);
                    int middleTag = (int) middle.getLongAt(0);
                    if ((middleTag == 2 && lookupSymbols) || (middleTag == 0 && !lookupSymbols)) {
                        int capacity3 = middle.getCapacity();
                        for (int i4 = 0; i4 < capacity3; i4++) {
                            DataStream inner = middle.skip(i4);
                            if (((int) inner.getLongAt(0)) == kind) {
                                return inner;
                            }
                        }
                        continue;
                    }
                }
                continue;
            }
        }
        return null;
    }

    /**
     * Reads each child by the tag at getLongAt(0). Tag 1 fills codeTable, tag 2 fills rangeTable,
     * tag 3 adds one pattern row, and other tags are ignored. codeTable and rangeTable are
     * replaced only when their tag appears, while classTable and memberTable are rebuilt on every
     * call from this stream's tag-3 children alone.
     */
    public void loadTables(DataStream dataStream) {
        int capacity = dataStream.getCapacity();
        Vector memberPatterns = new Vector();
        Vector classPatterns = new Vector();
        for (int i = 0; i < capacity; i++) {
            DataStream child = dataStream.skip(i);
            int tag = (int) child.getLongAt(0);
            if (tag == 1) {
                // The row count comes from getPosition of sub-stream 0. Entry i2 pairs
                // getLongAt(i2) as the code with getStringAt(i2) parsed as a comma list of
                // indices.
                int codeCount = child.skip(0).getPosition();
                this.codeTable = (Object[][]) Array.newInstance(Object.class, codeCount, 2);
                for (int i2 = 0; i2 < codeCount; i2++) {
                    this.codeTable[i2][0] = new Long(child.skip(0).getLongAt(i2));
                    this.codeTable[i2][1] = parseIndexList(child.skip(0).getStringAt(i2));
                }
            } else if (tag == 2) {
                int rangeCount = child.skip(0).getPosition();
                this.rangeTable = (Object[][]) Array.newInstance(Object.class, rangeCount, 2);
                for (int i3 = 0; i3 < rangeCount; i3++) {
                    this.rangeTable[i3][0] = child.skip(0).getStringAt(i3);
                    // Range bounds are stored flat: entry i3 takes longs 2*i3 and 2*i3+1, so entry
                    // 1 reads longs 2 and 3.
                    this.rangeTable[i3][1] = new int[]{(int) child.skip(0).getLongAt(i3 * 2), (int) child.skip(0).getLongAt((i3 * 2) + 1)};
                }
                sortByWidth(this.rangeTable);
            } else if (tag == 3) {
                // Sub-stream 0 holds the pattern string, and each later sub-stream holds one
                // {code, spec} pair, so a child with capacity 3 yields two specs.
                int partCount = child.getCapacity();
                String pattern = child.skip(0).getStringAt(0);
                Object[] specs = new Object[partCount - 1];
                for (int i4 = 1; i4 < partCount; i4++) {
                    specs[i4 - 1] = new Object[]{new Long(child.skip(i4).getLongAt(0)), child.skip(i4).getStringAt(0)};
                }
                // Any pattern containing a dot is filed as a member pattern.
                if (pattern.indexOf(".") != -1) {
                    memberPatterns.addElement(new Object[]{pattern, specs});
                } else {
                    classPatterns.addElement(new Object[]{pattern, specs});
                }
            }
        }
        this.memberTable = (Object[][]) Array.newInstance(Object.class, memberPatterns.size(), 2);
        for (int i5 = 0; i5 < memberPatterns.size(); i5++) {
            // The first character of a member pattern is dropped before storing, so ".1b0" is kept
            // as "1b0".
            this.memberTable[i5][0] = ((String) ((Object[]) memberPatterns.elementAt(i5))[0]).substring(1);
            this.memberTable[i5][1] = ((Object[]) memberPatterns.elementAt(i5))[1];
        }
        memberPatterns.removeAllElements();
        this.classTable = (Object[][]) Array.newInstance(Object.class, classPatterns.size(), 2);
        for (int i6 = 0; i6 < classPatterns.size(); i6++) {
            this.classTable[i6][0] = ((Object[]) classPatterns.elementAt(i6))[0];
            this.classTable[i6][1] = ((Object[]) classPatterns.elementAt(i6))[1];
        }
        classPatterns.removeAllElements();
    }

    /**
     * preferMarked is false, so names carrying "_M" are not preferred.
     */
    public int[] lookup(String name) {
        return lookupIn(name, false);
    }

    /**
     * Maps name with mapName, then finds the classTable row whose key equals the chosen class
     * pattern and the memberTable row equal to the member pattern. It resolves their {code, spec}
     * pairs against the class digits and the member digits of name. Class ids come first, so two
     * class specs and one member spec give {c0, c1, m0}. The result is empty when nothing is
     * loaded or no row matches, and an entry is -1 when its code is missing from codeTable.
     */
    public int[] lookupIn(String name, boolean preferMarked) {
        String mapped = mapName(name, preferMarked);
        if (mapped == null) {
            return new int[0];
        }
        String classDigits = "";
        String memberDigits = "";
        if (name.indexOf(".") != -1) {
            // A name starting with a dot leaves the class digits empty.
            classDigits = name.indexOf(".") != 0 ? name.substring(0, name.indexOf(".")) : "";
            memberDigits = name.substring(name.indexOf(".") + 1);
        } else {
            classDigits = name;
        }
        String mappedClass = "";
        String mappedMember = "";
        if (mapped.indexOf(".") != -1) {
            mappedClass = mapped.indexOf(".") != 0 ? mapped.substring(0, mapped.indexOf(".")) : "";
            mappedMember = mapped.substring(mapped.indexOf(".") + 1);
        } else {
            mappedClass = mapped;
        }
        int[] classIds = null;
        int i = 0;
        while (true) {
            if (i >= this.classTable.length) {
                break;
            }
            String pattern = (String) this.classTable[i][0];
            // An empty class pattern matches no row, so the search stops at once.
            if (mappedClass.length() == 0) {
                break;
            }
            if (pattern.equals(mappedClass)) {
                Object[] specs = (Object[]) this.classTable[i][1];
                classIds = new int[specs.length];
                for (int i2 = 0; i2 < specs.length; i2++) {
                    classIds[i2] = resolveIndex((int) ((Long) ((Object[]) specs[i2])[0]).longValue(), (String) ((Object[]) specs[i2])[1], classDigits, false);
                }
                break;
            } else {
                i++;
            }
        }
        int[] memberIds = null;
        int i3 = 0;
        while (true) {
            if (i3 >= this.memberTable.length) {
                break;
            }
            String pattern = (String) this.memberTable[i3][0];
            if (mappedMember.length() == 0) {
                break;
            }
            if (pattern.equals(mappedMember)) {
                Object[] specs = (Object[]) this.memberTable[i3][1];
                memberIds = new int[specs.length];
                for (int i4 = 0; i4 < specs.length; i4++) {
                    memberIds[i4] = resolveIndex((int) ((Long) ((Object[]) specs[i4])[0]).longValue(), (String) ((Object[]) specs[i4])[1], memberDigits, true);
                }
                break;
            } else {
                i3++;
            }
        }
        int classCount = (classIds == null || classIds.length <= 0) ? 0 : classIds.length;
        int memberCount = (memberIds == null || memberIds.length <= 0) ? 0 : memberIds.length;
        int[] ids = new int[classCount + memberCount];
        if (classCount > 0) {
            for (int i5 = 0; i5 < classCount; i5++) {
                ids[i5] = classIds[i5];
            }
        }
        if (memberCount > 0) {
            for (int i6 = 0; i6 < memberCount; i6++) {
                ids[classCount + i6] = memberIds[i6];
            }
        }
        return ids;
    }
}
