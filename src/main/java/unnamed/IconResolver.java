/*
 * Maps a ValueHolder2 key to a RenderTarget image by testing it against a long chain of EventCodes
 * and CommandIds constants, stopping at the first match. Most keys resolve to a fixed resource id
 * that is fetched from the application ResourceFactory. The base id is used when the display
 * orientation equals either value from DisplaySettings.getDimensions(), and the base id plus 9000
 * is used otherwise. One key prefers an image pair cached in a RecordStore. Two keys build a
 * three-part button bitmap whose width comes from the display and store it on the command
 * constant, and two keys return the image they already carry. An unmatched key whose value is an
 * Integer uses that value as the resource id.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.Display;

/**
 * Its only state is the Display, so each load call reads orientation and width afresh, and the
 * result follows the screen as it is at that moment.
 */
public class IconResolver implements BitmapLoader {

	/**
	 * Supplies the orientation that chooses between paired resource ids and the width that sizes
	 * the composed buttons.
	 */
	private Display display;

	/**
	 * The Display is kept as given. load dereferences it on its first step every time, so a null
	 * Display makes every load call throw.
	 */
	public IconResolver(Display inst) {
		display = inst;
	}
	
	/**
	 * Returns the image for the key, or null when no constant matches and the key's value is not
	 * an Integer. Constants are tested with equals in a fixed order, so if two constants were
	 * equal to the same key, the earlier branch would win. The ResourceFactory, DisplaySettings
	 * and AppContainer singletons are looked up on every call rather than cached.
	 */
	@Override
	public RenderTarget load(ValueHolder2 code) {
		// Stays null unless a branch assigns it, and that null is what the caller receives for an
		// unknown key.
		RenderTarget img = null;
		// Only the CODE_Q branch uses this, to hold the parsed cached record.
		DataStream frame = null;
		boolean flag = true;
		// Read once and reused by almost every branch. The two CommandIds branches instead call
		// display.getOrientation() again and compare it with the literal 1, not with the
		// DisplaySettings values.
		int orientation = display.getOrientation();
		// CODE_Z and the CODE_A branch below resolve to the same pair, 301 and 9301, so changing
		// that resource affects both keys.
		if (EventCodes.CODE_Z.equals(code)) {
			// This orientation test repeats in every fixed-id branch: a match with
			// getDimensions()[0] or [1] takes the first id, and anything else takes the second. In
			// every such branch the second id is the first plus 9000, for example 301 and 9301, or
			// 5 and 9005.
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(301);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9301);
			}
		} else if (EventCodes.CODE_A.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(301);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9301);
			}
		} else if (EventCodes.CODE_11007.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20061);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29061);
			}
		} else if (EventCodes.CODE_11008.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(208);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9208);
			}
		} else if (EventCodes.CODE_B.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(5);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9005);
			}
		} else if (EventCodes.CODE_11009.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20109);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29109);
			}
		} else if (EventCodes.CODE_AF.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(637);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9637);
			}
		} else if (EventCodes.CODE_C.equals(code)) {
			if (AppContainer.getInstance().getSearchResults().getCount() == 0) {
				flag = true;
			} else {
				flag = false;
			}
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(402);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(402);
				}
			} else {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(9402);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(9402);
				}
			}
		} else if (EventCodes.CODE_11002.equals(code)) {
			if (AppContainer.getInstance().getSearchResults().getCount() == 0) {
				flag = true;
			} else {
				flag = false;
			}
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(405);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(405);
				}
			} else {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(9405);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(9405);
				}
			}
		} else if (EventCodes.CODE_11003.equals(code)) {
			if (AppContainer.getInstance().getSearchResults().getCount() == 0) {
				flag = true;
			} else {
				flag = false;
			}
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(408);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(408);
				}
			} else {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(9408);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(9408);
				}
			}
		} else if (EventCodes.CODE_11004.equals(code)) {
			if (AppContainer.getInstance().getSearchResults().getCount() == 0) {
				flag = true;
			} else {
				flag = false;
			}
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(411);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(411);
				}
			} else {
				if (flag) {
					img = AppContainer.getInstance().getResourceFactory().getImage(9411);
				} else {
					img = AppContainer.getInstance().getResourceFactory().getImage(9411);
				}
			}
		} else if (EventCodes.CODE_11006.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(394);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9394);
			}
		} else if (EventCodes.CODE_D.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(11);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9011);
			}
		} else if (EventCodes.CODE_E.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(27);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9027);
			}
		} else if (EventCodes.CODE_AI.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(911);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9911);
			}
		} else if (EventCodes.CODE_F.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(28);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9028);
			}
		} else if (EventCodes.CODE_G.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(2);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9002);
			}
		} else if (EventCodes.CODE_H.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(1);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9001);
			}
		} else if (EventCodes.CODE_I.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(30);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9030);
			}
		} else if (EventCodes.CODE_AG.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(909);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9909);
			}
		} else if (EventCodes.CODE_AH.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(910);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9910);
			}
		} else if (EventCodes.CODE_J.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(29);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9029);
			}
		} else if (EventCodes.CODE_K.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(4);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9004);
			}
		} else if (EventCodes.CODE_L.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(3);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9003);
			}
		} else if (EventCodes.CODE_11027.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(904);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9904);
			}
		} else if (EventCodes.CODE_11028.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(903);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9903);
			}
		} else if (EventCodes.CODE_M.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(27);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9027);
			}
		} else if (EventCodes.CODE_N.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(45);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9045);
			}
		} else if (EventCodes.CODE_Q.equals(code)) {
			// a cached image pair, if present, takes precedence over the built-in one
			RecordStore instance = CacheManager.shared.getView(0);
			// Looks up the record stored under Integer key 190 in view 0 of the shared
			// CacheManager. When no record is found, data is null and control drops straight to
			// the built-in pair 12/9012 below.
			byte data[] = instance.get(new Integer(190));
			if (data != null) {
				// The skin parses the bytes into a stream. A null result, or one whose capacity is
				// under 2, skips the cached path and uses the built-in images instead.
				frame = AppContainer.getInstance().getSkin().createFromBytes(data, 0);
				if (frame != null && frame.getCapacity() >= 2 && frame.getCapacity() >= 2) {
					DataStream iframe = null;
					// The orientation test picks the sub-stream: a match takes skip(1) and any
					// other orientation takes skip(0), so each cached entry plays the role of one
					// of the two built-in ids.
					if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
						iframe = frame.skip(1);
					} else {
						iframe = frame.skip(0);
					}
					if (iframe != null) {
						byte[] imageData = iframe.getBytes();
						if (imageData != null) {
							// The early return keeps the built-in fallback from overwriting the
							// cached image. A null sub-stream or null bytes falls through to that
							// fallback instead.
							img = AppContainer.getInstance().getResourceFactory().createImage(imageData);
							return img;
						}
					}
				}
			}
			// Reached when no usable cached pair exists. It picks 12 or 9012 by the usual
			// orientation test.
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(12);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9012);
			}
		} else if (EventCodes.CODE_R.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(202);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9202);
			}
		} else if (EventCodes.CODE_S.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(205);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9205);
			}
		} else if (EventCodes.CODE_T.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(210);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9210);
			}
		} else if (EventCodes.CODE_U.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(41);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9041);
			}
		} else if (EventCodes.CODE_V.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(265);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9265);
			}
		} else if (EventCodes.CODE_W.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(263);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9263);
			}
		} else if (EventCodes.CODE_X.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(264);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9264);
			}
		} else if (EventCodes.CODE_11000.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20008);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29008);
			}
		} else if (EventCodes.CODE_11001.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20009);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29009);
			}
		} else if (EventCodes.CODE_O.equals(code)) {
			// CODE_O and CODE_P return whatever image the key itself already holds, without any
			// orientation choice or resource lookup.
			img = code.getInfo();
		} else if (EventCodes.CODE_P.equals(code)) {
			img = code.getInfo();
		} else if (CommandIds.ID_10026.equals(code)) {
			Bitmap firstImg = null;
			Bitmap secondImg = null;
			Bitmap thirdImg = null;
			// Each RenderTarget exposes its underlying object through getBitmap, and the code
			// casts that object to an Android Bitmap, so these resources must be bitmap-backed for
			// the cast to succeed.
			firstImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(32).getBitmap();
			secondImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(34).getBitmap();
			thirdImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(36).getBitmap();
			int x;
			// x depends on the screen mode and orientation. For example, in mode 480X320 with
			// orientation 1 and a width of 480, x is 480/3 - 5 = 155. With any other orientation
			// at that width, x is 480/2 - 5 = 235.
			if("480X320".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
				if(display.getOrientation() == 1) {
					x = ((display.getWidth()) / 3) - 5;
				} else {
					x = ((display.getWidth()) / 2) - 5;
				}
			} else if(ResolutionMatcher.getInstance().is320x240(ResolutionMatcher.getInstance().screenMode) || ResolutionMatcher.getInstance().is400x240(ResolutionMatcher.getInstance().screenMode)) {
				if(display.getOrientation() == 1) {
					x = ((display.getWidth()) / 2) - 5;
				} else {
					x = ((display.getWidth()) / 2) + 20;
				}
			} else {
				x = ((display.getWidth()) / 2) - 5;
			}
			Bitmap buttonImage = MarkupText.composeHorizontal(firstImg, secondImg, thirdImg, x);
			RenderTarget buttonImg = AppContainer.getInstance().getResourceFactory().createImage(buttonImage);
			// The composed image is stored on the constant and then read back through getInfo. Any
			// other code reading ID_10026's info therefore sees the latest build, and each load
			// call rebuilds the button from scratch.
			CommandIds.ID_10026.setInfo(buttonImg);
			img = CommandIds.ID_10026.getInfo();
		} else if (CommandIds.ID_10027.equals(code)) {
			Bitmap firstImg = null;
			Bitmap secondImg = null;
			Bitmap thirdImg = null;
			firstImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(31).getBitmap();
			secondImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(33).getBitmap();
			thirdImg = (Bitmap) AppContainer.getInstance().getResourceFactory().getImage(35).getBitmap();
			int x;
			if("480X320".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
				if(display.getOrientation() == 1) {
					x = ((display.getWidth()) / 3) - 5;
				} else {
					x = ((display.getWidth()) / 2) - 5;
				}
			} else if("320X240".equalsIgnoreCase(ResolutionMatcher.getInstance().screenMode)) {
				if(display.getOrientation() == 1) {
					x = ((display.getWidth()) / 2) - 5;
				} else {
					x = ((display.getWidth()) / 2) + 15;
				}
			} else {
				x = ((display.getWidth()) / 2) - 5;
			}
			Bitmap buttonImage = MarkupText.composeHorizontal(firstImg, secondImg, thirdImg, x);
			RenderTarget buttonImg = AppContainer.getInstance().getResourceFactory().createImage(buttonImage);
			CommandIds.ID_10027.setInfo(buttonImg);
			img = CommandIds.ID_10027.getInfo();
		} else if (EventCodes.CODE_11023.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(907);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9907);
			}
		} else if (EventCodes.CODE_11024.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(908);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9908);
			}
		} else if (EventCodes.CODE_11029.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20206);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29206);
			}
		} else if (EventCodes.CODE_11025.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(905);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9905);
			}
		} else if (EventCodes.CODE_11026.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(906);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(9906);
			}
		} else if (EventCodes.CODE_11030.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20209);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29209);
			}
		} else if (EventCodes.CODE_11031.equals(code)) {
			if (orientation == DisplaySettings.getInstance().getDimensions()[0] || orientation == DisplaySettings.getInstance().getDimensions()[1]) {
				img = AppContainer.getInstance().getResourceFactory().getImage(20210);
			} else {
				img = AppContainer.getInstance().getResourceFactory().getImage(29210);
			}
		}else {
			// This is the fallback for any key not listed above. An Integer value is used directly
			// as the resource id, and any other value leaves img null.
			Object data = code.getValue();
			if (data instanceof Integer) {
				Integer value = (Integer) data;
				img = AppContainer.getInstance().getResourceFactory().getImage(value.intValue());
			}
		}
		return img;
	}

}
