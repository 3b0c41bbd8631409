package com.torrizo.candice;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.todddavies.components.progressbar.ProgressWheel;

@SuppressLint("SetJavaScriptEnabled") 
public class WebViewActivity extends Activity {
	private WebView webView;
	private Context mContext;
	private WebView mWebviewPop;
	private FrameLayout mContainer;
	private String webViewUrl;
	private ProgressWheel pw;
	//hosts that are kept inside the webview
	private String target_url_prefix1 = "jabong";
	private String target_url_prefix2 = "myntra";
	private String target_url_prefix3 = "koovs";
	private String target_url_prefix4 = "zovi";
	private String target_url_prefix5 = "payoom";
	private String ACTIVITY_NAME = "WebViewActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(WebViewActivity.this, "YOUR_BUGSENSE_API_KEY");
		Tracker t = ((AnalyticsHelper) getApplication()).
				getTracker(AnalyticsHelper.TrackerName.APP_TRACKER);
		t.setScreenName(ACTIVITY_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());
		
		setContentView(R.layout.activity_web_view);
		
		mContainer = (FrameLayout)findViewById(R.id.webview_frame);
		mContext=this.getApplicationContext();
		
		pw = (ProgressWheel) findViewById(R.id.pw_spinner_webview);
		pw.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview);
		
		//setting the progress wheel in front of the webview
		((ViewGroup)pw.getParent()).removeView(pw);
		mContainer.addView(pw);
		
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//getting the webview url to load and category name, both to change the color of the actionbar accordingly
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(LastScreenActivity.EXTRA_MESSAGE_WEB_URL) && intent.hasExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY))) {
			webViewUrl = intent.getStringExtra(LastScreenActivity.EXTRA_MESSAGE_WEB_URL);
			String categoryCode = intent.getStringExtra(getString(R.string.EXTRA_MESSAGE_CATEGORY));

			//deciding the actionbar title based on where user clicked
			if ( webViewUrl.contains( target_url_prefix1 ) ) {
				actionBar.setTitle( "JABONG" ); 
			} else if ( webViewUrl.contains( target_url_prefix2 ) ) {
				actionBar.setTitle( "MYNTRA" );
			} else if ( webViewUrl.contains( target_url_prefix3 ) ) {
				actionBar.setTitle( "KOOVS" );
			} else if ( webViewUrl.contains( target_url_prefix4 ) ) {
				actionBar.setTitle( "ZOVI" ); 
			}
			
			//changing color of the actionbar based on category selected
			switch(Integer.parseInt(categoryCode)){
			case 1:
			case 6: actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dressColor)));
			break;
			case 2:
			case 7: actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.topColor)));
			break;
			case 4:
			case 9:	actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bagColor)));
			break;
			case 5:
			case 8:	actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.leggingColor)));
			break;
			default:
			}

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
			webSettings.setAppCacheEnabled(true);
			webSettings.setSupportMultipleWindows(true);

			webView.setWebViewClient(new MyWebClient());
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebChromeClient(new MyCustomChromeClient());
			webView.loadUrl(webViewUrl);
		}
	}
	
	public void showProgressWheel(){
	    runOnUiThread(new Runnable() {
	        @Override
	            public void run() {
	                if(!pw.isSpinning()){
	                	pw.setVisibility(View.VISIBLE);
	                	pw.spin();
	                }
	            }
	        });
	}

	public void hideProgressWheel(){
	    runOnUiThread(new Runnable() {
	        @Override
	            public void run() {
	                if(pw.isSpinning()){
	                	pw.stopSpinning();
	                	pw.setVisibility(View.GONE);
	                }
	            }
	        });
	}
	
	//This is implemented so that when someone presses the actionbar back button - proper intent can be used
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NavUtils.navigateUpTo(this, upIntent);
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
	
	//Custom onBackPressed so that one can navigate to last page using back button instead of exiting the screen
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else {
			super.onBackPressed();
		}
	}
	
	private class MyCustomChromeClient extends WebChromeClient{
		
		//Function to create and display new webview
		@Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A popup still open is replaced by the new one.
            if(mWebviewPop!=null){
                mContainer.removeView(mWebviewPop);
            }
            mWebviewPop = new WebView(mContext);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new MyWebClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mContainer.addView(mWebviewPop);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();

            return true;
        }
		@Override
        public void onCloseWindow(WebView window) {
        }
		 
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(newProgress>=0){
				showProgressWheel();
			}
			if(newProgress>=70){
				hideProgressWheel();
			}
		}
	}
	
	/*WebViewClient in Android that handles the various events associated with a webview.
	 * Links to the known store hosts stay in the webview, all others are handed to the OS.
	 */ 
	public class MyWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String host = Uri.parse(url).getHost();
			boolean retVal = true;
			if ( host != null && ( host.contains(target_url_prefix1) || host.contains( target_url_prefix2 ) ||
					host.contains( target_url_prefix3 ) || host.contains( target_url_prefix4 ) ||
					host.contains( target_url_prefix5 ))) {
				// Close the popup webview if one is open
				if(mWebviewPop!=null){
					mWebviewPop.setVisibility(View.GONE);
					mContainer.removeView(mWebviewPop);
					mWebviewPop=null;
				}
				return false; //load the url in webview
			}
			else {
				// Otherwise allow the OS to handle it
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app handles this link; the page stays as it is
				}
				return true;
			}	        
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		}
	}
	
	
}
