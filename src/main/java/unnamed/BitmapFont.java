/*
 * Loads a bitmap font from a packed binary asset and draws single characters as cached ARGB
 * images. load builds a font only for id 14, through the constructor and readFontData, and drops a
 * font whose parse failed instead of caching it. drawChar turns a glyph's point list into a pixel
 * buffer, rotated by quarter turns and optionally alpha-blended and haloed. It wraps that buffer
 * in a RenderTarget and stores it in the caller's cache under a key from buildCacheKey. charWidth
 * and stringWidth measure text from the width table alone.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class BitmapFont implements TextMetrics {

	/**
	 * Returns the index of the entry in pixelSizes nearest to i, with ties going to the smaller
	 * size and values outside the range clamped to the ends; with sizes {10, 20}, i = 15 gives 0,
	 * i = 5 gives 0 and i = 25 gives 1.
	 */
	private int findSizeIndex(int i)
	{
			int index = 0;
			if(pixelSizes.length == 1)
			{
				index = 0;
			} else
			{
				int j;
				// The empty loop body advances j past every size not above i, so j ends at the
				// first size greater than i.
				for(j = 0; j < pixelSizes.length && i >= pixelSizes[j]; j++);
				if(j == 0)
					index = 0;
				else
				if(j == pixelSizes.length)
					index = pixelSizes.length - 1;
				else
				if(Math.abs(i - pixelSizes[j - 1]) <= Math.abs(i - pixelSizes[j]))
					index = j - 1;
				else
					index = j;
			}
			return index;
	}

	private Bitmap createBitmap(int ai[], int i, int j) {
		Bitmap bitmap = MarkupText.createBitmapSafe(i, j, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(ai, 0, i, 0, 0, i, j);
		return bitmap;
	}

	/**
	 * Returns the cached font for i; any other uncached id, a failed parse or any exception yields
	 * null. The second lookup inside the lock keeps two threads from each building and storing a
	 * font for the same id.
	 */
	public static TextMetrics load(int i, ObjectStore fontCache, ObjectStore glyphCache, DataStore stringtable, AppContext2 alignment)
	{
			TextMetrics font;
			try
			{
				Integer integer = new Integer(i);
				font = (TextMetrics)fontCache.get(integer);
				if(font == null)
				{
					if(i == 14)
					{
						synchronized(fontCache)
						{
							font = (BitmapFont)fontCache.get(integer);
							if(font == null)
							{
								font = new BitmapFont(i, glyphCache, stringtable, alignment);
								// The constructor reports a failed read with size -1, and
								// characters stays null if parsing stopped before the character
								// list.
								if(((BitmapFont)font).size != -1 && ((BitmapFont)font).characters != null)
								{
									fontCache.put(integer, font);
								} else
								{
									font = null;
								}
							}
						}
					} else
					{
						font = null;
					}
				}
			}
			catch(Exception _ex)
			{
				font = null;
			}
			return font;
	}

	@Override
	public Object getFont() {
		return null;
	}

	/**
	 * Packs the draw parameters into one int: bits 28-31 size % 16, 20-27 the low eight bits of i,
	 * 16-19 j shifted right once, 12-15 k, then the high nibble of red, green and blue in bits
	 * 8-11, 4-7 and 0-3. For colour 0xFF3366CC the colour part is 0x300 + 0x60 + 0xC = 0x36C.
	 */
	private Integer buildCacheKey(int i, int j, int k, int l)
	{
			int key = l >> 16 & 0xff;
			key = key >> 4 << 8 & 0xf00;
			key += j >> 1 << 16 & 0xf0000;
			key += size % 16 << 28 & 0xf0000000;
			key += i << 20 & 0xff00000;
			key += k << 12 & 0xf000;
			key += (l >> 8 & 0xff) >> 4 << 4 & 0xf0;
			key += (l & 0xff) >> 4 << 0 & 0xf;
			return new Integer(key);
	}

	@Override
	public void drawChar(char c, int x, int y, int rotate, RenderSink mycanvas, boolean flag)
	{
			// Brings any angle into 0..359, so -90 becomes 270 and 450 becomes 90, before the
			// quadrant is chosen.
			for(; rotate < 0; rotate += 360);
			for(; rotate >= 360; rotate -= 360);
			int mirrorcode = 0;
			if(rotate < 90)
				mirrorcode = 0;
			else
			if(rotate < 180)
				mirrorcode = 5;
			else
			if(rotate < 270)
				mirrorcode = 3;
			else
				mirrorcode = 6;
			// Glyph tables are indexed by position in characters; an unknown character draws
			// nothing.
			int char_ix = characters.indexOf(c);
			if(char_ix < 0)
				return;
			int szdif = rotate % 90;
			// The size variant is picked from the angle's remainder within its quadrant, and an
			// index beyond the loaded tables falls back to the first.
			int size_ix = findSizeIndex(szdif);
			if(size_ix >= pixelData.length)
				size_ix = 0;
			// Forcing full alpha makes opaque pixels and the cache key ignore the canvas colour's
			// own alpha; rggb keeps only RGB for blended pixels.
			int fcolor = 0xff000000 | mycanvas.getColor();
			int rggb = 0xffffff & fcolor;
			RenderTarget img = null;
			Integer cache_key = buildCacheKey(char_ix, size_ix, mirrorcode, fcolor);
			img = (RenderTarget)cache.get(cache_key);
			if(img == null)
			{
				// The buffer is the glyph cell: charWidths plus both offsets wide, descent +
				// leading + extraSpacing tall.
				int swidth = descent + leading + extraSpacing;
				int width = charWidths[char_ix] + offsetX + offsetY;
				int wc = width >> 1;
				int cy = swidth >> 1;
				int pixels[] = new int[width * swidth];
				byte gplist[] = (byte[])pixelData[size_ix].elementAt(char_ix);
				int len = gplist.length;
				// 0xffffff is white with zero alpha, so unset pixels are transparent; the shadow
				// pass finds them by this exact value.
				fill(pixels, 0xffffff);
				int plen = 2;
				if(hasAlpha)
					plen = 3;
				for(int i = 0; i < len; i += plen)
				{
					byte _x = gplist[i];
					byte _y = gplist[i + 1];
					int tx;
					int ty;
					// Points turn about the cell centre (wc, cy); for 180..269 both axes are
					// mirrored, so with wc = 5 a point at x = 2 lands at x = 8.
					if(rotate >= 90 && rotate < 180)
					{
						tx = wc - (_y - cy);
						ty = (_x - wc) + cy;
					} else
					if(rotate >= 180 && rotate < 270)
					{
						tx = wc - (_x - wc);
						ty = cy - (_y - cy);
					} else
					if(rotate >= 270)
					{
						tx = (_y - cy) + wc;
						ty = cy - (_x - wc);
					} else
					{
						tx = _x;
						ty = _y;
					}
					int index = ty * width + tx;
					// Rotation can push a point outside the buffer, and such points are skipped.
					if(index < 0 || index >= pixels.length)
						continue;
					int aa = 255;
					if(hasAlpha)
					{
						// Alpha is stored as a signed byte, so -1 becomes 255 and counts as fully
						// opaque.
						aa = gplist[i + 2];
						if(aa < 0)
							aa += 256;
					}
					if(aa == 255)
						pixels[index] = fcolor;
					else
						pixels[index] = aa << 24 | rggb;
					// The halo covers the 3x3 block around the point, since x2 and y2 are
					// exclusive, and only paints still-transparent pixels, so glyph pixels already
					// set survive while later points overwrite it.
					if(hasShadow)
					{
						int x1 = tx - 1;
						if(x1 < 0)
							x1 = 0;
						int x2 = tx + 2;
						if(x2 > width - 1)
							x2 = width - 1;
						int y1 = ty - 1;
						if(y1 < 0)
							y1 = 0;
						int y2 = ty + 2;
						if(y2 > swidth - 1)
							y2 = swidth - 1;
						int rowindex = y1 * width;
						do
						{
							if(y1 >= y2)
								break;
							for(int dx = x1; dx < x2; dx++)
								if(pixels[rowindex + dx] == 0xffffff)
									pixels[rowindex + dx] = 0xa0ffffff;

							rowindex += width;
							y1++;
						} while(true);
					}
				}

				Bitmap bitmap = createBitmap(pixels, width, swidth);
				img = new RenderTarget(bitmap, alignment);
				// A failure to store the image is ignored and the new image is still drawn.
				try
				{
					cache.put(cache_key, img);
				}
				catch(Exception _ex) { }
			}
			int anchor = 0;
			anchor |= alignment.getHorizontalAnchor();
			anchor |= alignment.getVerticalAnchor();
			int ix = 0;
			int iy = 0;
			// Alpha fonts are centred on (x, y); others are shifted left by offsetX and up by
			// leading.
			if(hasAlpha)
			{
				ix = x - (img.getWidth() >> 1);
				iy = y - (img.getHeight() >> 1);
			} else
			{
				ix = x - offsetX;
				iy = y - leading;
			}
			mycanvas.drawImage(img, ix, iy, anchor);
	}

	@Override
	public int charWidth(char c)
	{
			// Unknown characters have zero width, so stringWidth counts them as nothing.
			int i = characters.indexOf(c);
			if(i < 0)
				return 0;
			else
				return charWidths[i];
	}

	@Override
	public int stringWidth(String s)
	{
			int str_len = 0;
			int temp = 0;
			while(temp < s.length()) 
			{
				str_len += charWidth(s.charAt(temp++));
			}
			return str_len;
	}

	@Override
	public int getHeight()
	{
			return lineHeight;
	}

	/**
	 * Opening or parsing failures are caught and marked by size = -1, which load checks; only a
	 * failing close escapes as an exception.
	 */
	public BitmapFont(int sz, ObjectStore mycache, DataStore stringtable, AppContext2 alignment)
			throws Exception
			{
				this.alignment = alignment;
				size = sz;
				cache = mycache;
				InputStream is = null;
				if(stringtable.getString(sz) != null) {
				}
				try
				{
					is = ((UiFactory)alignment).context.getAssets().open(507 + ".dat");
					// The whole asset is read into memory in one read sized by available(), then
					// parsed from a byte array.
					byte[] bb = new byte[is.available()];
					is.read(bb);

					ByteArrayInputStream fileStream = new ByteArrayInputStream(bb);
					readFontData(new DataInputStream(fileStream));

				}
				catch (Throwable ex2) {
					size = -1;
				}
				finally
				{
					if(is != null)
						is.close();
				}

			}

	/**
	 * Reads in order a name, seven signed metric bytes, a flag byte, one ignored byte, the
	 * character count and characters, and one width byte each. Then, for each pixel size, it reads
	 * that size and one point list per character.
	 */
	private void readFontData(DataInputStream dis)
			throws IOException
			{
				StringBuffer sb = new StringBuffer(100);
				// the font name is terminated by a zero char
				for(char c = dis.readChar(); c != 0; c = dis.readChar())
					sb.append(c);

				fontName = sb.toString();
				sb.setLength(0);
				ascent = dis.readByte();
				descent = dis.readByte();
				offsetX = dis.readByte();
				offsetY = dis.readByte();
				leading = dis.readByte();
				extraSpacing = dis.readByte();
				lineHeight = dis.readByte();
				byte fontFlags = dis.readByte();
				// Flag bits: 0x10 alpha, 8 bold, 4 underlined, 2 shadow, 1 border.
				hasAlpha = (fontFlags & 0x10) != 0;
				bold = (fontFlags & 8) != 0;
				underlined = (fontFlags & 4) != 0;
				hasShadow = (fontFlags & 2) != 0;
				hasBorder = (fontFlags & 1) != 0;
				dis.readByte();
				short nchars = dis.readShort();
				for(int i = 0; i < nchars; i++)
					sb.append(dis.readChar());

				characters = sb.toString();
				charWidths = new byte[nchars];
				for(int i = 0; i < nchars; i++)
				{
					charWidths[i] = dis.readByte();
					if(charWidths[i] > maxCharWidth)
						maxCharWidth = charWidths[i];
				}

				byte nsizes = dis.readByte();
				pixelData = new Vector[nsizes];
				pixelSizes = new int[nsizes];
				int glyph_old_datalen = 2;
				if(hasAlpha)
					glyph_old_datalen = 3;
				for(int ix = 0; ix < nsizes; ix++)
				{
					pixelSizes[ix] = dis.readShort();
					pixelData[ix] = new Vector(nchars);
					for(int strIx = 0; strIx < nchars; strIx++)
					{
						int dx = 0;
						int dy = 0;
						short datalen = dis.readShort();
						// datalen counts points, so the array holds two or three bytes per point.
						byte data[] = new byte[datalen * glyph_old_datalen];
						byte char_width = dis.readByte();
						// An empty glyph still gets its array so element indices stay aligned with
						// characters.
						if(datalen == 0)
							pixelData[ix].addElement(data);
						else
						{
							// Bytes are stored offset by -128, so adding 128 restores 0..255; the
							// first point is the start position.
							dx = dis.readByte() + 128;
							dy = dis.readByte() + 128;
							data[0] = (byte)dx;
							data[1] = (byte)dy;
							int i = 1;
							do
							{
								if(i >= datalen)
									break;
								int b = dis.readByte() + 128;
								if(b < 0)
									b += 0x100;
								// Each command byte splits into a 2-bit command (bits 6-7) and a
								// 5-bit argument (bits 0-4); bit 5 is unused. For b = 0x83 the
								// command is 2 and the argument 3.
								short cmd = (short)(b >> 6);
								short arg = (short)(b & 0x1f);
								// Command 0 emits arg points to the right of the current one, so
								// from dx = 4 with arg 3 it gives x = 5, 6, 7.
								if(cmd == 0)
								{
									for(int n = 0; n < arg; n++)
									{
										data[glyph_old_datalen * (i + n)] = (byte)(dx + n + 1);
										data[glyph_old_datalen * (i + n) + 1] = (byte)dy;
									}

									i += arg;
									dx += arg;
								} else
								{
									// Commands 1 to 3 emit one point each. Command 1 skips arg
									// columns on the same row, and command 2 moves down one row
									// and restarts at char_width + arg. Command 3 does the same
									// but moves down by an extra byte read from the stream.
									if(cmd == 1)
										dx += arg;
									else
									if(cmd == 2)
									{
										dx = char_width + arg;
										dy++;
									} else
									if(cmd == 3)
									{
										dx = char_width + arg;
										dy += dis.readByte() + 128;
									}
									data[glyph_old_datalen * i] = (byte)dx;
									data[glyph_old_datalen * i + 1] = (byte)dy;
									i++;
								}
							} while(true);
							// Nibble 15 becomes -1, full opacity in drawChar, and any other nibble
							// n becomes n << 4, so 7 gives 112; with an odd point count the last
							// low nibble is unused.
							if(hasAlpha)
							{
								// two 4-bit alpha values per byte, high nibble first
								byte values[] = new byte[(datalen + 1) / 2];
								dis.read(values);
								for(int p = 0; p < datalen; p += 2)
								{
									int v = values[p / 2];
									if(v < 0)
										v += 256;
									int high = v >> 4;
									int low = v & 0xf;
									if(high == 15)
										data[p * glyph_old_datalen + 2] = -1;
									else
										data[p * glyph_old_datalen + 2] = (byte)(high << 4);
									if(p + 1 < datalen)
									{
										if(low == 15)
											data[(p + 1) * glyph_old_datalen + 2] = -1;
										else
											data[(p + 1) * glyph_old_datalen + 2] = (byte)(low << 4);
									}
								}

							}
							pixelData[ix].addElement(data);
						}
					}

				}

			}

	private void fill(int ar[], int color)
	{
			for(int i = 0; i < ar.length; i++)
				ar[i] = color;
	}

	@Override
	public boolean isBold() {
		return false;
	}

	@Override
	public int getDescent() {
		return descent;
	}

	@Override
	public int getAscent() {
		return ascent;
	}


	public String fontName;
	public boolean bold;
	public boolean underlined;
	public boolean hasAlpha;
	public boolean hasShadow;
	public boolean hasBorder;
	public int ascent;
	public int descent;
	public int leading;
	public int offsetX;
	public int offsetY;
	public int extraSpacing;
	public int lineHeight;
	public int maxCharWidth;
	/**
	 * Pixel size of each glyph table; findSizeIndex expects them ascending.
	 */
	public int pixelSizes[];
	public String characters;
	public byte charWidths[];
	/**
	 * Parallel to pixelSizes; each Vector holds one byte[] point list per character, indexed like
	 * characters.
	 */
	public Vector pixelData[];
	private AppContext2 alignment;
	/**
	 * Font id from the constructor, or -1 after a failed load; its low four bits enter the image
	 * cache key.
	 */
	private int size;
	private ObjectStore cache;
}
