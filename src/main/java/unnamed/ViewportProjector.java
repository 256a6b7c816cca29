package unnamed;

/**
 * Projects map points to screen pixels in two modes. The perspective mode uses projection.matrixA
 * and the viewport's field of view. The flat mode shifts by the zoom step and rotates with the
 * 16.16 matrix built in reset().
 */
public class ViewportProjector implements SampleSource, MapEngine {
	private BufferOps trig;
	private MapRenderEngine device;
	private Codec screen;
	private ZoomTables fixedMath;
	private MapRotation projection;
	private LayoutMetrics viewport;
	private IntPair centerOffset;
	public int heading;
	public int scaleX;
	public int scaleY;
	public int offsetX = 0;
	public int offsetY = 0;
	private int matrixA = 0;
	private int matrixB = 0;
	private int matrixC = 0;
	private int matrixD = 0;

	public ViewportProjector(Codec screen, ZoomTables fixedMath, BufferOps trig, MapRenderEngine device) {
		this.screen = screen;
		this.fixedMath = fixedMath;
		this.trig = trig;
		this.device = device;
		this.projection = new MapRotation(fixedMath, device);
		this.viewport = new LayoutMetrics();
		this.centerOffset = new IntPair();
	}

	@Override
	public int getCount() {
		return this.viewport.getOffsetX();
	}

	/**
	 * Projects the point stored at idx in perspective and writes the result back through
	 * encodeTriple. decodeInt byte 1 is x and byte 0 is y. Results are in pixels times scale, so
	 * scale 4 gives quarter-pixel precision. Returns the distance, or -1 with both coordinates set
	 * to Integer.MAX_VALUE when the point is not in front of the camera.
	 */
	@Override
	public int readShortRange(short idx, int z, int scale) {
		int x0 = this.screen.decodeInt(idx, (byte)1);
		int y0 = this.screen.decodeInt(idx, (byte)0);
		long x = this.fixedMath.getScaleForMeters((long)x0 * this.projection.sinLat) - this.projection.offsetX;
		long y;
		// The sign of y depends on the resolver, so this branch must match in every projection and
		// in the unprojection of readArrayFull.
		if(this.device.getResolver().isAxisFlipped()) {
			y = this.projection.offsetY - y0;
		} else {
			y = y0 - this.projection.offsetY;
		}

		long depth = z;
		long viewX = this.projection.matrixA[0][0] * x + this.projection.matrixA[1][0] * y + this.projection.matrixA[2][0] * depth;
		long viewY = this.projection.matrixA[0][1] * x + this.projection.matrixA[1][1] * y + this.projection.matrixA[2][1] * depth;
		long termX = x * this.projection.matrixA[0][2];
		// The camera distance is shifted by 13 to put it in the same units as the matrix products;
		// readArrayFull uses 8192 (1 << 13) for the same unit.
		long viewZ = y * this.projection.matrixA[1][2] + termX + this.projection.matrixA[2][2] * depth - (this.projection.scale << 13);
		// originX and originY depend only on the viewport, so they are recomputed only after it is
		// marked dirty. Each is half the viewport size times sin over cos of the spacing angle:
		// width 240 with a ratio of 1 gives originX 120.
		if(this.viewport.dirty) {
			this.viewport.originX = this.viewport.getOffsetX() * this.projection.sinDegrees(this.viewport.getSpacingX()) / this.projection.cosDegrees(this.viewport.getSpacingX()) / 2;
			this.viewport.originY = this.viewport.getOffsetY() * this.projection.sinDegrees(this.viewport.getSpacingY()) / this.projection.cosDegrees(this.viewport.getSpacingY()) / 2;
			this.viewport.dirty = false;
		}

		int result;
		// only points in front of the camera are projected
		if(viewZ < 0L) {
			// viewZ is negative here, so the negation restores the sign of viewX. The quotient is
			// cast to int before widening, so it must fit in 32 bits.
			long screenX = -(int)(this.viewport.originX * viewX * scale / viewZ);
			long screenY = -(int)(this.viewport.originY * viewY * scale / viewZ);
			// viewZ is truncated to int before scaling.
			long distance = -this.fixedMath.getScaleForMeters((long)(int)viewZ);
			int halfWidth = this.viewport.getOffsetX() / 2;
			int halfHeight = this.viewport.getOffsetY() / 2;
			// The centre is multiplied by scale too, keeping it in the same sub-pixel units:
			// halfWidth 120, offset 0 and scale 4 give 480.
			long pixelX = screenX + (halfWidth + this.centerOffset.getFirst()) * scale;
			// Screen y grows downwards, so the projected y is subtracted from the centre.
			long pixelY = (this.centerOffset.getSecond() + halfHeight) * scale - screenY;
			this.screen.encodeTriple((int)pixelX, (int)pixelY, idx);
			result = (int)distance;
		} else {
			this.screen.encodeTriple(Integer.MAX_VALUE, Integer.MAX_VALUE, idx);
			result = -1;
		}

		return result;
	}

