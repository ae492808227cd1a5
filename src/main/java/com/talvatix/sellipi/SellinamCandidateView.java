/*
 * Draws the suggestion strip as a row of centred words with separator lines. When words don't fit,
 * or the view is in full mode, it also draws a toggle glyph at the right edge. onDraw lays out the
 * words, records each word's x, y and width, and marks the word under the last touch. onTouchEvent
 * stores the touch point, then on release either picks that word or, when the toggle is hit, opens
 * or closes a second full-mode instance of this class inside a PopupWindow. The full-mode instance
 * wraps words onto extra rows until its height runs out. When Tamil text can't be shown, every
 * suggestion first passes through SellinamTamilConverter.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.talvatix.BaseInputMethod.CandidateView;

public class SellinamCandidateView extends CandidateView {
	static final String TAG = "Sellinam.CandidateView";
	
	
	/**
	 * Decided once in the constructor. When false, tConverter is created and onDraw converts every
	 * suggestion before measuring it.
	 */
	private boolean tamilSupported;
	private Typeface anjalTypeface;
	
	SellinamTamilConverter tConverter;

	PopupWindow popupWindow = null;
	/**
	 * In full mode onMeasure uses mCandidateFullHeight instead of mCandidateHeight, and onDraw
	 * wraps words onto new rows instead of stopping at the first word that doesn't fit.
	 */
	boolean isFullView = false;
	int mCandidateFullHeight = 0;
	
	/**
	 * Size and position of the toggle glyph's touch area, refreshed by onDraw. ociShown is true
	 * only after a draw that actually drew the glyph, so onTouchEvent ignores the area otherwise.
	 */
	int ociH;
    int ociW;
    int ociX;
    int ociY;
    boolean ociShown;
    
    public SellinamCandidateView(Context context) {
        super(context);
        
        drawCandidates = false;

        anjalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AnjalBanglaMN-06.ttf");
        tamilSupported = AGMCommonUtilities.isTamilSupportedInTextView(context);
        // The converter is created only in this case, and onDraw calls it only under the same
        // test, so it is never used while null.
        if (!tamilSupported) {
        	tConverter = new SellinamTamilConverter();
        }
    }
    
    public void setFullView(boolean full) {
    	isFullView = full;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use fixed view height
    	int measuredWidth = 50; 
    	// resolveSize lets the parent's spec decide: an exact spec wins, an at-most spec caps the
    	// 50, and an unspecified spec keeps 50.
    	measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);
    	
    	int measuredHeight = mCandidateHeight;
    	if (isFullView) {
    		measuredHeight = mCandidateFullHeight;
    	}
    	
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset before the early return, so a view with no suggestions reports zero width and has
        // no toggle hit area.
        mTotalWidth = 0;
        ociShown = false;
        if (mSuggestions == null) return;
        if (mBgPadding == null) {
            mBgPadding = new Rect(0, 0, 0, 0);
        } else {
        	// Only top is reset because full mode advances bgPadding.top by one row per wrapped
        	// line. The background's padding, if any, then overwrites it.
        	mBgPadding.top = 0;
        }
        if (getBackground() != null) {
            getBackground().getPadding(mBgPadding);
        }
        int x = 0;
        
        Paint p = mPaint;
        String ociString = isFullView ? "\u2715" : "\u25BC";
        // The toggle area is three times the width of the full-mode glyph whichever glyph is
        // shown, so the reserved space is the same in both modes.
        ociW = (int)p.measureText("\u2715");
        ociW = ociW * 3;
        ociH = mCandidateHeight;
        
        
        final int touchX = mTouchX;
        final int touchY = mTouchY;
        
        final Rect bgPadding = mBgPadding;
        final int candidateHeight = mCandidateHeight;
        final int viewWidth = getWidth();
        final boolean valid = mTypedWordValid;
        
        final float candidateVMiddle = ((float)candidateHeight) / 2;
    	// Centres text vertically: for a 60-pixel row, a 30-pixel text size and an ascent of -28,
    	// the baseline is 30 - 15 + 28 = 43.
    	final int candidateBaseline = (int) (candidateVMiddle - p.getTextSize() / 2 - p.ascent());
        int y = candidateBaseline;
        final int hGap = 20;
                
        final int count = mSuggestions.size();
        
    	int currentVerticalPosition = 0;
    	int candidateWidthGap = 0;
    	
        int i;
        for (i = 0; i < count; i++) {
            CharSequence suggestion = mSuggestions.get(i);
            if (suggestion == null) continue;
            
            if (!tamilSupported) {
            	suggestion = tConverter.convertFromUnicodeToGlyphEncoding(suggestion.toString()); 
            }            
            
            int tLen = suggestion.length();
                        
            float textWidth = p.measureText(suggestion, 0, tLen);
            // Each word gets 20 pixels of padding on both sides, so text measuring 100 pixels
            // occupies 140.
            final int wordWidth = ((int) textWidth) + hGap * 2;
            
            candidateWidthGap = 0;
            // Only the first row reserves room for the toggle glyph at its right end.
            if (currentVerticalPosition == 0) {
            	candidateWidthGap = ociW;
            }
            
            // Try to go to next line for the full candidates view,
        	// or rather... break and do not draw anything
            if (x + wordWidth + candidateWidthGap > viewWidth) {
            	// A word overflows when x plus its width plus any reserved toggle room exceeds the
            	// view. With a 480-pixel view, a 60-pixel toggle area, x at 300 and a 140-pixel
            	// word, 500 > 480, so the strip stops here and the full view starts a new row.
            	if (isFullView) {
                	x = 0;
                	y = y + candidateHeight;
                	++currentVerticalPosition;
            		
            		// Stops once the next row's baseline would fall at or below the view's bottom,
            		// leaving the remaining suggestions undrawn.
            		if (y >= getHeight()) {
            			break;
            		}
                	
                    // bgPadding.top now marks the top of the current row, and the touch test and
                    // highlight rectangles below use it.
                    bgPadding.top += candidateHeight;
                    
                    // display line seprator at bottom of candidate if in full view
                    final int lineY = bgPadding.top;
                    p.setColor(getResources().getColor(R.color.word_seperator));
                    canvas.drawLine(0, lineY, viewWidth, lineY, p);
            	} else {
            		break;
            	}
            } 
            
            // Records position and width of each drawn word, indexed by its place in mSuggestions.
            mWordX[i] = x;
            mWordY[i] = y;
            mWordWidth[i] = wordWidth;
            p.setColor(mColorNormal);
            
        	// A word is selected when the last touch lies inside its cell on the current row. This
        	// selection is what onTouchEvent hands to pickSuggestionManually on release.
        	if (touchX >= x && touchX < x + wordWidth &&
        			touchY >= (bgPadding.top) && touchY <= (bgPadding.top + candidateHeight)) {
                if (canvas != null) {
                    canvas.translate(x, bgPadding.top);
                    p.setColor(mColorRecommendedBackground);
                    canvas.drawRect(0, 0, wordWidth, candidateVMiddle * 2, p);
                    p.setColor(mColorNormal);
                    canvas.translate(-x, -bgPadding.top);
                }
                mSelectedString = suggestion;
                mSelectedIndex = i;
            }

            if (canvas != null) {
                // The recommended word is index 0 when the typed word is valid, otherwise index 1.
                // It gets a background and bold text only in the single-row strip while no touch
                // is active.
                if ((i == 1 && !valid) || (i == 0 && valid)) {
                	// Highlight the recommended suggestion when not in
                	// full view and nothing is being touched.
                	if (!isFullView && mTouchX == OUT_OF_BOUNDS) {
                		p.setColor(mColorRecommendedBackground);
                		canvas.drawRect(x + 0.5f, bgPadding.top, x + wordWidth + 0.5f,
                				candidateHeight + 1,
                				p);
                        p.setColor(mColorNormal);
                        p.setFakeBoldText(true);
                        p.setColor(mColorRecommended);
                	} else {
	                    if (i != 0) {
	                        p.setColor(mColorNormal);
	                    }
                	}
                } else if (i != 0) {
                    p.setColor(mColorNormal);
                }
                p.setTextAlign(Paint.Align.CENTER);
                p.setTypeface(anjalTypeface);
                // Text is centre-aligned, so it is drawn at the cell's left padding plus half the
                // text width.
                canvas.drawText(suggestion, 0, tLen, x + hGap + textWidth / 2, y, p);
                p.setColor(getResources().getColor(R.color.word_seperator));
                final float wordSeparatorX = x + wordWidth + 0.5f;
                canvas.drawLine(wordSeparatorX, bgPadding.top,
                        wordSeparatorX, (bgPadding.top) + candidateHeight + 1, p);
                // Bold is reset after every word so only the recommended one is drawn bold.
                p.setFakeBoldText(false);
            }
            
		  	x += wordWidth;		  	
        }
        // Right edge of the last word drawn.
        mTotalWidth = x;
        if (canvas != null && bgPadding != null) {
            p.setColor(getResources().getColor(R.color.word_seperator));
            final int line2Y = bgPadding.top + candidateHeight;
            canvas.drawLine(0, line2Y, viewWidth, line2Y, p);
        }
        
        // The toggle is drawn when the loop stopped before the last suggestion, meaning some words
        // didn't fit, and always in full mode, where releasing on it closes the popup.
        if (canvas != null && (i < count || isFullView) ) {        
	        final int ociStartX = (int)p.measureText(ociString);
	        // Centres the chosen glyph inside the reserved area at the right edge of the view.
	        final int ociWidthAdjust = (ociW - ociStartX)/2;
	        final int ociStartY = candidateBaseline; 
	        ociX = viewWidth - ociW; 
	        ociShown = true;
	        	
	        p.setColor(mColorNormal);
	        canvas.drawText(ociString, 0, ociString.length(), ociX + ociWidthAdjust, ociStartY, p);
        	
        }
    }
    
    /**
     * Opens a full-mode instance of this class in a PopupWindow anchored to the screen bottom. The
     * window is as wide as the root view and as tall as the keyboard plus this strip, and the new
     * view shares this view's suggestion list and service.
     */
    public void showPopup() {
    	
    	int[] coor = new int[2];
    	getRootView().getLocationOnScreen(coor);
    	
    	int w = getRootView().getWidth();
    	
    	int h = ((BanglaInputMethod) mService).getKeyboardView().getHeight() + getHeight();
    	
		SellinamCandidateView candidateViewFull = new SellinamCandidateView(getContext());
		candidateViewFull.setFullView(true);
		// Set before the window is shown so the new view's onMeasure uses the full height.
		candidateViewFull.mCandidateFullHeight = h;
		candidateViewFull.popupWindow = new PopupWindow(candidateViewFull, w, h);
		candidateViewFull.popupWindow.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);

        candidateViewFull.mSuggestions = mSuggestions;
        candidateViewFull.mService = mService;

        // Keeping the same PopupWindow here lets dismissPopup on this strip close it too.
        popupWindow = candidateViewFull.popupWindow;
    }
    
    
    /**
     * Besides closing the popup, this clears full mode and the stored touch point. The next draw
     * then selects no stale word and shows the recommended highlight again, which needs mTouchX to
     * be OUT_OF_BOUNDS.
     */
    public void dismissPopup() {
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    	isFullView = false;
        mTouchX = OUT_OF_BOUNDS;
        mTouchY = OUT_OF_BOUNDS;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Events the gesture detector consumes never reach the selection logic below.
        if (mGestureDetector.onTouchEvent(me)) {
            return true;
        }
        
        int action = me.getAction();
        int x = (int) me.getX();
        int y = (int) me.getY();
        
        // onDraw reads these to decide which word is selected.
        mTouchX = x;
        mTouchY = y;
        
        // The toggle hit area extends two pixels beyond its drawn bounds on every side.
        boolean ociHit = ociShown && (x>=(ociX - 2) && x<=(ociX + ociW + 2)
        		   && y>=(ociY-2) && y<=(ociY + ociH + 2));	
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	invalidate();
        	break;
        case MotionEvent.ACTION_MOVE:
        	invalidate();
            // Dragging to or above the strip's top edge picks the held word, then clears the
            // selection so the release doesn't pick it again.
            if (y <= 0 && mSelectedString != null) {
                // Picked what we were holding
                mService.pickSuggestionManually(mSelectedIndex, mSelectedString);
                mSelectedString = null;
                mSelectedIndex = -1;
            }
            break;
        case MotionEvent.ACTION_UP:
        	// A release on the toggle opens the full view from the strip or closes it from the
        	// full view, and skips word picking.
        	if (ociHit) {
        		if (isFullView) {
        			dismissPopup();
        		} else {
        			showPopup();
        		}
        		return true;
        	}
        	
            if (mSelectedString != null) {
            	// In add-to-dictionary mode a release adds the first suggestion if it has at least
            	// two characters, and clears the strip when the service reports success.
            	if (mShowingAddToDictionary) {
            		CharSequence currentWord = mSuggestions.get(0);	
            		if (currentWord.length() >= 2) {
    					if (mService.addWordToDictionary(currentWord.toString())) {
    						clear();
    					}
            		}
            	} else {
            		mService.pickSuggestionManually(mSelectedIndex, mSelectedString);
            		if (isFullView) {
            			dismissPopup();
            		}
            	}
            }
            
            // The selection is cleared on every release so the next touch starts fresh.
            mSelectedString = null;
            mSelectedIndex = -1;
            requestLayout();
            invalidate();
            break;
        }
        return true;
    }

    @Override
    public void showAddToDictionaryHint(CharSequence word) {
    	// Adds the word straight to the dictionary instead of showing a hint. Single characters
    	// are ignored, and the strip is cleared only when the add succeeds.
    	if (word.length() < 2) return;
		if (mService.addWordToDictionary(word.toString())) {
			clear();
		}
    }
    
}
