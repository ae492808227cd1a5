/*
 * Builds the keys of an input-method keyboard from an XML layout and gives them their drawables.
 * Each parsed key is sorted by its primary code and label. Arrow, delete, done and similar keys
 * get the base-class off-state icon. The key with code KEYCODE_ALT gets a layered icon that shows
 * the language of its row. Latin letters, comma and period are drawn as text in the default
 * typeface, and keys in a code range or with the danda code are drawn in a bundled font.
 * Shift-state changes are passed on to the owning input method.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.Keyboard;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.talvatix.BaseInputMethod.BaseKeyboard;
import com.talvatix.BaseInputMethod.MNKey;
import com.talvatix.BaseInputMethod.MNKeyboard;

public class BanglaKeyboard extends BaseKeyboard implements MNKeyboard {

	/**
	 * Static font shared by all instances; every constructor reloads it from the app's assets.
	 */
	private static Typeface anjalTypeface;
	
	public static final int ICON_MODE_ABC = 0;
	public static final int ICON_MODE_HI = 1;
	public static final int ICON_MODE_TA = 2;
	public static final int ICON_MODE_KN = 3;
	public static final int ICON_MODE_ML = 4;
	public static final int ICON_MODE_TE = 5;

	public BanglaKeyboard(Context context, int xmlLayoutResId, String defaultDictLocale) {
		super(context, xmlLayoutResId, defaultDictLocale);
		anjalTypeface = Typeface.createFromAsset(BanglaInputMethod.getAppContext().getAssets(), "fonts/AnjalBanglaMN-06.ttf");
	}

	public BanglaKeyboard(Context context, int xmlLayoutResId, String defaultDictLocale, int modeId) {
		super(context, xmlLayoutResId, defaultDictLocale, modeId);
		anjalTypeface = Typeface.createFromAsset(BanglaInputMethod.getAppContext().getAssets(), "fonts/AnjalBanglaMN-06.ttf");
	}
	
	@Override
	protected Keyboard.Key createKeyFromXml(Resources res, Row parent, int x,
			int y, XmlResourceParser parser) {
		
		MNKey key = new MNKey(res, parent, x, y, parser);
		int primaryCode = key.codes[0];
		// Holds 0 when the key has no label, and 0 matches none of the text ranges tested below.
		char lChar = (key.label == null)? 0: key.label.charAt(0);  // For QWERTY keys

		// Needed for the window service and configuration lookups below.
		if(mContext == null)
			mContext = BanglaInputMethod.getAppContext();
		
		/* In landscape, the arrow keys are moved towards the right edge */
		
		if(metrics == null)
			metrics = new DisplayMetrics();
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Metrics are read again for each key, so the width follows the current display.
        display.getMetrics(metrics);
        
		int config = mContext.getResources().getConfiguration().orientation;
		// Capturing only the arrow keys (up, down, left, right)
		if( (config==Configuration.ORIENTATION_LANDSCAPE) && (primaryCode >= KeyEvent.KEYCODE_DPAD_UP) && (primaryCode <=KeyEvent.KEYCODE_DPAD_RIGHT) ) {
			// The key is placed at 90.5% of the screen width; on a 1280-pixel-wide screen, x
			// becomes 1158.
			key.x = (int) (metrics.widthPixels * 0.905f);
		}
        
		// Stays true for every listed code, for shift and for 9374; only the default case clears
		// it. This keeps those keys out of the text-icon branch below.
		boolean gotSpecialKeys = true;
		switch (primaryCode) {
		case Keyboard.KEYCODE_ALT:
		case Keyboard.KEYCODE_DELETE:
		case Keyboard.KEYCODE_DONE:
		case Keyboard.KEYCODE_CANCEL:
		case 10:
		case Keyboard.KEYCODE_MODE_CHANGE:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// The mode-change key and the code-10 key are kept in fields; every key in this group
			// gets its off-state icon.
			if(primaryCode == Keyboard.KEYCODE_MODE_CHANGE) mModeKey = key;
			else if(primaryCode==10) mEnterKey = key;
			key.icon = getKeyIconForKey(res,parent,key,STICKY_KEY_OFF);
			gotSpecialKeys = true;
			break;
		case Keyboard.KEYCODE_SHIFT:
			mShiftKey = key;   // setting mShiftKey in base class
			mShiftKeyRow = parent; // setting the mShiftKeyCodes in base class
			key.icon = getKeyIconForKey(res,parent,key,STICKY_KEY_OFF);
			break;
		case 9374: // keeps its label from the layout
			break;
		default:
			gotSpecialKeys = false;
		}
		
		// The label is cleared so the key shows the drawn text icon. The preview icon is built the
		// same way with the preview flag set.
		if( !gotSpecialKeys && (lChar == ',' || lChar == '.' || 
				(lChar >= 'a' && lChar <= 'z') || (lChar >= 'A' && lChar <= 'Z') )) {
			key.icon = getKeyIconForTextKey(lChar, res,parent,key,0,false,null);
			key.iconPreview = getKeyIconForTextKey(lChar, res,parent,key,0,true,null);
			key.label = null;
		} else if (primaryCode==MNKeyTranslatorGeneric.dn_danda || (primaryCode > 2432 && primaryCode < 2559)) {
			key.icon = getKeyIconForTextKey(key.codes[0],res,parent,key,0,false,anjalTypeface);
			key.iconPreview = getKeyIconForTextKey(key.codes[0],res,parent,key,0,true,anjalTypeface);
		} 

		return key;
	}

	/**
	 * Returns an icon drawable to be used for the key, based on a list of drawable image resources 
	 * and a TextDrawable object, 
	 * in order to display the text having specific font
	 * @param lChar
	 * @param res
	 * @param row
	 * @param key
	 * @param which
	 * @param preview
	 * @param specialTypeface
	 * @return
	 */
	protected Drawable getKeyIconForTextKey (int lChar, Resources res, Keyboard.Row row, MNKey key, int which, boolean preview, Typeface specialTypeface) {
		Drawable[] layers = new Drawable[1];
		
		TextDrawable td = null;
		// With popup characters, the hint is the popup string when its first character is a digit
		// or '~'. Otherwise it is an ellipsis, so "xyz" shows as "…". The wider constructor also
		// takes the key width to place this hint.
		CharSequence str = key.popupCharacters;
		if(str != null && str.length() > 0) {
			// For special characters, just draw a dot-lines (ellipses) after the
			// primary letter
			if( !Character.isDigit(key.popupCharacters.charAt(0)) && (key.popupCharacters.charAt(0) != '~') ) {
				str = "\u2026";  
			}
			// Casting to char keeps only one UTF-16 unit of the code.
			td = new TextDrawable ("" + (char)lChar, key.height, key.width, res, specialTypeface, preview, str);
		} else { // To draw the letter at the center of key bg
			td = new TextDrawable ("" + (char)lChar, key.height, res, specialTypeface, preview);
		}   
		
		layers[0] = td;
		// The single text layer is wrapped so callers always get a LayerDrawable.
		LayerDrawable ld = new LayerDrawable(layers);
		
		return ld;
	}
	
	/**
	 * Setup special keys ICON based on states and keyboard mode
	 */
	@Override
	protected Drawable getKeyIconForKey(Resources res, Row row, MNKey key,
			int shiftState) {
		int primaryCode = key.codes[0];
		int w = key.width;
		int h = key.height;
		
		// Only the language switch key (KEYCODE_ALT) gets a custom icon here
		if(primaryCode != Keyboard.KEYCODE_ALT){
			return super.getKeyIconForKey(res,row,key,shiftState); // get parents' default ImagePressed 	
		}
		
		// Inner size is the key size minus the padding dimensions; a 100-pixel key with 4-pixel
		// left and right padding gives 92.
		int kbdWidth = w - (res.getDimensionPixelSize(R.dimen.key_bg0_left_padding)  + 
				res.getDimensionPixelSize(R.dimen.key_bg0_right_padding) );
		int kbdHeight = h - (res.getDimensionPixelSize(R.dimen.key_bg1_top_padding)  + 
				res.getDimensionPixelSize(R.dimen.key_bg1_bottom_padding) );
		
		
		/* Get the key state */
		boolean langBangla = false;
		boolean langHI = false;
		boolean langAnjal = false;
		
		// The language is picked from the row's mode. Anjal and Bangla modes show the same bitmap,
		// Hindi modes show the Hindi label, and any other mode shows the English icon.
		if(primaryCode == Keyboard.KEYCODE_ALT) {
			if(row.mode == R.integer.kbd_modeid_bangla_anjal)
				langAnjal = true;
			else if(row.mode == R.integer.kbd_modeid_bangla || row.mode == R.integer.kbd_modeid_bangla_shifted)
				langBangla = true;
			else if(row.mode == R.integer.kbd_modeid_hindi || row.mode == R.integer.kbd_modeid_hindi_shifted)
				langHI = true;
		} 

	  Bitmap bIcon = null; 
	  if(primaryCode==Keyboard.KEYCODE_ALT) {
		  if(langAnjal)
			  bIcon = BitmapFactory.decodeResource(res, R.drawable.sym_keylabel_bangla);
	   	  else if(langBangla)
	  		  bIcon = BitmapFactory.decodeResource(res, R.drawable.sym_keylabel_bangla);
	  	  else if(langHI)
	  		  bIcon = BitmapFactory.decodeResource(res, R.drawable.sym_keylabel_hindi);
	  	  else
			bIcon = BitmapFactory.decodeResource(res, R.drawable.sym_key_icon_lang_en);
	  }
		
      // Three layers: an outer gradient at full height, an inner gradient inset by the bg1
      // paddings, and the language bitmap on top.
      Drawable[] layers = new Drawable[3]; 
	  // Create the background
	  GradientDrawable r0=new GradientDrawable(
		         GradientDrawable.Orientation.BOTTOM_TOP,
		         new int[] {Color.rgb(20,20,20), Color.rgb(90,90,90)});
	  r0.setCornerRadius(res.getDimensionPixelSize(R.dimen.key_bg0_corner_radius));  	
	  r0.setSize(kbdWidth,h);
	  layers[0] = r0;
	  
	  GradientDrawable r1=new GradientDrawable(
		         GradientDrawable.Orientation.BOTTOM_TOP,
		         new int[] {Color.rgb(35, 35, 35), Color.rgb(45, 45, 45)});
	  r1.setCornerRadius(res.getDimensionPixelSize(R.dimen.key_bg1_corner_radius));  
	  r1.setSize(kbdWidth, kbdHeight);
	  layers[1] = r1;
	  
	  
	  // last layer is the language icon
	  BitmapDrawable d = new BitmapDrawable (res, bIcon);
	  layers[2] = d;
	  
	  LayerDrawable ld = new LayerDrawable(layers);
	  int tlbg1 = res.getDimensionPixelSize(R.dimen.key_bg1_top_padding);
	  int brbg1 = res.getDimensionPixelSize(R.dimen.key_bg1_bottom_padding);
	  ld.setLayerInset(1, 0, tlbg1, 0, brbg1);
	  // Horizontal and vertical insets centre the bitmap in the inner area. For example, kbdWidth
	  // 92 and an icon 40 wide give 26 on each side.
	  int mpadH = (kbdWidth-bIcon.getWidth())/2;
	  int mpadV = (kbdHeight-bIcon.getHeight())/2;
	  int mpadWb = (kbdWidth - bIcon.getWidth())/2;
	  int mpadHb = (kbdHeight - bIcon.getHeight())/2;
	  // Half of each bg1 padding, rounded up, is added to the top and bottom insets. With a top
	  // padding of 5, 3 is added, so a base inset of 20 becomes 23.
	  ld.setLayerInset(2, mpadH, mpadV+(tlbg1 - (tlbg1/2)), mpadWb, mpadHb+(brbg1 - (brbg1/2)));
	  
	  return ld;
	}
	
    /**
     * mContext must be a BanglaInputMethod here; any other context makes the cast throw
     * ClassCastException.
     */
    @Override
    public void shiftStateHasChanged(int shiftState) {
        ((BanglaInputMethod)mContext).handleShiftStateChanged(shiftState);
    }

}
