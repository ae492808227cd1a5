/*
 * Robolectric tests that drive BanglaInputMethod the way the system does. start creates the
 * service, begins input on a fresh EditText, gives the window a token and shows it. The helpers
 * feed keys one at a time, draw views into offscreen bitmaps and send touches at the measured word
 * positions of a CandidateView. After each key the main looper runs 200 ms, so the keyboard's
 * delayed work finishes before the next step. Assertions read the editor's text, the strip's
 * mSuggestions and the service's Suggest to check ordering, picking, learning and persistence of
 * words.
 */
package com.talvatix.BaseInputMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.talvatix.BaseInputMethod.dictionaries.AddableDictionary;
import com.talvatix.BaseInputMethod.dictionaries.AutoDictionary;
import com.talvatix.BaseInputMethod.dictionaries.DictionaryFactory;
import com.talvatix.BaseInputMethod.dictionaries.ExternalDictionaryFactory;
import com.talvatix.BaseInputMethod.dictionaries.Suggest;
import com.talvatix.sellipi.BanglaInputMethod;
import com.talvatix.sellipi.SellipiTestRunner;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The suggestion strip and its full popup through the keyboard service bound to an
 * EditText, and the rules they rest on: the order of suggestions, learning, words kept on the
 * device.
 */
@RunWith(SellipiTestRunner.class)
public class SuggestionsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	/**
	 * Replaced by every focus call, so text() always reads the most recently focused field.
	 */
	private EditText editor;

	/** A contacts provider holding one contact. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection and one row holding a single value, so it
			// answers queries that ask for one column with the stored name.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Rabindranath Tagore" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void englishKeyboardLastUsed() {
		// Keyboard index 0 is stored before any service starts, so each test's keyboard opens on
		// that layout. The activity built here hosts every EditText that the tests focus.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("plastkeyboardindex", 0).commit();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The service as the system starts it: created, given its window token, bound to a field and shown. */
	private BanglaInputMethod start() {
		// create() only runs onCreate. The input start, window token and show below supply the
		// rest of what happens before a user can type.
		BanglaInputMethod service = Robolectric.buildService(BanglaInputMethod.class).create().get();
		focus(service);
		// attachToken cannot attach a window context under Robolectric: the window gets its token here.
		ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		((InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface())
				.showSoftInputWithToken(0, null, new Binder(), null);
		// Runs the work that showing posts on the main looper before the caller types.
		idle();
		return service;
	}

	/** Focus moves to a new EditText: the service's input starts there. */
	private void focus(BanglaInputMethod service) {
		// A new EditText each time, so no text carries over from an earlier field; setContentView
		// replaces the previous one.
		editor = new EditText(activity);
		activity.setContentView(editor);
		editor.requestFocus();
		// onCreateInputConnection fills this EditorInfo with the field's attributes before
		// startInput hands both to the service.
		EditorInfo info = new EditorInfo();
		((InputMethod) service.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
	}

	private static void idle() {
		// Advances the paused main looper by 200 ms, so messages posted within that span run.
		// suggestionStrip leaves this wait out once to send a space quickly after the letters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void type(BanglaInputMethod service, String keys) {
		for (char c : keys.toCharArray()) {
			// Both the primary code and the codes array hold the character itself, as for a key
			// with a single code.
			service.onKey(c, new int[] { c });
			idle();
		}
	}

	private String text() {
		return editor.getText().toString();
	}

	private static void frame(View view) {
		// Drawing into a bitmap the size of the view runs its drawing code. tapWord and the popup
		// test call this before reading mWordX, mWordY and mWordWidth.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger down, a frame drawn, the finger up, as the view sees a tap. */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up share one down time, with the up 50 ms later and a frame drawn in between,
		// as happens on a device.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		frame(view);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void tapWord(CandidateView strip, String word) {
		frame(strip);
		// Fails with the current list when the word is not offered, instead of tapping at a wrong
		// position.
		int i = strip.mSuggestions.indexOf(word);
		assertTrue(word + " in " + strip.mSuggestions, i >= 0);
		// Taps the horizontal middle of the word's slot, halfway down the candidate row.
		tap(strip, strip.mWordX[i] + strip.mWordWidth[i] / 2f, strip.mCandidateHeight / 2f);
	}

	/** Candidates while typing English, tap to pick, space takes the default, user words, learnt words, contacts. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the strip laid out as a user sees it
	public void suggestionStrip() {
		// The contacts permission, plus the provider registered under the contacts authority, let
		// the keyboard find the stored name that the last step checks.
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		BanglaInputMethod service = start();
		CandidateView strip = service.getCandidateView();

		// The typed word, tapped on a strip that has not yet overflowed, is committed and saved to
		// the user dictionary.
		type(service, "zoltan");
		assertTrue(strip.isShown());
		// For an unknown word only the typed word is offered, so the strip holds one entry.
		assertEquals(1, strip.mSuggestions.size());
		tapWord(strip, "zoltan");
		assertEquals("zoltan ", text());
		// Tapping the typed word stores it in the user dictionary, which isValidWord now reports.
		assertTrue(service.mSuggest.isValidWord("zoltan"));
		type(service, "zo");
		assertTrue(strip.mSuggestions.contains("zoltan"));
		// Finishes the second zoltan with a space, so the text holds it twice.
		type(service, "ltan ");

		type(service, "th");
		// The typed prefix stays first, with the most frequent completion right after it.
		assertEquals("th", strip.mSuggestions.get(0));
		assertEquals("the", strip.mSuggestions.get(1));
		assertTrue(strip.mSuggestions.contains("that"));
		tapWord(strip, "that");
		assertEquals("zoltan zoltan that ", text());

		type(service, "go ");
		// A space after wh commits the default suggestion, what, instead of the raw letters.
		type(service, "wh ");
		assertEquals("zoltan zoltan that go what ", text());
		// A space within 100 ms of the last letter takes the default of the word just typed.
		for (char c : "is ".toCharArray())
			service.onKey(c, new int[] { c });
		// One idle after all three keys, so no delayed work runs between the letters and the
		// space.
		idle();
		assertEquals("zoltan zoltan that go what is ", text());

		// An accepted unknown word is learnt and offered the next time.
		type(service, "blorf ");
		// blorf was accepted with a space and learnt, so typing blor now lists it second, after
		// the typed prefix.
		type(service, "blor");
		assertEquals("blorf", strip.mSuggestions.get(1));
		type(service, "f ");

		type(service, "Rab");
		// The contact's first name is offered from a three-letter prefix.
		assertTrue(strip.mSuggestions.contains("Rabindranath"));
		// A picked word is not sent again when the keyboard then closes.
		tapWord(strip, "Rabindranath");
		// Closing the keyboard after a pick must leave the word in the text once; the assertion
		// below checks the whole text.
		service.swipeDown();
		assertEquals("zoltan zoltan that go what is blorf blorf Rabindranath ", text());
	}

	/** The strip's ▼ opens all suggestions in a popup; picking there commits and closes it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fullSuggestionsPopup() {
		BanglaInputMethod service = start();
		CandidateView strip = service.getCandidateView();
		// str yields more suggestions than the strip shows, so its expand control is present.
		type(service, "str");
		// Taps 3 px inside the right edge, where the expand control is drawn, at the row's middle
		// height.
		tap(strip, strip.getWidth() - 3, strip.mCandidateHeight / 2f);

		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		CandidateView full = (CandidateView) popup.getContentView();
		// Measured and laid out to the popup's own size, so the drawn word positions match what
		// the popup shows.
		full.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
		full.layout(0, 0, popup.getWidth(), popup.getHeight());
		frame(full);
		// The word reaching furthest right on a lower line, tapped near its right end.
		int i = 0;
		// Among the words whose mWordY lies below the first word's, keeps the one whose right end
		// reaches furthest. Index 0 stays if no lower word reaches further. Example: word 0 ends
		// at 120 and two lower words end at 100 and 300, so the one ending at 300 is chosen.
		for (int k = 1; k < full.mSuggestions.size(); k++)
			if (full.mWordY[k] > full.mWordY[0] && full.mWordX[k] + full.mWordWidth[k] > full.mWordX[i] + full.mWordWidth[i])
				i = k;
		CharSequence word = full.mSuggestions.get(i);
		// Subtracting mWordY[0] gives the distance below the first line, and half a candidate
		// height lands inside that line. The 3 px keeps the tap inside the word near its right
		// end.
		tap(full, full.mWordX[i] + full.mWordWidth[i] - 3, full.mWordY[i] - full.mWordY[0] + full.mCandidateHeight / 2f);
		assertEquals(word + " ", text());
		// Picking a word in the popup also dismisses it.
		assertFalse(popup.isShowing());
	}

	/** Typed word first, then the words it begins, most frequent first, once each; no main dictionary for Bangla. */
	@Test
	public void suggestionOrder() {
		// The service is only created, never shown; it is passed to the auto dictionary below.
		BanglaInputMethod service = Robolectric.buildService(BanglaInputMethod.class).create().get();
		Suggest suggest = new Suggest(app);
		// English main dictionary from the external factory. The same lookup for bn returns null
		// at the end of the test.
		suggest.setMainDictionary(ExternalDictionaryFactory.getDictionaryBuilderByLocale("en", app));
		DictionaryFactory factory = DictionaryFactory.getInstance();
		AddableDictionary user = factory.createUserDictionary(app, "en");
		// Two user words with frequency 128 and one learnt word with count 1. The learnt one at
		// that count is not a valid word.
		user.addWord("thx", 128);
		user.addWord("the", 128);
		AutoDictionary auto = factory.createAutoDictionary(app, service, "en");
		auto.addWord("thq", 1);
		suggest.setUserDictionary(user);
		suggest.setAutoDictionary(auto);

		WordComposer word = new WordComposer();
		for (char c : "Th".toCharArray())
			word.add(c, new int[] { c });
		List<CharSequence> list = suggest.getSuggestions(word, false);
		// The typed word keeps its capital at index 0. the comes next and appears only once, even
		// when more than one dictionary supplies it.
		assertEquals("Th", list.get(0));
		assertEquals("the", list.get(1));
		assertEquals(list.indexOf("the"), list.lastIndexOf("the"));
		// thx from the user dictionary ranks ahead of thin.
		assertTrue(list.indexOf("thx") < list.indexOf("thin"));
		// For this two-letter input a correction close enough to replace it exists.
		assertTrue(suggest.hasMinimalCorrection());
		assertTrue(suggest.isValidWord("thx"));
		assertFalse(suggest.isValidWord("thq"));

		word.deleteLast();
		suggest.getSuggestions(word, false);
		// With only T left, suggestions are still computed but no correction is flagged.
		assertFalse("one letter is not corrected", suggest.hasMinimalCorrection());
		// A learnt word with count 2 is offered right after zzy but does not replace it.
		auto.addWord("zzyzx", 2);
		word.reset();
		for (char c : "zzy".toCharArray())
			word.add(c, new int[] { c });
		assertEquals("zzyzx", suggest.getSuggestions(word, false).get(1));
		assertFalse("a learnt word does not replace the typed one", suggest.hasMinimalCorrection());

		assertNull(ExternalDictionaryFactory.getDictionaryBuilderByLocale("bn", app));
	}

	/** A Bangla word is matched from its end even when the composer's cursor was moved inside it. */
	@Test
	public void indicWordFollowsComposingText() {
		WordComposer word = new WordComposer();
		// addIndic gets the character and the whole composing text. After the cursor moves to 1,
		// the typed word still equals the text given in the next call, not an edit made at
		// position 1.
		word.addIndic('া', null, new StringBuilder("কলা"));
		word.setCursorPosition(1);
		word.addIndic('ি', null, new StringBuilder("কলি"));
		assertEquals("কলি", word.getTypedWord().toString());
	}

	/** A learnt word reaching the threshold goes to the user dictionary. */
	@Test
	public void learntWordPromotedAtThreshold() {
		BanglaInputMethod service = start();
		// Three accepted blorfs leave it learnt but not valid. The fourth reaches the threshold
		// and moves it into the user dictionary.
		for (int i = 1; i < 4; i++)
			type(service, "blorf ");
		assertFalse(service.mSuggest.isValidWord("blorf"));
		type(service, "blorf ");
		assertTrue(service.mSuggest.isValidWord("blorf"));
	}

	/** User words and learnt words are on the device: a new service still has them. */
	@Test
	public void wordsKeptAcrossRestart() {
		BanglaInputMethod service = start();
		// A tapped typed word goes to the user dictionary; the blorf committed with a space next
		// is only learnt.
		type(service, "zorp");
		tapWord(service.getCandidateView(), "zorp");
		type(service, "blorf ");
		focus(service); // leaving the field stores the learnt words
		// Ends the first service before a new one is built on the same application storage.
		service.onDestroy();

		service = start();
		// Both words come back in the new service: the tapped one as valid, the learnt one as a
		// suggestion.
		assertTrue(service.mSuggest.isValidWord("zorp"));
		type(service, "blor");
		assertTrue(service.getCandidateView().mSuggestions.contains("blorf"));
	}
}
