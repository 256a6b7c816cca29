/*
 * Places a label one character at a time along a polyline of int[]{x, y} vertices and returns a
 * Vector of Sprites, or an empty Vector when the label can't be placed. layoutTextOnPath measures
 * the text, rejects paths whose bounding box is too small, then removes close vertices, measures
 * and trims the path, reverses it when it runs backwards, and finally positions glyphs against a
 * CollisionGrid. charWidths and segmentLengths are per-instance scratch buffers that each call
 * overwrites and the helpers read in that order. The caller's vertex Vector is modified in place.
 */
package unnamed;

import java.util.Vector;

public class PathTextLayout {
	public int charWidths[] = new int[100];
	public int segmentLengths[] = new int[200];
	public static int INDEX_X = 0, INDEX_Y = 1, INDEX_ANGLE = 2;

	/**
	 * Each width gets 1 extra unit of spacing. The caller guarantees that the text fits in
	 * charWidths.
	 */
	private int measureCharWidths(String text, TextMetrics metrics) {
		int totalWidth = 0;
		for (int i = 0; i < text.length(); i++) {
			charWidths[i] = metrics.charWidth(text.charAt(i)) + 1;
			totalWidth += charWidths[i];
		}
		return totalWidth;
	}	

	private Vector layoutGlyphsAlongPath(String text, Vector pathPoints,
			int totalPathLength, int textWidth, byte textPosition,
			BufferOps geometryMath, CollisionGrid placementGrid, Codec codec) {
		Vector result = new Vector();
		int currentSegmentStart = 0;
		int currentSegmentEnd = 0;
		// This is the distance along the path to the first character's centre, chosen so the whole
		// text is centred: a path of 200, a text width of 100 and a first character of 10 give 50
		// + 5 = 55.
		int centeredTextStart = (totalPathLength - textWidth >> 1) + (charWidths[0] >> 1);
		int charIndex = 0;
		Vector glyphs = new Vector();
		boolean collided = false;
		int normalizedAngle = 0;

		while (currentSegmentEnd < pathPoints.size() - 1) {
			int startVertex[] = (int[]) pathPoints.elementAt(currentSegmentEnd);
			int endVertex[] = (int[]) pathPoints.elementAt(currentSegmentEnd + 1);
			// Every glyph on this segment takes as its angle the value uncombine4 returns for the
			// segment's endpoints, plus 90, reduced mod 360.
			int angle = geometryMath.uncombine4(startVertex[INDEX_X], startVertex[INDEX_Y], endVertex[INDEX_X], endVertex[INDEX_Y]);	
			angle += 90;
			normalizedAngle = angle % 360;
			int currentSegmentLength = segmentLengths[currentSegmentEnd];

			// place every character whose centre falls on the current segment
			while (centeredTextStart < currentSegmentStart + currentSegmentLength) {
				int adjustedStart = centeredTextStart - currentSegmentStart;
				int glyphX = (startVertex[INDEX_X] + adjustedStart * 
								(endVertex[INDEX_X] - startVertex[INDEX_X]) / currentSegmentLength);
				int glyphY = (startVertex[INDEX_Y] + adjustedStart * 
								(endVertex[INDEX_Y] - startVertex[INDEX_Y]) / currentSegmentLength); 
				
				int segment[] = new int[3];
				segment[INDEX_X] = glyphX;	
				segment[INDEX_Y] = glyphY;
				segment[INDEX_ANGLE] = normalizedAngle;
				glyphs.addElement(segment);
				// If isMarked reports any glyph's spot as taken, the whole label is abandoned, so
				// the result stays empty and the grid is left unchanged.
				if (placementGrid.isMarked(glyphX, glyphY, 6))
					collided = true;
				
				if (collided)
					break;
				
				if (charIndex == text.length() - 1) {
					charIndex++;
					break;
				}
				// The next centre lies half the current character's width plus half the next
				// character's width further on.
				centeredTextStart = centeredTextStart 
									+ (charWidths[charIndex] + charWidths[charIndex + 1] >> 1);
				charIndex++;
				
			}
			
			if (charIndex == text.length()) {
				break;
			}
			currentSegmentStart += currentSegmentLength; currentSegmentEnd++;
		}

		// All glyphs are marked on the grid before any Sprite is built. Glyph i becomes character
		// i of the text because glyphs are added in character order.
		if (!collided) {
			for (int i = 0; i < glyphs.size(); i++) {
				int s[] = (int[])(glyphs.elementAt(i));
				placementGrid.mark(s[INDEX_X], s[INDEX_Y], 6);
			}
			for (int i = 0; i < glyphs.size(); i++) {
				int s[] = (int[])(glyphs.elementAt(i));
				Sprite sprite = new Sprite();
				sprite.setWidth3(s[INDEX_ANGLE]);
				sprite.setHeight3(s[INDEX_ANGLE]);
				sprite.setLayer((byte)21);
				sprite.name = text.substring(i, i+1);
				sprite.setOffset(s[INDEX_X], s[INDEX_Y]);
				sprite.setVisible5(false);
				result.addElement(sprite);
			}
		}
		return result;
	}
	
