/*
 * Builds a share popup with a five-icon grid. Tapping an icon sends the given text, link and image
 * to that platform, attaches a listener that reports the result to the supplied Handler, then
 * closes the popup. The Eastday entry goes through EastdayWeibo and the others through ShareSDK
 * platforms, each appending its own type value to the link.
 */
package com.talvotia.listen_news.rightmenu.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.share.ShareActionListener;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow {

	private View view;
	private Button share_cancel_btn;
	 /**
	  * Set by cases 1 to 4 and read after the switch. Case 0 leaves it as it was, and it stays
	  * null until another case has run.
	  */
	 Platform platform=null;

	/**
	 * MainAct.doShare 的分享窗口：分享失败时以 Toast 提示平台给出的原因。
	 */
	public SharePopupWindow(final Activity context, String nodeid, String newsid, String shareTitle,
			String shareText, String shareUrl, String sharePic) {
		// Maps the arguments onto the main constructor: shareText as text, sharePic as image,
		// shareTitle as title and nodeid as column id, with no click listener or audio URL. The
		// Handler expects an error message to carry a Throwable in obj.
		this(context, null, shareText, shareUrl, sharePic, shareTitle, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == ShareActionListener.MSG_ERROR) {
					Toast.makeText(context, context.getString(R.string.msg_newsdetail_share_fail)
							+ "：" + ((Throwable) msg.obj).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}, null, nodeid);
	}

	public SharePopupWindow(final Activity context, View.OnClickListener itemsOnClickListener, 
			final String shareTxt,final String shareURL,final String imageUrl,final String shareTitle,final Handler handler,final String audioUrl,final String columnId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		view = inflater.inflate(R.layout.share_alert, null);
		 
		GridView gridView = (GridView) view.findViewById(R.id.share_gv);
		GridAdapter gridAdapter = new GridAdapter(context);
		// The order here fixes the positions the click switch uses: 0 Eastday, 1 Tencent, 2 WeChat
		// Moments, 3 Sina, 4 WeChat friends.
		List<GridItem> list = new ArrayList<GridItem>();
		list.add(new GridItem(R.drawable.eastday_weibo, "东方微博"));
		list.add(new GridItem(R.drawable.tencent_weibo, "腾讯微博"));
		list.add(new GridItem(R.drawable.wechat_group, "微信朋友圈"));
		list.add(new GridItem(R.drawable.sina_weibo, "新浪微博"));
		list.add(new GridItem(R.drawable.wechat_friend, "微信好友"));
		gridAdapter.setList(list);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				switch (position) { 
				case 0: 
					String share_content=null;
					// With a non-null image and a non-empty link, the message is text, link and
					// "?type=4" with the image. Otherwise it is the text followed directly by
					// "?type=4" and an empty image.
					if(imageUrl!=null&&!"".equals(shareURL))
					{
						share_content=shareTxt+shareURL+"?type=4";
						EastdayWeibo.sendWeiboMessage(context,share_content,imageUrl);
					}
					else
					{
						share_content=shareTxt+"?type=4";
						EastdayWeibo.sendWeiboMessage(context,share_content,"");
					}
					break;
				case 1:
					platform = ShareSDK.getPlatform(context,TencentWeibo.NAME);
					platform.SSOSetting(true);
					SinaWeibo.ShareParams tencent_sp = new SinaWeibo.ShareParams();
					// The link goes into the text only when there is an image; imageUrl is set
					// either way.
					if(imageUrl!=null && !"".equals (imageUrl)){
						tencent_sp.text =shareTxt+shareURL+"?type=3"; 
					}  else{
						tencent_sp.text =shareTxt+"?type=3"; 
					}
					tencent_sp.imageUrl = imageUrl;
					 
					platform.share(tencent_sp);
					break;
				case 2:
					platform = ShareSDK.getPlatform(context,  WechatMoments.NAME);
					WechatMoments.ShareParams wm_sp = new WechatMoments.ShareParams();
					wm_sp.title = shareTitle;
					wm_sp.text=shareTxt;
					wm_sp.shareType = Platform.SHARE_TEXT;
					// Both branches switch to a webpage share, so the SHARE_TEXT above never
					// survives. Without an image, a fixed icon is used instead.
					if(imageUrl!=null && !"".equals (imageUrl)){
						wm_sp.shareType = Platform.SHARE_WEBPAGE; 
						wm_sp.url =shareURL+"?type=1"; 
						wm_sp.imageUrl = imageUrl; 
					}else{
						wm_sp.shareType = Platform.SHARE_WEBPAGE; 
						wm_sp.url =shareURL+"?type=1"; 
						wm_sp.imageUrl = "http://neican2011.news.example:10801/product/icon.png"; 
					}

					platform.share(wm_sp);
					break;
				case 3:
					platform = ShareSDK.getPlatform(context,SinaWeibo.NAME);
					platform.SSOSetting(true);
					SinaWeibo.ShareParams sina_sp = new SinaWeibo.ShareParams();
					if(imageUrl!=null && !"".equals (imageUrl)){
						sina_sp.text =shareTxt+shareURL+"?type=2"; 
					} else{
						sina_sp.text =shareTxt+"?type=2"; 
					}    
					sina_sp.imageUrl = imageUrl;
					platform.share(sina_sp);
					break;
				case 4:
					platform = null;
				    platform = ShareSDK.getPlatform(context, Wechat.NAME);  
				    Wechat.ShareParams wechat_sp = new Wechat.ShareParams();  
				    wechat_sp.setTitle(shareTitle);  
				    wechat_sp.setShareType(Platform.SHARE_TEXT);  
				    wechat_sp.setText(shareTxt);
				    // As in case 2, the share always ends as a webpage with "?type=1", using the
				    // fixed icon when no image is given.
				    if(imageUrl!=null && !"".equals (imageUrl)){
				    	wechat_sp.setShareType(Platform.SHARE_WEBPAGE);  
					    wechat_sp.setUrl(shareURL+"?type=1");  
					    wechat_sp.setImageUrl(imageUrl); 
					}else{
						wechat_sp.setShareType(Platform.SHARE_WEBPAGE);  
					    wechat_sp.setUrl(shareURL+"?type=1");  
					    wechat_sp.setImageUrl("http://neican2011.news.example:10801/product/icon.png");  
					}
				    
				    platform.share(wechat_sp);  
				}
				// The listener is attached after share() is called and wraps the constructor's
				// Handler, which receives the outcome through ShareActionListener.
				if(platform!=null){
					platform.setPlatformActionListener(new ShareActionListener(handler));
				}
				
				dismiss();
			}
			
		});

		share_cancel_btn = (Button) view.findViewById(R.id.share_cancel_btn);
		// 取消按钮
		share_cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// Outside touches, together with the background drawable set below, let a tap outside
		// close the popup. The 0xb0000000 background is black at 176/255 alpha, about 69% opaque.
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popuStyle);
	}
}
