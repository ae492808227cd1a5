/*
 * Draws the suggestion list as one row that scrolls sideways, and turns taps on it into picks.
 * setSuggestions copies the words, and layoutWords places them left to right in mWordX and
 * mWordWidth; onDraw and the hit test in indexAt both read those arrays, so they must be rebuilt
 * whenever mSuggestions changes. Touch goes first to the GestureDetector, whose scroll handler
 * moves the strip and marks the gesture as a scroll, so the lift that ends it picks nothing. A
 * lift on a word calls the service, either to pick that word or, while the add-to-dictionary hint
 * shows, to add the first word.
 */
package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talvatix.BaseInputMethod.dictionaries.Suggest;

import java.util.ArrayList;
import java.util.List;

/**
 * The suggestion strip: the words of the last setSuggestions in one row, the typed word first.
 * Tapping a word picks it through the service. The strip scrolls sideways when the words do not
 * fit. A subclass that lays out, draws and handles touch itself sets drawCandidates to false and
 * uses the fields below.
 */
public class CandidateView extends View {

	/** mTouchX and mTouchY hold this while nothing touches the strip. */
	public static final int OUT_OF_BOUNDS = -1;
	/** The longest list the strip holds; longer lists are cut. */
	protected static final int MAX_SUGGESTIONS = Suggest.MAX_SUGGESTIONS;
	/**
	 * Pixels of padding on each side of a word: a word measuring 40 px gets a 60 px slot.
	 */
	private static final int WORD_GAP = 10;

	protected BaseInputMethod mService;
	/**
	 * Never null: clear puts in a new empty list rather than emptying the old one.
	 */
	protected List<CharSequence> mSuggestions = new ArrayList<CharSequence>();
	protected boolean mTypedWordValid;
	protected boolean mHaveMinimalSuggestion;
	protected boolean mShowingAddToDictionary;

	protected CharSequence mSelectedString;
	protected int mSelectedIndex = -1;
	protected int mTouchX = OUT_OF_BOUNDS;
	protected int mTouchY = OUT_OF_BOUNDS;

	/**
	 * Filled by layoutWords only for indexes below mSuggestions.size(); entries past that are left
	 * over from earlier lists and are not read.
	 */
	protected final int[] mWordX = new int[MAX_SUGGESTIONS];
	protected final int[] mWordY = new int[MAX_SUGGESTIONS];
	protected final int[] mWordWidth = new int[MAX_SUGGESTIONS];
	/**
	 * Sum of all word slots; the strip scrolls only while this is wider than the view.
	 */
	protected int mTotalWidth;
	protected Rect mBgPadding;

	protected int mColorNormal;
	protected int mColorRecommended;
	protected int mColorRecommendedBackground;
	protected int mCandidateHeight;
	protected Paint mPaint;
	protected GestureDetector mGestureDetector;
	protected boolean drawCandidates = true;

	private boolean mScrolled;