	/**
	 * Like readShortRange but in whole pixels. With useDepth false it applies the flat transform
	 * around scaleX/scaleY and always returns 0.
	 */
	@Override
	public int readShortFlag(short idx, int zValue, boolean useDepth) {
		int result;
		if(useDepth) {
			int x0 = this.screen.decodeInt(idx, (byte)1);
			int y0 = this.screen.decodeInt(idx, (byte)0);
			long x = this.fixedMath.getScaleForMeters((long)x0 * this.projection.sinLat) - this.projection.offsetX;
			long y;
			if(this.device.getResolver().isAxisFlipped()) {
				y = this.projection.offsetY - y0;
			} else {
				y = y0 - this.projection.offsetY;
			}

			long viewX = this.projection.matrixA[0][0] * x + this.projection.matrixA[1][0] * y + this.projection.matrixA[2][0] * zValue;
			long viewY = this.projection.matrixA[0][1] * x + this.projection.matrixA[1][1] * y + this.projection.matrixA[2][1] * zValue;
			long termX = x * this.projection.matrixA[0][2];
			long viewZ = y * this.projection.matrixA[1][2] + termX + this.projection.matrixA[2][2] * zValue - (this.projection.scale << 13);
			if(this.viewport.dirty) {
				this.viewport.originX = this.viewport.getOffsetX() * this.projection.sinDegrees(this.viewport.getSpacingX()) / this.projection.cosDegrees(this.viewport.getSpacingX()) / 2;
				this.viewport.originY = this.viewport.getOffsetY() * this.projection.sinDegrees(this.viewport.getSpacingY()) / this.projection.cosDegrees(this.viewport.getSpacingY()) / 2;
				this.viewport.dirty = false;
			}

			if(viewZ < 0L) {
				long screenX = -this.fixedMath.getScaleLevel(this.viewport.originX * viewX * 1000 / viewZ, 1000);
				long screenY = -this.fixedMath.getScaleLevel(this.viewport.originY * viewY * 1000 / viewZ, 1000);
				result = -this.fixedMath.getScaleForMeters(viewZ);
				int halfWidth = this.viewport.getOffsetX() / 2;
				int halfHeight = this.viewport.getOffsetY() / 2;
				long pixelX = screenX + (halfWidth + this.centerOffset.getFirst());
				long pixelY = this.centerOffset.getSecond() + halfHeight - screenY;
				this.screen.encodeTriple((int)pixelX, (int)pixelY, idx);
			} else {
				this.screen.encodeTriple(Integer.MAX_VALUE, Integer.MAX_VALUE, idx);
				result = -1;
			}
		} else {
			int x0 = this.screen.decodeInt(idx, (byte)1);
			int y0 = this.screen.decodeInt(idx, (byte)0);
			int rotation = this.projection.rotation;
			int shift;
			// The extra left shift applies only when Config.rememberLogin is set.
			if(Config.rememberLogin) {
				shift = Config.startPage;
			} else {
				shift = 0;
			}

			int pixelX;
			int pixelY;
			if(rotation == 0) {
				// Shift binds looser than minus, so this is ((x0 - scaleX) << shift) >> heading:
				// an offset of 1024 with shift 0 and heading 3 gives 128.
				pixelX = (x0 - this.scaleX << shift) >> this.heading;
				pixelY = (y0 - this.scaleY << shift) >> this.heading;
			} else {
				long dx = (x0 - this.scaleX << shift) >> this.heading;
				long dy = (y0 - this.scaleY << shift) >> this.heading;
				// matrixA to matrixD are 16.16 fixed point, hence the >> 16 below; a zero
				// off-diagonal term just skips its multiply.
				long rotatedX = this.matrixA * dx;
				long sumX = this.matrixC != 0 ? rotatedX + this.matrixC * dy : rotatedX;
				long rotatedY = dy * this.matrixD;
				pixelY = (int)((this.matrixB != 0 ? rotatedY + dx * this.matrixB : rotatedY) >> 16);
				pixelX = (int)(sumX >> 16);
			}

			int width = this.getCount();
			int height = this.getTotal();
			this.screen.encodeTriple(pixelX + (width >> 1), pixelY + (height >> 1), idx);
			result = 0;
		}

		return result;
	}

