/*
 * Shows a WebView login page for the token passed in the "token" extra. When the page redirects to
 * the callback address, it saves the access token from that address, signals the registered weibo
 * handler and closes.
 */
package com.talvotia.listen_news.rightmenu.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.utils.PreferencesUtils;

public class LoginActivity extends Activity {
	WebView wv =null;
	String url = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eastday_weibo_login);
		wv=(WebView) findViewById(R.id.webview);
		String oauth_token=this.getIntent().getExtras().getString("token");
		url="http://tframe.news.example/index.php?m=grantacess&code="+oauth_token;
	    wv.getSettings().setJavaScriptEnabled(true);//允许JavaScript 
		wv.getSettings().setLoadsImagesAutomatically(true);
		wv.getSettings().setSupportZoom(true);//支持缩放
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//设置默认缩放大小
		wv.requestFocus();//获取焦点
		 wv.setWebViewClient( new WebViewClient(){
			// Every link loads in this same WebView, so the redirect to the callback page also
			// reaches onPageStarted.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
								view.loadUrl(url);
								return true;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(PreferencesUtils.getValue(LoginActivity.this, "access_token")==null){
					if(url.startsWith("http://3g.news.example/z/sq.html")){
						// Takes the text after the first '=' up to any next one, so a callback
						// ending in "?t=abc" gives abc. The check above keeps a token that is
						// already saved.
						PreferencesUtils.setValue(LoginActivity.this,"access_token", url.split("=")[1]);
						AudioCommon.getInstance().getWeiBoHandler().sendEmptyMessage(7);
						finish();
					}
				}
			}
		});
		wv.loadUrl(url);
	}
}
