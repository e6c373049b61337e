package com.talvotia.listen_news.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.fragment.NewsDetailFragment;
import com.talvotia.listen_news.interfaces.IDetailResult;
import com.talvotia.listen_news.interfaces.impl.SimpleUploadStatus;
import com.talvotia.listen_news.network.NetDataRequest;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;

import java.util.ArrayList;

/**
 * 通用网页(如评论页)：显示参数url的网页，标题栏显示title，按showShare、showCommentBtn显示分享、
 * 评论按钮；showCommentView时下方有跟帖框，跟帖以uploadTYpe类型发给zhuid。
 * 网页中的action://praise_comment、step_comment赞、踩评论，action://photo_up选图跟帖。
 */
public class CommonWebViewHtmlFragment extends BaseFragment implements IDetailResult {

	private View mView;
	private WebView webView;
	private View commentView;
	private EditText commentEt;

	private String zhuid;
	private String url;
	private String title;
	private String uploadType;
	private boolean showShare;
	private boolean showCommentBtn;
	private boolean showCommentView;

	/**
	 * One bar per fragment; its upload counter is shared, so the bar shows on open if another
	 * screen's upload is still running.
	 */
	private CommonUpFileBar commonUpFileBar = new CommonUpFileBar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		zhuid = bundle.getString("zhuid");
		url = bundle.getString("url");
		title = bundle.getString("title");
		// The key is read exactly as "uploadTYpe", so callers must use the same spelling.
		uploadType = bundle.getString("uploadTYpe");
		showShare = bundle.getBoolean("showShare");
		showCommentBtn = bundle.getBoolean("showCommentBtn");
		showCommentView = bundle.getBoolean("showCommentView");

