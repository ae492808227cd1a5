/*
 * Runs an on-screen keyboard as an Android input method service that turns key presses into text,
 * word suggestions and dictionary learning. Key presses from the keyboard view arrive in onKey,
 * which sends word separators to handleSeparator, deletes to handleDeleteLastCharacter, shift to
 * handleShift and ordinary characters to handleCharacter. While mPredicting is set, typed letters
 * gather in mComposing and mWord. Suggestion updates are posted to mHandler and computed in
 * performUpdateSuggestions, whose mBestWord is committed when a separator arrives. Keyboards,
 * preferences and per-keyboard key translators live in kbdm, and onStartInput picks the keyboard
 * and prediction mode from the field's input type before setDictionariesForCurrentKeyboard wires
 * dictionaries into mSuggest.
 */
package com.talvatix.BaseInputMethod;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.ExtractEditText;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.MetaKeyKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talvatix.BaseInputMethod.dictionaries.AddableDictionary;
import com.talvatix.BaseInputMethod.dictionaries.AutoDictionary;
import com.talvatix.BaseInputMethod.dictionaries.DictionaryAddOnAndBuilder;
import com.talvatix.BaseInputMethod.dictionaries.DictionaryFactory;
import com.talvatix.BaseInputMethod.dictionaries.ExternalDictionaryFactory;
import com.talvatix.BaseInputMethod.dictionaries.Suggest;
import com.talvatix.BaseInputMethod.dictionaries.TextEntryState;
import com.talvatix.BaseInputMethod.voice.FieldContext;
import com.talvatix.BaseInputMethod.voice.VoiceInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is the main input method service, and holds the main business logic of
 * the input method.
 */
