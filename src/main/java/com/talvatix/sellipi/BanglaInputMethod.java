package com.talvatix.sellipi;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.talvatix.BaseInputMethod.BaseInputMethod;
import com.talvatix.BaseInputMethod.BaseKeyboardView;
import com.talvatix.BaseInputMethod.MNKeyTranslator;

import java.util.Locale;

public class BanglaInputMethod extends BaseInputMethod {
	
	static final String TAG = "SellinamInputMethod";
	static final boolean DEBUG = true;
	/**
	 * Static, so it is shared by all instances. Starting at -1 makes the first onCreateInputView
	 * always count as an orientation change.
	 */
	static int currentOrientation = -1;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
    /**
     * The main keyboard manager used
     */
    @Override
    protected void initKeyboardManager() {    	
    	kbdm = new BanglaKeyboardManager(this);
    }	
    
    @Override
    public View onCreateInputView() {
    	int screenOrientation = getResources().getConfiguration().orientation;
    	// Check if orientation changed?
    	if(screenOrientation != currentOrientation) {
    		// Orientation has changed, we need to reinitialize the view.
    		// So, update the current Orientation value
    		currentOrientation = screenOrientation;

    		// Check for candidate view and dismiss it
    		if(mCandidateView != null) {
    			((SellinamCandidateView) mCandidateView).dismissPopup();
    		}
    		// dismiss input view popup if there is one
    		if(mInputView != null && mInputView.getKeyboardView() != null) {
    			((SellinamKeyboardView) mInputView.getKeyboardView()).dismissPopup();
    		}    		
    		
    		// Reinitialize keys    		
    		if(kbdm != null) {
    		    // The orientation flag is set before the active keyboard is rebuilt.
    		    kbdm.setOrientationChanged();
	    		kbdm.reInitializeActiveKeyboard();
    		}
    	}

        mInputView = (SellinamKeyboardView) getLayoutInflater().inflate(
                R.layout.input, null);
        
        mInputView.getKeyboardView().setOnKeyboardActionListener(this);
        
        // Assumes kbdm has an active keyboard by this point.
        mInputView.getKeyboardView().setKeyboard(kbdm.getActiveKeyboard().getKeyboard());
        
        return mInputView.getKeyboardView();
    }

    @Override
    public View onCreateCandidatesView() {
    	mCandidateView = new SellinamCandidateView(this);
        mCandidateView.setService(this);
        return mCandidateView;
    }
    
    public SellinamCandidateView getCandidateView() {
    	return ((SellinamCandidateView)mCandidateView);
    }
    
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
    	// if prediction was enabled, check if it is still on for this keyboard
    	super.onStartInput(attribute, restarting);
    	
