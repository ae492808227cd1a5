/*
 * Drives one platform SpeechRecognizer, created on first use and reused. startListening builds the
 * recognition intent, and the RecognitionListener callbacks then move the status shown in a text
 * view that getView creates once. Results go to the UiListener; an error stays shown in the view
 * until a tap cancels. Several methods here only write to the log.
 */
package com.talvatix.BaseInputMethod.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvatix.BaseInputMethod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Voice input through the platform's SpeechRecognizer. While it listens, getView shows its
 * status; a tap on that view cancels and hands the keyboard back. Results go to the UiListener:
 * the recognised texts, best first, and for the best one the others as its alternatives.
 */
public class VoiceInput implements RecognitionListener {

	private static final String TAG = "BaseInputMethod.VoiceInput";
	/**
	 * The most texts asked of the recogniser for one utterance.
	 */
	private static final int MAX_RESULTS = 5;

	public interface UiListener {
		void onVoiceResults(List<String> candidates, Map<String, List<CharSequence>> alternatives);

		void onCancelVoice();
	}

	private final Context mContext;
	private final UiListener mUiListener;
	/**
	 * Created by the first startListening when recognition is available, and reused after that.
	 */
	private SpeechRecognizer mRecognizer;
	private TextView mView;
	/**
	 * String resource id of the current status; kept even while no view exists, so a later getView
	 * shows it.
	 */
	private int mStatus = R.string.voice_initializing;
	private int mPunctuationCount;

	public VoiceInput(Context context, UiListener uiListener) {
		mContext = context;
		mUiListener = uiListener;
	}

	public void startListening(FieldContext context, boolean swipe) {
		Log.i(TAG, "Listening" + (swipe ? " after a swipe" : "") + ", language " + context.getLanguageTag());
		// The punctuation count starts again at each voice session.
		mPunctuationCount = 0;
		// Without a recogniser on the device, only the status changes; the listener is not called.
		if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
			setStatus(R.string.voice_not_installed);
			return;
		}
		if (mRecognizer == null) {
			mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
			mRecognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, MAX_RESULTS);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
		// With no language, the recogniser's default is used.
		if (context.getLanguageTag() != null)
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, context.getLanguageTag());
		setStatus(R.string.voice_initializing);
		mRecognizer.startListening(intent);
	}

	public View getView() {
		if (mView == null) {
			mView = new TextView(mContext);
			mView.setGravity(Gravity.CENTER);
			// At least a quarter of the screen height: 400 px on a 1600 px display.
			mView.setMinHeight(mContext.getResources().getDisplayMetrics().heightPixels / 4);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
		// Set on every call, so a view created earlier shows the current status.
		mView.setText(mStatus);
		return mView;
	}

	/** The status view is shown again after a configuration change: it shows the current status. */
	public void onConfigurationChanged() {
		if (mView != null)
			mView.setText(mStatus);
	}

	public void cancel() {
		if (mRecognizer != null)
			mRecognizer.cancel();
		// The listener is told even when no recogniser was ever created.
		mUiListener.onCancelVoice();
	}

	public void incrementTextModificationInsertPunctuationCount(int count) {
		mPunctuationCount += count;
		Log.i(TAG, "Punctuation typed after voice input: " + mPunctuationCount);
	}

	public void logKeyboardWarningDialogShown() {
		Log.i(TAG, "Voice warning dialog shown");
	}

	public void logKeyboardWarningDialogOk() {
		Log.i(TAG, "Voice warning dialog accepted");
	}

	public void logKeyboardWarningDialogCancel() {
		Log.i(TAG, "Voice warning dialog cancelled");
	}

	public void logVoiceInputDelivered(int length) {
		Log.i(TAG, "Voice input delivered, " + length + " characters");
	}

	private void setStatus(int status) {
		mStatus = status;
		if (mView != null)
			mView.setText(status);
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		setStatus(R.string.voice_listening);
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		setStatus(R.string.voice_working);
	}

	/** The error stays shown until the user taps the view. */
	@Override
	public void onError(int error) {
		// Network error and timeout share one message; codes not listed show the general error.
		switch (error) {
		case SpeechRecognizer.ERROR_NETWORK:
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			setStatus(R.string.voice_network_error);
			break;
		case SpeechRecognizer.ERROR_AUDIO:
			setStatus(R.string.voice_audio_error);
			break;
		case SpeechRecognizer.ERROR_SERVER:
			setStatus(R.string.voice_server_error);
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			setStatus(R.string.voice_speech_timeout);
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			setStatus(R.string.voice_no_match);
			break;
		default:
			setStatus(R.string.voice_error);
			break;
		}
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> candidates = results == null ? null
				: results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A missing bundle or an empty list is shown as no match, and the listener is not called.
		if (candidates == null || candidates.isEmpty()) {
			setStatus(R.string.voice_no_match);
			return;
		}
		Map<String, List<CharSequence>> alternatives = new HashMap<String, List<CharSequence>>();
		// Only the best text gets alternatives, copied out of the list: ["a", "b", "c"] gives
		// {"a": ["b", "c"]}, and a single result gives it an empty list.
		alternatives.put(candidates.get(0), new ArrayList<CharSequence>(candidates.subList(1, candidates.size())));
		mUiListener.onVoiceResults(candidates, alternatives);
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
