/*
 * Runs a Tamil rendering test as a chain of screens: intro, plain text, web page, then results.
 * Each screen is a fresh instance of this same activity, and an integer extra selects which layout
 * it shows. Each answer button saves a boolean in a private preferences file and then starts the
 * next screen. The results screen picks a message from two support checks, and its done button
 * returns to the main list. When the text view cannot show Tamil, button and result labels are
 * first passed through the glyph converter.
 */
package com.talvatix.sellipi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class TamilTestActivity extends Activity
{
	/**
	 * Name of the private preferences file; the two keys below hold the user's answers for the
	 * text screen and the web screen.
	 */
	public static final String TAMIL_SUPPORT_MODE = "TamilSupportMode";
	public static final String TAMIL_SUPPORT_TEXT = "TamilSupportText";
	public static final String TAMIL_SUPPORT_WEB = "TamilSupportWeb";

	private static final String SHOW_ACTIVITY = "showActivity";
	private static final int TEST_RESULT_ACTIVITY = 3;
	private static final int TEST_TEXT_ACTIVITY = 1; 
	private static final int TEST_WEB_ACTIVITY = 2; 
	private static final int TEST_INTRO_ACTIVITY = 0; // its a good default, so 0= default
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		boolean tamilTextSupported = AGMCommonUtilities.isTamilSupportedInTextView(getApplicationContext());

		int showActivity = TEST_INTRO_ACTIVITY;

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// getInt returns 0 when the key is absent, which selects the intro screen. Negative
			// values are reset to the intro, while values above 3 reach the default label below.
			showActivity = getIntent().getExtras().getInt(SHOW_ACTIVITY);
			showActivity = (showActivity >= 0) ? showActivity : TEST_INTRO_ACTIVITY;
		}
		
		switch (showActivity)
		{
			// Unknown positive values fall through into the intro case, so they show the intro
			// screen.
			default:
			case TEST_INTRO_ACTIVITY:

				setContentView(R.layout.tamil_test_intro);
				
				Button buttonNext = (Button) findViewById(R.id.ButtonTamilTextIntroNext);
				// Computed once at the start of onCreate; when false, the label is rewritten in
				// glyph encoding instead of left as Unicode.
				if (!tamilTextSupported)
				{
					String testString = buttonNext.getText().toString();
					SellinamTamilConverter converter = new SellinamTamilConverter(); 
				    String newString = converter.convertFromUnicodeToGlyphEncoding(testString);
				    buttonNext.setText(newString);
				}
				break;
				
			case TEST_TEXT_ACTIVITY:

				setContentView(R.layout.tamil_test_text);
				
				break;
				
			case TEST_WEB_ACTIVITY:

				setContentView(R.layout.tamil_test_web);
				
				WebView webView = (WebView)findViewById(R.id.WebViewSampleText);
				// The sample page is loaded from the app's asset folder, not from the network.
				webView.loadUrl("file:///android_asset/html/tamil_test_web_sample.html");
				
				Button buttonCorrect = (Button) findViewById(R.id.ButtonWebCorrect);
				Button buttonInCorrect = (Button) findViewById(R.id.ButtonWebInCorrect);
				if (!tamilTextSupported)
				{
					String testString = buttonCorrect.getText().toString();
					SellinamTamilConverter converter = new SellinamTamilConverter(); 
				    String newString = converter.convertFromUnicodeToGlyphEncoding(testString);
					buttonCorrect.setText(newString);
					
					testString = buttonInCorrect.getText().toString();
					newString = converter.convertFromUnicodeToGlyphEncoding(testString);
					buttonInCorrect.setText(newString);
				}
				break;
				
			case TEST_RESULT_ACTIVITY:

				setContentView(R.layout.tamil_test_results);
			
				TextView textResultTV = (TextView) findViewById(R.id.TextViewResultsText);
				TextView textResultEngTV = (TextView) findViewById(R.id.TextViewResultsTextEnglish);
				
				boolean webTamilSupported = AGMCommonUtilities.isTamilSupportedInWebView(getApplicationContext());
				boolean textTamilSupported = AGMCommonUtilities.isTamilSupportedInTextView(getApplicationContext());

				// Outcomes: both supported gives the English full-support text; web only gives the
				// English web-only text; text only leaves both views as the layout set them;
				// neither gives the Tamil no-support text and clears the English view.
				if((webTamilSupported) && (textTamilSupported))
				{
					textResultTV.setText("");
					textResultEngTV.setText(getResources().getString(R.string.tamil_test_fully_supported_en));
				}
				else if (webTamilSupported)
				{
					textResultTV.setText("");
					textResultEngTV.setText(getResources().getString(R.string.tamil_test_only_web_supported_en));
				}
				else if (textTamilSupported)
				{
					// nothing to do here
				}
				else
				{
					// no tamil support
					textResultTV.setText(getResources().getString(R.string.tamil_test_no_support_ta));
					textResultEngTV.setText("");
				}
				Button buttonDone = (Button) findViewById(R.id.ButtonTestDone);
				if (!tamilTextSupported)
				{
					// This runs after the branch above, so in the no-support case the Tamil
					// message just set is what gets converted.
					String testString = textResultTV.getText().toString();
					SellinamTamilConverter converter = new SellinamTamilConverter(); 
				    String newString = converter.convertFromUnicodeToGlyphEncoding(testString);
				    textResultTV.setText(newString);

				    testString = buttonDone.getText().toString();
				    newString = converter.convertFromUnicodeToGlyphEncoding(testString);
				    buttonDone.setText(newString);
				}
			
				break;
		}
	}

    /**
     * Single click handler for every screen, dispatching on the view id. Each step starts a new
     * instance without finishing the current one, so earlier screens remain on the back stack.
     */
    public void buttonClicked(View target)
    {
		int targetID = target.getId();
		
		boolean kamCorrectInTamil = true;
		
		if (targetID == R.id.ButtonTamilTextIntroNext)
		{
			Intent showTestTextIntent = new Intent(getApplicationContext(),TamilTestActivity.class);
			showTestTextIntent.putExtra(SHOW_ACTIVITY, TEST_TEXT_ACTIVITY);
			startActivity(showTestTextIntent);
		}
		else if ((targetID == R.id.ButtonTextCorrect) || (targetID == R.id.ButtonTextInCorrect))
		{
			// True only for the "correct" button; the same pattern is used for the web answer
			// below.
			kamCorrectInTamil = (targetID == R.id.ButtonTextCorrect) ? true : false;

			storeValue(TAMIL_SUPPORT_TEXT, kamCorrectInTamil);
						
			//launch web
			Intent showTestWebIntent = new Intent(getApplicationContext(),TamilTestActivity.class);
			showTestWebIntent.putExtra(SHOW_ACTIVITY, TEST_WEB_ACTIVITY);
			startActivity(showTestWebIntent);
		}
		else if ((targetID == R.id.ButtonWebCorrect) || (targetID == R.id.ButtonWebInCorrect))
		{
			kamCorrectInTamil = (targetID == R.id.ButtonWebCorrect) ? true : false;

			storeValue(TAMIL_SUPPORT_WEB, kamCorrectInTamil);

			//launch result
			Intent showTestResultIntent = new Intent(getApplicationContext(),TamilTestActivity.class);
			showTestResultIntent.putExtra(SHOW_ACTIVITY, TEST_RESULT_ACTIVITY);
			startActivity(showTestResultIntent);
		}
		else if (targetID == R.id.ButtonTestDone)
		{
			Intent returnIntent = new Intent(getApplicationContext(),AGMMainListActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP removes the test screens stacked above the main list if it
			// is already in the task. The extra carries the result-screen code 3.
			returnIntent.putExtra(SHOW_ACTIVITY, TEST_RESULT_ACTIVITY).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(returnIntent);
		}
    }
	/**
	 * Writes one boolean under the given key. commit() saves synchronously; its success result is
	 * ignored.
	 */
	private void storeValue(String key, boolean value)
	{
		SharedPreferences settings = getSharedPreferences(TAMIL_SUPPORT_MODE, Context.MODE_PRIVATE);

		SharedPreferences.Editor prefEditor = settings.edit();
		
		prefEditor.putBoolean(key, value);

		prefEditor.commit();
		
	}

}
