/*
 * Shows one piece of content in a WebView, either an HTML asset or a message filled into an HTML
 * template. The intent extras choose the case: a non-empty STORY_URL loads html/ followed by
 * STORY_FILE; otherwise a non-empty SUBJECT fills the {DIR}, {SUBJECT}, {MESSAGE} and {TIMESTAMP}
 * slots of the template with HTML-escaped values; with neither, the page stays blank. Either page
 * is first passed through SellinamTamilConverter when isTamilSupportedInWebView returns false.
 * Subject and body are kept in fields for the share item, which the menu shows only when
 * ENABLE_SHARING was true.
 */
package com.talvatix.sellipi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AGMShowInfoPageActivity extends Activity
{
	private boolean enableSharing;
	private String subject = "";
	private String messageBody = "";
	private static String TAG = "Sellipi.GCM.AGMShowInfoPageActivity";
    public static final String STORY_URL = "Story-URL";
    public static final String STORY_FILE = "Story-File";
    public static final String STORY_TEXT = "Story-Text";
	
    public static final String SUBJECT = "Subject";
    public static final String MESSGID = "MessageId";
    public static final String MESSAGE = "Message";
    public static final String TIMESTAMP = "TimeStamp";
    public static final String ENABLE_SHARING = "Enable-Sharing";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.story_view);
		
		WebView wv = (WebView) findViewById(R.id.story_text);
		wv.setBackgroundColor(Color.WHITE);
		
        StringBuffer buf;
        
        Intent intent = getIntent();
        String file = intent.getStringExtra(STORY_FILE);
        String url = intent.getStringExtra(STORY_URL);
        		
        // Only the length of url is used below, to pick the asset path, so null is treated as
        // empty.
        if (url == null) {
        	url = "";
        }
        
        subject = intent.getStringExtra(SUBJECT);
        if (subject == null) {
        	subject = "";
        }

        messageBody = intent.getStringExtra(MESSAGE);
        String timeStamp = intent.getStringExtra(TIMESTAMP);
        // Defaults to false, so a caller that leaves out this extra gets no share item.
        enableSharing = intent.getBooleanExtra(ENABLE_SHARING, false);  
                
        wv.setWebViewClient(new WebViewClient() {
    	    @SuppressLint("SetJavaScriptEnabled")
    		public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
    	    	if (url.startsWith("settings://")) {
    	    		if (url.equals("settings://language")) {
    	    			startActivityForResult(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS), 0);	    			
    	    		} else if (url.equals("settings://keyboard")){
    	    			InputMethodManager inputMethodMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	    			if (inputMethodMgr != null) {
    	    				inputMethodMgr.showInputMethodPicker();
    	    			}
    	    		}
    	            return true;	    		
    	    	} else {
                return false;    	    		
    	    	}
            }
    	    
    	    public void onPageFinished(WebView view, String url)
    	    {
    	    	// Every finished load scrolls back to the top of the page.
    	    	view.scrollTo(0, 0);
    	    }
        });

        if (url.length() > 0) {
            buf = new StringBuffer("");
            // Lines are appended without their line breaks; if the asset cannot be read, the error
            // is logged and whatever was read so far is loaded, which is a blank page when the
            // open itself fails.
            try (BufferedReader dataIO = new BufferedReader(new InputStreamReader(
                    getAssets().open("html/" + file)))) {
                String strLine = null;
                while ((strLine = dataIO.readLine()) != null) {
                    buf.append(strLine);
                }
            } catch (Exception e) {
                Log.i(TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }
            String html = buf.toString();
            SellinamTamilConverter stf = new SellinamTamilConverter();
            // The base URL makes relative links in the page resolve to files under the assets html
            // folder.
            wv.loadDataWithBaseURL("file:///android_asset/html/",
            		AGMCommonUtilities.isTamilSupportedInWebView(this) ? html : stf.convertFromUnicodeToGlyphEncoding(html), 
            		"text/html", "UTF-8", null);
        } else if (!subject.isEmpty()) {
            buf = new StringBuffer("");
            try (BufferedReader dataIO = new BufferedReader(new InputStreamReader(
                    getAssets().open("html/mj_message_template.html")))) {
                String strLine = null;
                while ((strLine = dataIO.readLine()) != null) {
                    buf.append(strLine);
                }
            } catch (Exception e) {
                Log.i(TAG, e.getLocalizedMessage());
                e.printStackTrace();
            }
            String direction = "";
            // A subject that starts with Arabic script puts dir=rtl into the template's {DIR}
            // slot; otherwise the slot is emptied.
            direction = AGMCommonUtilities.startsWithArabic(subject) ? "dir=rtl" : "";
            String message_template = buf.toString();
            message_template = message_template.replace("{DIR}", direction);
            // htmlEncode escapes characters such as < and & so the message shows as literal text
            // instead of markup.
            message_template = message_template.replace("{SUBJECT}", TextUtils.htmlEncode(subject));
            message_template = message_template.replace("{MESSAGE}", TextUtils.htmlEncode(messageBody));
            message_template = message_template.replace("{TIMESTAMP}", TextUtils.htmlEncode(timeStamp));
            SellinamTamilConverter stf = new SellinamTamilConverter();
            wv.loadDataWithBaseURL("file:///android_asset/html/", 
            		AGMCommonUtilities.isTamilSupportedInWebView(this) ? message_template : stf.convertFromUnicodeToGlyphEncoding(message_template), 
            		"text/html", "UTF-8", null);
        }
	}

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The share item is inflated only when the launching intent enabled sharing.
    	if (enableSharing) {
    		getMenuInflater().inflate(R.menu.share_menu, menu);
    	}
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.mesg_list_back:
            finish();
            return true;
        case R.id.mesg_list_share:
    	    // Shares the subject and body taken from the intent in onCreate as plain text through
    	    // a chooser.
    	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    	    sharingIntent.setType("text/plain");
    	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    	    sharingIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
    	    startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
    
}
