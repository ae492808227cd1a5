/*
 * Adds a popup mini keyboard to the base keyboard view. A long press on a key with popup
 * characters opens a SellinamPopupKeyboardView in a PopupWindow above the key, and later move
 * events go to it. The release sends its selected key code to the action listener and closes it. A
 * long press on the ALT key sends KEYCODE_VOICE instead.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.talvatix.BaseInputMethod.BaseKeyboardView;

public class SellinamKeyboardView extends BaseKeyboardView {
	
	private static final String TAG = "Sellinam.KeyboardView";
	
	DisplayMetrics metrics = new DisplayMetrics();
	
	SellinamPopupKeyboardView miniKeyboardView = null;
	PopupWindow miniKeyboardWindow = null;
	boolean miniKeyboardShowing = false;

	Rect mViewRect = null;
	
	public SellinamKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SellinamKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the mini keyboard is open, a move updates its selection and a release sends its
		// selected key. The event still reaches the base class afterwards.
		if (miniKeyboardShowing) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				getOnKeyboardActionListener().onKey(miniKeyboardView.getSelectedKeyCode(), null);
				dismissPopup();
				break;
			case MotionEvent.ACTION_MOVE:
				if (miniKeyboardView != null) miniKeyboardView.handleTouchEvent(event);
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		// Long-press of the language key is forwarded as KEYCODE_VOICE
		if (popupKey.codes[0] == Keyboard.KEYCODE_ALT) {
			getOnKeyboardActionListener().onKey(KEYCODE_VOICE, null);
			return true;
		}
		
		// Keys with popup characters get a mini keyboard
		if (popupKey.popupCharacters != null && popupKey.popupCharacters.length() > 0) {
			showPopupKeyboardForKey(popupKey);
			
			return true;
		}
		return super.onLongPress(popupKey);
	}

	
	
	public void dismissPopup() {
		if (miniKeyboardWindow != null) miniKeyboardWindow.dismiss();
		miniKeyboardShowing = false;
	}
	
	public void showPopupKeyboardForKey(Keyboard.Key popupKey) {
		// Size the popup window to hold one cell per popup character and show it
		
		int[] coor = new int[2];
		getRootView().getLocationOnScreen(coor);
		
		Log.i(TAG, String.format("Root View: top=%d, left=%d, width=%d, height=%d, keyboardHeight=%d candidateHeight=%d",
				coor[0], coor[1], getRootView().getWidth(), getRootView().getHeight(), 
				((BanglaInputMethod)getContext()).getKeyboardView().getHeight(), getHeight()
				));
			
		int padding = getResources().getDimensionPixelSize(R.dimen.key_preview_offset);
		
		int inputViewHeight = ((BanglaInputMethod)getContext()).getKeyboardView().getHeight();
		int inputViewWidth = ((BanglaInputMethod)getContext()).getKeyboardView().getWidth();
		
		Log.i(TAG, String.format("I should handle long-press for key: \n" +
				"Popup Characters: %s\n" +
				"Label           : %s\n" +
				"Code            : %04x\n" +
				"X               : %d\n" + 
				"Y               : %d\n" +
				"Padding         : %d\n" +
				"Kbd Height      : %d\n" +
				"Kbd Width       : %d\n" + 
				"Key Height      : %d\n" + 
				"Key Width       : %d", 
				popupKey.popupCharacters, 
				popupKey.label, 
				popupKey.codes[0], 
				popupKey.x, 
				popupKey.y, 
				padding,
				inputViewHeight,
				inputViewWidth,
				popupKey.height,
				popupKey.width
				));
		
		// Gives one cell per popup character, with padding between and around cells. Padding 10,
		// key width 60 and three characters give (10 + 60) * 3 + 10 = 220 pixels, and a 60-pixel
		// key gives a height of 80.
		int windowWidth = (padding + popupKey.width) * popupKey.popupCharacters.length() + padding;
		int windowHeight = padding + popupKey.height + padding;
		miniKeyboardView = new SellinamPopupKeyboardView(getContext());
		miniKeyboardView.mPadding = padding;
		miniKeyboardView.mKey = popupKey;
		
		Log.i(TAG, String.format("Creating popup window w=%d, h=%d", windowWidth, windowHeight));
		miniKeyboardWindow = new PopupWindow(miniKeyboardView, windowWidth, windowHeight);
		
		// Offset up from the bottom; for a 400-pixel keyboard, a key at y 100 and padding 10 it is
		// 310.
		int yOff = inputViewHeight - popupKey.y + padding;
		// Measured from the horizontal centre, as the bounds below assume. With a 480-pixel
		// keyboard, a key at x 300 and a 220-pixel window: 220 - ((240 - 300) + 110) = 170.
		int xOff =   windowWidth - ((inputViewWidth/2 - popupKey.x) + (windowWidth/2));
		
		Log.i(TAG, String.format("Showing popup window with xOff=%d, yOff=%d", xOff, yOff));
		// When the window's right edge would pass the keyboard's right edge (170 + 110 > 240 in
		// the example), xOff becomes (480 - 220) / 2 = 130, flush with that edge.
		if (xOff + (windowWidth/2) > inputViewWidth/2) {
			xOff = (inputViewWidth - windowWidth)/2;
		
			Log.i(TAG, "xOff adjusted to " + xOff);
		}
		
		miniKeyboardWindow.showAtLocation(this, Gravity.BOTTOM, xOff, yOff);
		

		miniKeyboardShowing = true;
		miniKeyboardView.mPopupWindow = miniKeyboardWindow;
		
		// Window bounds in keyboard coordinates, handed to the mini keyboard; in the example left
		// is 240 - 110 + 130 = 260 and right 480.
		int boundLeft = (inputViewWidth/2) - (windowWidth/2) + xOff;
		int boundRight = boundLeft + windowWidth;
		int boundTop = inputViewHeight - yOff - windowHeight;  
		int boundBottom = boundTop + windowHeight;		
		
		mViewRect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
		miniKeyboardView.mViewRect = mViewRect;
	}
	
}
