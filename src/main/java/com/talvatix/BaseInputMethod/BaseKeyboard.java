/*
 * Keyboard subclass whose XML parsing wraps every key in an MNKey, records the mode-change, shift
 * and return keys, moves the arrow keys towards the right edge in landscape and gives special keys
 * a layered icon. Shift is a three-state sticky value (off, on, locked): setShifted and
 * setShiftLocked move between the states and call setShiftViewAsState, which marks the shift key
 * on and rebuilds its icon. getKeyIconForKey picks a bitmap by key code, row mode and shift state
 * and stacks it over two gradient backgrounds. The class also stores a name, a previous keyboard
 * index and a default dictionary locale, and can log display metrics.
 */
package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

public class BaseKeyboard extends Keyboard implements MNKeyboard {
	public static final int STICKY_KEY_OFF = 0;
	public static final int STICKY_KEY_ON = 1;
	public static final int STICKY_KEY_LOCKED = 2;
	public static final int ICON_MODE_RJ = 0;
	public static final int ICON_MODE_BM = 1;
	public static final int ICON_MODE_JW = 2;
	public static final int ICON_MODE_EN = 3;

	protected String mName;
	protected Keyboard.Key mModeKey;
	protected Keyboard.Key mShiftKey;
	protected Keyboard.Key mEnterKey;
	protected Keyboard.Row mShiftKeyRow;
	/**
	 * Field initialisers run after the superclass constructor has parsed the XML, so this resets
	 * the state to off after createKeyFromXml has run; mShiftKey has no initialiser and keeps the
	 * key recorded there.
	 */
	protected int mShiftState = STICKY_KEY_OFF;
	protected String mDefaultDictionary;
	protected String mPrefId;
	protected DisplayMetrics metrics;
	protected Context mContext;
	protected int prevKbIndex = 0; 

	private static final String TAG = "BaseInputMethod-BaseKeyboard";
	

	public BaseKeyboard(Context context, int id) {
		super(context, id);
		mContext = context;
	}
	
	public BaseKeyboard(Context context, int id, String defaultDictLocale) {
		super(context, id);
		initMNKeyboard(context, defaultDictLocale);
	}

	public BaseKeyboard(Context context, int id, String defaultDictLocale, int modeId) {
		super(context, id, modeId);
		initMNKeyboard(context, defaultDictLocale);
	}

	/**
	 * The metrics object is kept in a field so that later measurements refill it instead of
	 * allocating a new one each time.
	 */
	private void initMNKeyboard(Context context, String defaultDictLocale) {
		mDefaultDictionary = defaultDictLocale;
		mContext = context;
		metrics = new DisplayMetrics(); 
		
	}

	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public void setPrevKbIndex(int index) {
		prevKbIndex = index;
	}
	
	public int getPrevKbIndex() {
		return prevKbIndex;
	}
	
	public String getKeyboardPrefId() {
		return mPrefId;
	}

	public String getDefaultDictionaryLocale() {
		// A null locale is reported as an empty string, so callers never receive null.
		return (mDefaultDictionary == null) ? "" : mDefaultDictionary;
	}
	