	public CandidateView(Context context) {
		super(context);
		Resources r = context.getResources();
		mColorNormal = r.getColor(R.color.candidate_normal);
		mColorRecommended = r.getColor(R.color.candidate_recommended);
		mColorRecommendedBackground = r.getColor(R.color.candidate_background_recommended);
		mCandidateHeight = r.getDimensionPixelSize(R.dimen.candidate_strip_height);

		mPaint = new Paint();
		mPaint.setColor(mColorNormal);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(r.getDimensionPixelSize(R.dimen.candidate_font_height));
		mPaint.setStrokeWidth(0);

		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!drawCandidates || mTotalWidth <= getWidth())
					return false;
				// Keeps the offset within 0..mTotalWidth - width: with width 300, total 500,
				// offset 180 and distance 40, min(220, 200) gives 200.
				int scrollX = Math.max(0, Math.min(getScrollX() + (int) distanceX, mTotalWidth - getWidth()));
				scrollTo(scrollX, 0);
				mScrolled = true;
				// A scroll drops the touch highlight and the pending selection, and mScrolled
				// stops the lift from picking.
				mTouchX = OUT_OF_BOUNDS;
				mSelectedIndex = -1;
				mSelectedString = null;
				invalidate();
				return true;
			}
		});
		// Makes sure onDraw is called for this view.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	public void setService(BaseInputMethod service) {
		mService = service;
	}

	/**
	 * @param typedWordValid the typed word (the first) is a known word: it is the recommended one
	 * @param haveMinimalSuggestion otherwise the second word is recommended, the one space takes
	 */
	public void setSuggestions(List<CharSequence> suggestions, boolean completions,
			boolean typedWordValid, boolean haveMinimalSuggestion) {
		// Also ends hint mode and any touch state, so a new list never inherits them.
		clear();
		if (suggestions != null) {
			for (CharSequence suggestion : suggestions) {
				// A list of 40 words keeps its first 32.
				if (mSuggestions.size() >= MAX_SUGGESTIONS)
					break;
				// A copy: the service hands in its composing buffer, which changes as typing goes on.
				mSuggestions.add(suggestion == null ? null : suggestion.toString());
			}
		}
		mTypedWordValid = typedWordValid;
		mHaveMinimalSuggestion = haveMinimalSuggestion;
		// Each new list starts scrolled fully to the left.
		scrollTo(0, 0);
		// With drawCandidates false the word arrays are left to the subclass.
		if (drawCandidates)
			layoutWords();
		invalidate();
		requestLayout();
	}

	public void clear() {
		mSuggestions = new ArrayList<CharSequence>();
		mShowingAddToDictionary = false;
		mTouchX = OUT_OF_BOUNDS;
		mTouchY = OUT_OF_BOUNDS;
		mSelectedString = null;
		mSelectedIndex = -1;
		mTotalWidth = 0;
		invalidate();
	}

	/**
	 * Shows the word with the hint that tapping adds it to the dictionary.
	 */
	public void showAddToDictionaryHint(CharSequence word) {
		List<CharSequence> hint = new ArrayList<CharSequence>();
		hint.add(word);
		hint.add(getContext().getText(R.string.hint_add_to_dictionary));
		setSuggestions(hint, false, false, false);
		// Set after setSuggestions, because its call to clear resets the flag.
		mShowingAddToDictionary = true;
	}

	/**
	 * @return true when the hint was showing and is now gone
	 */
	public boolean dismissAddToDictionaryHint() {
		if (!mShowingAddToDictionary)
			return false;
		clear();
		return true;
	}

	private void layoutWords() {
		int x = 0;
		for (int i = 0; i < mSuggestions.size(); i++) {
			CharSequence word = mSuggestions.get(i);
			// A null entry gets no width; indexAt and onDraw skip it.
			int width = word == null ? 0 : (int) mPaint.measureText(word, 0, word.length()) + WORD_GAP * 2;
			mWordX[i] = x;
			mWordY[i] = 0;
			mWordWidth[i] = width;
			x += width;
		}
		mTotalWidth = x;
	}

	/**
	 * x is in strip coordinates, with the scroll offset added. Slots are half-open, so a point on
	 * the border between two words belongs to the right-hand one.
	 */
	private int indexAt(int x) {
		for (int i = 0; i < mSuggestions.size(); i++) {
			if (mSuggestions.get(i) != null && x >= mWordX[i] && x < mWordX[i] + mWordWidth[i])
				return i;
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is always the strip height; width is 50 px unless the parent's spec says
		// otherwise.
		setMeasuredDimension(resolveSize(50, widthMeasureSpec), mCandidateHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!drawCandidates)
			return;
		// Index of the highlighted word: 0 when the typed word is valid, else 1 when there is a
		// minimal suggestion, else -1 for none.
		int recommended = mTypedWordValid ? 0 : (mHaveMinimalSuggestion ? 1 : -1);
		// Centres the text vertically: with height 50, ascent -20 and descent 5, the baseline is
		// (50 + 20 - 5) / 2 = 32.5.
		float baseline = (mCandidateHeight - mPaint.ascent() - mPaint.descent()) / 2;
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mSuggestions.size(); i++) {
			CharSequence word = mSuggestions.get(i);
			if (word == null)
				continue;
			int x = mWordX[i];
			int width = mWordWidth[i];
			boolean touched = i == mSelectedIndex && mTouchX != OUT_OF_BOUNDS;
			// While a finger is down, the background follows the touched word; otherwise it marks
			// the recommended one.
			if (touched || (i == recommended && mTouchX == OUT_OF_BOUNDS)) {
				mPaint.setColor(mColorRecommendedBackground);
				canvas.drawRect(x, 0, x + width, mCandidateHeight, mPaint);
			}
			mPaint.setColor(i == recommended ? mColorRecommended : mColorNormal);
			mPaint.setFakeBoldText(i == recommended);
			canvas.drawText(word, 0, word.length(), x + width / 2f, baseline, mPaint);
			// Resets the paint so the separator line and the next word start from the normal
			// style.
			mPaint.setFakeBoldText(false);
			mPaint.setColor(mColorNormal);
			canvas.drawLine(x + width, 0, x + width, mCandidateHeight, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		if (!drawCandidates)
			return super.onTouchEvent(me);
		if (me.getAction() == MotionEvent.ACTION_DOWN)
			mScrolled = false;
		// The detector consumes only scrolls; taps fall through to the switch below.
		if (mGestureDetector.onTouchEvent(me))
			return true;
		int x = (int) me.getX() + getScrollX();
		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (mScrolled)
				break;
			mTouchX = x;
			mTouchY = (int) me.getY();
			mSelectedIndex = indexAt(x);
			mSelectedString = mSelectedIndex >= 0 ? mSuggestions.get(mSelectedIndex) : null;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Example: down on a word, drag until it scrolls, lift: mScrolled is true, so the
			// index is -1 and nothing is picked.
			int index = mScrolled ? -1 : indexAt(x);
			mTouchX = OUT_OF_BOUNDS;
			mTouchY = OUT_OF_BOUNDS;
			mSelectedString = null;
			mSelectedIndex = -1;
			if (index >= 0 && mService != null) {
				if (mShowingAddToDictionary) {
					// In hint mode a tap on either entry adds the first one, the word; the strip
					// is cleared only when the service reports success.
					if (mService.addWordToDictionary(mSuggestions.get(0).toString()))
						clear();
				} else {
					mService.pickSuggestionManually(index, mSuggestions.get(index));
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