	@Override
	public int readArrayRange(int[] points, int zValue, int scale, int count, boolean useDepth) {
		return transformPointsOffset(points, zValue, scale, count, useDepth, 0, 0);
	}

	/**
	 * Projects count points in place. Each input pair is y first, then x; each output pair is
	 * pixel x, then pixel y. count 0 returns -1 without touching the array. A count above
	 * points.length / 2 throws ArrayIndexOutOfBoundsException.
	 */
	public int transformPointsOffset(int[] points, int zValue, int scale, int count, boolean useDepth, int shiftX, int shiftY) {
		int result;
		if(count == 0) {
			result = -1;
		} else {
			if(useDepth) {
				// In perspective mode the return value is the distance of the last point
				// projected.
				long distance = -1L;
				int pointNum = 0;
				int pointIdx = 0;
				while(pointNum < count) {
					int y0 = points[pointIdx];
					int x0 = points[pointIdx + 1];
					long x = this.fixedMath.getScaleForMeters((long)x0 * this.projection.sinLat) - this.projection.offsetX;
					long y;
					if(this.device.getResolver().isAxisFlipped()) {
						y = this.projection.offsetY - y0;
					} else {
						y = y0 - this.projection.offsetY;
					}

					long depth = zValue;
					long viewX = this.projection.matrixA[0][0] * x + this.projection.matrixA[1][0] * y + this.projection.matrixA[2][0] * depth;
					long viewY = this.projection.matrixA[0][1] * x + this.projection.matrixA[1][1] * y + this.projection.matrixA[2][1] * depth;
					long viewZ = x * this.projection.matrixA[0][2] + y * this.projection.matrixA[1][2] + this.projection.matrixA[2][2] * depth - (this.projection.scale << 13);
					if(this.viewport.dirty) {
						this.viewport.originX = this.viewport.getOffsetX() * this.projection.sinDegrees(this.viewport.getSpacingX()) / this.projection.cosDegrees(this.viewport.getSpacingX()) / 2;
						this.viewport.originY = this.viewport.getOffsetY() * this.projection.sinDegrees(this.viewport.getSpacingY()) / this.projection.cosDegrees(this.viewport.getSpacingY()) / 2;
						this.viewport.dirty = false;
					}

					// a point behind the camera aborts the whole batch
					if(viewZ >= 0L) {
						// The failing pair becomes Integer.MAX_VALUE. Earlier pairs are already in
						// pixels; later pairs keep their map coordinates.
						points[pointIdx] = Integer.MAX_VALUE;
						points[pointIdx + 1] = Integer.MAX_VALUE;
						return -1;
					}

					long screenX = -(int)(this.viewport.originX * viewX * scale / viewZ);
					long screenY = -(int)(this.viewport.originY * viewY * scale / viewZ);
					distance = -this.fixedMath.getScaleForMeters((long)(int)viewZ);
					int halfWidth = this.viewport.getOffsetX() / 2;
					int halfHeight = this.viewport.getOffsetY() / 2;
					long pixelX = screenX + (halfWidth + this.centerOffset.getFirst()) * scale;
					long pixelY = (this.centerOffset.getSecond() + halfHeight) * scale - screenY;
					points[pointIdx] = (int)pixelX;
					points[pointIdx + 1] = (int)pixelY;
					pointNum++;
					pointIdx += 2;
				}

				return (int)distance;
			}

			int shift;
			if(Config.rememberLogin) {
				shift = Config.startPage;
			} else {
				shift = 0;
			}

			int pointIdx = 0;
			int pointNum = 0;
			while(pointNum < count) {
				int x0 = points[pointIdx + 1];
				int y0 = points[pointIdx];
				int pixelX;
				int pixelY;
				if(this.projection.rotation == 0) {
					pixelX = (x0 - this.scaleX << shift) >> this.heading;
					pixelY = (y0 - this.scaleY << shift) >> this.heading;
				} else {
					long dx = (x0 - this.scaleX << shift) >> this.heading;
					long dy = (y0 - this.scaleY << shift) >> this.heading;
					long sumX = this.matrixA * dx;
					if(this.matrixC != 0) {
						sumX += this.matrixC * dy;
					}

					long sumY = dy * this.matrixD;
					if(this.matrixB != 0) {
						sumY += dx * this.matrixB;
					}

					pixelY = (int)(sumY >> 16);
					pixelX = (int)(sumX >> 16);
				}

				int width = this.getCount();
				int height = this.getTotal();
				// The flat result is also shifted by the caller's shiftX/shiftY and by
				// offsetX/offsetY.
				points[pointIdx] = pixelX + (width >> 1) - shiftX - this.offsetX;
				points[pointIdx + 1] = pixelY + (height >> 1) - shiftY - this.offsetY;
				pointNum++;
				pointIdx += 2;
			}

			result = 0;
		}

		return result;
	}