		mView = inflater.inflate(R.layout.common_webview_html_fragment, null);
		commentView = mView.findViewById(R.id.common_comment_view);
		commentView.setVisibility(showCommentView ? View.VISIBLE : View.GONE);
		commentEt = (EditText) mView.findViewById(R.id.common_comment_et);
		mView.findViewById(R.id.common_comment_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = commentEt.getText().toString().trim();
				if (text.length() <= 0) {
					toast("跟帖内容不能为空,请重新输入。");
				} else if (!NewsUtil.isNetworkAvailable(mainAct)) {
					toast("网络没有开启");
				} else {
					// Typed comments carry no files, so the upload skips the INIT_TIE and file
					// steps.
					doComment(uploadType, NewsUtil.getSendContent(text), null);
				}
			}
		});

		webView = (WebView) mView.findViewById(R.id.common_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("action://praise_comment") || url.startsWith("action://step_comment")) {
					praiseOrStep(Uri.parse(url).getQueryParameter("ancestor_id"),
							url.startsWith("action://praise_comment"));
				} else if (url.startsWith("action://photo_up")) {
					mainAct.setDetailResult(CommonWebViewHtmlFragment.this);
					Intent intent = new Intent(mainAct, PhotoGridAct.class);
					intent.putExtra("maxCount", 6);
					intent.putExtra("fromNewsDetail", true);
					intent.putExtra("uploadType", uploadType);
					mainAct.startActivityForResult(intent, NewsDetailFragment.REQUEST_DETAIL);
				} else if (!url.startsWith("action://")) {
					view.loadUrl(url);
				}
				// Always true, so the WebView never navigates by itself; normal links are loaded
				// explicitly above.
				return true;
			}
		});
		webView.loadUrl(url);

		commonUpFileBar.init(mView);
		commonUpFileBar.showView();
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	/** 赞或踩一条评论，每条只能赞或踩一次 */
	private void praiseOrStep(String ancestorId, boolean praise) {
		// The praise mark is checked first, so a comment already praised reports that even when a
		// step was asked.
		if (NetDataRequest.hasTabId(mainAct, ancestorId, "praise")) {
			toast("您已经赞过了！");
		} else if (NetDataRequest.hasTabId(mainAct, ancestorId, "step")) {
			toast("您已经踩过了！");
		} else if (praise) {
			NetDataRequest.addTabId(mainAct, ancestorId, "praise");
			// The mark is stored before the page script and the request, so a second tap is
			// refused by the checks above.
			webView.loadUrl("javascript:ding(" + ancestorId + ")");
			NetDataRequest.PraiseNetData(mainAct, ancestorId, null);
		} else {
			NetDataRequest.addTabId(mainAct, ancestorId, "step");
			webView.loadUrl("javascript:cai(" + ancestorId + ")");
			NetDataRequest.StepNetData(mainAct, ancestorId, null);
		}
	}

	/** 选图界面回传的跟帖 */
	@Override
	public void onResult(String uploadType, String content, ArrayList<String> paths) {
		// An empty list becomes null so the upload takes the no-file path.
		doComment(uploadType, content, paths == null || paths.isEmpty() ? null : paths);
	}

	/** 发跟帖；不允许游客跟帖时须先登录 */
	private void doComment(String type, String neirong, ArrayList<String> paths) {
		// Guests may post only when VALUE_GUEST is "1"; otherwise a missing user or userid "-1"
		// opens the login prompt and nothing is sent.
		if (!"1".equals(NewsUrls.VALUE_GUEST)
				&& (MyApp.mUserInfo == null || "-1".equals(MyApp.mUserInfo.getUserid()))) {
			EnterLoginActivityDialogUtil.ShowDialog(mainAct);
			return;
		}
		// A new listener for each post; the bar captures it inside comment, so each post reports
		// to its own listener.
		commonUpFileBar.setiUpLoadStatus(new SimpleUploadStatus() {
			@Override
			public void complete(int status, String ancestorId) {
				// The upload can finish after the view is destroyed; mView is null then and the UI
				// is left alone.
				if (mView == null) {
					return;
				}
				commentEt.setText("");
				toast("跟帖成功");
				webView.reload();
			}

			@Override
			public void fail(String failedMsg, int status) {
				// 登录失效时登出
				if (status == 405) {
					mainAct.sendBroadcast(new Intent("MAIN_USER_LOGOUT"));
				}
				if (mView != null) {
					toast(failedMsg);
				}
			}
		});
		// The same id is sent as both zhuid and newsid; an empty or null zhuid becomes "-1".
		String id = TextUtils.isEmpty(zhuid) ? "-1" : zhuid;
		// what is 1, ancestor "-1" marks a new top-level post, and the null vdate is sent as an
		// empty value.
		commonUpFileBar.comment(1, "-1", neirong, id, id, MyApp.getUserToken("-1"), MyApp.getUserId("-1"),
				type, null, NewsUtil.getIDEF(), paths);
	}

	@Override
	public void onShow() {
		mainAct.onFragmentShowing(this, false, title, false, "mTopBack", showShare ? "mTopShare" : "",
				showCommentBtn ? "mTopComment" : "");
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topShare) {
			mainAct.doShare("", zhuid, title, title, getShareUrl(), "");
		} else if (v.getId() == R.id.topComment) {
			commentView.setVisibility(View.VISIBLE);
			commentEt.requestFocus();
		} else {
			super.onClick(v);
		}
	}

	/** 分享的地址不带用户的userid和token */
	private String getShareUrl() {
		// Example: page?id=5&userid=7&token=x becomes page?id=5; a repeated parameter keeps only
		// its first value.
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if (!name.equals("userid") && !name.equals("token")) {
				builder.appendQueryParameter(name, uri.getQueryParameter(name));
			}
		}
		return builder.build().toString();
	}

	@Override
	public void switchMode(boolean isNight) {
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background_webview : R.color.fmt_background);
			commentView.setBackgroundResource(isNight ? R.color.night_darker_gray : R.color.bottom_bar_background);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared before destroying the WebView so late upload callbacks see the view as gone.
		mView = null;
		webView.destroy();
	}
}
