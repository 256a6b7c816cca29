/*
 * Adapts the overlay controller to the device it runs on. attach records the engine context and
 * the activity and publishes this helper as the static instance. hasMenu hides the soft keyboard
 * for a screen's window and reports true only when the keyboard was hidden on a compact display.
 * mapKeyCode turns Android key codes into the engine's key values for two named keypad layouts and
 * leaves any other layout to the inherited mapping. Both methods rely on attach having run first,
 * because they read the activity and context it stores.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper extends OverlayController
{	
	public KeyboardHelper(){}
	
	@Override
	public void attach(AppContext2 cmp, Activity activity){
		super.attach(cmp, activity); // the inherited key and menu handling dispatch through the engine
		this.appContext = cmp;
		this.activity = activity;
		// The most recently attached helper replaces any earlier one as the static instance.
		instance = this;
	}

	@Override
	public boolean hasMenu(FormScreen screen){
		boolean ret = false;
		// The service name is that of Context.INPUT_METHOD_SERVICE.
		InputMethodManager im = (InputMethodManager) this.activity.getSystemService("input_method");

		try{
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The call returns true only if the
			// keyboard was actually hidden; a failed cast or a missing view falls to false.
			ret = im.hideSoftInputFromWindow(((AbstractViewComponent)screen).getView().getWindowToken(), 2);
		}catch(Throwable ex){
			ret = false;
		}

		// On non-compact displays the keyboard is still hidden, but false is reported.
		if(!DisplaySettings.getInstance().isCompact()){
			ret = false;
		}

		return ret;
	}
	
	//下行:kbd多样性封装
	// device-specific keypad layouts
	@Override
	public int mapKeyCode(int keyCode){
		// The layout is chosen by comparing the resolution matcher's screenSize text without
		// regard to case.
		String currentKeyboard = ResolutionMatcher.getInstance().screenSize;
		// Inside a named layout, any key not listed maps to 0 rather than to the inherited value.
		int finalKeyCode = 0;
		if("lancaster".equalsIgnoreCase(currentKeyboard)){
			// Each engine key here has both its own key code and a letter key; for example, both A
			// and # give the pound key.
			if(keyCode == KeyEvent.KEYCODE_POUND || keyCode == KeyEvent.KEYCODE_A){
				finalKeyCode = this.appContext.getPoundKey();
			}else if(keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_Q){
				finalKeyCode = this.appContext.getStarKey();
			}else if(keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_CALL){
				finalKeyCode = this.appContext.getMenuCode();
			}else if(keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_W){
				finalKeyCode = this.appContext.getNum1Key();
			}else if(keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_E){
				finalKeyCode = this.appContext.getNum2Key();
			}else if(keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_R){
				finalKeyCode = this.appContext.getNum3Key();
			}else if(keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_S){
				finalKeyCode = this.appContext.getNum4Key();
			}else if(keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_D){
				finalKeyCode = this.appContext.getNum5Key();
			}else if(keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_F){
				finalKeyCode = this.appContext.getNum6Key();
			}else if(keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_Z){
				finalKeyCode = this.appContext.getNum7Key();
			}else if(keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_X){
				finalKeyCode = this.appContext.getNum8Key();
			}else if(keyCode == KeyEvent.KEYCODE_9 || keyCode == KeyEvent.KEYCODE_C){
				finalKeyCode = this.appContext.getNum9Key();
			}else if(keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_COMMA){
				finalKeyCode = this.appContext.getNum0Key();
			}else if(keyCode == KeyEvent.KEYCODE_PERIOD){
				finalKeyCode = this.appContext.getDotKey();
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				finalKeyCode = this.appContext.getBackKey();
			}else if(keyCode == KeyEvent.KEYCODE_F){
				finalKeyCode = this.appContext.getFKey();
			}
			
		}else if("Enzo".equalsIgnoreCase(currentKeyboard)){
			// In this layout the digits 1 to 0 also sit on the letter row Q through P.
			if(keyCode == KeyEvent.KEYCODE_POUND || keyCode == KeyEvent.KEYCODE_D){
				finalKeyCode = this.appContext.getPoundKey();
			}else if(keyCode == KeyEvent.KEYCODE_STAR || keyCode == KeyEvent.KEYCODE_J){
				finalKeyCode = this.appContext.getStarKey();
			}else if(keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_CALL){
				finalKeyCode = this.appContext.getMenuCode();
			}else if(keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_Q){
				finalKeyCode = this.appContext.getNum1Key();
			}else if(keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_W){
				finalKeyCode = this.appContext.getNum2Key();
			}else if(keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_E){
				finalKeyCode = this.appContext.getNum3Key();
			}else if(keyCode == KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_R){
				finalKeyCode = this.appContext.getNum4Key();
			}else if(keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_T){
				finalKeyCode = this.appContext.getNum5Key();
			}else if(keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_Y){
				finalKeyCode = this.appContext.getNum6Key();
			}else if(keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_U){
				finalKeyCode = this.appContext.getNum7Key();
			}else if(keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_I){
				finalKeyCode = this.appContext.getNum8Key();
			}else if(keyCode == KeyEvent.KEYCODE_9 || keyCode == KeyEvent.KEYCODE_O){
				finalKeyCode = this.appContext.getNum9Key();
			}else if(keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_P){
				finalKeyCode = this.appContext.getNum0Key();
			}else if(keyCode == KeyEvent.KEYCODE_PERIOD){
				finalKeyCode = this.appContext.getDotKey();
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				finalKeyCode = this.appContext.getBackKey();
			}else if(keyCode == KeyEvent.KEYCODE_F){
				finalKeyCode = this.appContext.getFKey();
			}
		} else{
			// Layouts not named above use the inherited mapping unchanged.
			finalKeyCode = super.mapKeyCode(keyCode);
		}

		return finalKeyCode;
	}

}