	@Override
	public int readArrayFlag(int[] establishConfig, int zValue, boolean useDepth) {
		return this.projectArrayOffset(establishConfig, zValue, useDepth, this.heading, this.scaleX, this.scaleY);
	}

	/**
	 * Projects one point in place: screenPt holds y then x on input and pixel x then pixel y on
	 * output. heading, scaleX and scaleY override the fields of the same name so a caller can use
	 * another zoom or centre; only the flat, axis-flipped branch reads them.
	 */
	public int projectArrayOffset(int[] screenPt, int zValue, boolean useDepth, int heading, int scaleX, int scaleY) {
		int x0 = screenPt[1];
		int y0 = screenPt[0];
		int result;
		if(useDepth) {
			long x = this.fixedMath.getScaleForMeters((long)x0 * this.projection.sinLat) - this.projection.offsetX;
			long y;
			if(this.device.getResolver().isAxisFlipped()) {
				y = this.projection.offsetY - y0;
			} else {
				y = y0 - this.projection.offsetY;
			}

			long depth = zValue;
			long viewX = this.projection.matrixA[0][0] * x + this.projection.matrixA[1][0] * y + this.projection.matrixA[2][0] * depth;
			long viewY = this.projection.matrixA[0][1] * x + this.projection.matrixA[1][1] * y + this.projection.matrixA[2][1] * depth;
			long termX = x * this.projection.matrixA[0][2];
			long viewZ = y * this.projection.matrixA[1][2] + termX + this.projection.matrixA[2][2] * depth - (this.projection.scale << 13);
			// Here the view coordinates are scaled before the division, whereas readShortRange
			// scales only the distance.
			long scaledX = this.fixedMath.getScaleForMeters(viewX);
			long scaledY = this.fixedMath.getScaleForMeters(viewY);
			long scaledZ = this.fixedMath.getScaleForMeters(viewZ);
			if(this.viewport.dirty) {
				this.viewport.originX = this.viewport.getOffsetX() * this.projection.sinDegrees(this.viewport.getSpacingX()) / this.projection.cosDegrees(this.viewport.getSpacingX()) / 2;
				this.viewport.originY = this.viewport.getOffsetY() * this.projection.sinDegrees(this.viewport.getSpacingY()) / this.projection.cosDegrees(this.viewport.getSpacingY()) / 2;
				this.viewport.dirty = false;
			}

			// Behind the camera this returns -1 and leaves screenPt unchanged.
			if(scaledZ < 0L) {
				long screenX = scaledX * -this.viewport.originX / scaledZ;
				long screenY = scaledY * -this.viewport.originY / scaledZ;
				int halfWidth = this.viewport.getOffsetX() / 2;
				int halfHeight = this.viewport.getOffsetY() / 2;
				long pixelX = screenX + (halfWidth + this.centerOffset.getFirst());
				long pixelY = this.centerOffset.getSecond() + halfHeight - screenY;
				screenPt[0] = (int)pixelX;
				screenPt[1] = (int)pixelY;
				result = (int)-scaledZ;
			} else {
				result = -1;
			}
		} else if(this.device.getResolver().isAxisFlipped()) {
			int rotation = this.projection.rotation;
			int shift;
			if(Config.rememberLogin) {
				shift = Config.startPage;
			} else {
				shift = 0;
			}

			int pixelX;
			int pixelY;
			if(rotation == 0) {
				pixelX = (x0 - scaleX << shift) >> heading;
				pixelY = (y0 - scaleY << shift) >> heading;
			} else {
				long dx = (x0 - scaleX << shift) >> heading;
				long dy = (y0 - scaleY << shift) >> heading;
				long rotatedX = this.matrixA * dx;
				long sumX = this.matrixC != 0 ? rotatedX + this.matrixC * dy : rotatedX;
				long rotatedY = dy * this.matrixD;
				pixelY = (int)((this.matrixB != 0 ? rotatedY + dx * this.matrixB : rotatedY) >> 16);
				pixelX = (int)(sumX >> 16);
			}

			int width = this.getCount();
			int height = this.getTotal();
			screenPt[0] = pixelX + (width >> 1) - this.offsetX;
			screenPt[1] = pixelY + (height >> 1) - this.offsetY;
			result = 0;
		} else {
			// span grows with the zoom step: step 2 gives 64 << 2 = 256. All arithmetic is int, so
			// dx * unitScale * 100 must stay within int range.
			int zoomShift = this.fixedMath.getStep(this.getPosition());
			int unitScale = this.fixedMath.getScaleForMeters((long)(this.projection.sinLat * 64));
			int span = 64 << zoomShift;
			int dx = x0 - this.getRate();
			int dy = y0 - this.getDepth();
			int pixelX = this.fixedMath.getScaleLevel(dx * unitScale * 100 / span, 100);
			int pixelY = this.fixedMath.getScaleLevel(dy * 64 * 100 / span, 100);
			int halfWidth = this.viewport.getOffsetX() >> 1;
			int halfHeight = this.viewport.getOffsetY() >> 1;
			screenPt[0] = pixelX + (halfWidth + this.centerOffset.getFirst());
			screenPt[1] = this.centerOffset.getSecond() + halfHeight - pixelY;
			result = 0;
		}

		return result;
	}

