/*
 * Draws a one-row popup of the current key's popupCharacters, one cell per character, and tracks
 * which cell the finger is over. handleTouchEvent stores each touch position, and a move triggers
 * a redraw. onDraw both paints the highlight and records the selected character, which
 * getSelectedKeyCode later returns. A lift dismisses mPopupWindow. mViewRect, mKey, mPadding and
 * mPopupWindow are never assigned here, so they must be set before the view is measured, drawn or
 * touched.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class SellinamPopupKeyboardView extends View {
	Context mContext;
	int mTextColor;
	int mColorRecommendedBackground;
	int mSeparatorColor;
	Paint mPaint;
	Rect mViewRect;
	int mBackgroundColor;
	Keyboard.Key mKey;
	int mPadding;
	int mSelectedIndex, mSelectedKeyCode;
	int mTouchX, mTouchY;
	Typeface anjalTypeface;
	PopupWindow mPopupWindow;

	public SellinamPopupKeyboardView(Context context) {
		super(context);
		mContext = context;
		Resources r = context.getResources();
		mTextColor = Color.BLACK;
		mSeparatorColor = Color.rgb(230, 230, 230);
		mColorRecommendedBackground = r.getColor(R.color.candidate_background_recommended);
		anjalTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/AnjalBanglaMN-06.ttf");
		float textSize = r.getDimension(R.dimen.key_preview_text_size);
		mPaint = new Paint();
		mPaint.setColor(mTextColor);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(anjalTypeface);
		mBackgroundColor = Color.WHITE;
		this.setBackgroundColor(mBackgroundColor);
		mSelectedKeyCode=0;
		mSelectedIndex =-1;
		// -1 for both touch coordinates means no touch has arrived yet, which onDraw treats as a
		// selection of the first character.
		mTouchX = -1;
		mTouchY = -1;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from mViewRect; the parent's measure specs are ignored.
		setMeasuredDimension(mViewRect.right-mViewRect.left, 
				mViewRect.bottom - mViewRect.top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final Paint paint = mPaint;
		int x = mPadding;
		int touchX = mTouchX;
		int touchY = mTouchY;
		final int bottom = getHeight();
		// Centres the text vertically: ascent is negative, so with height 60, text size 30 and
		// ascent -28 the baseline is 15 + 28 = 43.
		final int baseline = (int) ((bottom - paint.getTextSize()) / 2 - paint.ascent());
		int numDrawn = mKey.popupCharacters.length();
		for (int i = 0; i < numDrawn; ++i) {
			final char c = mKey.popupCharacters.charAt(i);

			boolean selected = false;

			// Cell i starts at x = mPadding + i * (mKey.width + mPadding), shifted by
			// mViewRect.left before comparing with touchX; with padding 4, width 40 and left 0, a
			// touch at 100 falls in cell 2 (92 to 131).
			if (touchX >= mViewRect.left+x && touchX < mViewRect.left + x + mKey.width) {
				selected = true;
			} else if (touchX == -1 && touchY == -1 && i == 0) {
				selected = true;
			}

			if (selected) {
				// A null canvas skips all painting but still updates the selection.
				if (canvas != null) {
					canvas.translate(x, 0);
					paint.setColor(mColorRecommendedBackground);
					canvas.drawRect(0, mPadding, mKey.width, bottom - mPadding, paint);
					paint.setColor(mBackgroundColor);
					canvas.translate(-x,0);
				}
				// If the touch lies outside every cell, the previous code and index are kept.
				mSelectedKeyCode = c;
				mSelectedIndex = i;
			}
			if (canvas != null) {
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(mTextColor);
				canvas.drawText("" + c,
						x + mKey.width / 2,
						baseline, paint);
				if(i<numDrawn-1) {
					paint.setColor(mSeparatorColor);
					canvas.drawLine(x + mKey.width + mPadding / 2, mPadding,
							x + mKey.width + mPadding / 2, bottom - mPadding, paint);
				}
			}
			x += mKey.width + mPadding;
		}
	}
	int getSelectedKeyCode() {
		return mSelectedKeyCode;
	}

	/**
	 * Coordinates are stored for every action; actions other than move and up change them without
	 * a redraw.
	 */
	public void handleTouchEvent(MotionEvent me) {
		int action = me.getAction();
		mTouchX = (int) me.getX();
		mTouchY = (int) me.getY();
		switch(action) {
		case MotionEvent.ACTION_MOVE:
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mPopupWindow.dismiss();
			break;
		}

	}
}