    	// This only ever turns prediction off. A field where prediction is already off stays off
    	// whatever the keyboard supports.
    	if(mPredictionOn) {
    		mPredictionOn = kbdm.isPredictionOn();
    	}
    }
    
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Show the input method picker
        if(primaryCode == BaseKeyboardView.KEYCODE_VOICE) {
        	InputMethodManager imManager = ((InputMethodManager)this.getSystemService(
			  	Context.INPUT_METHOD_SERVICE));
        	if(imManager != null) {
            	imManager.showInputMethodPicker();            		
        	} else {
    			Toast.makeText(this,
            			"Error",
            			Toast.LENGTH_LONG
            			).show();        		
        	}
        } else {              
		  super.onKey(primaryCode, keyCodes);
        }
    }
    
    @Override
    protected boolean isTypedWordValid(CharSequence typedWord) {
    	boolean isValid = mSuggest.isValidWord(typedWord) ||
    			(preferCapitalization()
    					&& mSuggest.isValidWord(typedWord.toString().toLowerCase(Locale.ENGLISH)));
    	// The length check leaves at least one character before the consonant and virama. The
    	// retry drops both of them, so a 5-char word is checked as its first 3 chars.
    	if (!isValid && typedWord.length() > 2 && typedWord.charAt(typedWord.length()-1) == '்') { 
    		// Get the previous character before the virama
    		char c = typedWord.charAt(typedWord.length()-2);
    		// if c is க,ச,ப,த then check without virama
    		// க்,ச்,ப்,த் are valid and hence no need for suggestions
    		if ( c== 'க' || c== 'ச' || c== 'ப' || c== 'த') {
    			CharSequence typedWord2 = typedWord.subSequence(0, typedWord.length()-2);
    			isValid = mSuggest.isValidWord(typedWord2);	
    		}
    	}
    	return isValid;    	   	
    }
    
    @Override
    protected void handleCharacter(int primaryCode, int[] keyCodes) {
    	if (isPredictionOn() && !mPredicting) {
    		mPredicting = true;           
    		mComposing.setLength(0);
    		mWord.reset();
    	}
    	
        // Once composing reaches 64 chars, further keys are dropped without any feedback.
        if (mComposing.length() >= 64) return;

        InputConnection ic = getCurrentInputConnection();
    	
        // if predicting and there are no characters in mComposing,  
        // then get the previous word, delete it and start predicting it 
        if (mPredicting &&
        		mComposing.length() == 0) {	
        	// get 50 chars before cursor
        	CharSequence textBeforeCursor = ic.getTextBeforeCursor(50, 0);

        	// A null result becomes empty, so the scan below does nothing and no text is taken
        	// over.
        	if(textBeforeCursor == null) {
        		textBeforeCursor =  "";
        	}
        	int position = textBeforeCursor.length() - 1;
        	while(position >= 0) {
        		if(Character.isWhitespace(textBeforeCursor.charAt(position) )) {
        			break;
        		}
        		// if this character is not a tamil alphabet / number or symbol
        		// then this is not a Tamil word, and hence exit loop
        		if(!isTamilOrEnglishAlphabet( textBeforeCursor.charAt(position) ) ) {
        			// A character outside the accepted set forces position 0, and the branch below
        			// then discards the whole fetch.
        			position = 0;
        			break;
        		}

        		position--;        		
        	}
        	
            //if first character, don't remove anything
        	if(position > 0 && position < textBeforeCursor.length() - 1) {
        		textBeforeCursor = ic.getTextBeforeCursor(
        				textBeforeCursor.length() - (position + 1), 0);
        	} else if(position == textBeforeCursor.length() - 1 || position == 0) {
        		textBeforeCursor =  "";
        	}
        	
        	CharSequence composing = textBeforeCursor;

    		// check if previous two chars are consonant-virama and
        	// current char is a vowel. If so, we need to use use
        	// a fake compound word to suggest appropriate words.
        	String prevCharsUntilWhitespace = textBeforeCursor.toString();
        	// The virama is added only to the composing copy. The delete below still uses
        	// textBeforeCursor's length, so it removes only the characters really on screen.
        	if(prevCharsUntilWhitespace.length() > 0 && 
        			isAnjalKeyboard() && 
        			"\u0b95\u0b9a\u0b9f\u0ba4\u0baa\u0bb1\u0b99\u0b9e\u0ba3\u0ba8\u0bae\u0ba9\u0baf\u0bb0\u0bb2\u0bb5\u0bb4\u0bb3\u0bb8\u0bb7\u0bb6\u0b9c\u0bb9\u0b80".indexOf(prevCharsUntilWhitespace.charAt(
        					prevCharsUntilWhitespace.length()-1)) >= 0 && 
        			"ஆஇஈஉஊஎஏஐஒஓஔ".indexOf(primaryCode) >= 0 ) {
        		// then we need to add a virama to last char of prevCharsUntilWhitespace
        		prevCharsUntilWhitespace += '்';
        		// set the composing word variable to this new value
        		composing = prevCharsUntilWhitespace;	
        	}
        	
        	// if there are characters before cursor
        	// then delete them and set them as mComposing
        	if(textBeforeCursor.length() > 0) {
        		// Batching makes the delete and the new composing region land as one edit.
        		// mComposing must mirror exactly what was set as composing.
        		ic.beginBatchEdit();
        		ic.deleteSurroundingText(textBeforeCursor.length(), 0);
        		ic.setComposingText(composing, 1);
        		ic.endBatchEdit();
        		mComposing.append(composing);
        	}        	
        }

        
        if (isInputViewShown()) {
            if (mInputView.getKeyboardView().isShifted()) {
                // Uppercasing applies only while the keyboard view is shown and shifted.
                primaryCode = Character.toUpperCase(primaryCode);
            }
        }
        
        BanglaKeyboard currentKeyboard = (BanglaKeyboard)
        	mInputView.getKeyboardView().getKeyboard();
        
        String currentKeyboardName = currentKeyboard.getName();
        
        boolean handled = false;
        
    	// Define what happens in a Tamil or English keyboard
        if( kbdm.isLettersKeyboard(currentKeyboard)
        		|| kbdm.isLettersShiftedKeyboard(currentKeyboard) ) {

        	MNKeyTranslator keyTranslator = kbdm.getCurrentKeyTranslator();
        	       	
            if(mPredicting) {
        		if (mInputView != null
        				&& mInputView.getKeyboardView().isShifted()
        				&& mWord.cursorPosition() == 0) {
        			mWord.setFirstCharCapitalized(true);
        		}

        		if( (currentKeyboardName == "English") || (currentKeyboardName == "English Shifted")) {
        			mComposing.append((char) primaryCode);	
        		} else {
            		// if the keyTranslator requests for previous chars to be modified
            		// its result replaces mComposing, otherwise the result
            		// is appended to mComposing
            		if(keyTranslator.modifiesPreviousChars()) {
            			// A translator that modifies previous chars returns the whole new
            			// composition. Otherwise its output is only the new part and is appended.
            			mComposing = keyTranslator.translateComposition(mComposing, 
            					primaryCode, mInputView.getKeyboardView().getKeyboard().isShifted());
            		} else {
            			mComposing.append( 
            					keyTranslator.translateComposition(
            							mComposing, 
            							primaryCode, 
            							mInputView.getKeyboardView().getKeyboard().isShifted()));
            		}
            		// Shift is released after every translated key.
            		handleShift(true);
        		}
	        	        		
        		if (ic != null) {
        			ic.setComposingText(mComposing, 1);        			
        		}
        		if (mCandidateView != null
        				&& this.currentKeyboardHasPrediction()) {
        			mWord.addIndic(primaryCode, keyCodes, mComposing);
        			
        			postUpdateSuggestions();        			
        		} else {
        			updateCandidates();
        		}
        	} else {
        		// Not predicting: translate against the text before the cursor
        		// and commit the result directly
        		StringBuilder composing = new StringBuilder();
        		
        		if (keyTranslator == null 
        				|| (currentKeyboardName.startsWith("English"))) {
            		composing.append((char) primaryCode);                
                    if (ic != null) {
                        ic.commitText(composing.toString(),
                        		composing.length());
                    }
        		} else {
                    // Up to 8 chars before the cursor serve as translation context. All of them
                    // are deleted and rewritten below.
                    CharSequence cs = ic.getTextBeforeCursor(8, 0);                    
                    if (cs == null) {
                    	cs = "";
                    }
                    
                    StringBuilder prevCs = new StringBuilder();
                    prevCs.append(cs);
                    
                	if (prevCs.length() > 0 && 
                			isAnjalKeyboard() &&
                			"\u0b95\u0b9a\u0b9f\u0ba4\u0baa\u0bb1\u0b99\u0b9e\u0ba3\u0ba8\u0bae\u0ba9\u0baf\u0bb0\u0bb2\u0bb5\u0bb4\u0bb3\u0bb8\u0bb7\u0bb6\u0b9c\u0bb9\u0b80".indexOf(
                					prevCs.charAt(prevCs.length()-1)) >= 0 && 
                			"ஆஇஈஉஊஎஏஐஒஓஔ".indexOf(primaryCode) >= 0 &&
                			TA.tgv_a != keyTranslator.getPrevKeyCode()) {

                		// then we need to add a virama to delete region
                		prevCs.append('்');
                	}
                	
                	// prevCs may carry the extra virama added above. That virama then reaches the
                	// committed text only in the append branch.
                	StringBuilder translated = 
                    	keyTranslator.translateComposition(prevCs, primaryCode, 
                    			mInputView.getKeyboardView().getKeyboard().isShifted());

                    if (ic != null) {
                    	ic.beginBatchEdit();
                    	if(cs != null) {
                    		ic.deleteSurroundingText(cs.length(), 0);
                    	}
                    	if(ic != null) {
                    		// The replacing result stands in for the deleted context. Otherwise
                    		// the old context plus the new output is committed back.
                    		if(keyTranslator.modifiesPreviousChars()) {
                    			// we simply commit text! Nothing fancy!
                    			ic.commitText(translated.toString(), 1);
                    		} else {
                    			// we need to append the new result to the previous text
                    			prevCs.append(translated);
                        		ic.commitText(prevCs.toString(), 1);
                    		}
                    	}
                    	ic.endBatchEdit();
                    }        			
        		}                
        	}
            handled = true;
        }
        
        // Keys from non-letter keyboards are committed as one raw char with no translation.
        if(!handled) {
    		StringBuilder composing = new StringBuilder();
    		composing.append((char) primaryCode);         
            if (ic != null) {
                ic.commitText(composing.toString(),
                		composing.length());
            }
        }           
    }
    
    @Override
    protected void handleDeleteLastCharacter(boolean forKeyboard) {
        InputConnection ic = getCurrentInputConnection();
        boolean deleteChar = false;
        if (mPredicting) {
            final int length = mComposing.length();
            if (length > 0) {
                mComposing.delete(length - 1, length);
                mWord.deleteLast();
                ic.setComposingText(mComposing, 1);
                // Deleting the last composing char ends prediction for this word.
                if (mComposing.length() == 0) {
                    mPredicting = false;
                }
                postUpdateSuggestions();                
            } else {
                // With nothing composing, the character before the cursor is deleted directly.
                ic.deleteSurroundingText(1, 0);
            }
        } else {
            deleteChar = true;
        }

        if(deleteChar) {
	        // handle deleting a character before cursor
	        // and a vowel sign after the cursor position
	        // get characters before cursor
	        CharSequence prevCs = ic.getTextBeforeCursor(1, 0);        
	        // get one character after the cursor
	        CharSequence postCs = ic.getTextAfterCursor(1, 0);
	        
	        int postDeleteCharsLength = 0;
	        if (postCs != null && postCs.length() > 0) {
	        	// A sign right after the cursor would attach to the new preceding character once
	        	// the one before the cursor is gone, so it is deleted too.
	        	if(isBanglaVowelSign(postCs.charAt(0))) {
	        		postDeleteCharsLength = 1;
	        	}
	        }
	        
	        int prevDeleteCharsLength = 0;
	        if(!TextUtils.isEmpty(prevCs)) {
	        	prevDeleteCharsLength = prevCs.length();
	        }
	        
	        if(prevDeleteCharsLength > 0) {
	        	ic.deleteSurroundingText(1, postDeleteCharsLength);
	        } else {
	        	  // If the editor returns nothing before the cursor, a DEL key event lets the
	        	  // editor handle the deletion itself.
	        	  sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
	        }
        }
        
        mJustRevertedSeparator = null;
    }
    
    @Override
	protected boolean isLetterOrDigit(char c) {
		String kbdName = this.getCurrentKeyboard().getName();
		if(kbdName.startsWith("English")) {
			return Character.isLetterOrDigit(c);
		} 
		if(isBanglaKeyboard(kbdName) ) {
			// 2432..2559 is U+0980..U+09FF, the Bangla block: its signs and digits too.
			return (Character.isLetterOrDigit(c)) || ((int)c >= 2432 && (int)c <= 2559);
		} else if( isDevanagariKeyboard(kbdName) ) {
			// 2304..2431 is U+0900..U+097F, the Devanagari block.
			return (Character.isLetterOrDigit(c)) || ((int)c >= 2304 && (int)c <= 2431);
		}
		// Keyboards that are neither English, Bangla nor Hindi treat every char as a non-word
		// char.
		return false;
	}
	
    /**
     * Devanagari & Bangla, words are separated by purna virama in addition to period
     */
	@Override
	protected String getPeriodForDoubleSpace() {
		if(isDevanagariKeyboard(getCurrentKeyboard().getName())
				|| isBanglaKeyboard(getCurrentKeyboard().getName())) {
			// The leading space is part of what is returned on Hindi and Bangla keyboards.
			return " ।";
		}
		return ".";
	}
	
	private boolean isDevanagariKeyboard(String kbdName) {
		return kbdName.startsWith("Hindi");
	}
    
	private boolean isBanglaKeyboard(String kbdName) {
		return kbdName.startsWith("Bangla");
	}
	
	/**
	 * Handles a change of the SHIFT state on Hindi/Bangla keyboards.
	 * @param newState the new shift state; 0 means released
	 */
	public void handleShiftStateChanged(int newState) {
		String kbdName = this.getCurrentKeyboard().getName();
		if(isBanglaKeyboard(kbdName) ||
				isDevanagariKeyboard(kbdName) ) {
			// newState 0 is shift released.
			handleShift( newState == 0);
			
		}
	}
	
	@Override
	protected void updateShiftKeyState(EditorInfo attr) {
		if(attr != null 
				&& mInputView != null) {
			
			BanglaKeyboard currentKeyboard = (BanglaKeyboard)
	    		mInputView.getKeyboardView().getKeyboard();

	    	if( kbdm.isLettersKeyboard(currentKeyboard)
	    			|| kbdm.isLettersShiftedKeyboard(currentKeyboard)) {
	    		EditorInfo currentEditorInfo = getCurrentInputEditorInfo();
            	int caps = 0;
            	if (currentEditorInfo != null
            			&& currentEditorInfo.inputType != EditorInfo.TYPE_NULL) {
            		// A TYPE_NULL editor leaves caps at 0, so only caps lock can shift the English
            		// keyboard.
            		caps = getCurrentInputConnection().getCursorCapsMode(
            				attr.inputType);
            	}

            	if(kbdm.isEnglishKeyboard(currentKeyboard)) {
	            	boolean caps_needed = false;
		           	if(mCapsLock || caps != 0) {
		           		caps_needed = true;
		           	}
				   // The keyboard is swapped only when the shift state differs, which avoids
				   // reloading the same layout.
				   if (mInputView.getKeyboardView().isShifted()
						   != caps_needed) {
					   mInputView
					   .getKeyboardView()
					   .setKeyboard(
							   (caps_needed ? kbdm
									   .getLettersShiftedKeyboard() : kbdm
									   .getLettersKeyboard()).getKeyboard());
				   }				
					mInputView.getKeyboardView().setShifted(caps_needed);	    			
	    		} else {
	    			// Non-English letter keyboards follow caps lock only and ignore the editor's
	    			// caps mode.
	    			mInputView.getKeyboardView().setShifted(mCapsLock);
	    		}    		 		
	    	} else if ( kbdm.isSymbolKeyboard(currentKeyboard)) {
	    		// switch between the symbol keyboards according to caps lock
	    		mInputView
	    		.getKeyboardView()
	    		.setKeyboard(
	  			(mCapsLock ? kbdm
							   .getSymbolsShiftedKeyboard()
							   : kbdm
						   .getSymbolsKeyboard())
						   .getKeyboard());
	    		
	    		mInputView.getKeyboardView().setShifted(mCapsLock);
	    	}		
		}		
	}

	
	/**
	 * The trial never expires here.
	 * @return always false
	 */
	@Override
	protected boolean trialExpired() {
		return false;
	}
	
	private boolean isTamilOrEnglishAlphabet(int primaryCode) {
		if(Character.isLetter(primaryCode)) {
			return true;
		}
		if("ாிீுூெேைொோௌ".indexOf(primaryCode) >=0 ) {
			return true;
		}
		// check if the character is the Tamil virama
		if(TA.tgm_pulli == primaryCode) {
			return true;
		}
		
		return false;
	}
	
	private boolean isAnjalKeyboard() {
		BanglaKeyboard currentKeyboard = (BanglaKeyboard)
		mInputView.getKeyboardView().getKeyboard();

		// The name prefix decides Anjal behaviour, so renaming a keyboard changes how vowels after
		// a consonant are handled.
		return currentKeyboard.getName().startsWith("Bangla Anjal");

	}
	
	private boolean isBanglaVowelSign(int character) {
		// U+09BC..U+09CD (nukta to virama) and U+0981..U+0983 (chandrabindu to visarga)
		if ((character >= BN.bns_nukta) && (character <= BN.bns_virama) 
        		|| (character >= BN.bns_chandra) && (character <= BN.bns_visarga) ) {
			return true;
		}
		return false;
	}
}