	@Override
	public int readArray(int[] nodeIndices, boolean flag) {
		return this.readArrayFull(nodeIndices, flag, this.heading, this.scaleX, this.scaleY);
	}

	/**
	 * Turns a screen pixel in nodeIndices back into map coordinates in place, writing y first and
	 * x second. A zero width or height changes nothing, which keeps originX and originY from being
	 * zero divisors below. Always returns 0.
	 */
	@Override
	public int readArrayFull(int[] nodeIndices, boolean flag, int heading, int scaleX, int scaleY) {
		int width = this.viewport.getOffsetX();
		int height = this.viewport.getOffsetY();
		if(width != 0 && height != 0) {
			int halfWidth = width >> 1;
			int halfHeight = height >> 1;
			if(flag) {
				// unproject a screen point back onto the map plane
				long x = nodeIndices[0] - halfWidth - this.centerOffset.getFirst();
				long y = this.centerOffset.getSecond() + halfHeight - nodeIndices[1];
				if(this.viewport.dirty) {
					this.viewport.originX = width * this.projection.sinDegrees(this.viewport.getSpacingX()) / this.projection.cosDegrees(this.viewport.getSpacingX()) / 2;
					this.viewport.originY = height * this.projection.sinDegrees(this.viewport.getSpacingY()) / this.projection.cosDegrees(this.viewport.getSpacingY()) / 2;
					this.viewport.dirty = false;
				}

				long rayY = -(y << 13) / this.viewport.originY;
				long termX = -(x << 13) / this.viewport.originX * this.projection.matrixB[0][2] + 0L;
				long termY = rayY * this.projection.matrixB[1][2] + termX;
				long rayZ = 8192L * this.projection.matrixB[2][2] + termY;
				// If the ray's z term scales to zero, the division below throws
				// ArithmeticException.
				long divisor = this.fixedMath.getScaleForMeters(rayZ);
				long depth = -(long)this.projection.scale * this.projection.matrixB[2][2] / divisor;
				long worldX = x * -depth / this.viewport.originX;
				long worldY = y * -depth / this.viewport.originY;
				long worldZ = depth + this.projection.scale;
				long mapX = 0L + this.projection.matrixB[0][0] * worldX + this.projection.matrixB[1][0] * worldY + this.projection.matrixB[2][0] * worldZ;
				nodeIndices[0] = this.fixedMath.getScaleForMeters(mapX);
				long partX = worldX * this.projection.matrixB[0][1] + 0L;
				long partY = worldY * this.projection.matrixB[1][1] + partX;
				long mapY = worldZ * this.projection.matrixB[2][1] + partY;
				nodeIndices[1] = this.fixedMath.getScaleForMeters(mapY);
				// rawY is saved because nodeIndices[1] receives x before y is stored in
				// nodeIndices[0]. The axis flip mirrors the forward transforms.
				int rawY = nodeIndices[1];
				nodeIndices[1] = nodeIndices[0] + this.projection.offsetX;
				if(this.device.getResolver().isAxisFlipped()) {
					nodeIndices[0] = this.projection.offsetY - rawY;
				} else {
					nodeIndices[0] = rawY + this.projection.offsetY;
				}
			} else {
				int rotation = this.projection.rotation;
				int viewWidth = this.getCount();
				int viewHeight = this.getTotal();
				// Reverses the flat forward transform, adding offsetX/offsetY back. The right
				// shift comes before the left shift, so low bits are lost: pixelX 5 with shift 1
				// and heading 3 gives 16.
				int pixelX = nodeIndices[0] - viewWidth / 2 + this.offsetX;
				int pixelY = nodeIndices[1] - viewHeight / 2 + this.offsetY;
				int shift;
				if(Config.rememberLogin) {
					shift = Config.startPage;
				} else {
					shift = 0;
				}

				int mapX;
				int mapY;
				if(rotation == 0) {
					mapX = (pixelX >> shift << heading) + scaleX;
					mapY = (pixelY >> shift << heading) + scaleY;
				} else {
					long dx = pixelX >> shift << heading;
					long dy = pixelY >> shift << heading;
					long rotatedX = this.matrixA * dx;
					// The off-diagonal terms carry the opposite sign to the forward transform.
					long sumX = this.matrixC != 0 ? rotatedX + -this.matrixC * dy : rotatedX;
					long rotatedY = dy * this.matrixD;
					mapY = (int)((this.matrixB != 0 ? dx * -this.matrixB + rotatedY : rotatedY) >> 16) + scaleY;
					mapX = (int)(sumX >> 16) + scaleX;
				}

				nodeIndices[0] = mapY;
				nodeIndices[1] = mapX;
			}
		}

		return 0;
	}