	private void removeCloseVertices(Vector pathPoints) {
		for (int i = 0; i < pathPoints.size() - 1; i++) {
			int vertex1[] = (int[]) pathPoints.elementAt(i);
			int vertex2[] = (int[]) pathPoints.elementAt(i + 1);
			// Drops the next vertex when it lies within 5 of the current one on both axes, then
			// steps i back so the same vertex is compared with its new successor. For example,
			// (0,0),(3,2),(4,9) loses (3,2).
			if ((Math.abs(vertex1[INDEX_X] - vertex2[INDEX_X]) < 5) && (Math.abs(vertex1[INDEX_Y] - vertex2[INDEX_Y]) < 5)) {
				pathPoints.removeElementAt(i + 1);
				i--;
			}
		}
	}
	
	private void reversePathIfBackwards(Vector pathPoints, int totalPathLength, BufferOps geometryMath) {
		int firstVertex[] = (int[]) pathPoints.firstElement();
		int lastVertex[] = (int[]) pathPoints.lastElement();
		int directionAngle = geometryMath.uncombine4(lastVertex[INDEX_X], lastVertex[INDEX_Y], firstVertex[INDEX_X], firstVertex[INDEX_Y]);
		boolean drawBackwards = (directionAngle > 165 && directionAngle < 345);
		
		if (drawBackwards) {
			int numPoints = pathPoints.size();
			
			// Moving each later element to the front reverses the list: [A,B,C] becomes [B,A,C]
			// and then [C,B,A]. The n-1 segment lengths are then swapped end for end to match, and
			// a single segment needs no swap.
			for (int i = 1; i < numPoints; i++) {
				int point[] = (int[]) pathPoints.elementAt(i);
				pathPoints.removeElementAt(i);
				pathPoints.insertElementAt(point, 0);
			}
			if (numPoints > 2) {
				for (int i = 0; i < numPoints >> 1; i++) {
					int temp = segmentLengths[i];
					segmentLengths[i] = segmentLengths[numPoints - 2 - i];
					segmentLengths[numPoints - 2 - i] = temp;
				}
			}
		}
	}
	
	private void computeSegmentLengths(Vector pathPoints, BufferOps geometryMath) {
		while (pathPoints.size() > segmentLengths.length)
			segmentLengths = new int[segmentLengths.length + 200];
		for (int i = 0; i < pathPoints.size() - 1; i++) {
			int v1[] = (int[]) pathPoints.elementAt(i);
			int v2[] = (int[]) pathPoints.elementAt(i + 1);
			// segmentLengths[i] holds the length that combine gives for the segment from vertex i
			// to vertex i+1.
			segmentLengths[i] = geometryMath.combine(v1[INDEX_X] - v2[INDEX_X], v1[INDEX_Y] - v2[INDEX_Y]);
		}
	}
	
	private int totalPathLength(Vector pathPoints) {
		int totalLength = 0;
		for (int i = 0; i < pathPoints.size() - 1; i++)
			totalLength += segmentLengths[i];
		return totalLength;
	}
	