	/**
	 * The Keyboard superclass calls this from its own constructor while parsing the layout, before
	 * the subclass constructors have set mContext or metrics. This is why both fall back here to
	 * BaseInputMethod.getAppContext() and a fresh DisplayMetrics.
	 */
	@Override 
	protected Key createKeyFromXml(Resources res, Row parent,
									int x, int y, XmlResourceParser parser) {
		MNKey key = new MNKey(res, parent, x, y, parser);
		//Set the icon here
		int primaryCode = key.codes[0];

		if(mContext == null)
			mContext = BaseInputMethod.getAppContext();
		if(metrics == null)
			metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// Example: with a display 1280 pixels wide in landscape, each arrow key gets x =
		// (int)(1280 * 0.905) = 1158. The range test works because the four DPAD codes are
		// consecutive constants from UP to RIGHT.
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//Place the arrow keys near the right edge in landscape
			if(primaryCode >= KeyEvent.KEYCODE_DPAD_UP && primaryCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
				key.x = (int)(metrics.widthPixels * 0.905f);				
			}
		}
		switch (primaryCode) {
		case Keyboard.KEYCODE_MODE_CHANGE:
			mModeKey = key;
			key.icon = getKeyIconForKey(res, parent, key, STICKY_KEY_OFF);
			break;
		case Keyboard.KEYCODE_SHIFT:
			mShiftKey = key;
			mShiftKeyRow = parent;
			key.icon = getKeyIconForKey(res, parent, key, STICKY_KEY_OFF);
			break;
		// Code 10 is the newline character sent by the return key.
		case 10: //Return key
			mEnterKey = key;
			key.icon = getKeyIconForKey(res, parent, key, STICKY_KEY_OFF);
			break;
		case Keyboard.KEYCODE_DELETE:
		case Keyboard.KEYCODE_DONE:
		case Keyboard.KEYCODE_ALT:
		case Keyboard.KEYCODE_CANCEL:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Every key that gets an icon starts with the off state, since the shift state is not
			// yet meaningful while the layout is being parsed.
			key.icon = getKeyIconForKey(res, parent, key, STICKY_KEY_OFF);
		}
		return key;
	}

	public Keyboard getKeyboard() {
		return this;
	}
	
	public void setModeKeyIcon(int mode) {
	}
	
	public void setImeOptions(Resources res, int options) {
		if(mEnterKey == null)
			return;
		if(!mName.startsWith("Symbols") && !mName.startsWith("Phone Number"))
			return;
	}
	
	/**
	 * setShiftLocked - locks or releases caps lock and updates
	 * the shift key view.
	 */
	public boolean setShiftLocked(boolean shiftLocked) {
		// Keyboards without a shift key report no change and keep their state. Otherwise true
		// locks from any state. False only moves LOCKED back to ON, leaving OFF and ON as they
		// were. Unlike setShifted, this does not call shiftStateHasChanged.
		if(keyboardSupportShift()) {
			boolean shiftChanged = false;
			int oldState = mShiftState;
			if(shiftLocked) {
				mShiftState = STICKY_KEY_LOCKED;
			} else {
				if(oldState == STICKY_KEY_LOCKED) {
					mShiftState = STICKY_KEY_ON;
				}
			}
			setShiftViewAsState();
			if(oldState != mShiftState) {
				shiftChanged = true;
			}
			return shiftChanged;
		} else {
			return false;
		}
	}
	/**
	 * Overridden to reflect sticky shift states.
	 */
	@Override
	public boolean isShifted() {
		// ON and LOCKED both count as shifted, so a locked keyboard stays shifted until
		// setShifted(false) clears it.
		if(keyboardSupportShift()) { 
			return mShiftState != STICKY_KEY_OFF;
		} else {
			return false;
		}
	}
	
	/**
	 * Overridden to check for sticky shift and to set statekeys 
	 */
	@Override
	public boolean setShifted(boolean shiftState) {
		// Example transitions: OFF with true becomes ON, LOCKED with true stays LOCKED, and any
		// state with false becomes OFF. A change is reported both by the return value and through
		// shiftStateHasChanged. Without a shift key the superclass flag is set and false is
		// returned.
		if(keyboardSupportShift()) {
			boolean shiftChanged = false;
			int oldState = mShiftState;
			if(shiftState) {
				if(oldState == STICKY_KEY_OFF) {
					mShiftState = STICKY_KEY_ON;
				}
			} else {
				mShiftState = STICKY_KEY_OFF;
			}
			setShiftViewAsState();
			if(mShiftState!=oldState) {
				shiftChanged = true;
				shiftStateHasChanged(mShiftState);
			}
			return shiftChanged;
		} else {
			super.setShifted(shiftState);
			return false;
		}
	}
	
	/**
	 * shiftStateHasChanged
	 * Call this when shift state has changed on the keyboard so that 
	 * inherited classes can do any other work.
	 * @param shiftState
	 */
	protected void shiftStateHasChanged(int shiftState) {
	
	}

	/**
	 * Whether shift is supported depends only on a shift key having been found while the XML was
	 * parsed.
	 */
	public boolean keyboardSupportShift() {
		//Enable shift if shift key is present
		if(mShiftKey != null) {
			return true;
		}
		return false;
	}

	public void setShiftViewAsState() {
		if(mShiftKey != null) {
			// Only the locked state lights the key; the plain shifted state is shown through its
			// icon alone.
			boolean onState = mShiftState == STICKY_KEY_LOCKED ;
			mShiftKey.on = onState;
			// mName must have been set through setName before this runs, because startsWith is
			// called on it. Keyboards whose names start with "Symbols" keep the page icon chosen
			// when they were parsed.
			if(!mName.startsWith("Symbols"))
				mShiftKey.icon = getKeyIconForKey(
										mContext.getResources(), 
										mShiftKeyRow, 
										(MNKey)mShiftKey, 
										mShiftState);			
		}
	}
	

	public boolean isShiftLocked() {
		return mShiftState == STICKY_KEY_LOCKED;
	}

	/**
	 * getKeyIconForKey
	 * Builds the layered drawable used as the icon for the key.
	 */
	protected Drawable getKeyIconForKey(Resources res, Row row,
										MNKey key, int shiftState) {

		// shiftState is STICKY_KEY_OFF, STICKY_KEY_ON or STICKY_KEY_LOCKED.
		int code = key.codes[0];

		//get the default for key_bgX_XXX_padding
		int width = key.width;
		int height = key.height;
		// The outer background is as wide as the key minus the horizontal bg0 padding. The inner
		// one is as tall as the key minus the vertical bg1 padding.
		int bg0width = width 
						- (res.getDimensionPixelSize(R.dimen.key_bg0_left_padding)
							+ res.getDimensionPixelSize(R.dimen.key_bg0_right_padding));
		int bg1height = height
						- (res.getDimensionPixelSize(R.dimen.key_bg1_top_padding)
							+ res.getDimensionPixelSize(R.dimen.key_bg1_bottom_padding));

		Bitmap keyIcon = null;
		switch(code) {
		case Keyboard.KEYCODE_ALT:
			// The language icon is chosen by comparing the row's mode with the listed identifiers,
			// falling back to the _en icon for every other row.
			if(row.mode == R.integer.kbd_modeid_qwerty_rumitojawi)
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_lang_rumitojawi);
			else if(row.mode == R.integer.kbd_modeid_jawi || 
					row.mode == R.integer.kbd_modeid_jawi_shifted)		
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_lang_jawi);
			else if(row.mode == R.integer.kbd_modeid_qwerty_bm)
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_lang_bm);
			else
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_lang_en);
			break;
		case Keyboard.KEYCODE_CANCEL:
		case Keyboard.KEYCODE_DONE:
			keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_done_en);
			break;
		case Keyboard.KEYCODE_SHIFT:
			// On the two symbol rows the shift key acts as a page switch and shows a 1-of-2 or
			// 2-of-2 icon. Only other rows show the sticky shift state.
			if(row.mode == R.integer.kbd_modeid_symbols)
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_1of2_en);
			else if(row.mode == R.integer.kbd_modeid_symbols_shifted)
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_2of2_en);
			else {
				switch(shiftState) {
				case STICKY_KEY_OFF:
					keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_shift_normal);
					break;
				case STICKY_KEY_ON:
					keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_shift_shifted);
					break;
				case STICKY_KEY_LOCKED:
					keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_shift_capslock);
					break;
				}
			}
			break;
		case Keyboard.KEYCODE_DELETE:
			keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_delete);
			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			if(row.mode == R.integer.kbd_modeid_symbols
			   || row.mode == R.integer.kbd_modeid_symbols_shifted)
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_abc_en);
			else
				keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_123_en);
			break;			
		case KeyEvent.KEYCODE_DPAD_UP:
			// An arrow key with zero width gets the blank bitmap.
			keyIcon = BitmapFactory.decodeResource(res, 
					(key.width == 0) ? R.drawable.blank :
									R.drawable.sym_key_icon_arrow_up);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyIcon = BitmapFactory.decodeResource(res, 
					(key.width == 0)?R.drawable.blank:
									R.drawable.sym_key_icon_arrow_down);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyIcon = BitmapFactory.decodeResource(res, 
					(key.width == 0)? R.drawable.blank :
									R.drawable.sym_key_icon_arrow_left);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyIcon = BitmapFactory.decodeResource(res, 
					(key.width == 0) ? R.drawable.blank :
									R.drawable.sym_key_icon_arrow_right);
			break;
		case 10: //Return key 
			keyIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_return);
			break;
		}
		//Layer two gradient backgrounds under the key icon.
		Drawable[] drawables = new Drawable[3]; 
		// Layer 0 is the outer gradient, sized to the full key height.
		GradientDrawable bgDrawableTop = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { Color.rgb(20, 20, 20), Color.rgb(90, 90, 90) });
		bgDrawableTop.setCornerRadius(res.getDimensionPixelSize(R.dimen.key_bg0_corner_radius));
		bgDrawableTop.setSize(bg0width, height);
		drawables[0] = bgDrawableTop; 

		// Layer 1 is the inner gradient; the inset below pushes it in by the bg1 top and bottom
		// padding so the outer layer shows as a border.
		GradientDrawable bgDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { Color.rgb(35, 35, 35), Color.rgb(45, 45, 45) });
		bgDrawable.setCornerRadius(res.getDimensionPixelSize(R.dimen.key_bg1_corner_radius));
		bgDrawable.setSize(bg0width, bg1height);
		drawables[1] = bgDrawable;

		//Now create the foreground drawable here.
		Drawable foregroundDrawable = new BitmapDrawable(res, keyIcon);
		drawables[2] = foregroundDrawable;		
		//Create Layer Drawable
		LayerDrawable layerDrawable = new LayerDrawable(drawables);

		//Inset the inner background vertically and centre the icon.
		layerDrawable.setLayerInset(1, 
					0,
					res.getDimensionPixelSize(R.dimen.key_bg1_top_padding),
					0,
					res.getDimensionPixelSize(R.dimen.key_bg1_bottom_padding)
				);
		// The free space is split equally on both sides to centre the icon. Example: bg0width 100
		// and an icon 40 wide give left and right insets of (100 - 40) / 2 = 30. The same split on
		// bg1height centres it vertically.
		int newLeft = (bg0width - keyIcon.getWidth())/2;
		int newTop = (bg1height - keyIcon.getHeight())/2;
		int newRight = (bg0width - keyIcon.getWidth())/2;
		int newBottom = (bg1height - keyIcon.getHeight())/2;
		layerDrawable.setLayerInset(2, 
				newLeft,
				newTop,
				newRight,
				newBottom
				);
	
		return layerDrawable;
	
	}	

	protected void showScreenDimensions(String tag) {
		// mContext is always replaced by the application context here, so later icon building also
		// uses it.
		mContext = BaseInputMethod.getAppContext();
		if(metrics == null)
			metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		Log.i(tag, "----- Display Metrics -----");
		Log.i(tag, "density:       " + metrics.density);
		Log.i(tag, "scaledDensity: " + metrics.scaledDensity);
		Log.i(tag, "densityDpi:    " + metrics.densityDpi);
		Log.i(tag, "heightPixels:  " + metrics.heightPixels);
		Log.i(tag, "widthPixels:   " + metrics.widthPixels);
		Log.i(tag, "xdpi:          " + metrics.xdpi);
		Log.i(tag, "ydpi:          " + metrics.ydpi);
		// densityDpi / 160 is the pixels-per-dp factor. Example: 720 pixels at 320 dpi give a
		// factor of 2.0 and a width of 360 dp.
		float dpi = (  metrics.densityDpi / 160f );
		float width = metrics.widthPixels / dpi;
		Log.i(tag, "width in dp:   " + width);
		Log.i(tag, "---------------------------");
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		// Each tier is matched in portrait (width below height) and landscape (width above
		// height). For example 720x1280 and 1280x720 both log 720p, while any unmatched size logs
		// the default message. These branches only log and change nothing.
		if((w >= 720 && w < h) || (w >= 1280 && w > h) ) {
			//  720p
			Log.i(tag, "Using 720p Resolution, xhdpi");
		} else if((w == 540 && w < h) || (w == 960 && w > h) ) {
			//QHD
			Log.i(tag, "Using QHD Resolution, hdpi");
		} else if((w == 480 && w < h) || ( w == 800 && w > h)) {
			//WVGA
			Log.i(tag, "Using WVGA Resolution, hdpi");
		} else if((w == 320 && w < h) || (w == 480 && w > h)){
			//HVGA
			Log.i(tag, "Using HVGA Resolution, mdpi");
		} else {
			Log.i(tag, "Will use default displayables");
		}
	}

}