	@Override
	public void writeValue(int value) {
		this.viewport.setOffsetX(value);
	}

	@Override
	public void writePair(int latitude, int longitude) {
		// scaleX and scaleY are the Mercator centre that every flat transform measures offsets
		// from.
		this.scaleX = MercatorProjection.longitudeToX(longitude);
		this.scaleY = MercatorProjection.latitudeToY(latitude);
		this.projection.setPosition(latitude, longitude);
	}

	@Override
	public void writeTriple(int spacingX, int spacingY, int angle) {
		this.projection.setHeading(angle);
		this.viewport.setSpacing(spacingX, spacingY);
	}

	@Override
	public int getTotal() {
		return this.viewport.getOffsetY();
	}

	@Override
	public void setTotal(int offsetY) {
		this.viewport.setOffsetY(offsetY);
	}

	/**
	 * Must run after the rotation changes, or the flat matrix keeps the old angle. It refreshes
	 * the projection first, then builds the flat matrix from the negated rotation. Setting matrixC
	 * = -matrixB and matrixD = matrixA gives the rotation form [A C; B D].
	 */
	@Override
	public void reset() {
		this.projection.refreshTrig();
		this.projection.computeMatrices();
		int angle = -this.projection.rotation;
		this.matrixA = this.trig.bitCount(angle << 8);
		this.matrixB = this.trig.unscramble(angle << 8);
		this.matrixC = -this.matrixB;
		this.matrixD = this.matrixA;
	}