	// Splits the path at corners sharper than 90 degrees and keeps only the longest run.
	private void trimPathEnds(Vector pathPoints) {
		int runLength = 0, bestLength = 0;
		int headIndex = 0, tailIndex = 0, runStart = 0;
		boolean needSplit = false;
		
		if (pathPoints.size() > 2) {
			runLength = segmentLengths[0];
			for (int i = 1; i < pathPoints.size() - 1; i++) {
				int h[] = (int[]) pathPoints.elementAt(i - 1);
				int m[] = (int[]) pathPoints.elementAt(i);
				int p[] = (int[]) pathPoints.elementAt(i + 1);
				// By the law of cosines, a² + b² > c² means the angle at m is acute, which ends
				// the current run at vertex i.
				if (segmentLengths[i - 1]*segmentLengths[i - 1] + 
						segmentLengths[i] * segmentLengths[i] > (h[INDEX_X]-p[INDEX_X])*(h[INDEX_X]-p[INDEX_X]) + (h[INDEX_Y]-p[INDEX_Y])*(h[INDEX_Y]-p[INDEX_Y])) {
					if (runLength > bestLength) {
						bestLength = runLength;
						headIndex = runStart;
						tailIndex = i;
					}
					runStart = i;
					runLength = 0;
					needSplit = true;
				}
				runLength += segmentLengths[i];
			}
			// The final run is compared too. If no corner was found, needSplit stays false and the
			// path is left whole.
			if (runLength > bestLength) {
				headIndex = runStart;
				tailIndex = pathPoints.size() - 1;
			}
			if (needSplit) {
				for (int i = pathPoints.size() - 1; i > tailIndex; i--) {
					pathPoints.removeElementAt(i);
				}
				for (int i = 0; i < headIndex; i++) {
					pathPoints.removeElementAt(0);
				}
				// Shifts the kept segment lengths down so that index 0 belongs to the new first
				// vertex.
				for (int i = headIndex; i <= tailIndex; i++)
					segmentLengths[i - headIndex] = segmentLengths[i];
			}
		}
	}
	
	public Vector layoutTextOnPath(String fullText, String textSegment, Vector pathPoints, byte textPosition,
			boolean tryShorter, Assets resources, BufferOps geometryMath, CollisionGrid placementGrid, Codec codec) {
		Vector result = new Vector();
		// Texts longer than charWidths can't be measured, so they yield nothing.
		if (textSegment.length() > charWidths.length) 
			return result;
		
		int textWidth = measureCharWidths(textSegment, resources.getTextMetrics(14));
		int maxX = Integer.MIN_VALUE, minX = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;
		
		for (int i = 0; i < pathPoints.size(); i++) {
			int p[] = (int[]) pathPoints.elementAt(i);
			if (p[INDEX_X] > maxX) maxX = p[INDEX_X];
			if (p[INDEX_Y] > maxY) maxY = p[INDEX_Y];
			if (p[INDEX_X] < minX) minX = p[INDEX_X];
			if (p[INDEX_Y] < minY) minY = p[INDEX_Y];
		}
		
		// A path whose bounding-box diagonal is shorter than the text can't hold it. The only
		// retry drops the last word, and because that shorter segment no longer equals fullText,
		// the recursion goes at most one level deep.
		if ((maxX - minX)*(maxX - minX) + (maxY - minY)*(maxY - minY) < textWidth * textWidth) {
			if (!tryShorter || !fullText.equals(textSegment))
				return result;
			
			int lastSpace = textSegment.lastIndexOf(' ');
			return (lastSpace == -1 ? result : layoutTextOnPath(fullText, textSegment.substring(0, lastSpace), pathPoints, textPosition, true, resources, geometryMath, placementGrid, codec));
		}
		
		removeCloseVertices(pathPoints);
		computeSegmentLengths(pathPoints, geometryMath);
		trimPathEnds(pathPoints);
		
		if (pathPoints.size() >= 1) {
			int totalPathLength = totalPathLength(pathPoints);
			// The text must be strictly shorter than the path. Otherwise the full text is retried
			// without its last word, and here the retry happens regardless of tryShorter.
			if (textWidth < totalPathLength) {
				reversePathIfBackwards(pathPoints, totalPathLength, geometryMath);
				result = layoutGlyphsAlongPath(textSegment, pathPoints, totalPathLength, textWidth, textPosition, geometryMath, placementGrid, codec);
			}
			else if (fullText.equals(textSegment)) {
					int lastSpace = textSegment.lastIndexOf(' ');
					if (lastSpace != -1)
						result = layoutTextOnPath(fullText, textSegment.substring(0, lastSpace), pathPoints, textPosition, true, resources, geometryMath, placementGrid, codec);
				}
		}
		return result;
	}
}
