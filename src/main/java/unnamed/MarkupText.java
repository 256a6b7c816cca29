/*
 * Lays out and draws text marked with <bold> and <red> tags, and builds stretched bitmaps from
 * three slices. measureWidth sums each run's width with a plain or an emphasis TextMetrics.
 * wrapText uses it to break text into lines no wider than a limit and reports their summed height.
 * drawMarkupText paints one such line on a RenderSink with bold, colour, ellipsis and search-term
 * boxes. The compose methods tile a middle bitmap between two end pieces and keep results in the
 * cache held by the static instance, so init must run before them because they read
 * instance.cache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.util.Vector;

public class MarkupText {
    public static int idPrimary = 66677708;
    public static int idSecondary = 66677709;

    public MenuEntry layerOne;
    public MenuEntry layerTwo;
    public MenuEntry layerThree;

    public ObjectStore cache;
    /**
     * Shared holder created by init; each call to init replaces it, dropping the earlier entries
     * and cache reference.
     */
    public static MarkupText instance;

    /**
     * Sums widths run by run: text outside a bold pair uses base, text inside uses emphasis, and
     * the tags themselves add nothing. For "ab<bold>cd</bold>e" the result is base("ab") +
     * emphasis("cd") + base("e"). A null emphasis falls back to base, and text with neither tag is
     * measured whole by base.
     */
    public static int measureWidth(String line, TextMetrics base, TextMetrics emphasis) {
        if (line.indexOf("<bold>") != -1 || line.indexOf("</bold>") != -1) {
            if (emphasis == null) {
                emphasis = base;
            }

            int openIndex = line.indexOf("<bold>");
            int closeIndex = line.indexOf("</bold>");

            // A closer with no opener, or a closer before the first opener, means the line starts
            // inside a bold run, so an opener is put in front.
            if (openIndex == -1 && closeIndex != -1) {
                line = "<bold>" + line;
            } else if (openIndex != -1 && closeIndex != -1 && openIndex > closeIndex) {
                line = "<bold>" + line;
            }

            int totalWidth = 0;
            int tagStart = line.indexOf("<bold>");

            // Each pass measures the plain text before the opener and the bold run after it, then
            // cuts the line past the closer and looks for the next opener.
            while (tagStart >= 0) {
                totalWidth += base.stringWidth(line.substring(0, tagStart));

                int tagEnd = line.indexOf("</bold>");

                String boldSegment = "";
                if (tagEnd >= 0) {
                    boldSegment = line.substring(tagStart + "<bold>".length(), tagEnd);
                } else {
                    boldSegment = line.substring(tagStart + "<bold>".length());
                }

                totalWidth += emphasis.stringWidth(boldSegment);

                // An opener with no closer makes the rest of the line bold; nulling the line keeps
                // that tail from being measured again as plain text.
                if (tagEnd == -1) {
                    line = null;
                    break;
                }

                int afterClose = tagEnd + "</bold>".length();

                // When the closer ends the line, nothing plain remains; otherwise the loop goes on
                // with the text after it.
                if (afterClose < line.length()) {
                    line = line.substring(afterClose);
                } else {
                    line = null;
                    break;
                }

                tagStart = line.indexOf("<bold>");
            }

            if (line != null) {
                totalWidth += base.stringWidth(line);
            }

            return totalWidth;
        } else {
            return base.stringWidth(line);
        }
    }

    /**
     * Creates a fresh shared instance, builds the three entries from strings 3, 4 and 5 of the
     * store, and keeps the given cache. With a null cache the compose methods draw a new bitmap on
     * every call.
     */
    public static void init(DataStore store, ObjectStore cache, AppContext2 context) {
        instance = new MarkupText();

        instance.layerOne = context.createEntry(-1002, store.getString(3), 8, 0);
        instance.layerTwo = context.createEntry(-1001, store.getString(4), 8, 0);
        instance.layerThree = context.createEntry(-1003, store.getString(5), 3, 1);
        instance.cache = cache;
    }

    /**
     * Returns null instead of throwing when allocation runs out of memory; it only requests a
     * garbage collection before returning, so callers must check for null, as both compose methods
     * do.
     */
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;

        try {
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            Log.d(MarkupText.class.getName(), "No memory to create a bitmap, call GC and retry!");
            System.gc();
        }

        return bitmap;
    }

    /**
     * Same as composeVerticalWithOffset with a zero offset, which also keeps the offset out of the
     * cache key.
     */
    public static Bitmap composeVertical(Bitmap start, Bitmap middle, Bitmap end, int height) {
        return composeVerticalWithOffset(start, middle, end, height, 0);
    }

    /**
     * Draws first image at the top, draws a second multiple times below it
     * and finally draws a third image at the bottom.
     *
     * @param topImage
     *            First image to be drawn at the top.
     * @param repeatImage
     *            Second image to be drawn multiple times.
     * @param bottomImage
     *            Third image to be drawn at the bottom.
     * @param height
     *            Total height of the resulting image.
     * @return Resulting bitmap of the drawn images.
     */
    public static Bitmap composeVerticalWithOffset(Bitmap topImage, Bitmap repeatImage, Bitmap bottomImage, int height,
                                                   int extraOffset) {
        // The key is built from the three images' hash codes, "~w~", the height and any nonzero
        // offset, so one tile set at two heights gives two entries. A null image adds 0, as in
        // "123~0~456~w~200".
        String cacheKey = (topImage == null ? 0 : topImage.hashCode()) + "~" + (repeatImage == null ? 0 : repeatImage.hashCode()) + "~"
                + (bottomImage == null ? 0 : bottomImage.hashCode()) + "~w~" + height
                + (extraOffset == 0 ? "" : "~" + extraOffset);

        // On a miss, or with no cache, the image is drawn. The top and bottom images must be
        // non-null, while a null repeat image leaves the middle band transparent. The width comes
        // from the top image alone.
        if (instance.cache == null || !instance.cache.containsKey(cacheKey)) {
            int startHeight = topImage.getHeight();
            int middleHeight = (repeatImage==null)? 0 : repeatImage.getHeight();
            int endHeight = bottomImage.getHeight();
            int totalWidth = topImage.getWidth();

            Bitmap result = MarkupText.createBitmapSafe(totalWidth, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                return null;
            }
            Canvas canvas = new Canvas(result);
            Paint p = new Paint();

            // The top image is clipped to startHeight - extraOffset rows, so a positive offset
            // cuts rows from its bottom and pulls the tiles up by the same amount.
            canvas.save();
            canvas.clipRect(0, 0, totalWidth, startHeight - extraOffset);
            canvas.drawBitmap(topImage, 0.0f, 0.0f, p);
            canvas.restore();

            // The bottom image starts at height - endHeight - 1 and is drawn last, outside any
            // clip; for example, height 100 and a 10-row bottom give endY 89.
            int endY = height - endHeight - 1;

            if (repeatImage != null) {
                canvas.save();
                canvas.clipRect(0, 0, totalWidth, endY);

                // Tiles start where the clipped top ends and repeat until they pass endY, and the
                // clip trims the last one. With top 20, middle 15, endY 89 and no offset: (89 -
                // 20) / 15 + 1 = 5 tiles at 20, 35, 50, 65 and 80, the last cut at 89.
                int y = startHeight - extraOffset;
                int repeatCount = (endY - y) / middleHeight + 1;

                int i;
                for (i = 0; i < repeatCount; ++i) {
                    canvas.drawBitmap(repeatImage, 0.0f, (float)y, p);
                    y += middleHeight;
                }

                canvas.restore();
            }

            canvas.drawBitmap(bottomImage, 0.0f, (float)endY, p);

            // A failing put is ignored: the new bitmap is still returned, just not stored.
            if (instance.cache != null) {
                try {
                    instance.cache.put(cacheKey, result);
                } catch (Exception e) {
                }
            }

            return result;
        } else {
            // A hit skips all drawing and returns what the cache holds for the key.
            return (Bitmap)instance.cache.get(cacheKey);
        }
    }

    /**
     * Breaks input into lines no wider than itemWidth and returns a two-element array: an Integer
     * with the summed line heights and a Vector whose elements are one-String Vectors, one per
     * line. Each line costs its font's ascent plus 2, using emphasisMetrics when the line contains
     * <bold>. Null input gives height 0 and no lines.
     */
    public static Object[] wrapText(String input, TextMetrics baseMetrics, TextMetrics emphasisMetrics, int itemWidth) {
        if (input == null) {
            return new Object[] {new Integer(0), new Vector()};
        } else {
            Vector allLines = new Vector();
            Vector currentLine = new Vector();

            // Fast path: text that fits and has no newline becomes a single line, with 2 more
            // pixels added after it. With a plain ascent of 12 the height is 12 + 2 + 2 = 16.
            if (measureWidth(input, baseMetrics, emphasisMetrics) <= itemWidth && input.indexOf("\n") == -1) {
                currentLine.addElement(input);
                String candidate = joinVector(currentLine);

                // Tags are balanced per line so each line can be measured and drawn alone: an
                // opener without a closer gets "</bold>" appended, and a closer without an opener
                // gets "<bold>" put in front.
                if (candidate.indexOf("<bold>") >= 0 && candidate.indexOf("</bold>") == -1) {
                    candidate += "</bold>";
                } else if (candidate.indexOf("<bold>") == -1 && candidate.indexOf("</bold>") > 0) {
                    candidate = "<bold>" + candidate;
                }

                Vector lineWrapper = new Vector();
                lineWrapper.addElement(candidate);
                int totalHeight = 0;

                if (candidate.indexOf("<bold>") != -1) {
                    totalHeight = totalHeight + emphasisMetrics.getAscent() + 2;
                } else {
                    totalHeight += baseMetrics.getAscent() + 2;
                }

                totalHeight += 2;
                allLines.addElement(lineWrapper);
                return new Object[] {new Integer(totalHeight), allLines};
            } else {
                // currentLine collects the words of the line being built, idx is where the next
                // word goes, and lineHeight sums the heights of the lines already emitted. Each
                // pass takes one word off the front of input.
                int lineHeight = 0;
                int idx = 0;

                while (input != null && input.length() > 0) {
                    String wordSuffix = "";
                    int spacePos = input.indexOf(" ");

                    // The first word keeps its trailing space, so joined words keep their spacing;
                    // the rest waits in wordSuffix and input is narrowed to that word.
                    if (spacePos != -1) {
                        String word = input.substring(0, spacePos + 1);

                        if (spacePos + 1 >= input.length()) {
                            wordSuffix = "";
                        } else {
                            wordSuffix = input.substring(spacePos + 1);
                        }

                        input = word;
                    }

                    int nlPos = input.indexOf("\n");

                    // A newline inside the word ends the current line, and the text after the
                    // newline is put back in front of wordSuffix to be read on the next pass.
                    if (nlPos > -1) {
                        String lineChunk = input.substring(0, nlPos);

                        if (nlPos + 1 < input.length()) {
                            input = input.substring(nlPos + 1) + wordSuffix;
                        } else {
                            input = wordSuffix;
                        }

                        currentLine.insertElementAt(lineChunk, idx);

                        // If the part before the newline does not fit, the line so far and that
                        // part are emitted as two separate lines; otherwise they are emitted
                        // together as one line.
                        if (measureWidth(joinVector(currentLine), baseMetrics, emphasisMetrics) > itemWidth) {
                            currentLine.removeElementAt(idx);
                            String chunk = joinVector(currentLine);

                            if (chunk.indexOf("<bold>") >= 0 && chunk.indexOf("</bold>") == -1) {
                                chunk += "</bold>";
                            } else if (chunk.indexOf("<bold>") == -1 && chunk.indexOf("</bold>") > 0) {
                                chunk = "<bold>" + chunk;
                            }

                            Vector wrapperV = new Vector();
                            wrapperV.addElement(chunk);

                            int added;

                            if (chunk.indexOf("<bold>") != -1) {
                                added = emphasisMetrics.getAscent() + 2;
                            } else {
                                added = baseMetrics.getAscent() + 2;
                            }

                            lineHeight += added;
                            allLines.addElement(wrapperV);
                            Vector tmpVec = new Vector();
                            tmpVec.addElement(lineChunk);
                            chunk = joinVector(tmpVec);

                            if (chunk.indexOf("<bold>") >= 0 && chunk.indexOf("</bold>") == -1) {
                                chunk += "</bold>";
                            } else if (chunk.indexOf("<bold>") == -1 && chunk.indexOf("</bold>") > 0) {
                                chunk = "<bold>" + chunk;
                            }

                            tmpVec = new Vector();
                            tmpVec.addElement(chunk);

                            if (chunk.indexOf("<bold>") != -1) {
                                lineHeight += emphasisMetrics.getAscent() + 2;
                            } else {
                                lineHeight += baseMetrics.getAscent() + 2;
                            }

                            allLines.addElement(tmpVec);
                            // continue skips the ++idx at the loop's end, so the fresh line starts
                            // filling at index 0.
                            idx = 0;
                            currentLine = new Vector();
                            continue;
                        } else {
                            String chunk = joinVector(currentLine);

                            if (chunk.indexOf("<bold>") >= 0 && chunk.indexOf("</bold>") == -1) {
                                chunk += "</bold>";
                            } else if (chunk.indexOf("<bold>") == -1 && chunk.indexOf("</bold>") > 0) {
                                chunk = "<bold>" + chunk;
                            }

                            Vector wrapperV = new Vector();
                            wrapperV.addElement(chunk);

                            if (chunk.indexOf("<bold>") != -1) {
                                lineHeight += emphasisMetrics.getAscent() + 2;
                            } else {
                                lineHeight += baseMetrics.getAscent() + 2;
                            }

                            allLines.addElement(wrapperV);
                            idx = 0;
                            currentLine = new Vector();
                            continue;
                        }
                    } else {
                        // No newline: the word is tried at the end of the current line.
                        currentLine.insertElementAt(input, idx);
                        String lineStr = joinVector(currentLine);

                        if (measureWidth(lineStr, baseMetrics, emphasisMetrics) > itemWidth) {
                            // A lone word wider than the limit is split: characters are added
                            // until one more would overflow. So "abcdefgh" with room for 5 gives
                            // "abcde" here, and "fgh" plus the remaining text becomes the next
                            // input.
                            if (currentLine.size() == 1) {
                                String fullWord = joinVector(currentLine);
                                char[] wordChars = fullWord.toCharArray();
                                String partial = "";

                                for (int c = 0; c < wordChars.length; ++c) {
                                    partial += wordChars[c];

                                    if (measureWidth(partial, baseMetrics, emphasisMetrics) > itemWidth) {
                                        partial = partial.substring(0, partial.length() - 1);
                                        break;
                                    }
                                }

                                // If even the first character is too wide it is taken anyway, so
                                // each pass uses up at least one character and the loop ends.
                                if (partial.length() == 0) {
                                    partial = fullWord.substring(0, 1);
                                }

                                currentLine.removeElementAt(idx);
                                currentLine.insertElementAt(partial, 0);

                                String fullChunk = joinVector(currentLine);

                                if (fullChunk.indexOf("<bold>") >= 0 && fullChunk.indexOf("</bold>") == -1) {
                                    fullChunk += "</bold>";
                                } else if (fullChunk.indexOf("<bold>") == -1 && fullChunk.indexOf("</bold>") > 0) {
                                    fullChunk = "<bold>" + fullChunk;
                                }

                                Vector wrapperV = new Vector();
                                wrapperV.addElement(fullChunk);

                                if (fullChunk.indexOf("<bold>") != -1) {
                                    lineHeight += emphasisMetrics.getAscent() + 2;
                                } else {
                                    lineHeight += baseMetrics.getAscent() + 2;
                                }

                                allLines.addElement(wrapperV);
                                // idx -1 becomes 0 after the ++idx below, ready for the fresh
                                // line.
                                idx = -1;
                                currentLine = new Vector();

                                if (partial.length() < fullWord.length()) {
                                    input = fullWord.substring(partial.length()) + wordSuffix;
                                } else {
                                    input = wordSuffix;
                                }
                            } else {
                                // Several words and the last one overflowed: it is taken back out
                                // and the line before it is emitted.
                                currentLine.removeElementAt(idx);
                                String chunk = joinVector(currentLine);

                                if (chunk.indexOf("<bold>") >= 0 && chunk.indexOf("</bold>") == -1) {
                                    chunk += "</bold>";
                                } else if (chunk.indexOf("<bold>") == -1 && chunk.indexOf("</bold>") > 0) {
                                    chunk = "<bold>" + chunk;
                                }

                                Vector wrapperV = new Vector();
                                wrapperV.addElement(chunk);

                                if (chunk.indexOf("<bold>") != -1) {
                                    lineHeight += emphasisMetrics.getAscent() + 2;
                                } else {
                                    lineHeight += baseMetrics.getAscent() + 2;
                                }

                                allLines.addElement(wrapperV);
                                idx = 0;
                                currentLine = new Vector();

                                // A word that is too wide on its own goes back to input with the
                                // suffix, to be split next pass. When it is the last word, input
                                // stays the word and it is read again into the empty line.
                                // Otherwise it opens the next line at index 0, and the following
                                // word lands at index 1.
                                if (measureWidth(input, baseMetrics, emphasisMetrics) > itemWidth) {
                                    input = input + wordSuffix;
                                    idx = -1;
                                } else {
                                    if (wordSuffix.length() == 0) {
                                        idx = -1;
                                    } else {
                                        currentLine.insertElementAt(input, 0);
                                        input = wordSuffix;
                                    }
                                }
                            }
                        } else {
                            // The word fits. When it is the last word, the line is emitted now,
                            // since no later pass will do it; otherwise the line stays open for
                            // the next word.
                            if (wordSuffix.length() == 0) {
                                String chunk = joinVector(currentLine);

                                if (chunk.indexOf("<bold>") >= 0 && chunk.indexOf("</bold>") == -1) {
                                    chunk += "</bold>";
                                } else if (chunk.indexOf("<bold>") == -1 && chunk.indexOf("</bold>") > 0) {
                                    chunk = "<bold>" + chunk;
                                }

                                Vector wrapperV = new Vector();
                                wrapperV.addElement(chunk);

                                if (chunk.indexOf("<bold>") != -1) {
                                    lineHeight += emphasisMetrics.getAscent() + 2;
                                } else {
                                    lineHeight += baseMetrics.getAscent() + 2;
                                }

                                allLines.addElement(wrapperV);
                            }

                            input = wordSuffix;
                        }
                    }

                    ++idx;
                }

                // Unlike the fast path, no extra 2 pixels are added after the last line.
                return new Object[] {new Integer(lineHeight), allLines};
            }
        }
    }

    /**
     * Same as composeHorizontalWithOffset with offset 0.
     */
    public static Bitmap composeHorizontal(Bitmap start, Bitmap middle, Bitmap end, int width) {
        return composeHorizontalWithOffset(start, middle, end, width, 0);
    }

    /**
     * Draws first image at the left, draws a second multiple times
     * to the right of it and finally draws a third image at the right most.
     */
    public static Bitmap composeHorizontalWithOffset(Bitmap leftImage, Bitmap repeatImage, Bitmap rightImage, int width,
                                                     int offset) {
        // The key ends in "~h~" and the width, so it cannot clash with a vertical result for the
        // same images.
        String cacheKey = (leftImage == null ? 0 : leftImage.hashCode()) + "~" + (repeatImage == null ? 0 : repeatImage.hashCode()) + "~"
                + (rightImage == null ? 0 : rightImage.hashCode()) + "~h~" + width;

        // All three images are read here, so none may be null, and the result takes the left
        // image's height.
        if (instance.cache == null || !instance.cache.containsKey(cacheKey)) {
            int startWidth = leftImage.getWidth();
            int middleWidth = repeatImage.getWidth();
            int endWidth = rightImage.getWidth();
            int totalHeight = leftImage.getHeight();

            Bitmap result = MarkupText.createBitmapSafe(width, totalHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                return null;
            }
            Canvas canvas = new Canvas(result);
            Paint p = new Paint();

            canvas.drawBitmap(leftImage, 0.0f, 0.0f, p);
            canvas.save();

            // The right piece starts at width - endWidth, and tiles fill from startWidth to there
            // under a clip. Width 100, left 10, right 10 and middle 30 give endX 90 and (90 - 10)
            // / 30 + 1 = 3 tiles at 10, 40 and 70, the last cut at 90.
            int endX = width - endWidth;
            canvas.clipRect(0, 0, endX, totalHeight);

            int x = startWidth;
            int repeatCount = (endX - startWidth) / middleWidth + 1;

            int i;
            for (i = 0; i < repeatCount; ++i) {
                canvas.drawBitmap(repeatImage, (float)x, 0.0f, p);
                x += middleWidth;
            }

            canvas.restore();
            canvas.drawBitmap(rightImage, (float)endX, 0.0f, p);

            if (instance.cache != null) {
                try {
                    instance.cache.put(cacheKey, result);
                } catch (Exception e) {
                }
            }

            return result;
        } else {
            return (Bitmap)instance.cache.get(cacheKey);
        }
    }

    /**
     * Splits on "\n" and wraps each piece in its own one-element Vector, the same line shape
     * wrapText returns. "a\nb\n" gives [a], [b] and a final [""], text with no newline gives one
     * line, and text must not be null.
     */
    public static Vector splitLines(String text) {
        Vector out = new Vector();

        String rest = text;

        while (rest.indexOf("\n") != -1) {
            String segment = rest.substring(0, rest.indexOf("\n"));
            Vector piece = new Vector();
            piece.addElement(segment);
            out.addElement(piece);

            int advance = rest.indexOf("\n") + "\n".length();
            rest = rest.substring(advance);
        }

        Vector piece = new Vector();
        piece.addElement(rest);
        out.addElement(piece);

        return out;
    }

    /**
     * Collects, in order, the text between each startTag and the first endTag after it; with "["
     * and "]", "a[x]b[y]c" yields x and y. The scan stops at the first opener that has only blank
     * text after it or no closer, so any later pairs are not collected.
     */
    public static Vector extractBetween(String haystack, String startTag, String endTag) {
        Vector results = new Vector();
        String value = "";
        String currentString = haystack;

        while (currentString.indexOf(startTag) != -1) {
            int startIndex = currentString.indexOf(startTag);
            int endIndex = startIndex + startTag.length();

            if (currentString.length() > endIndex) {
                value = currentString.substring(endIndex);
            } else {
                value = "";
            }

            if (value == null || value.trim().length() == 0) {
                break;
            }

            if (value.indexOf(endTag) == -1) {
                break;
            }

            // leftover is where the text after the closer begins within value; when nothing
            // follows, currentString becomes empty and the loop ends.
            int leftover = value.indexOf(endTag) + endTag.length();
            results.addElement(value.substring(0, value.indexOf(endTag)));

            if (value.length() <= leftover) {
                currentString = "";
            } else {
                currentString = value.substring(leftover);
            }
        }

        return results;
    }

    /**
     * Concatenates the elements in order with no separator, and every element must be a String or
     * the cast fails. A null list gives an empty string. wrapText builds each line's text this way
     * from its words.
     */
    public static String joinVector(Vector list) {
        if (list == null) {
            return "";
        } else {
            StringBuffer buf = new StringBuffer();

            for (int idx = 0; idx < list.size(); ++idx) {
                String fragment = (String)list.elementAt(idx);
                buf.append(fragment);
            }

            return buf.toString();
        }
    }

    /**
     * Draws one line of markup from originX, moving originX right by each drawn segment's width.
     * Plain text uses originY and the plain font. <bold> contents use the bold font when it is
     * non-null, and <red> contents a changed colour; both are drawn with alignedX as the y
     * argument. The surface font is set to plain first and restored at the end, and each changed
     * colour is set back after use.
     */
    public static void drawMarkupText(RenderSink surface, String text, TextMetrics plain, TextMetrics bold,
                                      int originX, int originY, int alignedX, int lineWidth, boolean allowEllipsis,
                                      String searchTerm, AppContext2 c) {
        TextMetrics oldMetrics = surface.getFont();
        surface.setFont(plain);

        // Both flags from the context are ORed into the anchor passed to every drawText call.
        int centeredWidth = c.getHorizontalFlag() | c.getVerticalFlag();
        int accumulated = 0;

        int start = text.indexOf("<bold>");
        int end = text.indexOf("</bold>");
        int redStart = text.indexOf("<red>");
        String safeText = "";

        // As in measureWidth, a closer with no opener before it means the text starts inside a
        // bold run, so an opener is put in front.
        if (start == -1 && end != -1) {
            safeText = "<bold>" + text;
        } else if (start != -1 && end != -1 && start > end) {
            safeText = "<bold>" + text;
        } else {
            safeText = text;
        }

        start = safeText.indexOf("<bold>");
        redStart = safeText.indexOf("<red>");

        // Each pass handles whichever tag comes first: it draws the plain text before it, then the
        // tagged contents, and cuts safeText past the closer.
        while (start >= 0 || redStart >= 0) {
            String before;

            if ((start < redStart || redStart < 0) && start >= 0) {
                before = safeText.substring(0, start);

                // Only the first match of searchTerm in each segment gets a box, one pixel wider
                // than the term on each side and ascent + 2 high.
                if (searchTerm != null && searchTerm.length() != 0) {
                    int hitPos = before.indexOf(searchTerm);

                    if (hitPos != -1) {
                        int highlightStart = originX + surface.getFont().stringWidth(before.substring(0, hitPos));
                        int savedColor = surface.getColor();
                        // The search-term box is filled before the text is drawn, so it stays
                        // behind the glyphs. The colour read from getColor() is set again
                        // afterwards.
                        surface.setColor(-16776961);
                        surface.fillRect(highlightStart - 1, originY - 1, surface.getFont().stringWidth(searchTerm) + 2,
                                surface.getFont().getAscent() + 2);
                        surface.setColor(savedColor);
                    }
                }

                surface.drawText(before, originX, originY, centeredWidth);
                int segWidth = surface.getFont().stringWidth(before);
                originX += segWidth;
                accumulated += segWidth;

                end = safeText.indexOf("</bold>");

                if (end >= 0) {
                    before = safeText.substring(start + "<bold>".length(), end);
                    TextMetrics saved = surface.getFont();

                    if (bold != null) {
                        surface.setFont(bold);
                    }

                    // With allowEllipsis, a run that would pass lineWidth is cut two characters at
                    // a time until it fits with "..." in lineWidth - 2 or only two characters
                    // remain. At 5 px per character, with accumulated 60 and lineWidth 100,
                    // "abcdefghij" (50 px) shrinks to "abcd", since 20 + 15 + 60 = 95 is within
                    // 98, and is drawn as "abcd...".
                    if (allowEllipsis && surface.getFont().stringWidth(before) + accumulated > lineWidth) {
                        while (surface.getFont().stringWidth(before + "...") + accumulated > lineWidth - 2
                                && before.length() > 2) {
                            before = before.substring(0, before.length() - 2);
                        }

                        before = before + "...";
                    }

                    int boldWidth = surface.getFont().stringWidth(before);
                    accumulated += boldWidth;

                    if (searchTerm != null && searchTerm.length() != 0) {
                        int hitPos = before.indexOf(searchTerm);

                        if (hitPos != -1) {
                            int highlightStart = originX + surface.getFont().stringWidth(before.substring(0, hitPos));
                            int savedColor = surface.getColor();
                            surface.setColor(-16776961);
                            surface.fillRect(highlightStart - 1, alignedX - 1, surface.getFont().stringWidth(searchTerm) + 2,
                                    surface.getFont().getAscent() + 2);
                            surface.setColor(savedColor);
                        }
                    }

                    surface.drawText(before, originX, alignedX, centeredWidth);
                    originX += boldWidth;
                    // The font from before the bold run is set back, so the next plain text is not
                    // drawn bold.
                    surface.setFont(saved);

                    end = end + "</bold>".length();

                    if (end < safeText.length()) {
                        safeText = safeText.substring(end);

                        redStart = redStart - end;
                        start = safeText.indexOf("<bold>");
                    } else {
                        safeText = null;
                        break;
                    }
                } else {
                    // An opener with no closer: the text after the tag becomes the plain tail and
                    // the loop stops, so that text is drawn without bold and without the tag.
                    safeText = safeText.substring(start + "<bold>".length());
                    break;
                }
            } else if (redStart >= 0 && (redStart < start || start < 0)) {
                before = safeText.substring(0, redStart);

                if (searchTerm != null && searchTerm.length() != 0) {
                    int hitPos = before.indexOf(searchTerm);

                    if (hitPos != -1) {
                        int highlightStart = originX + surface.getFont().stringWidth(before.substring(0, hitPos));
                        int savedColor = surface.getColor();
                        surface.setColor(-16776961);
                        surface.fillRect(highlightStart - 1, originY - 1, surface.getFont().stringWidth(searchTerm) + 2,
                                surface.getFont().getAscent() + 2);
                        surface.setColor(savedColor);
                    }
                }

                surface.drawText(before, originX, originY, centeredWidth);
                originX += surface.getFont().stringWidth(before);

                // Red runs follow the same steps as bold runs but change the colour instead of the
                // font.
                end = safeText.indexOf("</red>");

                if (end >= 0) {
                    int savedColor = surface.getColor();
                    surface.setColor(-65536);

                    before = safeText.substring(redStart + "<red>".length(), end);

                    if (allowEllipsis && surface.getFont().stringWidth(before) + accumulated > lineWidth) {
                        for (int extraDots = 2;
                                surface.getFont().stringWidth(before + "...") + accumulated > lineWidth - extraDots
                                        && before.length() > 2;
                                before = before.substring(0, before.length() - 2)) {
                        }

                        before = before + "...";
                    }

                    int segWidth = surface.getFont().stringWidth(before);
                    accumulated += segWidth;

                    if (searchTerm != null && searchTerm.length() != 0) {
                        int hitPos = before.indexOf(searchTerm);

                        if (hitPos != -1) {
                            int highlightStart = originX + surface.getFont().stringWidth(before.substring(0, hitPos));
                            int savedColor1 = surface.getColor();
                            surface.setColor(-16776961);
                            surface.fillRect(highlightStart - 1, alignedX - 1, surface.getFont().stringWidth(searchTerm) + 2,
                                    surface.getFont().getAscent() + 2);
                            surface.setColor(savedColor1);
                        }
                    }

                    surface.drawText(before, originX, alignedX, centeredWidth);
                    originX += segWidth;
                    surface.setColor(savedColor);

                    end = end + "</red>".length();

                    if (end < safeText.length()) {
                        safeText = safeText.substring(end);
                        start = start - end;
                        redStart = safeText.indexOf("<red>");
                    } else {
                        safeText = null;
                        break;
                    }
                } else {
                    // An unclosed <red> likewise leaves its text as the plain tail, drawn in the
                    // original colour.
                    safeText = safeText.substring(redStart + "<red>".length());
                    break;
                }
            }
        }

        // safeText is null when the last closer ended the text; otherwise the remaining plain tail
        // is shortened with an ellipsis if needed, highlighted and drawn at originY.
        if (safeText != null) {
            if (allowEllipsis && surface.getFont().stringWidth(safeText) + accumulated > lineWidth) {
                int ellipsisWidth = lineWidth - 2;
                int extraBuffer = 2;

                if (surface.getFont().stringWidth(safeText + "...") + accumulated <= lineWidth - 2) {
                    // No extra buffer needed
                } else {
                    extraBuffer = originX + 2;
                }

                while (surface.getFont().stringWidth(safeText + "...") + accumulated > ellipsisWidth - (extraBuffer - 2)
                        && safeText.length() > 2) {
                    safeText = safeText.substring(0, safeText.length() - 2);
                }

                safeText = safeText + "...";
            }

            if (searchTerm != null && searchTerm.length() != 0) {
                int hitPos = safeText.indexOf(searchTerm);

                if (hitPos != -1) {
                    int highlightStart = originX + surface.getFont().stringWidth(safeText.substring(0, hitPos));
                    int savedColor = surface.getColor();
                    surface.setColor(-16776961);

                    surface.fillRect(highlightStart - 1, originY - 1, surface.getFont().stringWidth(searchTerm) + 2,
                            surface.getFont().getAscent() + 2);

                    surface.setColor(savedColor);
                }
            }

            surface.drawText(safeText, originX, originY, centeredWidth);
        }

        surface.setFont(oldMetrics);
    }

    /**
     * Calls drawMarkupText with an empty search term, which turns highlighting off; maxCharacters
     * is passed as lineWidth, the width limit, and lineWrapping as allowEllipsis.
     */
    public static void drawMarkupTextDefault(RenderSink g, String text, TextMetrics normal, TextMetrics bold, int x,
                                             int y, int secondY, int maxCharacters, boolean lineWrapping, AppContext2 c) {
        drawMarkupText(g, text, normal, bold, x, y, secondY, maxCharacters,
                lineWrapping, "", c);
    }
}
