package com.talvotia.listen_news.newsdetials;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.net.NetUtils;
import com.talvotia.listen_news.piclist.PicBrowseFragment;
import com.talvotia.listen_news.player.AudioCommon;
import com.talvotia.listen_news.player.PlayerUtil;
import com.talvotia.listen_news.share.SharePopupWindow;
import com.talvotia.listen_news.widget.NavigationView;

@SuppressLint("NewApi")
public class NewsDetailFragment extends Fragment implements OnClickListener {

	private WebView webview;
	private MainActivity mainActivity;
	private View view;
	private News _news;
	private String url;
	private SharedPreferences pref;
	private int[] textZoom = new int[] { 80, 100, 150 };
	private SharePopupWindow spw;
	private View pop_view;
	private String share_pic, share_url;
	private String share_title = "新闻随身听！";// 分享的标题内容，默认为“新闻随身听！”
	private String mShareTitle;
	private String shareAudioUrl="";
	private String shareColumnId="";
	/**
	 * 获取主页传递过来的新闻详细对象
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast means this fragment only works inside MainActivity.
		mainActivity = (MainActivity) getActivity();
		// getArguments() must not be null; without a "news" entry, _news stays null, no URL is
		// built and no status check runs.
		if (getArguments().getSerializable("news") != null) {
			_news = (News) getArguments().getSerializable("news");// 获取主页传递过来的新闻对象
		}
		// The share flag chooses the share variant of the error page and sets the navigation
		// title.
		isSharing = getArguments().getBoolean("share", false);
		AudioCommon.getInstance().setBundle(null);
		pref = mainActivity.getSharedPreferences("settings", mainActivity.MODE_PRIVATE);
		MyApplication._appSettings.fontSize = pref.getInt("key_font_size", 1);
		MyApplication._appSettings.lookAndListen = pref.getBoolean("key_look_and_listen", false);
		view = inflater.inflate(R.layout.news_detail_layout, null);
		webview = (WebView) view.findViewById(R.id.news_detial_webview);
		// The WebView stays hidden until the delayed runnable at the end of this method shows it
		// 300 ms later.
		webview.setVisibility(View.INVISIBLE);
		webview.getSettings().setJavaScriptEnabled(true);

		// 初始化加载webview的文字大小
		WebSettings ws = webview.getSettings();
		ws.setTextSize(TextSize.NORMAL);
		// Values 0, 1 and 2 map to smaller, normal and larger text; any other value keeps the
		// NORMAL size set just above.
		if (MyApplication._appSettings.fontSize == 0) {
			ws.setTextSize(TextSize.SMALLER);
		} else if (MyApplication._appSettings.fontSize == 1) {
			ws.setTextSize(TextSize.NORMAL);
		} else if (MyApplication._appSettings.fontSize == 2) {
			ws.setTextSize(TextSize.LARGER);
		}
		// With look-and-listen enabled, playback of the article starts as soon as it opens.
		if (MyApplication._appSettings.lookAndListen) {
			PlayerUtil.insert_play(_news, mainActivity);
		}
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("shouldOverrideUrlLoading" + "---" + url);
				// The method always returns true, so the WebView never navigates by itself; every
				// link is swallowed, and only these three prefixes trigger an action.
				if (url.startsWith("action://play")) {
					Uri uri = Uri.parse(url);
					share_title=uri.getQueryParameter("title");
					// The title taken from the play link overwrites the News titles before the
					// item is queued for playback.
					_news.setTitle(share_title);// 从详情页点收听，更新新闻对象title
					_news.setOldtitle(share_title);// 从详情页点收听，更新新闻对象title
					PlayerUtil.insert_play(_news, mainActivity);
				} else if (url.startsWith("action://share")) {
					Uri uri = Uri.parse(url);
					share_url = uri.getQueryParameter("url");
					share_title = uri.getQueryParameter("title");
					// The link's image path is prefixed with the first configured image domain.
					share_pic = MyApplication._config.getImagedomain()
							.getFirst() + uri.getQueryParameter("imageurl");
					// Replaces the handler field with one that only reacts to what == 4661, by
					// showing the share-success toast; this handler is passed to the popup below.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 4661) {
								Toast.makeText(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.msg_newsdetail_share_success),
										Toast.LENGTH_SHORT).show();
							}
						}
					};

					String shareText;
					if (share_pic != null && (!"".equals(share_pic))) {
						shareText = share_title;
					} else {
						shareText = share_title + share_url;
					}
					spw = new SharePopupWindow(getActivity(), itemsOnClick,
							share_title, share_url, share_pic, share_title,
							handler,shareAudioUrl,shareColumnId);
					// pop_view is inflated later in onCreateView, before any page link can be
					// clicked.
					spw.showAtLocation(pop_view, Gravity.BOTTOM, 0, 0);
					
				}else if(url.startsWith("action://topic")){//点击加载图集新闻大图页面
					
					Uri uri_img = Uri.parse(url);	
					System.out.println(uri_img.getQueryParameter("url"));
					// n is the picture's position in the gallery; Integer.valueOf throws
					// NumberFormatException if n is missing or not numeric.
					String pic_index =uri_img.getQueryParameter("n");	//图集中当前图片的序号

					Intent intent = new Intent(mainActivity,PicBrowseFragment.class);

					intent.putExtra("url",uri_img.getQueryParameter("url"));
					intent.putExtra("index",Integer.valueOf(pic_index));	
					mainActivity.startActivity(intent);
				
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				System.out.println("errorCode" + "--" + errorCode);
				System.out.println("description" + "--" + description);
				System.out.println("failingUrl" + "--" + failingUrl);
				// On a load error, the failed page is stopped and cleared and a local error page
				// is shown; the toast separates a failed load on a live network from having no
				// network at all.
				NewsDetailFragment.this.webview.stopLoading();
				NewsDetailFragment.this.webview.clearView();
				System.out.println("errorCode:" + errorCode);

				if (isSharing) {
					NewsDetailFragment.this.webview
							.loadUrl("file:///android_asset/error_html_share.html");
				} else {
					NewsDetailFragment.this.webview
							.loadUrl("file:///android_asset/error_html.html");
				}

				if (NetUtils.isNetworkAvailable(mainActivity)){
					Toast t = Toast.makeText(mainActivity, "加载失败！", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else{
					Toast t = Toast.makeText(mainActivity, "当前无网络连接！", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		
		if (_news != null) {
			url = MyApplication._config.getXmldomain().getFirst() + "/"
					+ _news.getTitleurl();
			// Swaps a trailing t6.html for t36.html, so ".../a_t6.html" becomes ".../a_t36.html";
			// lastIndexOf finds the suffix because endsWith has just confirmed it.
			if (url.endsWith("t6.html")) {
				int tmp = url.lastIndexOf("t6.html");
				String urltmp = url.substring(0, tmp);
				url = urltmp + "t36.html";
			}
			// The status code is boxed into msg.obj and handled by whichever handler the field
			// holds when the message is sent.
			new Thread() {
				public void run() {
					int status = HttpUtils.getHttpStatus(url);
					Message msg = new Message();
					msg.obj = status;
					handler.sendMessage(msg);
				};
			}.start();

		}
		pop_view = inflater.inflate(R.layout.share_alert, null);
		// The field initializer guarantees a non-null handler here, so the 300 ms reveal runs even
		// when _news is null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				webview.setVisibility(View.VISIBLE);
			}
		}, 300);
		return view;
	}
	
	/**
	 * Field initializers run before onCreateView, so isSharing stays false until the arguments set
	 * it.
	 */
	private boolean isSharing = false;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj must be an Integer; only 200 loads the article, and any other status shows
			// the error page that matches the share mode.
			if ((Integer) msg.obj == 200) {
				webview.loadUrl(url);
			} else {
				if (isSharing) {
					NewsDetailFragment.this.webview
							.loadUrl("file:///android_asset/error_html_share.html");
				} else {
					NewsDetailFragment.this.webview
							.loadUrl("file:///android_asset/error_html.html");
				}
			}
		};
	};



	/**
	 * A click on any popup item simply closes the popup.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			spw.dismiss();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		NavigationView nvg = mainActivity.get_navView();
		// Buttons 0, 2 and 3 get back, write and share images, but button 2 is hidden below, so
		// only back and share are shown.
		nvg.changeButtonImage(0, R.drawable.sl_nav_back);
		nvg.changeButtonImage(2, R.drawable.sl_nav_write);
		nvg.changeButtonImage(3, R.drawable.sl_nav_share);
		nvg.getBtn0().setVisibility(View.VISIBLE);
		nvg.getBtn1().setVisibility(View.GONE);
		nvg.getBtn2().setVisibility(View.GONE);
		nvg.getBtn3().setVisibility(View.VISIBLE);

		nvg.showDivider(0);
		nvg.hideDivider(1);
		nvg.hideDivider(2);
		nvg.showDivider(3);

		nvg.setOnclickListener(0, this);
		nvg.setOnclickListener(2, this);
		nvg.setOnclickListener(3, this);
		if (isSharing) {
			nvg.setTitle("分享");
		}
		// 详情页不响应侧滑菜单的滑动
		mainActivity.get_slidingMenu().setTouchModeAbove(2);
	}

	@Override
	public void onClick(View v) {
		// Back pops this fragment from MainActivity; share hands off to the page's own JavaScript
		// share() function.
		switch (v.getId()) {
		case R.id.btn1:
			mainActivity.popFragment();
			break;
		case R.id.btn4:
			webview.loadUrl("javascript:share()");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		webview.onPause();
	}

}