public class BaseInputMethod extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener,
		SharedPreferences.OnSharedPreferenceChangeListener, VoiceInput.UiListener,
		BaseInputMethodContextProvider {
	
	/**
	 * When true, onUpdateSelection logs every selection report with its old, new and candidate
	 * offsets.
	 */
	public static final boolean DEBUG = true;
	private static final String TAG = "BaseInputMethod.BaseInputMethod";

	static final boolean PROCESS_HARD_KEYS = true;

	/**
	 * Computed once when the class loads; it decides whether onCreate builds mVoiceInput and
	 * mHints and whether a separator first commits highlighted voice text.
	 */
	static final boolean VOICE_INSTALLED = supportsVoiceInput();

	/**
	 * True only when the device runs platform API level FROYO or later.
	 */
	public static boolean supportsVoiceInput() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	static final boolean ENABLE_VOICE_BUTTON = supportsVoiceInput();

	/**
	 * Keyboard manager that owns the keyboards, the loaded preferences and the current key
	 * translator. It is built by initKeyboardManager and must exist before onCreate loads
	 * preferences into it and before any dictionary setup reads it.
	 */
	protected MNKeyboardManager kbdm;

	/**
	 * Completions last handed over by the editor in onDisplayCompletions; pickSuggestionManually
	 * commits one of them by index, and onStartInput resets it to null for each field.
	 */
	protected CompletionInfo[] mCompletions;
	/**
	 * When set, a suggestion picked by hand is followed by an automatic space unless the pick is a
	 * correction.
	 */
	protected boolean mAutoSpace;
	/**
	 * Text of the word being composed; while predicting it is mirrored to the editor as composing
	 * text, commitTyped commits it, and handleCharacter stops adding to it at 64 chars.
	 */
	protected StringBuilder mComposing = new StringBuilder();
	/**
	 * Key-by-key record of the current word that mSuggest looks up; unlike mComposing it also
	 * holds the key codes and whether the first letter was capitalized.
	 */
	protected WordComposer mWord = new WordComposer();
	/**
	 * Set per field in onStartInput; when false, setDictionariesForCurrentKeyboard drops the
	 * dictionaries and the suggestion strip is never shown.
	 */
	protected boolean mPredictionOn;
	/**
	 * When set, the editor's own completions are shown in the strip in place of dictionary
	 * suggestions, and updateCandidates leaves the strip alone.
	 */
	protected boolean mCompletionOn;
	/**
	 * handleSeparator sets this to true just before reading it, so the auto-correct branch there
	 * depends only on the separator and mJustRevertedSeparator.
	 */
	protected boolean mAutoCorrectOn;
	protected boolean mCapsLock;
	protected boolean mAllowSuggestionsRestart = true;
	protected boolean mCurrentlyAllowSuggestionRestart = true;
	/**
	 * Together with mShowSuggestions this is passed to Suggest.setCorrectionMode; in
	 * performUpdateSuggestions either one lets a valid typed word count as an available
	 * correction.
	 */
	protected boolean mQuickFixes = true;
	protected boolean mShowSuggestions = true;
	/**
	 * Passed to Suggest in initSuggest as the shortest word length that may be corrected.
	 */
	protected int mMinimumWordCorrectionLength = 2;
	/**
	 * Set when pickDefaultSuggestion commits a word; onUpdateSelection then skips its
	 * accepted-state reset once, so the cursor move caused by that commit does not end the state,
	 * and clears the flag.
	 */
	protected boolean mJustAccepted;
	/**
	 * Set after a space is added automatically; a newline typed next through handleSeparator
	 * removes that space first.
	 */
	protected boolean mJustAddedAutoSpace;

	/**
	 * Read when the voice status view is shown, to decide whether the voice view is told about a
	 * configuration change.
	 */
	private boolean mConfigurationChanging;

	// Holds the word automatically selected when typing
	protected CharSequence mBestWord;

	/**
	 * Message codes for mHandler: 0 runs a suggestion update, 1 a shift-state update and 2 the
	 * handling of voice results.
	 */
	private static final int MSG_UPDATE_SHIFT_STATE = 1;

	/**
	 * Most recently constructed service, stored by the constructor and returned by getInstance;
	 * null until one is built.
	 */
	private static BaseInputMethod INSTANCE;
	/**
	 * Every path in this class that sets it uses 2; checkAddToDictionary learns words only at 2,
	 * and onStartInput keeps prediction only above 0. Before onCreate it holds 0.
	 */
	protected int mCorrectionMode;

	// Keep track if words are in predicting mode
	protected boolean mPredicting;

	/**
	 * Wrapper around the keyboard view, inflated in onCreateInputView; handleCharacter,
	 * switchKeyboard and showVoiceWarningDialog use it without a null check, so they need the
	 * input view to exist already.
	 */
	protected MNKeyboardView mInputView;
	/**
	 * Created only by onCreateCandidatesView when prediction is on and the keyboard has a
	 * dictionary locale; otherwise null, which disables the separator path through
	 * handleSeparator.
	 */
	protected CandidateView mCandidateView;

	/**
	 * When its first char equals the separator just typed, handleSeparator commits the typed word
	 * unchanged instead of the default suggestion; every delete clears it.
	 */
	protected CharSequence mJustRevertedSeparator;
	/**
	 * Loaded from resources in onCreate; isWordSeparator treats any char in it as a separator in
	 * addition to its fixed ranges.
	 */
	protected String mWordSeparators;
	/**
	 * True between onWindowHidden and onWindowShown; while set, setCandidatesViewShown never shows
	 * the strip.
	 */
	protected boolean mWindowIsHidden;
	/**
	 * Lets onInitializeInterface skip rebuilding keyboards when the usable width has not changed.
	 */
	protected int mLastDisplayWidth;
	
	/**
	 * Created once by initSuggest; later calls only reapply its settings and dictionaries.
	 */
	protected Suggest mSuggest;
	private static final int MSG_UPDATE_SUGGESTIONS = 0;

	/**
	 * Fullscreen extract editor captured in onCreateExtractTextView so password fields can be
	 * masked there.
	 */
	protected ExtractEditText extEditText;
	protected AlertDialog mVoiceWarningDialog;

	/**
	 * Meta-key state; onKeyUp updates it only while prediction is on, and onStartInput clears it
	 * unless the field is restarting.
	 */
	protected long mMetaState;
	/**
	 * Remembers that the field is a password so an extract view created after onStartInput still
	 * gets password masking.
	 */
	protected boolean extractedEditTextIsPassword;
	/**
	 * Set in onStartInput only for the web edit text variation, which also keeps prediction on.
	 */
	protected boolean isWebEditText;
	private Hints mHints;

	private AudioManager mAudioManager;
	/**
	 * While true, onPress plays no key sounds.
	 */
	private boolean mSilentMode = false;
	/**
	 * Volume in percent; onPress turns 10 into 10 / 100 = 0.1f, and a value of 0 or below makes it
	 * pass -1 instead.
	 */
	private int mSoundVolume = 10;

	/**
	 * Set once voice results have been delivered; afterwards each separator key is counted by
	 * mVoiceInput as an inserted punctuation mark.
	 */
	private boolean mAfterVoiceInput;

	private Vibrator mVibrator;
	private VoiceInput mVoiceInput;
	private static final int MSG_VOICE_RESULTS = 2;
	private static final String PREF_HAS_USED_VOICE_INPUT = "has_used_voice_input";
	private static final String PREF_HAS_USED_VOICE_INPUT_UNSUPPORTED_LOCALE = "has_used_voice_input_unsupported_locale";
	/**
	 * These three flags decide in startListening whether voice input starts at once or the warning
	 * dialog is shown first; reallyStartListening also persists two of them.
	 */
	private boolean mHasUsedVoiceInput;
	private boolean mLocaleSupportedForVoiceInput;
	private boolean mHasUsedVoiceInputUnsupportedLocale;
	/**
	 * True while the voice status view replaces the keyboard; voice results arriving while it is
	 * false are ignored.
	 */
	private boolean mRecognizing;
	/**
	 * The auto and user dictionaries are rebuilt for the active keyboard's locale in
	 * setDictionariesForCurrentKeyboard and stay null until prediction is on for a keyboard with a
	 * locale.
	 */
	private AutoDictionary mAutoDictionary;
	private AddableDictionary mUserDictionary;
	/**
	 * Set after voice text is committed; the next separator calls commitVoiceInput before handling
	 * the key.
	 */
	private boolean mVoiceInputHighlighted;
	/**
	 * Holder filled by onVoiceResults and read on the handler's thread by handleVoiceResults.
	 */
	private VoiceResults mVoiceResults = new VoiceResults();
	/**
	 * Selection start seen in the previous onUpdateSelection; a report with the same start never
	 * drops the composing word.
	 */
	private int mLastSelectionStart;
	/**
	 * Alternative words per recognized word, merged in from each voice result.
	 */
	protected Map<String, List<CharSequence>> mWordToSuggestions = new HashMap<String, List<CharSequence>>();

	public static final String PREF_SELECTED_LANGUAGES = "selected_languages";
	public static final String PREF_INPUT_LANGUAGE = "input_language";
	/**
	 * Application context saved in onCreate; static so getAppContext works without an instance,
	 * and null before onCreate runs.
	 */
	private static Context mContext;
	/**
	 * Elapsed-realtime ms of the last dictionary load, or -1 after the dictionaries were cleared.
	 * For example, a load at 100000 and a field started at 120000 are 20000 ms apart, below the
	 * 30000 limit, so onStartInput reuses the dictionaries unless the main one is missing.
	 */
	protected long mLastDictionaryRefresh = -1;
	protected static final long MINIMUM_REFRESH_TIME_FOR_DICTIONARIES = 30000L;// 30 seconds

	/**
	 * Screen-off receiver registered in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver mReceiver;

	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that
	 * constructs the service; that is where suggestion, shift and voice work is done.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SUGGESTIONS:
				performUpdateSuggestions();
				break;
			case MSG_UPDATE_SHIFT_STATE:
				updateShiftKeyState(getCurrentInputEditorInfo());
				break;
			case MSG_VOICE_RESULTS:
				handleVoiceResults();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the last voice candidates and their per-word alternatives between onVoiceResults and
	 * handleVoiceResults.
	 */
	private class VoiceResults {
		List<String> candidates;
		Map<String, List<CharSequence>> alternatives;
	}
	
	/**
	 * Stores each new service in INSTANCE so static callers can reach it.
	 */
	public BaseInputMethod() {
		super();
		INSTANCE = this;
	}
	
	/**
	 * Returns the most recently constructed service, or null if none was built.
	 */
	public static BaseInputMethod getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The order matters: kbdm is built before preferences are loaded into it, and initSuggest runs
	 * only after that because setDictionariesForCurrentKeyboard reads kbdm.
	 */
	@Override
	public void onCreate() {
		// If trialExpired returns true, onCreate returns before super.onCreate and before kbdm
		// exists, so nothing else gets initialized.
		if (trialExpired()) return;
		mWindowIsHidden = false;
		super.onCreate();
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mWordSeparators = this.getResources().getString(R.string.word_separators);
		initKeyboardManager();
		kbdm.loadPreferences(prefs);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// The correction mode is fixed at 2, the only value for which checkAddToDictionary learns
		// words.
		mCorrectionMode = 2;
		// Without voice support, mVoiceInput and mHints stay null.
		if (VOICE_INSTALLED) {
            mVoiceInput = new VoiceInput(this, this);
            // Hints are shown by inflating the given layout and using it as the candidates view.
            mHints = new Hints(this, new Hints.Display() {
                public void showHint(int viewResource) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(viewResource, null);
                    setCandidatesView(view);
                    setCandidatesViewShown(true);
                }
            });
        }
		// mPredictionOn is still false here, so the dictionary setup inside initSuggest clears
		// them; they are loaded later by onStartInput.
		if(mSuggest == null) initSuggest();
		// When the screen turns off, ScreenReceiver calls handleClose, which commits the composing
		// word and hides the keyboard.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mContext = this.getApplicationContext();
	}
	
	/**
	 * Receives only screen-off broadcasts with the filter registered in onCreate, and closes the
	 * keyboard on each one.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
	            handleClose();
	        }
	    }
	}
	
	/**
	 * Builds the default keyboard manager; it is protected so another manager can be supplied in
	 * its place.
	 */
	protected void initKeyboardManager() {
		kbdm = new BaseKeyboardManager(this);
	}
	
	public static Context getAppContext() {
	    return mContext;
	}
	
	/**
	 * Creates Suggest only once; calling it again reapplies the correction settings, word length
	 * and dictionaries, which is how a keyboard switch loads dictionaries for the new locale.
	 */
	private void initSuggest() {
		if (mSuggest == null) {
			mSuggest = new Suggest(this);
		}
		mSuggest.setCorrectionMode(mQuickFixes, mShowSuggestions);
		mSuggest.setMinimumWordLengthForCorrection(mMinimumWordCorrectionLength);
		setDictionariesForCurrentKeyboard();
	}
	
	/**
	 * Unregisters the screen-off receiver before the service goes away.
	 */
	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// An exception from super.onDestroy is logged instead of being thrown.
		try {
			super.onDestroy();
		} catch (Exception e){
			Log.i(TAG, e.getLocalizedMessage());
		}
	}

	/**
	 * Reloads preferences and, when keyboards already exist, rebuilds them only if the usable
	 * width changed, for example from 480 to 800 after a rotation.
	 */
	@Override 
	public void onInitializeInterface() {
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		kbdm.loadPreferences(prefs);
		mCorrectionMode = 2;
		// With no letters keyboard yet, the width check is skipped and the active keyboard is
		// always built.
		if (kbdm.getLettersKeyboard() != null) { // need to reload keyboards
													// for different orientation
			int displayWidth = getMaxWidth();
			if (displayWidth == mLastDisplayWidth)
				return;
			mLastDisplayWidth = displayWidth;
		}
		kbdm.initializeActiveKeyboard(kbdm.getLastKeyboardIndex(),
				getCurrentInputEditorInfo());
	}

	/**
	 * Clearing mWindowIsHidden lets setCandidatesViewShown show the strip again.
	 */
	@Override 
	public void onWindowShown() {
		mWindowIsHidden = false;
		super.onWindowShown();
		
		updateShiftKeyState(getCurrentInputEditorInfo());
		
	}
	
	/**
	 * mComposing is cleared before handleClose, so the commitTyped inside it has nothing to commit
	 * and only ends prediction.
	 */
	@Override 
	public void onWindowHidden() {
		mWindowIsHidden = true;
		super.onWindowHidden();
		mComposing.setLength(0);
		setCandidatesViewShown(false);
		handleClose();
	}
	
	/**
	 * Returns the inner keyboard view, not the wrapper, which stays in mInputView; kbdm must
	 * already have an active keyboard.
	 */
	@Override 
	public View onCreateInputView() {
		mInputView = (MNKeyboardView) getLayoutInflater().inflate(
				R.layout.input, null);
		
		mInputView.getKeyboardView().setOnKeyboardActionListener(this);
		mInputView.getKeyboardView().setKeyboard(kbdm.getActiveKeyboard().getKeyboard());		
		return mInputView.getKeyboardView();
	}

	/**
	 * The strip is only made when the input view exists, prediction is on and the shown keyboard's
	 * dictionary locale is longer than one char; that locale test is how this class decides
	 * whether a keyboard has prediction.
	 */
	@Override 
	public View onCreateCandidatesView() {
		if (mInputView != null && mPredictionOn
				&& (((MNKeyboard) mInputView.getKeyboardView().getKeyboard()).getDefaultDictionaryLocale().length() > 1)) {
			mCandidateView = new CandidateView(this);
			mCandidateView.setService(this);
			return mCandidateView;
		} else {
			return null;
		}
	}

	/**
	 * The extract view can be created after onStartInput, so the password flag set there is
	 * applied here as well.
	 */
	@Override 
	public View onCreateExtractTextView() {
		View v = super.onCreateExtractTextView();
		if (v != null) {
			extEditText = (ExtractEditText) v.findViewById(android.R.id.inputExtractEditText);
			if (extEditText != null){
				if (extractedEditTextIsPassword)
					extEditText.setTransformationMethod(new PasswordTransformationMethod());
			}
		}
		return v;
	}

	/**
	 * This is the main point where we do our initialization of the input method
	 * to begin operating on an application. At this point we have been bound to
	 * the client, and are now receiving all of the detailed information about
	 * the target of our edits.
	 */
	 @Override 
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		// Runs for each field: resets the state, picks the keyboard and prediction mode from the
		// input-type class and variation, then loads or clears dictionaries.
		super.onStartInput(attribute, restarting);
		// Runs before the reset below, so it still sees any composing text left from before.
		updateCandidates();		
		// Passing true turns shift and caps lock off for every new field.
		handleShift(true);
		// A restart of the same field keeps the composing word, mWord and meta state.
		if (!restarting) {
			// Clear shift states.
			mMetaState = 0;
			mComposing.setLength(0);
			mWord.reset();
		}
		// These defaults apply to all classes; only the text branch below turns prediction or
		// completions back on.
		mPredictionOn = false;
		mCompletionOn = false;
		mCompletions = null;
		mAutoSpace = true;
		extractedEditTextIsPassword = false;
		isWebEditText = false;
		// We are now going to initialize our state based on the type of
		// text being edited.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		// Text fields start from the last-used keyboard and the user's prediction preference,
		// which the variations below may override.
		case InputType.TYPE_CLASS_TEXT:
			kbdm.initializeActiveKeyboard(kbdm.getLastKeyboardIndex(),
					getCurrentInputEditorInfo());
			// Each variation branch below can override this value; text fields without one of
			// those variations keep it.
			mPredictionOn = kbdm.isPredictionOn();
			// We now look for a few special variations of text that will
			// modify our behavior.
			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			// All three password variations get the English keyboard and no prediction.
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				// NO PREDICTION HERE, PLEASE
				
				kbdm.initializeActiveKeyboard(BaseKeyboardManager.KBDID_ENGLISH, getCurrentInputEditorInfo());
				mPredictionOn = false;
				// Make sure that passwords are not displayed in candidate view
				if (isExtractViewShown()) {
					// The flag is set only when the extract view is shown at this point.
					extractedEditTextIsPassword = true;
					if (extEditText != null)
						extEditText.setTransformationMethod(new PasswordTransformationMethod());
				}
				
			} else if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					|| variation == InputType.TYPE_TEXT_VARIATION_URI
					|| variation == 2368) {
			
				// These fields get the English internet keyboard and no prediction.
				kbdm.initializeActiveKeyboard(BaseKeyboardManager.KBDID_ENGLISH_INTERNET, getCurrentInputEditorInfo());
				// Email, URI and variation 2368 fields get the English internet keyboard without
				// prediction.
				mPredictionOn = false;

			} else if (variation == InputType.TYPE_TEXT_VARIATION_FILTER
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
					|| (attribute.inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0
					|| variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) {
				// Web edit text keeps prediction on. The other variations in this group, and other
				// fields that ask for no suggestions, turn it off.
				if (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT) {
					// The web edit text variation is the only one in this group that keeps
					// prediction; filter, person name and no-suggestions fields turn it off.
					isWebEditText = true;
					mPredictionOn = true;
				} else {
					mPredictionOn = false;
				}
			} else if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				// This branch is reached only when no earlier variation test matched; editor
				// completions are then shown only in fullscreen mode.
				mPredictionOn = false;
				mCompletionOn = isFullscreenMode();
			}

			break;
		// Number and date-time fields get the symbols keyboard.
		case InputType.TYPE_CLASS_NUMBER:
		case InputType.TYPE_CLASS_DATETIME:
			kbdm.setActiveKeyboard(BaseKeyboardManager.KBDTYPE_SYMBOLS);
			// Make sure that passwords are not displayed in candidate view
			int numberVariation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
			// For number passwords the flag is set whether or not the extract view is shown, so a
			// later-created extract view is masked too.
			if (numberVariation == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
				extractedEditTextIsPassword = true;
				if (isExtractViewShown()) {
					if (extEditText != null)
						extEditText.setTransformationMethod(new PasswordTransformationMethod());
				}
			}
			break;
		// Phone fields use the phone-number keyboard in portrait and the symbols keyboard
		// otherwise.
		case InputType.TYPE_CLASS_PHONE:
			// Phone numbers get their own keyboard in portrait orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				kbdm.setActiveKeyboard(BaseKeyboardManager.KBDTYPE_PHONENUMBER);
			else
				kbdm.setActiveKeyboard(BaseKeyboardManager.KBDTYPE_SYMBOLS);
			break;
		// Any other input class, including a null type, uses the letters keyboard.
		default:
			kbdm.setActiveKeyboard(BaseKeyboardManager.KBDTYPE_LETTERS);
			break;
		}
		
		// Lets the active keyboard adapt to the field's IME options, such as its action.
		kbdm.getActiveKeyboard().setImeOptions(getResources(),
				attribute.imeOptions);		
		// On the first field the input view may not exist yet; onStartInputView sets the keyboard
		// then.
		if(mInputView != null) mInputView.getKeyboardView().setKeyboard(kbdm.getActiveKeyboard().getKeyboard());
		if(mSuggest != null) mSuggest.setCorrectionMode(mQuickFixes, mShowSuggestions);

		// With the correction mode fixed at 2, this leaves mPredictionOn unchanged.
		mPredictionOn = mPredictionOn
				&& (mCorrectionMode > 0);
		
		// Clears suggestions left from the previous field.
		if (mCandidateView != null)
			mCandidateView.setSuggestions(null, false, false, false);
		
		// With prediction on, dictionaries are reloaded if the last load is more than 30000 ms old
		// or the main dictionary is missing; with prediction off they are always cleared, which
		// also sets mLastDictionaryRefresh to -1 so the next predicting field reloads.
		if(mPredictionOn){
			if((SystemClock.elapsedRealtime() - mLastDictionaryRefresh) > MINIMUM_REFRESH_TIME_FOR_DICTIONARIES )
			{
				setDictionariesForCurrentKeyboard();
			}
			else
			{
				if(mSuggest.isMainDictionaryNull()){
					setDictionariesForCurrentKeyboard();
				}
			}
		}
		else
			setDictionariesForCurrentKeyboard();
		
		// Sets shift from the new field's caps mode at the cursor.
		updateShiftKeyState(attribute);
	}
	 
	/**
     * This is called when the user is done editing a field. We can use this to
     * reset our state.
     */
    @Override 
    public void onFinishInput() {
        // The composing buffer is emptied without committing, the strip is hidden, the letters
        // keyboard is selected for the next field, and pending auto-dictionary writes are flushed.
        super.onFinishInput();
        mComposing.setLength(0);
        updateCandidates();
        setCandidatesViewShown(false);
        // Every new field starts from the letters keyboard.
        kbdm.setActiveKeyboard(BaseKeyboardManager.KBDTYPE_LETTERS);
        if (mInputView != null) {
            mInputView.getKeyboardView().closing();
        }
        if (mAutoDictionary != null) {
            mAutoDictionary.flushPendingWrites();
        }
        System.gc();
    }
    
    @Override 
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
		// Runs each time the keyboard is shown for a field and needs mInputView from
		// onCreateInputView.
		super.onStartInputView(attribute, restarting);
		
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Preferences are reloaded every time so a settings change takes effect on the next field.
		kbdm.loadPreferences(prefs);
		mCorrectionMode = 2;
		// Apply the selected keyboard to the input view.
		if (kbdm.getActiveKeyboard() == null) {
			// Builds a keyboard from the last index if none is active yet, so the view never gets
			// a null keyboard.
			kbdm.initializeActiveKeyboard(kbdm.getLastKeyboardIndex(),
					getCurrentInputEditorInfo());
		}
		mInputView.getKeyboardView().setKeyboard(kbdm.getActiveKeyboard().getKeyboard());
		
		MNKeyboard qwerty = (MNKeyboard) mInputView.getKeyboardView().getKeyboard();
		// Caps lock carries into a newly shown view only on keyboards whose name starts with
		// English; on any other keyboard it is dropped and shift is reset.
		if (mCapsLock && !restarting) {
			if (qwerty.getName().startsWith("English"))
				((MNKeyboard) mInputView.getKeyboardView().getKeyboard()).setShiftLocked(
						mCapsLock);
			else{
				mCapsLock = false;
				handleShift(true);
			}
		}
		
		// Dismisses any popup left open on the keyboard view.
		mInputView.getKeyboardView().closing();
    }
    
    /**
	 * Deal with the editor reporting movement of its cursor.
	 */
	@Override 
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		// Decides whether a cursor move ends the current word or the state of an accepted
		// suggestion, then refreshes shift.
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart,
				newSelEnd, candidatesStart, candidatesEnd);
		if (DEBUG)
			Log.i(TAG, "onUpdateSelection: oss=" + oldSelStart
					+ ", ose=" + oldSelEnd + ", nss=" + newSelStart
					+ ", nse=" + newSelEnd + ", cs=" + candidatesStart
					+ ", ce=" + candidatesEnd);

		// The connection may be null; every use below checks for that.
		InputConnection ic = getCurrentInputConnection();
		// If the current selection in the text view changes, we should
		// clear whatever candidate text we have.
		if (mComposing.length() > 0 && mPredicting
				&& (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)
				&& mLastSelectionStart != newSelStart) {
			// Example: composing ends at candidatesEnd 5, the user taps at 2 (new selection 2..2)
			// and the last seen start was 5, so the word is dropped and the composing region
			// finished as it stands.
			mComposing.setLength(0);
			mPredicting = false;
			postUpdateSuggestions();
			TextEntryState.reset();
			if (ic != null) {
				ic.finishComposingText();
			}
		} else if (!mPredicting && !mJustAccepted) {
			// After a picked or auto-accepted suggestion, the next cursor move ends that state; a
			// space after a pick only clears the auto-space flag.
			switch (TextEntryState.getState()) {
			case PICKED_SUGGESTION:
			case ACCEPTED_DEFAULT:
				TextEntryState.reset();
				mComposing.setLength(0);
				if (ic != null) {
					ic.finishComposingText();
				}
				mJustAddedAutoSpace = false; 
				break;
			case SPACE_AFTER_PICKED:
				mJustAddedAutoSpace = false; 
				break;
			default:
				break;
			}
		}
		// mJustAccepted only shields the single selection report that follows the commit.
		mJustAccepted = false;

		updateShiftKeyState(getCurrentInputEditorInfo());
		// Saved for the next report, where an unchanged start keeps the composing word.
		this.mLastSelectionStart = newSelStart;
	}

	/**
	 * This tells us about completions that the editor has determined based on
	 * the current text in it. We want to use this in fullscreen mode to show
	 * the completions ourself, since the editor can not be seen in that
	 * situation.
	 */
	@Override 
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// Completions are taken when completion mode is already on, or in fullscreen with a
		// non-null array; either way completion mode is switched on.
		if (mCompletionOn || (isFullscreenMode() && completions != null)) {
			mCompletions = completions;
			mCompletionOn = true;
			// A null array clears the strip and leaves completion mode on.
			if (mCandidateView != null && completions == null){
				mCandidateView.setSuggestions(null, false, false, false);
				return;
			}

			List<CharSequence> stringList = new ArrayList<CharSequence>();
			// Null entries are skipped, so list positions can differ from the indexes
			// pickSuggestionManually uses for mCompletions.
			for (int i = 0; i < (completions != null ? completions.length : 0); i++) {
				CompletionInfo ci = completions[i];
				if (ci != null)
					stringList.add(ci.getText());
			}
			setSuggestions(stringList, true, true, true);

			// With no best word, a following separator does not auto-pick anything.
			mBestWord = null;
			setCandidatesViewShown(true);
		}
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles a few hardware keys itself and hands the rest to the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The InputMethodService already takes care of the back
			// key for us, to dismiss the input method if it is shown.
			// However, our keyboard could be showing a pop-up window
			// that back should dismiss, so we first allow it to do that.
			if (event.getRepeatCount() == 0 && mInputView != null) {
				if (mInputView.getKeyboardView().handleBack()) {
					return true;
				}
			}
			break;

		// While a word is composing, hardware backspace goes through onKey so mComposing and mWord
		// stay in step.
		case KeyEvent.KEYCODE_DEL:
			// While composing, backspace is handled through onKey.
			if (mComposing.length() > 0) {
				onKey(Keyboard.KEYCODE_DELETE, null);
				return true;
			}
			break;

		// Returning false leaves the enter key to the editor.
		case KeyEvent.KEYCODE_ENTER:
			// Leave the enter key to the editor.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Meta state is only tracked while prediction is on.
		if (mPredictionOn) {
			mMetaState = MetaKeyKeyListener.handleKeyUp(mMetaState,
					keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

    /**
     * Finishes the voice text's composing region and clears the highlight so the next separator
     * does not do this again.
     */
    private void commitVoiceInput() {
        InputConnection ic = getCurrentInputConnection();
        if( ic != null ) ic.finishComposingText();
        updateSuggestions();
        mVoiceInputHighlighted = false;
    }

    /**
     * While predicting, the word is committed, recorded as typed and learned with frequency 1,
     * then suggestions update at once; when not predicting but text is composing, it is committed
     * and recorded without learning. With a null connection nothing is sent but the state is still
     * cleared.
     */
    private void commitTyped(InputConnection ic) {
		if (mPredicting) {
			mPredicting = false;
			if (mComposing.length() > 0) {
				if (ic != null) {
					ic.commitText(mComposing, 1);
				}
				TextEntryState.acceptedTyped(mComposing);
				addToDictionaries(mComposing, 1);
			}
			postUpdateSuggestionsNow();
		} else if (mComposing.length() > 0){
			if (ic != null) {
				ic.commitText(mComposing, 1);
			}
			TextEntryState.acceptedTyped(mComposing);
		}
		// The committed word is not composing any more, so a later commit cannot send it again.
		mComposing.setLength(0);
	}

	/**
	 * Helper to determine if a given character code is alphabetic.
	 */
	protected boolean isAlphabet(int code) {
		// Checks the full code point, so letters of any script count, not only ASCII.
		if (Character.isLetter(code)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sends a down and an up event for the key, and does nothing without a connection.
	 */
	protected void keyDownUp(int keyEventCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
            ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
        }
    }
	
	/**
	 * Newline becomes an enter key event, ASCII digits become digit key events, and any other char
	 * is committed as text; the last case assumes a current connection.
	 */
	private void sendKey(int keyCode) {
		switch (keyCode) {
		case '\n':
			keyDownUp(KeyEvent.KEYCODE_ENTER);
			break;
		default:
			// Digit key codes are consecutive, so '7' becomes 7 + KEYCODE_0 (7), giving 14, which
			// is KEYCODE_7.
			if (keyCode >= '0' && keyCode <= '9') {
				keyDownUp(keyCode - '0' + KeyEvent.KEYCODE_0);
			} else {
				// The code is cast to char, so only its low 16 bits are committed.
				getCurrentInputConnection().commitText(
						String.valueOf((char) keyCode), 1);
			}
			break;
		}
	}

	// Implementation of KeyboardViewListener special Keys management
	// This is where all the special keys handling are being managed.
	@Override 
	public void onKey(int primaryCode, int[] keyCodes) {
		// Arrow codes are forwarded as raw key events, and code 0 is ignored without touching the
		// translator.
		if (primaryCode == KeyEvent.KEYCODE_DPAD_UP || primaryCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| primaryCode == KeyEvent.KEYCODE_DPAD_LEFT || primaryCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			keyDownUp(primaryCode);
			return;
		} else if (primaryCode == 9374) { // ".com" key
			insertDotCom();
			return;
		} else if (primaryCode == 0) {
			// Returning here, like the arrow and .com cases, skips the translator update at the
			// end.
			return;
		}

		// Separators are tested first, so any code isWordSeparator accepts never reaches the
		// special-key branches below.
		if (isWordSeparator(primaryCode)) {
			// Highlighted voice text is finished before the separator is handled.
			if (VOICE_INSTALLED && mVoiceInputHighlighted) {
				commitVoiceInput();
			}

			// After voice input, each separator is reported to mVoiceInput as a punctuation
			// insertion.
			if (mAfterVoiceInput) {
				mVoiceInput.incrementTextModificationInsertPunctuationCount(1);
			}

			// With a strip on a prediction keyboard, handleSeparator may auto-correct; otherwise
			// the composing text is committed as typed and the separator sent directly.
			if (mCandidateView != null && currentKeyboardHasPrediction()
					&& mPredictionOn) {
				handleSeparator(primaryCode);
			}else{
				// Commits text composed without prediction before the separator is sent.
				if (mComposing.length() > 0) {
					commitTyped(getCurrentInputConnection());
				}
				sendKey(primaryCode);
				// The translator's pending composition ends at a word boundary here too.
				if (kbdm.getCurrentKeyTranslator() != null) {
					kbdm.getCurrentKeyTranslator().clearLocalComposition();
				}
				// A second danda right after a first is merged into the double-danda text by
				// doubleDanda.
				if(primaryCode == '\u0964'){
					doubleDanda();
				}
				updateShiftKeyState(getCurrentInputEditorInfo());
			}
		} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
			handleDeleteLastCharacter(false);
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			handleShift(false);
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			handleClose();
			return;
		} else if (primaryCode == BaseKeyboardView.KEYCODE_VOICE){ // switch input method
			// The static application context saved in onCreate is used to reach the input method
			// manager and show its picker.
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				imm.showInputMethodPicker();
			}else{
				Toast.makeText(mContext, "Error", Toast.LENGTH_LONG).show();
			}
		} else if (primaryCode == BaseKeyboardView.KEYCODE_LANG_MENU){ // language menu
			handleLanguageMenu();
		} else if (primaryCode == BaseKeyboardView.KEYCODE_SETUP){ // settings
			handleImeSetup();
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE
				&& mInputView != null) {
			// The manager chooses the next keyboard from the current keyboard's name and its
			// stored previous index.
			Keyboard current = mInputView.getKeyboardView().getKeyboard();
			String currentKbdName = ((MNKeyboard) current).getName();
			int prevKbIndex = ((MNKeyboard) current).getPrevKbIndex();

			Keyboard newKbd = kbdm.changeKeyboardMode(currentKbdName, prevKbIndex,
					getCurrentInputEditorInfo()).getKeyboard();
			mInputView.getKeyboardView().setKeyboard(newKbd);
			updateShiftKeyState(getCurrentInputEditorInfo());
		} else if (primaryCode == Keyboard.KEYCODE_ALT && mInputView != null) { // back to the letters keyboard
			handleShift(true);
			switchKeyboard(BaseKeyboardManager.NEXT_KEYBOARD);
		} else {
			handleCharacter(primaryCode, keyCodes);
		}

		// The translator learns the last key for delete and any positive code; other negative
		// special codes are not recorded.
		if ((primaryCode == Keyboard.KEYCODE_DELETE || primaryCode > 0) && kbdm.getCurrentKeyTranslator() != null) {
			kbdm.getCurrentKeyTranslator().setPrevKeyCode(primaryCode);
		}
	}
    
    @Override 
	public void onText(CharSequence text) {
		// Without a connection the text is dropped.
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		// The batch makes committing the composing word and the new text one editor update.
		ic.beginBatchEdit();

		if (mComposing.length() > 0) {
			commitTyped(ic);
		}

		ic.commitText(text, 1);
		ic.endBatchEdit();
		updateShiftKeyState(getCurrentInputEditorInfo());
	}
    
    /**
	 * Update the shift key state of the keyboard.
	 */
	protected void updateShiftKeyState(EditorInfo attr) {
		// Needs both an editor and the input view; otherwise nothing changes.
		if (attr != null && mInputView != null) {
			MNKeyboard qwerty = (MNKeyboard) mInputView.getKeyboardView().getKeyboard();
			if ( kbdm.isLettersKeyboard(qwerty)  || kbdm.isLettersShiftedKeyboard(qwerty)) {
				int caps = 0;
				EditorInfo ei = getCurrentInputEditorInfo();
				// The cursor caps mode is read only for a real input type; for a null type, caps
				// stays 0.
				if (ei != null && ei.inputType != InputType.TYPE_NULL) {
					caps = getCurrentInputConnection()
							.getCursorCapsMode(attr.inputType);
				}
				
				// English keyboards shift for caps lock or when the cursor position calls for
				// capitals; other letter keyboards shift only for caps lock.
				if (kbdm.isEnglishKeyboard(qwerty)){
					mInputView.getKeyboardView().setShifted(mCapsLock || caps != 0);
				} else{
					mInputView.getKeyboardView().setShifted(mCapsLock); 
				}
			} else if( kbdm.isSymbolKeyboard(qwerty) ) {
				// On symbol keyboards, caps lock selects the shifted symbols keyboard instead of
				// only setting a shift flag.
				mInputView.getKeyboardView().setKeyboard(mCapsLock 
						? kbdm.getSymbolsShiftedKeyboard().getKeyboard()
						: kbdm.getSymbolsKeyboard().getKeyboard());
				mInputView.getKeyboardView().setShifted(mCapsLock);
			} 
		}
	}

	protected void updateCandidates() {
		// In completion mode the editor's completions stay shown; otherwise the composing text
		// becomes the only suggestion, or the strip is cleared.
		if (!mCompletionOn) {
			if (mComposing.length() > 0) {
				ArrayList<CharSequence> list = new ArrayList<CharSequence>();
				list.add(mComposing);
				setSuggestions(list, true, true, false);
			} else {
				setSuggestions(null, false, false, false);
			}
		}
	}

	public void setSuggestions(List<CharSequence> suggestions,
			boolean completions, boolean typedWordValid,
			boolean haveMinimalSuggestion) {
		// The strip is requested when there are suggestions, or always while the extract view is
		// shown; this method never hides it, and setCandidatesViewShown may still refuse.
		if (suggestions != null && suggestions.size() > 0) {
			setCandidatesViewShown(true);
		} else if (isExtractViewShown()) {
			setCandidatesViewShown(true);
		}
		// Without a strip the suggestions are dropped.
		if (mCandidateView != null) {
			mCandidateView.setSuggestions(suggestions, completions,
					typedWordValid, haveMinimalSuggestion);
		}
	}

	protected void handleDeleteLastCharacter(boolean forKeyboard) {
		// The connection is used without a null check below, so a connection must exist.
		InputConnection ic = getCurrentInputConnection();
		boolean deleteChar = false;

		if (mPredicting) {
			final int length = mComposing.length();
			if (length > 0) {
				// Removes one char from both mComposing and mWord, so "cat" becomes "ca", and ends
				// prediction when the word becomes empty.
				mComposing.delete(length - 1, length);
				mWord.deleteLast();
				ic.setComposingText(mComposing, 1);
				if (mComposing.length() == 0) {
					mPredicting = false;
				}
				postUpdateSuggestions();
			} else {
				// Predicting with nothing composed deletes one char before the cursor directly.
				ic.deleteSurroundingText(1, 0);
			}
		} else {
			deleteChar = true;
		}

		// Outside prediction, keyboard deletes send a DEL key event; with forKeyboard set, one
		// char is deleted if there is any text before the cursor, else a DEL event is sent.
		if (deleteChar)	{
			if (!forKeyboard) {
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			} else {
				// A null or empty read counts as no text before the cursor.
				CharSequence c = ic.getTextBeforeCursor(1, 0);
				int l = 0;
				if (!TextUtils.isEmpty(c)) {
					l = c.length();
				}
				if (l > 0)
					ic.deleteSurroundingText(1, 0);
				else
					sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
			}
		}
		// Any delete cancels a pending reverted-separator exception.
		mJustRevertedSeparator = null;
	}

	protected void handleShift(boolean rollOver) {
		// A pending shift update is dropped so it cannot undo this change.
		mHandler.removeMessages(MSG_UPDATE_SHIFT_STATE);
		if (mInputView == null)
			return;

		String kbdName = ((MNKeyboard) mInputView.getKeyboardView().getKeyboard()).getName();
		// Symbol keyboards are toggled by the manager, which returns the keyboard to show.
		if (kbdm.isSymbolKeyboard(kbdName)) {
			mInputView.getKeyboardView().setKeyboard(kbdm.handleShiftForSymbols(kbdName)
					.getKeyboard());
		} else {
			boolean shifted = false;
			// Repeated presses cycle off to shifted, shifted to caps lock, and caps lock back to
			// off; rollOver always goes to off.
			if (rollOver == true) { //Currently shift will be untoggled here.
				mInputView.getKeyboardView().setShifted(false);
				mCapsLock = false;
			}else if (!mInputView.getKeyboardView().isShifted()) {
				mInputView.getKeyboardView().setShifted(true);
				shifted = true;
				mCapsLock =  false;
			} else if(mInputView.isShiftLocked()){
				mInputView.getKeyboardView().setShifted(false);
				mCapsLock =  false;
			}else{
				mInputView.getKeyboardView().setShifted(true);
				shifted = true;
				mCapsLock =  true;
			} 
				
			// Letter keyboards swap between the plain and shifted keyboard objects rather than
			// only setting a flag.
			mInputView.getKeyboardView().setKeyboard(shifted 
					? kbdm.getLettersShiftedKeyboard().getKeyboard()
					: kbdm.getLettersKeyboard().getKeyboard());
			
			// Both keyboard objects get the same shift state so a later switch does not show a
			// stale one.
			kbdm.getLettersKeyboard().setShifted(shifted);
			kbdm.getLettersShiftedKeyboard().setShifted(shifted);
			
			mInputView.setShiftLocked(mCapsLock);
		}
	}

	private void handleSeparator(int primaryCode) {
		// Refreshes suggestions when the add-to-dictionary hint was open and is now dismissed.
		if (mCandidateView != null && mCandidateView.dismissAddToDictionaryHint()) {
			postUpdateSuggestions();
		}

		boolean pickedDefault = false;
		// Handle separator
		mAutoCorrectOn = true;
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// The batch groups the word commit, the separator and any space or danda merging into
			// one editor update.
			ic.beginBatchEdit();
		}
		if (mPredicting) {
			// Example: typed "teh" with best word "the" and a space commits "the" and then the
			// space, and marks the space as automatic; an apostrophe, or a separator matching
			// mJustRevertedSeparator, commits "teh" unchanged.
			if (mAutoCorrectOn &&
					primaryCode != '\'' &&
					(mJustRevertedSeparator == null
					|| mJustRevertedSeparator.length() == 0 
					|| mJustRevertedSeparator.charAt(0) != primaryCode)) {
				pickedDefault = pickDefaultSuggestion();

				if (primaryCode == ' ') {
					mJustAddedAutoSpace = true;
				}
			} else {
				// The typed word is committed as is and learned by commitTyped.
				commitTyped(ic);
			}
		}
		
		// A newline right after an automatic space removes that space, so "the " plus newline
		// becomes "the" followed by the newline.
		if (mJustAddedAutoSpace && primaryCode == '\n') {
			removeTrailingSpace();
			mJustAddedAutoSpace = false;
		}

		// The separator is sent through the base class's key-char sending, not committed as text.
		sendKeyChar((char)primaryCode);
		TextEntryState.typedCharacter((char) primaryCode, true);
		
		if (primaryCode == ' ') {
			doubleSpace();
		} else if (primaryCode == '\u0964'){
			doubleDanda();
		}

		// The acceptance is recorded again after the separator; pickDefaultSuggestion already
		// recorded it once before.
		if (pickedDefault && mBestWord != null) {
			TextEntryState.acceptedDefault(mWord.getTypedWord(), mBestWord);
		}
		updateShiftKeyState(getCurrentInputEditorInfo());
		if (ic != null) {
			ic.endBatchEdit();
		}
		// The translator's composition and mComposing end at the separator; mWord is left until
		// the next word starts.
		if ( kbdm.getCurrentKeyTranslator() != null) {
			kbdm.getCurrentKeyTranslator().clearLocalComposition();
		}
		// Ensures the next word starts from an empty buffer even when pickDefaultSuggestion found
		// no best word.
		mComposing.setLength(0);
	}

	protected void handleCharacter(int primaryCode, int[] keyCodes) {
		// Starting a word resets both mComposing and mWord.
		if (isPredictionOn() && !mPredicting) {
			mPredicting = true;
			mComposing.setLength(0);
			mWord.reset();
		}
		// Stop accepting characters once the composing text is too long
		if(mComposing.length() >= 64)
		{
			// The 65th and later chars of a word are silently dropped.
			return;
		}
		
		// Shift is applied to the code only while the input view is shown.
		if (isInputViewShown()) {
			if (mInputView.getKeyboardView().isShifted()) {
				primaryCode = Character.toUpperCase(primaryCode);
			}
		}
		
		// From here on mInputView is used without a null check.
		MNKeyboard curKeyboard = (MNKeyboard) mInputView.getKeyboardView().getKeyboard();
		String kbdName = curKeyboard.getName();
		
		InputConnection ic = getCurrentInputConnection();
		if (kbdm.isLettersKeyboard(curKeyboard)
				|| kbdm.isLettersShiftedKeyboard(curKeyboard)) {
			StringBuilder sb;
			MNKeyTranslator translator = kbdm.getCurrentKeyTranslator();
			// Capitalization is recorded only for the first char of a predicted word, and later
			// makes suggestions start with a capital letter.
			if (mPredicting && mInputView.getKeyboardView().isShifted()
					&& mWord.cursorPosition() == 0) {//makes first character in capital
				mWord.setFirstCharCapitalized(true);
			}
			
			// While predicting, the char goes into mComposing, either through a translator that
			// rewrites earlier chars or by appending it.
			if(mPredicting){
				// Such a translator returns a new builder, which replaces mComposing.
				if (translator != null && translator.modifiesPreviousChars()) {
					mComposing = translator
							.translateComposition(mComposing, primaryCode,
									mInputView.getKeyboardView().getKeyboard().isShifted());
				} else {
					mComposing.append((char) primaryCode);
				}

				if (ic!=null){
					ic.setComposingText(mComposing, 1);
				}

				// mWord and posted suggestion updates are used only with a strip on a prediction
				// keyboard; otherwise the composing text is shown as its own suggestion and mWord
				// is not extended.
				if (mCandidateView != null && currentKeyboardHasPrediction()) {
					mWord.add(primaryCode, keyCodes);
					postUpdateSuggestions();
				} else{
					updateCandidates();
				}

			}else{
				sb = new StringBuilder();
				// Outside prediction, non-English keyboards with a translator translate the key;
				// English keyboards or a missing translator commit the char as is.
				if (translator != null
						&& !kbdName.startsWith("English")) {
					// This branch reads up to 50 chars before the cursor and trims them to the
					// current word before translating.
					if (translator.modifiesPreviousChars()) {
						// Re-translate the current word, up to the last space
						CharSequence text = ic.getTextBeforeCursor(50, 0);
						int i;
						for (i = text.length() - 1; i >=0; i--) {
							if (text.charAt(i) == ' ')
								break;
						}
						// Only the text after the last space is re-read. For example, if the
						// window is "ab cd" (length 5), the space is at i=2 and 5-(2+1) = 2 chars
						// are taken, giving "cd". A space at the end leaves nothing to re-read. If
						// there is no space (i=-1), the whole window of up to 50 chars is used.
						if (i >= 0) {
							text = ic.getTextBeforeCursor(text.length() - (i+1), 0);
						}
						sb = translator.translateComposition(new StringBuilder().append(text), primaryCode,
								mInputView.getKeyboardView().getKeyboard().isShifted());
						ic.beginBatchEdit();
						// Exactly the re-read chars are deleted and replaced by their translation
						// in one batch.
						ic.deleteSurroundingText(text.length(), 0);
						ic.commitText(sb.toString(), 1);
						ic.endBatchEdit();
						
					} else {
						// A translator that does not rewrite earlier chars translates only the new
						// key.
						sb = translator.translateComposition(primaryCode,
								mInputView.getKeyboardView().getKeyboard().isShifted());
						ic.commitText(sb.toString(), 1);
					}
				} else {
					// The new cursor position equals the committed length, here 1.
					sb.append((char) primaryCode);
					ic.commitText(sb.toString(), sb.length());
				}
			}
		} else{ // For non-letter keyboards
			// Keyboards that are not letter keyboards commit each key's char directly.
			StringBuilder sb = new StringBuilder();
			sb.append((char) primaryCode);
			ic.commitText(sb.toString(), sb.length());
		}
	}

	@Override
	public void appendCharactersToInput(CharSequence input) {

		// Each char is added to mWord with itself as its only key code.
		for (int i = 0; i < input.length(); i++) {
			char character = input.charAt(i);
			mWord.add(character, new int[] { character });
		}
		// The input is appended to whatever is already composing.
		mComposing.append(input);

		// In completion mode the whole typed word becomes the composing text; otherwise the
		// composing text is committed at once.
		if (mCompletionOn) {
			getCurrentInputConnection().setComposingText(mWord.getTypedWord(),
					input.length());
		} else
			commitTyped(getCurrentInputConnection());

		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	protected void handleClose() {
		// The composing word is committed before the window is hidden.
		commitTyped(getCurrentInputConnection());
		requestHideSelf(0);
		if (mInputView != null) {
			try {
				mInputView.getKeyboardView().closing();
			} catch (Exception e) {
				Log.i(TAG, "mInputView has not been initialised.");
			}
		}
	}

	protected String getWordSeparators() {
		return mWordSeparators;
	}

	public boolean isWordSeparator(int code) {
		// Codes are truncated to char, so only the low 16 bits are compared.
		String separators = getWordSeparators();
		char c = (char) code;
		
		// Separators are the chars from resources, any non-letter from 32 to 127 (so '5' and ' '
		// count and 'a' does not), the listed digit and sign ranges, and the listed chars; typing
		// an ASCII digit therefore ends a word.
		if (   separators.contains(String.valueOf(c))
				|| ((code >= 32) && (code <=127) && !isAlphabet(code)) 
				|| ((code >= 0x0966) && (code <=0x096F)) // Devanagari digits
				|| "\u0950\u0964\u0965\u097d\u093d\u0970".indexOf(c) >= 0 // Devanagari signs and punctuation
				|| "\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669\u0660\u061b\u060c\u061f)(><}{'.".indexOf(c) >= 0 // Arabic-Indic digits, Arabic punctuation and brackets
				|| ((code >= 0x0BE6) && (code <=0x0BFA)) // Tamil digits and symbols
				) {
			return true;
		}
		
		return false;
	}

	public void pickSuggestionManually(int index, CharSequence suggestion) {
		// Read before anything is committed, because the pick itself changes the entry state.
		boolean correcting = TextEntryState.isCorrecting();
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
		}

		try {
			// A valid index in completion mode commits that completion and returns; the finally
			// block still ends the batch edit.
			if (mCompletionOn && mCompletions != null && index >= 0
					&& index < mCompletions.length) {
				CompletionInfo ci = mCompletions[index];
				if (ic != null)
					ic.commitCompletion(ci);
				if (mCandidateView != null)
					mCandidateView.clear();

				updateShiftKeyState(getCurrentInputEditorInfo());
				return;
			}

			pickSuggestion(suggestion, correcting);
			// Index 0 is the entry performUpdateSuggestions treats as the typed word, since it
			// takes index 1 as the correction; picking it by hand learns it with frequency 3, more
			// than the 1 used for auto-picks.
			if (index == 0) {
				addToDictionaries(suggestion, 3);
			}

			// Recorded against the typed text, which is cleared right after.
			TextEntryState.acceptedSuggestion(mComposing.toString(), suggestion);
			mComposing.setLength(0);

			// A correction gets no automatic space.
			if (mAutoSpace && !correcting) {
				sendSpace();
				mJustAddedAutoSpace = true; // Useful to remove auto space if
											// typing something like a
											// punctuation
			}

			// The add-to-dictionary hint is offered only for the first entry when it is not a
			// known word either as shown or in lower case.
			final boolean showingAddToDictionaryHint = index == 0
					&& mCorrectionMode > 0
					&& !mSuggest.isValidWord(suggestion)
					&& !mSuggest.isValidWord(suggestion.toString().toLowerCase());

			// Outside a correction, the entry state is told a space followed and the strip is
			// reset.
			if (!correcting) {
				// Fool the state watcher so that a subsequent backspace will
				// not do a revert.
				TextEntryState.typedCharacter(' ', true);
				setNextSuggestions();
			} else if (!showingAddToDictionaryHint) {
				// Clear the suggestions unless the "add to dictionary" hint
				// is about to be shown.
				clearSuggestions();
			}
			if (showingAddToDictionaryHint && mCandidateView != null) {
				mCandidateView.showAddToDictionaryHint(suggestion);
			}
		} finally {
			if (ic != null) {
				ic.endBatchEdit();
			}
		}
	}

	protected void pickSuggestion(CharSequence suggestion, boolean correcting) {
		// Caps lock uppercases the whole suggestion; otherwise a capitalized typed word or an
		// active shift capitalizes only its first char, so "hello" becomes "Hello".
		if (mCapsLock) {
			suggestion = suggestion.toString().toUpperCase();
		} else if (preferCapitalization()
				|| (mInputView != null && mInputView.getKeyboardView()
						.isShifted())) {
			// An empty or null suggestion is left unchanged.
			if (suggestion != null && suggestion.length() > 0)
				suggestion = Character.toUpperCase(suggestion.charAt(0))
						+ suggestion.subSequence(1, suggestion.length())
								.toString();
		}

		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(suggestion, 1);
		}
		// Prediction ends with the commit, so the next letter starts a new word.
		mPredicting = false;
		if (mCandidateView != null)
			mCandidateView.setSuggestions(null, false, false, false);
		// A correction keeps its state; otherwise the strip is reset for the next word.
		if (!correcting) {
			setNextSuggestions(); // Show the next suggestions if we don't
									// expect the suggestion to be picked up
		}
		updateShiftKeyState(getCurrentInputEditorInfo());
	}

	protected void setNextSuggestions() {
		setSuggestions(new ArrayList<CharSequence>(), false, false, false);
	}

	/**
	 * Implementation of the KeyboardViewListener method when a key is pressed.
	 * Plays the key sound and preview and vibrate as specified in the settings
	 */
	@Override 
	public void onPress(int primaryCode) {
		// If necessary hide the preview on the special keys which are not alphabetic 
		if (primaryCode == KeyEvent.KEYCODE_DPAD_UP || primaryCode == KeyEvent.KEYCODE_DPAD_DOWN ||
		primaryCode == KeyEvent.KEYCODE_DPAD_LEFT || primaryCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
		primaryCode == Keyboard.KEYCODE_CANCEL) {
			// Arrow and cancel keys never show a key preview; other keys follow the popup
			// preference.
			mInputView.getKeyboardView().setPreviewEnabled(false);
		} else {
			if(kbdm.showKeyPopup() == false){
				mInputView.getKeyboardView().setPreviewEnabled(false);
			}else{
				mInputView.getKeyboardView().setPreviewEnabled(true);	
			}
		} 
		
		// Vibrate the specified time when a key is pressed
		if (kbdm.isVibrationOn() && primaryCode!=0) {
			// Vibrates for 18 ms on each key press with a nonzero code.
			mVibrator.vibrate(18);
		}

		// Play soundKey click if necessary
		if (kbdm.isSoundOn() && !mSilentMode && primaryCode!=0) {
			// Delete, enter, carriage return and space have their own effects; every other key
			// plays the standard click.
			int sound = 0;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				sound = AudioManager.FX_KEYPRESS_DELETE;
				break;
			case '\n':
			case '\r':
				sound = AudioManager.FX_KEYPRESS_RETURN;
				break;
			case ' ':
				sound = AudioManager.FX_KEYPRESS_SPACEBAR;
				break;
			default:
				sound = AudioManager.FX_KEY_CLICK;
				
				break;
			}
			// -1 is passed when mSoundVolume is not positive; otherwise it is scaled from percent,
			// so 10 gives 0.1f.
			float volume = -1;
			if (mSoundVolume > 0) volume = (float)mSoundVolume / 100;
			mAudioManager.playSoundEffect(sound, volume);
		}
	}

	protected void postUpdateSuggestions() {
		// The 100 ms delay works as a debounce: keys at 0, 50 and 120 ms each cancel the pending
		// update, so one update runs at 220 ms.
		postUpdateSuggestions(100);
	}

	protected void postUpdateSuggestions(long delay) {
		// Only one suggestion update is ever pending, because each post removes the previous one.
		mHandler.removeMessages(MSG_UPDATE_SUGGESTIONS);
		if (delay > 0) {
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(MSG_UPDATE_SUGGESTIONS), delay);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SUGGESTIONS));
		}
	}

	protected void postUpdateSuggestionsNow() {
		// A zero delay still runs the update later on the handler's thread, not inside this call.
		postUpdateSuggestions(0);
	}

	protected boolean isPredictionOn() {
		return mPredictionOn;
	}

	protected void performUpdateSuggestions() {
		// Does nothing before Suggest exists.
		if (mSuggest == null) {
			return;
		}

		// Outside prediction the strip is cleared instead of filled.
		if (!mPredicting) {
			if (mCandidateView != null)
				mCandidateView.setSuggestions(null, false, false, false);
			return;
		}

		// A correction counts as available when the suggester found a minimal correction or, with
		// either setting on, when the typed word is valid.
		List<CharSequence> stringList = mSuggest
				.getSuggestions(mWord, false);
		boolean correctionAvailable = mSuggest
				.hasMinimalCorrection();
		CharSequence typedWord = mWord.getTypedWord();
		boolean typedWordValid = isTypedWordValid(typedWord);

		// This and the two checks below decide whether the strip marks a correction as available.
		if (mShowSuggestions || mQuickFixes) {
			correctionAvailable |= typedWordValid;
		}
		// Don't auto-correct words with multiple capital letter
		correctionAvailable &= !mWord.isMostlyCaps();
		// Mostly-capital words and corrections are never auto-corrected.
		correctionAvailable &= !TextEntryState.isCorrecting();

		if (mCandidateView != null) {
			mCandidateView.setSuggestions(stringList, false, typedWordValid,
					correctionAvailable);
		}

		// Example: typed "teh" that is not a valid word with list ["teh", "the"] and a correction
		// available gives "the"; a valid typed word or a single entry keeps the typed word; an
		// empty list gives null.
		if (stringList.size() > 0) {
			if (correctionAvailable && !typedWordValid
					&& stringList.size() > 1) {
				mBestWord = stringList.get(1);
			} else {
				mBestWord = typedWord;
			}
		} else {
			mBestWord = null;
		}
		// shouldCandidatesStripBeShown returns true here, so the strip is always requested.
		setCandidatesViewShown(shouldCandidatesStripBeShown()
				|| mCompletionOn);
	}

	protected boolean isTypedWordValid(CharSequence typedWord) {
		// Checks the word as typed and, when its first letter was capitalized, also its lower
		// case, so "Hello" counts if "hello" is known.
		return mSuggest.isValidWord(typedWord)
				|| (preferCapitalization() && mSuggest
						.isValidWord(typedWord.toString().toLowerCase()));
	}

	protected boolean pickDefaultSuggestion() {
		// A pending update is run now, so mBestWord below is the current word's default.
		if (mHandler.hasMessages(MSG_UPDATE_SUGGESTIONS)) {
			mHandler.removeMessages(MSG_UPDATE_SUGGESTIONS);
			performUpdateSuggestions();
		} 

		// Commits the best word, learns it with frequency 1 and marks the commit so
		// onUpdateSelection keeps the accepted state; with no best word it returns false and
		// commits nothing.
		if (mBestWord != null) {
			TextEntryState.acceptedDefault(mWord.getTypedWord(),
					mBestWord);
			mJustAccepted = true;
			pickSuggestion(mBestWord);
			addToDictionaries(mBestWord, 1);
			return true;
		}
		return false;
	}

	protected CharSequence pickSuggestion(CharSequence suggestion) {
		// Capitalizes the same way as the two-argument pickSuggestion but never resets the strip
		// for the next word, and returns the text it committed.
		if (mCapsLock) {
			suggestion = suggestion.toString().toUpperCase();
		} else if (preferCapitalization()
				|| (mInputView != null && mInputView.getKeyboardView().isShifted())) {
			if (suggestion.length() > 0)
				suggestion = Character.toUpperCase(suggestion.charAt(0))
						+ suggestion.subSequence(1, suggestion.length())
								.toString();
		}

		
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.commitText(suggestion, 1);
		}
		// Prediction ends here, so the next letter starts a new word.
		mPredicting = false;
		if (mCandidateView != null)
			mCandidateView.setSuggestions(null, false, false, false);
				
		updateShiftKeyState(getCurrentInputEditorInfo());

		return suggestion;
	}

	protected void sendSpace() {
		// Shift is refreshed after the space because the editor may now ask for a capital.
		sendKeyChar(' ');
		updateShiftKeyState(getCurrentInputEditorInfo());		
	}

	// Remove the space just before the cursor, if there is one
	protected void removeTrailingSpace() {
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;

		// Deletes only when exactly one char was read and it is a space.
		CharSequence lastOne = ic.getTextBeforeCursor(1, 0);
		if (lastOne != null && lastOne.length() == 1) {
			if (lastOne.charAt(0) == ' ')
				ic.deleteSurroundingText(1, 0);
		}
	}

    public boolean addWordToDictionary(String word) {
        // Adds with frequency 128; returns false when there is no user dictionary, as when
        // prediction is off, or when the word is null.
        if (mUserDictionary != null && word != null) {
            mUserDictionary.addWord(word, 128);
            return true;
        }
        return false;
    }

	protected void addToDictionaries(CharSequence suggestion,
			int frequencyDelta) {
		// All learning goes through checkAddToDictionary.
		checkAddToDictionary(suggestion, frequencyDelta);
	}
	

    /**
     * Adds the word to the AutoDictionary when it is already known there or
     * is not in the main dictionaries.
     */
    protected void checkAddToDictionary(CharSequence word, int frequencyDelta) {
        // Empty words and any correction mode other than 2 are ignored.
        if (word == null || word.length() < 1)
            return;
        if (mCorrectionMode != 2)
            return;

        // A word already in the auto dictionary is reinforced; a new word is added only when the
        // main suggester knows neither it nor its lower case, so a known word like "hello" is not
        // added.
        if (word != null && mAutoDictionary != null) {
        	// Is it a non-typed word?
        	if (mAutoDictionary.isValidWord(word) 
        			|| (!mSuggest.isValidWord(word.toString()) 
        				&& !mSuggest.isValidWord(word.toString().toLowerCase())))  
        		mAutoDictionary.addWord(word.toString(), frequencyDelta);
        }
    }

	// Tracking IME state
	@Override 
	public void onComputeInsets(InputMethodService.Insets outInsets) {
		
		super.onComputeInsets(outInsets);
		
		// Outside fullscreen, the content top is set to the visible top, so the application's
		// content is laid out down to the keyboard's visible edge.
		if (!isFullscreenMode()) {
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}

	// Start of UI handlers

	private void switchToRecognitionStatusView() {
	    // The configuration flag is captured now, because the view switch runs later on the
	    // handler's thread.
	    final boolean configChanged = mConfigurationChanging;
	    mHandler.post(new Runnable() {
	        public void run() {
	            setCandidatesViewShown(false);
	            mRecognizing = true;
	            // The voice view is detached from its old parent first, because a view can have
	            // only one parent.
	            View v = mVoiceInput.getView();
	            ViewParent p = v.getParent();
	            if (p != null && p instanceof ViewGroup) {
	                ((ViewGroup) v.getParent()).removeView(v);
	            }
	            // The voice view replaces the keyboard as the input view until
	            // switchToKeyboardView runs.
	            setInputView(v);
	            updateInputViewShown();
	            if (configChanged) {
	                mVoiceInput.onConfigurationChanged();
	            }
	        }
	    });
	}

	protected void startListening(final boolean swipe) {
	    // Starts at once only after earlier use and when the locale is supported or use with an
	    // unsupported locale was already accepted; otherwise the warning dialog comes first.
	    if (mHasUsedVoiceInput && (mLocaleSupportedForVoiceInput || mHasUsedVoiceInputUnsupportedLocale)) {
	        reallyStartListening(swipe);
	    } else {
	        showVoiceWarningDialog(swipe);
	    }
	}

	private void reallyStartListening(final boolean swipe) {
	    // Both first-use flags are saved to preferences so the warning is not shown again.
	    if (!mHasUsedVoiceInput) {
	        final SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(this);
	        final SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean(PREF_HAS_USED_VOICE_INPUT, true);
	        SharedPreferencesCompat.apply(editor);
	        mHasUsedVoiceInput = true;
	    }
	    // This flag is set only the first time voice is used with an unsupported locale.
	    if (!mLocaleSupportedForVoiceInput && !mHasUsedVoiceInputUnsupportedLocale) {
	        final SharedPreferences prefs = PreferenceManager
	                .getDefaultSharedPreferences(this);
	        final SharedPreferences.Editor editor = prefs.edit();
	        editor.putBoolean(PREF_HAS_USED_VOICE_INPUT_UNSUPPORTED_LOCALE, true);
	        SharedPreferencesCompat.apply(editor);
	        mHasUsedVoiceInputUnsupportedLocale = true;
	    }

	    // Suggestions are cleared before the recognition view replaces the keyboard.
	    clearSuggestions();

	    // The same fixed locale string is used as the input language and as the only additional
	    // locale.
	    String inputLanguage = "en_IN";
	    String[] additionalLocales = new String[1];
	    additionalLocales[0] = "en_IN";
	    FieldContext context = new FieldContext(getCurrentInputConnection(),
	            getCurrentInputEditorInfo(), inputLanguage, additionalLocales);
	    mVoiceInput.startListening(context, swipe);
	    switchToRecognitionStatusView();
	}

	private void showVoiceWarningDialog(final boolean swipe) {
		// The dialog starts listening only through OK; cancel just logs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		
		builder.setIcon(R.drawable.ic_mic_dialog);
		builder.setPositiveButton(android.R.string.ok,
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface di, int whichButton) {
		                mVoiceInput.logKeyboardWarningDialogOk();
		                reallyStartListening(swipe);
		            }
		        });
		builder.setNegativeButton(android.R.string.cancel,
		        new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface di, int whichButton) {
		                mVoiceInput.logKeyboardWarningDialogCancel();
		            }
		        });
		// With an unsupported locale, the message adds a locale warning before the usual text.
		if (mLocaleSupportedForVoiceInput) {
		        builder.setMessage(getString(R.string.voice_warning_may_not_understand) + "\n\n"
		                + getString(R.string.voice_warning_how_to_turn_off));
		} else {
		        builder.setMessage(getString(R.string.voice_warning_locale_not_supported) + "\n\n"
		        + getString(R.string.voice_warning_may_not_understand) + "\n\n"
		        + getString(R.string.voice_warning_how_to_turn_off));
		}
		builder.setTitle(R.string.voice_warning_title);
		mVoiceWarningDialog = builder.create();
		Window window = mVoiceWarningDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is attached to the keyboard's window token as an attached dialog, so it can
		// be shown from the service; mInputView must exist.
		lp.token = mInputView.getKeyboardView().getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mVoiceInput.logKeyboardWarningDialogShown();
		mVoiceWarningDialog.show();
	}

	@Override
	public void onVoiceResults(
	        List<String> candidates,
	        Map<String, List<CharSequence>> alternatives) {
	    // Results are ignored unless the recognition view is active.
	    if (!mRecognizing) {
	        return;
	    }
	    // The results are stored and then handled on mHandler's thread.
	    mVoiceResults.candidates = candidates;
	    mVoiceResults.alternatives = alternatives;
	    mHandler.sendMessage(mHandler.obtainMessage(MSG_VOICE_RESULTS));
	}

	private void handleVoiceResults() {
	    // Sets the flag that makes later separators count as punctuation for the voice logs.
	    mAfterVoiceInput = true;

	    InputConnection ic = getCurrentInputConnection();
	    // Outside fullscreen the extracted text is requested from the editor before the voice text
	    // is added.
	    if (!isFullscreenMode() &&  ic != null) {
	        ic.getExtractedText(new ExtractedTextRequest(), 1);
	    }
	    switchToKeyboardView();

	    List<CharSequence>  nBest = new ArrayList<CharSequence>();
	    // When this flag is set, the first char of every candidate is uppercased, not only the
	    // best one.
	    boolean capitalizeFirstWord = preferCapitalization()
	            || mInputView.getKeyboardView().isShifted();
	    for (String c : mVoiceResults.candidates) {
	        if (capitalizeFirstWord) {
	            c = Character.toUpperCase(c.charAt(0)) + c.substring(1, c.length());
	        }
	        nBest.add(c);
	    }
	    // With no candidates, the keyboard comes back and nothing is inserted.
	    if (nBest.size() == 0) {
	        return;
	    }
	    String bestResult = nBest.get(0).toString();
	    mVoiceInput.logVoiceInputDelivered(bestResult.length());
	    mHints.registerVoiceResult(bestResult);
	    if (ic != null) ic.beginBatchEdit();
	    // The composing word is committed and the best result appended in one batch.
	    commitTyped(ic);
	    EditingUtil.appendText(ic, bestResult);
	    if (ic != null) ic.endBatchEdit();

	    mVoiceInputHighlighted = true;
	    // The alternatives of each voice result are merged into the shared map.
	    mWordToSuggestions.putAll(mVoiceResults.alternatives);
	}

    public void promoteToUserDictionary(String word, int frequency) {
        // A word the user dictionary already knows is not added again.
        if (mUserDictionary.isValidWord(word)) return;
        mUserDictionary.addWord(word, frequency);
    }


	public WordComposer getCurrentWord() {
		return mWord;
	}

	private void clearSuggestions() {
		setSuggestions(null, false, false, false);
	}

	public static <E> ArrayList<E> newArrayList(E... elements) {
		// Capacity is 110% of the element count plus 5, so 10 elements give 10 * 110 / 100 + 5 =
		// 16.
		int capacity = elements.length * 110 / 100 + 5;
		ArrayList<E> list = new ArrayList<E>(capacity);
		Collections.addAll(list, elements);
		return list;
	}

	@Override
	public void onCancelVoice() {
	    // A cancel only switches back while recognition is showing.
	    if (mRecognizing) {
	        switchToKeyboardView();
	    }
	}
	
	private void switchToKeyboardView() {
	    // Runs on the handler's thread, restores the keyboard view and the strip, and posts a
	    // suggestion update.
	    mHandler.post(new Runnable() {
	        public void run() {
	            mRecognizing = false;
	            if (mInputView != null) {
	                setInputView(mInputView.getKeyboardView());
	            }

	            setCandidatesViewShown(true);
	            updateInputViewShown();
	            postUpdateSuggestions();
	        }
	    });
	}
	

	// End of UI Handlers

	protected void launchSettings() {
	    // Opens the default settings screen.
	    launchSettings(BaseInputMethodSettings.class);
	}

	protected void launchSettings(Class<? extends PreferenceActivity> settingsClass) {
	    // The keyboard is closed and the composing word committed before the settings screen
	    // opens.
	    handleClose();
	    Intent intent = new Intent();
	    intent.setClass(BaseInputMethod.this, settingsClass);
	    // The new-task flag is set because the activity is started from a service, not an
	    // activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}

	protected void setDictionariesForCurrentKeyboard() {
		// Does nothing before Suggest exists.
		if(mSuggest != null){
			// Prediction off clears the main, user and auto dictionaries and resets the refresh
			// time to -1.
			if (!mPredictionOn) { 
				mSuggest.setMainDictionary(null);
				mSuggest.setUserDictionary(null);
				mSuggest.setAutoDictionary(null);
				mLastDictionaryRefresh = -1;
			}else{
				// The time is recorded even when the keyboard has no dictionary locale and nothing
				// is loaded.
				mLastDictionaryRefresh = SystemClock.elapsedRealtime();
				// Only keyboards whose dictionary locale is longer than one char get dictionaries.
				if (kbdm.getActiveKeyboard()
						.getDefaultDictionaryLocale().length() > 1) {
					MNKeyboard activeKb = kbdm
							.getActiveKeyboard();
					String dictionaryOverrideKey = getDictionaryOverrideKey(activeKb);
					String localeStrLowerCase = activeKb
							.getDefaultDictionaryLocale();
					// A saved override id picks the main dictionary by id; without one, it is
					// chosen by the keyboard's locale.
					String overrideId = getSharedPreferences().getString(
							dictionaryOverrideKey, null);
					DictionaryAddOnAndBuilder mainDict = null;
					if (overrideId == null) {
						mainDict = ExternalDictionaryFactory
								.getDictionaryBuilderByLocale(
										activeKb
												.getDefaultDictionaryLocale(),
										this);
					} else {
						mainDict = ExternalDictionaryFactory
								.getDictionaryBuilderById(overrideId, this);
					}
					mSuggest.setMainDictionary(mainDict);

					// User and auto dictionaries are built for the keyboard's locale, and the
					// returned ones are kept for learning.
					mUserDictionary = DictionaryFactory.getInstance()
							.createUserDictionary(this, localeStrLowerCase);

					mSuggest.setUserDictionary(mUserDictionary);
					
					mAutoDictionary = DictionaryFactory.getInstance()
					.createAutoDictionary(this, this, localeStrLowerCase);

					mSuggest.setAutoDictionary(mAutoDictionary);

					// The contacts dictionary follows the preference read by the keyboard manager.
					if (kbdm.useContactsDictionary()) {
						mSuggest
								.setContactsDictionary(DictionaryFactory
										.getInstance()
										.createContactsDictionary(this));
					} else {
						mSuggest.setContactsDictionary(null);
					}
				}
			}
		}
	}

	private String getDictionaryOverrideKey(MNKeyboard keyboard) {
		// Return the preference key used to save the dictionary selection made
		// for a specific key board
		String keyboardId = keyboard.getKeyboardPrefId();
		// For example, a keyboard preference id of k gives the key k_override_dictionary.
		return (keyboardId + "_override_dictionary");
	}
	
	public void forceKeyboardsRecreation() {
		// Only reloads dictionaries for the active keyboard.
		setDictionariesForCurrentKeyboard();
	}

	public boolean preferCapitalization() {
		// True when handleCharacter recorded a shifted first letter for the current word.
		return mWord.isFirstCharCapitalized();
	}

	/**
	 * Listener for preference changes.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every preference change reloads all preferences, whatever the key.
		kbdm.loadPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		mCorrectionMode = 2;
	}

	@Override
	public SharedPreferences getSharedPreferences() {
		// All preferences come from the default shared preferences.
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void showToastMessage(final int resId, boolean shortDuration) {
		showToastMessage(getResources().getText(resId), shortDuration);
	}

	private void showToastMessage(final CharSequence msg, boolean isShort) {
        // The toast uses the application, so it can be shown from the service.
        Toast.makeText(getApplication(), msg,
                isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

	@Override 
	public void setCandidatesViewShown(boolean shown) {
		// The strip is shown only when it was requested, the keyboard has prediction, a strip
		// exists, the window is not hidden and prediction is on.
		boolean showingSuggestionsBar = shown && currentKeyboardHasPrediction();

		showingSuggestionsBar = showingSuggestionsBar && mCandidateView != null;

		showingSuggestionsBar = showingSuggestionsBar && !mWindowIsHidden;
		
		super.setCandidatesViewShown(showingSuggestionsBar && mPredictionOn);
		// The framework copies the strip's visibility onto its enclosing area only when it applies
		// the fullscreen mode, so a strip shown later makes that area visible too.
		if (showingSuggestionsBar && mPredictionOn) {
			((View) mCandidateView.getParent().getParent()).setVisibility(View.VISIBLE);
		}
	}
	
	protected boolean shouldCandidatesStripBeShown() {
		// Always true here; performUpdateSuggestions uses it to request the strip.
		return true;
	}   
	 
    protected boolean  currentKeyboardHasPrediction() {
    	// A dictionary locale longer than one char, such as a two-letter code, counts as having
    	// prediction.
    	if (mInputView == null) return false;
        return ((MNKeyboard) mInputView.getKeyboardView().getKeyboard()).getDefaultDictionaryLocale().length() > 1;
    }

	private void doubleSpace() {
		// Currently this is controlled by a preference.
		if( !kbdm.switchDoubleSpaceToPeriod()) return;
		
		// Runs only when the double-space-to-period preference is on and a connection exists.
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		// Example: "hi" followed by two spaces ends in i, space, space, which becomes "hi. "; the
		// automatic-space flag then lets a newline remove the trailing space.
		CharSequence lastThree = ic.getTextBeforeCursor(3, 0);
		if (lastThree != null && lastThree.length() == 3
				&& isLetterOrDigit(lastThree.charAt(0))
				&& lastThree.charAt(1) == ' '
				&& lastThree.charAt(2) == ' ') {
			ic.beginBatchEdit();
			ic.deleteSurroundingText(2, 0);
			
			// The two spaces are replaced by the period text and one space in a single batch.
			ic.commitText(getPeriodForDoubleSpace() + " ", 1);
			ic.endBatchEdit();
			updateShiftKeyState(getCurrentInputEditorInfo());
			// Marks the space as automatic, so a following newline in handleSeparator removes it.
			mJustAddedAutoSpace = true;
		}
	}

	private void doubleDanda(){
		InputConnection ic = getCurrentInputConnection();
		if (ic == null)
			return;
		// Two dandas just before the cursor are replaced by the double-danda text in one batch.
		CharSequence lastTwo = ic.getTextBeforeCursor(2, 0);
		if (lastTwo != null && lastTwo.length() == 2
				&& lastTwo.charAt(0) == '\u0964'
				&& lastTwo.charAt(1) == '\u0964') {
			ic.beginBatchEdit();
			ic.deleteSurroundingText(2, 0);
			
			// The replacement text comes from getDoubleDandaForTwoDandas, which subclasses can
			// change.
			ic.commitText(getDoubleDandaForTwoDandas(), 1);
			ic.endBatchEdit();
			updateShiftKeyState(getCurrentInputEditorInfo());
			mJustAddedAutoSpace = true;
		}
	}
	/**
	 * Helper to determine if a given character is a letter or a digit.
	 */
	protected boolean isLetterOrDigit(char i) {
		// Used by doubleSpace to check the char before the two spaces.
		return Character.isLetterOrDigit(i);
	}
	/**
	 * Text that replaces two consecutive dandas. Can be overridden to provide different text. 
	 * @return String text
	 */
	protected String getDoubleDandaForTwoDandas() {
		// The single char that replaces two consecutive dandas.
		return "\u0965";
	}
	/**
	 * Text that replaces a double space after a word. Can be overridden to provide different text. 
	 * @return String text
	 */
	
	protected String getPeriodForDoubleSpace() {
		// The text placed before the trailing space when two spaces are typed after a word.
		return ".";
	}
	/**
	 * Called for the setup key; the body is empty here, so the key does nothing unless a subclass
	 * overrides it.
	 */
	protected void handleImeSetup() {
		
	};
	/**
	 * Called for the language-menu key; the body is empty here, so the key does nothing unless a
	 * subclass overrides it.
	 */
	protected void handleLanguageMenu() {
		
	};

	@Override
	public void onRelease(int primaryCode) {
	}
	
	/**
	 * Method to reset the keyboard. 
	 */
	public void resetKeyboardView(boolean shouldSetViewShown) {
		// The keyboard is closed before any views are rebuilt.
		handleClose();
		// When asked, new input and candidate views are built and the strip starts hidden.
		if(shouldSetViewShown){
			setInputView(onCreateInputView());
			setCandidatesView(onCreateCandidatesView());
			setCandidatesViewShown(false);
		}
	}
	
	private void insertDotCom() {
    	InputConnection ic = getCurrentInputConnection();
		// Does nothing without a connection.
		if (ic == null) return;
		// A dot just before the cursor is replaced so "example." becomes "example.com"; otherwise
		// onText commits the composing word and appends ".com".
		CharSequence lastOne = ic.getTextBeforeCursor(1, 0);
		if (lastOne != null && lastOne.length() == 1
				&& lastOne.charAt(0) == '.') {
			ic.beginBatchEdit();
			ic.deleteSurroundingText(1, 0);
			ic.commitText(".com", 1);
			ic.endBatchEdit();
			updateShiftKeyState(getCurrentInputEditorInfo());
		} 
		else{
			// onText also commits any composing word before the text.
			onText(".com");
		}
	}
	
	/**
	 * Rolls over to the next keyboard configuration.
	 */
	@Override
	public void swipeRight() {
		// The language key in onKey also goes to the next keyboard.
		switchKeyboard(BaseKeyboardManager.NEXT_KEYBOARD);
	}

	/**
	 * Rolls over to the previous keyboard configuration.
	 */
	@Override
	public void swipeLeft() {
		// Rolls to the previous keyboard through the same path as the language key.
		switchKeyboard(BaseKeyboardManager.PREV_KEYBOARD);
	}

	@Override
	public void swipeDown() {
		// A downward swipe closes the keyboard, committing the composing word.
		handleClose();
	}

	@Override
	public void swipeUp() {
	}
	/**
	 * Method which returns the current keyboard from MNKeyboardView.
	 */
	
	public MNKeyboard getCurrentKeyboard(){
		// Returns null before onCreateInputView has run.
		if(mInputView != null)
			return ((MNKeyboard) mInputView.getKeyboardView().getKeyboard());
		else
			return null;
	}
	
	/**
	 * Internal routine to roll-over the keyboards
	 * @param direction Direction in which the rollover happens
	 * 
	 */
	protected void switchKeyboard(int direction) {
		// Requires mInputView; the current keyboard's name is passed to the manager and compared
		// afterwards.
		Keyboard currentKbd = mInputView.getKeyboardView().getKeyboard();
		String currentKeyboardName = ((MNKeyboard) currentKbd).getName();
		// The manager changes its active keyboard; the view is updated separately below.
		kbdm.switchKeyboard(direction, currentKeyboardName, getCurrentInputEditorInfo());
		
		updateKeyboardInActiveViewIfChanged(currentKeyboardName);
	}
	protected void updateKeyboardInActiveViewIfChanged(String currentKeyboardName) {
		// The view changes only when this check finds that the active keyboard's name differs from
		// the one captured before the switch; otherwise it just logs.
		if(currentKeyboardName != kbdm.getActiveKeyboard().getName()){
			mInputView.getKeyboardView().setKeyboard(kbdm.getActiveKeyboard().getKeyboard());
			kbdm.getActiveKeyboard().setShifted(false);
			// The composing word is committed so it is not lost with the old keyboard.
			if (mComposing.length() > 0) {
				commitTyped(getCurrentInputConnection());
			}
			// Prediction keyboards create the strip if needed, reload dictionaries through
			// initSuggest and turn auto space on; other keyboards hide the strip.
			if (((MNKeyboard) mInputView.getKeyboardView().getKeyboard())
					.getDefaultDictionaryLocale().length() > 1) {
				
				// The strip is only created when prediction is on and none exists yet.
				if(mPredictionOn && mCandidateView == null) setCandidatesView(onCreateCandidatesView());
				
				// initSuggest reapplies settings and loads dictionaries for the new keyboard's
				// locale.
				initSuggest();
				
				setCandidatesViewShown(true);
				
				mAutoSpace = true;
			}else
				setCandidatesViewShown(false);
		}else{
			Log.i(TAG, "   No change in keyboard");
		}
	}

	
	public KeyboardView getKeyboardView() {
		return mInputView.getKeyboardView();
	}
	
	protected boolean trialExpired() {
		return false;
	}
	
	private void updateSuggestions() {
    }

	/**
	 * Subclasses supply the alternatives and the original word; the chosen word is kept here.
	 */
	public abstract static class WordAlternatives {
		protected CharSequence mChosenWord;

		public WordAlternatives() {
		}

		public WordAlternatives(CharSequence chosenWord) {
			mChosenWord = chosenWord;
		}

		@Override
		public int hashCode() {
			// The hash comes from the chosen word only.
			return mChosenWord.hashCode();
		}

		public CharSequence getChosenWord() {
			return mChosenWord;
		}

		public abstract List<CharSequence> getAlternatives();

		public abstract CharSequence getOriginalWord();
	}
}