	@Override
	public void seek(int value) {
		this.projection.setRotation(value);
	}

	@Override
	public int getPosition() {
		return this.projection.getViewRange();
	}

	@Override
	public void setPosition(int value) {
		// heading holds the zoom step derived from the view range; the flat transforms shift by
		// it.
		this.projection.setViewRange(value);
		this.heading = this.fixedMath.getStep(value);
	}

	@Override
	public int getLimit() {
		return this.projection.rotation;
	}

	@Override
	public int checkLimit(int idx) {
		return this.projection.cosDegrees(idx);
	}

	@Override
	public int getStep() {
		return this.projection.getCosTilt();
	}

	@Override
	public int setStep(int radians) {
		return this.projection.sinDegrees(radians);
	}

	@Override
	public int getMin() {
		return this.projection.getSinTilt();
	}

	@Override
	public int getMax() {
		return this.projection.getSinLat();
	}

	@Override
	public int getMode() {
		return this.projection.getCosHeading();
	}

	@Override
	public int getFlags() {
		return this.projection.getSinHeading();
	}

	@Override
	public int getRate() {
		return this.projection.getLonRaw();
	}

	@Override
	public int getDepth() {
		return this.projection.getLatRaw();
	}

	@Override
	public int getOffset() {
		return this.viewport.getSpacingY();
	}

	@Override
	public int getLength() {
		return this.viewport.getSpacingX();
	}

	@Override
	public int getIndex() {
		return this.projection.getHeading();
	}

	@Override
	public int getStatus() {
		return this.heading;
	}

	/** The camera pitch of the perspective mode, in degrees; reset() applies it. */
	public void setTilt(int degrees) {
		this.projection.setTilt(degrees);
	}

	/* The map view's (BoardView's) names for the projections above. */
	public int worldToScreen(int[] point, int zValue, boolean useDepth) {
		return readArrayFlag(point, zValue, useDepth);
	}

	public int screenToWorld(int[] point, boolean flag) {
		return readArray(point, flag);
	}

	/** The scale of x against y (13 fraction bits), as the perspective projection applies it to x. */
	public double getAspect() {
		return this.projection.getSinLat();
	}

	/* MapEngine (the map module's fit-to-points measurement): the orientation is the flat view's
	 * rotation, and project takes a screen point back to the map at a zoom level (its scale,
	 * ZoomTables.levels) around the centre row (y) and col (x), as readArrayFull does. */
	public int getOrientation() {
		return this.projection.rotation;
	}

	public void setOrientation(int orientation) {
		this.projection.setRotation(orientation);
	}

	public void project(int[] points, boolean useDepth, int zoom, int row, int col) {
		readArrayFull(points, useDepth, this.fixedMath.getStep(ZoomTables.levels[zoom][0]), col, row);
	}
}
