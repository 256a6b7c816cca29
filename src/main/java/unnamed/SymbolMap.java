package unnamed;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Maps a digit string, optionally "class.member", to an int array using the tables from
 * loadTables. Every mapName call rebuilds candidates, so that field is shared state between
 * lookups.
 */
public class SymbolMap {
    // Rows of {Long code, int[] indices}.
    public Object[][] codeTable;
    // Rows of {String letter, int[] {low, high}}; a letter stands for any digit in that range.
    public Object[][] rangeTable;
    // Rows of {String pattern, Object[] of {Long code, String index spec}}.
    public Object[][] classTable;
    // Like classTable, for the part after the dot.
    public Object[][] memberTable;
    public Vector candidates;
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
                        // The picked character must be a digit no larger than the array's last
                        // index, or this throws.
                        result = indices[Integer.parseInt(String.valueOf(digits.charAt(digits.length() - Integer.parseInt(spec.substring(spec.indexOf("$") + 1)))))];
                    } else {
                        result = indices[Integer.parseInt(spec)];
                    }
                } else if (spec.indexOf("#") != -1) {
                    // "#n" picks the n-th digit (1-based) of the input
                    result = indices[Integer.parseInt(String.valueOf(digits.charAt(Integer.parseInt(spec.substring(spec.indexOf("#") + 1)) - 1)))];
                } else {
                    result = indices[Integer.parseInt(spec)];
                }
                break;
            }
        }
        return result;
    }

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

    /**
     * Swaps into slot i any later row whose width (high - low) is below the width first found at
     * slot i. Row order matters because collectCandidates falls back to row 0 when a letter is
     * missing.
     */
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
     * Builds the class part from classTable candidates, then appends ".member" from memberTable
     * candidates. Returns null when classTable is empty. With no class candidate, the class part
     * is "", giving a leading dot that lookupIn handles.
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
        // Order matters: collectCandidates drops names shorter than the input, and filterByDigit
        // then indexes each name from its end back to the input's length.
        collectCandidates(classPart);
        filterByDigit(classPart);
        String result = "";
        if (this.candidates.size() > 0) {
            result = findMarkedCandidate(preferMarked);
            if (result.length() == 0) {
                result = (String) this.candidates.elementAt(0);
            }
        }
        // When no member candidate survives, the member part is dropped and only the class name is
        // returned.
        if (memberPart.length() > 0) {
            filterByPositions(memberPart);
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
     * Splits a comma list into ints, trimming each piece: "1, 2,3" gives {1, 2, 3}. Returns null
     * for null or "". An empty piece, as in "1,,2" or "1,", makes parseInt throw.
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
     * One int per character: "409" gives {4, 0, 9}. Any non-digit throws NumberFormatException.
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
        // i counts places from the end of the input while i2 walks it backwards. Input "52" checks
        // '2' against each name's last character, then '5' against the one before it. So "A2",
        // with A mapped to {3, 6}, survives.
        int length = inputDigits.length - 1;
        while (true) {
            int i2 = length;
            if (i2 < 0) {
                break;
            }
            int digit = inputDigits[i2];
            for (int i4 = 0; i4 < this.candidates.size(); i4++) {
                String pattern = (String) this.candidates.elementAt(i4);
                // The "_M" marker is not part of the pattern and is cut before comparing.
                int indexOf = pattern.indexOf("_M");
                if (indexOf != -1) {
                    pattern = pattern.substring(0, indexOf);
                }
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
                            // A letter absent from rangeTable gets the range 0..0 and so matches
                            // only the digit 0.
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
        // Removal waits until every position is checked, so indices into candidates stay stable
        // inside the loops.
        for (int i9 = 0; i9 < rejected.size(); i9++) {
            this.candidates.removeElement((String) rejected.elementAt(i9));
        }
    }

    /**
     * Rebuilds candidates from classTable, keeping each "_M" marker. Names shorter than the input
     * are dropped. A same-length name is dropped when its first character is the digit 0 or a
     * letter with a zero-width range.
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
                                i3 = 0;
                                break;
                            }
                        }
                        // Only the width is tested, so any single-value letter passes whatever its
                        // value. A letter missing from rangeTable uses row 0.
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
                this.candidates.addElement(this.classTable[i][0]);
            }
        }
    }

    // Removes trailing characters that can only stand for a single value or zero.
    private String stripSuffix(String pattern) {
        String rest = pattern;
        while (rest.length() > 0) {
            char charAt = rest.charAt(rest.length() - 1);
            String valueOf = String.valueOf(charAt);
            if (!Character.isDigit(charAt)) {
                // A letter missing from rangeTable keeps the range 0..0 and is therefore stripped.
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
        // From here on, candidates holds only memberTable names; mapName has already read the
        // class choice.
        this.candidates.removeAllElements();
        for (int i = 0; i < this.memberTable.length; i++) {
            // A member name qualifies only when its length after stripSuffix equals the input's
            // length.
            if (stripSuffix((String) this.memberTable[i][0]).length() == length) {
                this.candidates.addElement((String) this.memberTable[i][0]);
            }
        }
        Vector rejected = new Vector();
        int i2 = 0;
        // Compares from the first character: input "37" keeps "3B", with B mapped to {5, 9},
        // because 3 matches and 7 lies in 5..9.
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
     * child tagged 3 (z) or 2 (not z), inside that one tagged 2 (z2) or 0 (not z2), and inside
     * that one tagged i. Returns the first match, or null for null input or no match.
     */
    public DataStream findNestedNode(DataStream dataStream, boolean z, boolean z2, int i) {
        if (dataStream == null) {
            return null;
        }
        int capacity = dataStream.getCapacity();
        for (int i2 = 0; i2 < capacity; i2++) {
            DataStream skip = dataStream.skip(i2);
            int longAt = (int) skip.getLongAt(0);
            if ((longAt == 3 && z) || (longAt == 2 && !z)) {
                int capacity2 = skip.getCapacity();
                for (int i3 = 0; i3 < capacity2; i3++) {
                    DataStream skip2 = skip.skip(i3);
                    int longAt2 = (int) skip2.getLongAt(0);
                    if ((longAt2 == 2 && z2) || (longAt2 == 0 && !z2)) {
                        int capacity3 = skip2.getCapacity();
                        for (int i4 = 0; i4 < capacity3; i4++) {
                            DataStream skip3 = skip2.skip(i4);
                            if (((int) skip3.getLongAt(0)) == i) {
                                return skip3;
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
     * A tag 1 child fills codeTable, tag 2 fills rangeTable, and tag 3 adds one pattern. A later
     * tag 1 or 2 child replaces that table. classTable and memberTable are rebuilt on every call,
     * while codeTable and rangeTable keep their old contents when no such child appears.
     */
    public void loadTables(DataStream dataStream) {
        int capacity = dataStream.getCapacity();
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        for (int i = 0; i < capacity; i++) {
            DataStream skip = dataStream.skip(i);
            int longAt = (int) skip.getLongAt(0);
            if (longAt == 1) {
                int position = skip.skip(0).getPosition();
                this.codeTable = (Object[][]) Array.newInstance(Object.class, position, 2);
                for (int i2 = 0; i2 < position; i2++) {
                    this.codeTable[i2][0] = new Long(skip.skip(0).getLongAt(i2));
                    this.codeTable[i2][1] = parseIndexList(skip.skip(0).getStringAt(i2));
                }
            } else if (longAt == 2) {
                int position2 = skip.skip(0).getPosition();
                this.rangeTable = (Object[][]) Array.newInstance(Object.class, position2, 2);
                for (int i3 = 0; i3 < position2; i3++) {
                    this.rangeTable[i3][0] = skip.skip(0).getStringAt(i3);
                    // Low and high are interleaved, so letter k reads its range from longs 2k and
                    // 2k + 1.
                    this.rangeTable[i3][1] = new int[]{(int) skip.skip(0).getLongAt(i3 * 2), (int) skip.skip(0).getLongAt((i3 * 2) + 1)};
                }
                sortByWidth(this.rangeTable);
            } else if (longAt == 3) {
                int capacity2 = skip.getCapacity();
                // Child 0 holds the pattern name; children 1 onward each hold a code and an index
                // spec, so the spec array has capacity - 1 entries.
                String stringAt = skip.skip(0).getStringAt(0);
                Object[] objArr = new Object[capacity2 - 1];
                for (int i4 = 1; i4 < capacity2; i4++) {
                    objArr[i4 - 1] = new Object[]{new Long(skip.skip(i4).getLongAt(0)), skip.skip(i4).getStringAt(0)};
                }
                if (stringAt.indexOf(".") != -1) {
                    vector.addElement(new Object[]{stringAt, objArr});
                } else {
                    vector2.addElement(new Object[]{stringAt, objArr});
                }
            }
        }
        this.memberTable = (Object[][]) Array.newInstance(Object.class, vector.size(), 2);
        for (int i5 = 0; i5 < vector.size(); i5++) {
            // The first character is dropped, so a pattern stored as ".4A" is kept as "4A", to
            // match the member part after the dot.
            this.memberTable[i5][0] = ((String) ((Object[]) vector.elementAt(i5))[0]).substring(1);
            this.memberTable[i5][1] = ((Object[]) vector.elementAt(i5))[1];
        }
        vector.removeAllElements();
        this.classTable = (Object[][]) Array.newInstance(Object.class, vector2.size(), 2);
        for (int i6 = 0; i6 < vector2.size(); i6++) {
            this.classTable[i6][0] = ((Object[]) vector2.elementAt(i6))[0];
            this.classTable[i6][1] = ((Object[]) vector2.elementAt(i6))[1];
        }
        vector2.removeAllElements();
    }

    /**
     * z is false, so names carrying "_M" are not preferred.
     */
    public int[] lookup(String str) {
        return lookupIn(str, false);
    }

    /**
     * Returns class results followed by member results. A part with no matching row adds nothing,
     * so no match gives an empty array. Class specs read class digits with "$" (from the end) and
     * member specs read member digits with "#" (from the start), as filterByDigit and
     * filterByPositions match.
     */
    public int[] lookupIn(String str, boolean z) {
        String mapName = mapName(str, z);
        if (mapName == null) {
            return new int[0];
        }
        String str2 = "";
        String str3 = "";
        if (str.indexOf(".") != -1) {
            // A leading dot yields an empty class part. An empty mapped class part ends the
            // classTable search at once.
            str2 = str.indexOf(".") != 0 ? str.substring(0, str.indexOf(".")) : "";
            str3 = str.substring(str.indexOf(".") + 1);
        } else {
            str2 = str;
        }
        String str4 = "";
        String str5 = "";
        if (mapName.indexOf(".") != -1) {
            str4 = mapName.indexOf(".") != 0 ? mapName.substring(0, mapName.indexOf(".")) : "";
            str5 = mapName.substring(mapName.indexOf(".") + 1);
        } else {
            str4 = mapName;
        }
        int[] iArr = null;
        int i = 0;
        while (true) {
            if (i >= this.classTable.length) {
                break;
            }
            String str6 = (String) this.classTable[i][0];
            if (str4.length() == 0) {
                break;
            }
            if (str6.equals(str4)) {
                Object[] objArr = (Object[]) this.classTable[i][1];
                iArr = new int[objArr.length];
                for (int i2 = 0; i2 < objArr.length; i2++) {
                    iArr[i2] = resolveIndex((int) ((Long) ((Object[]) objArr[i2])[0]).longValue(), (String) ((Object[]) objArr[i2])[1], str2, false);
                }
                break;
            } else {
                i++;
            }
        }
        int[] iArr2 = null;
        int i3 = 0;
        while (true) {
            if (i3 >= this.memberTable.length) {
                break;
            }
            String str7 = (String) this.memberTable[i3][0];
            if (str5.length() == 0) {
                break;
            }
            if (str7.equals(str5)) {
                Object[] objArr2 = (Object[]) this.memberTable[i3][1];
                iArr2 = new int[objArr2.length];
                for (int i4 = 0; i4 < objArr2.length; i4++) {
                    iArr2[i4] = resolveIndex((int) ((Long) ((Object[]) objArr2[i4])[0]).longValue(), (String) ((Object[]) objArr2[i4])[1], str3, true);
                }
                break;
            } else {
                i3++;
            }
        }
        int length = (iArr == null || iArr.length <= 0) ? 0 : iArr.length;
        int length2 = (iArr2 == null || iArr2.length <= 0) ? 0 : iArr2.length;
        int[] iArr3 = new int[length + length2];
        if (length > 0) {
            for (int i5 = 0; i5 < length; i5++) {
                iArr3[i5] = iArr[i5];
            }
        }
        if (length2 > 0) {
            for (int i6 = 0; i6 < length2; i6++) {
                iArr3[length + i6] = iArr2[i6];
            }
        }
        return iArr3;
    }
}
