/*
 * Builds a special-topic page by hand from the Special given to the constructor. getData fetches
 * the topic's details asynchronously, and the callback clears both content layouts before
 * refilling them. addNewsClass fills classLayout with a cover image and title, and addNews fills
 * otherLayout with groups of news, each with a header bar and either tappable rows or a two-column
 * image grid built by addGridView and createItemView. A load starts from onCreateView,
 * pull-to-refresh and switchMode, and after each one the stored scrollY is restored. Colors are
 * chosen from AppSettings.NIGHT_MODE when views are created, so a mode change needs a rebuild.
 */
package com.talvotia.listen_news.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.BaseFragment;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.AppSettings;
import com.talvotia.listen_news.utils.NewsUrls;
import com.talvotia.listen_news.utils.NewsUtil;
import com.talvotia.listen_news.utils.Options;
import com.talvotia.listen_news.view.CustomScrollView;
import com.talvotia.listen_news.view.OverWriteScrollView;
import com.talvotia.listen_news.view.interfaces.IRightSlide;
import com.talvotia.listen_news.view.interfaces.OnRefreshFooterListener;
import com.talvotia.listen_news.view.interfaces.OnRefreshHeadListener;
import com.talvotia.listen_news.view.interfaces.OnScrollChangeListener;
import com.talvotia.listen_sdk.app.bean.News;
import com.talvotia.listen_sdk.app.bean.Special;
import com.talvotia.listen_sdk.app.bean.SpecialDetails;
import com.talvotia.listen_sdk.app.bean.SpecialDetailsNews;
import com.talvotia.listen_sdk.app.model.LogicFactory.LogicType;
import com.talvotia.listen_sdk.app.model.SpecialDetailsResult;
import com.talvotia.listen_sdk.frame.interfaces.IApplication;
import com.talvotia.listen_sdk.frame.interfaces.IApplicationListener;
import com.talvotia.listen_sdk.frame.interfaces.ILogicObj;
import com.talvotia.listen_sdk.frame.model.Application;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ValidFragment is suppressed because the Special arrives through a constructor, not arguments; an
 * instance built through the no-argument constructor has a null special, and getData then only
 * ends the refresh and hides the dialog.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class NewsSpecialDetailFragment extends BaseFragment implements
		OnClickListener, OnRefreshHeadListener, OnRefreshFooterListener ,IRightSlide {
	private View mView;
	private CustomScrollView mRefreshableView;
	private Special special;
	private OverWriteScrollView scollView;
	private LinearLayout classLayout;
	private LinearLayout otherLayout;
	// Written by scrollChangeListener and read after each load to put the page back where it was.
	private int scrollY = 0;

	// Latest load result; addNewsClass and addNews read it, and each successful load replaces it.
	private SpecialDetailsResult sdr;
	// Maps each general news row to its News; addNews adds entries and the shown code clears it
	// only in the Special constructor, so keys from earlier rebuilds stay after removeAllViews.
	private Map<View, News> itemViewMaps = new HashMap<View, News>();

	public NewsSpecialDetailFragment(Special special) {
		itemViewMaps.clear();
		this.special = special;
	}

	// Leaves special null, which getData and onShow treat as a page with no topic to load.
	public NewsSpecialDetailFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.news_special_detail_layout, null);
		// Pull-down on this view calls headRefresh, which reloads; the footer callback
		// refreshFooter does nothing.
		mRefreshableView = (CustomScrollView) mView.findViewById(R.id.refresh_root);
		mRefreshableView.setOnRefreshHeadListener(this);
		mRefreshableView.setOnRefreshFooterListener(this);
		mRefreshableView.setModelName(getClass().getName());
		mRefreshableView.setIRightSlide(this);
		scollView = (OverWriteScrollView) mView.findViewById(R.id.osv);
		scollView.setOnScrollChangeListener(scrollChangeListener);
		classLayout = (LinearLayout) mView.findViewById(R.id.class_layout);
		otherLayout = (LinearLayout) mView.findViewById(R.id.other_layout);
		// The layouts must be looked up before getData, since the load callback fills classLayout
		// and otherLayout.
		getData();
		mainAct.toastNetError();
		// mView is already set here, so switchMode applies the background and also calls getData
		// again.
		switchMode(AppSettings.NIGHT_MODE);
		return mView;
	}

	// Only ScrollChange has a body; it keeps the reported top value as the offset to restore after
	// a reload.
	private OnScrollChangeListener scrollChangeListener = new OnScrollChangeListener() {
		@Override
		public void topOrbottom(boolean z, boolean z2) {
		}

		@Override
		public void offset(boolean isDown, float percent, int mState) {
		}

		@Override
		public void ScrollChange(int mLeft, int mTop, int mScrollX, int mScrollY) {
			scrollY = mTop;
		}
	};

	// With no Special there is nothing to request, so the pull state and dialog are ended at once
	// so they do not stay visible.
	private void getData() {
		if (special == null) {
			pullShow();
			mainAct.hideDialog();
			return;
		}
		// A new Application and listener are made per call, and the listener is registered before
		// getDatas so the callback is in place when results come back.
		IApplication app = new Application();
		IApplicationListener listener = new IApplicationListener() {

			@Override
			public void onApplicationLoaded(ILogicObj logicObj, LogicType type) {
				// Only a specialDetails result rebuilds the page; for any type the dialog is
				// hidden and the pull state ended.
				if (type == LogicType.specialDetails) {
					sdr = (SpecialDetailsResult) logicObj;
					// Clearing before adding keeps a reload from stacking a second copy of the
					// header and groups under the old ones.
					if (classLayout != null)
						classLayout.removeAllViews();
					if (otherLayout != null)
						otherLayout.removeAllViews();
					addNewsClass(classLayout);
					addNews(otherLayout);

					mRefreshableView.pullShow();
				}
				mainAct.hideDialog();
				pullShow();
				Log.d("mytag", ">>==scrolly:" + scrollY);
				// 恢复之前的滚动位置
				mView.postDelayed(new Runnable() {

					@Override
					public void run() {
						scollView.scrollTo(0, scrollY);
						scollView.smoothScrollTo(0, scrollY);
					}
				}, 10);
			}

			@Override
			public void onApplicationError(LogicType type) {
				pullShow();
				mainAct.hideDialog();
			}
		};
		app.addLogicListener(listener);
		app.getDatas(
				NewsUrls.getDomainURL(special.classurl),
				LogicType.specialDetails);
	}

	// Adds nothing when sdr or its data is null; otherwise adds one vertical block with a
	// full-width cover image above a centred 20sp title.
	private void addNewsClass(LinearLayout classLayout) {
		SpecialDetailsNews data = null;
		if (sdr != null && (data = sdr.data) != null) {
			SpecialDetails specialdetails = data.getSpecialdetails();
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(mainAct);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(AppSettings.NIGHT_MODE ? R.color.night_fmt_background
					: R.color.fmt_background);
			LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ImageView img = new ImageView(mainAct);
			img.setScaleType(ScaleType.FIT_XY);
			layout.addView(img, imgParams);

			ImageLoader.getInstance().displayImage(
					NewsUrls.getImageURL(specialdetails.getImgurl()), img,
					Options.getOptions(R.drawable.loading_640x320));

			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			TextView tv = new TextView(mainAct);
			tv.setGravity(Gravity.CENTER);
			tv.setText(specialdetails.getOldtitle());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setBackgroundResource(AppSettings.NIGHT_MODE ? R.color.night_fmt_background
					: R.color.fmt_background);
			if (AppSettings.NIGHT_MODE) {
				tv.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
			}else{
				tv.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
			}
			// Ten density-independent pixels rounded to whole pixels: density 3.0 gives 30.5,
			// which truncates to 30 px; density 1.5 gives 15.5, so 15 px.
			int pading = (int) (mainAct.getResources().getDisplayMetrics().density * 10 + 0.5f);
			tv.setPadding(pading, pading, pading, pading);
			layout.addView(tv, titleParams);
			classLayout.addView(layout);
		}
	}

	// Returns a new full-width divider one dp high; a fresh view is needed each time because a
	// view can have only one parent.
	private View getLineView() {
		View line_view = new View(mainAct); // 水平线
		LinearLayout.LayoutParams line1_params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, NewsUtil.dip2px(mainAct, 1));
		line_view.setLayoutParams(line1_params);

		// 水平线颜色兼容
		updateLineBackgroundDrawable(line_view);

		return line_view;
	}

	@SuppressLint("ResourceAsColor")
	private void addNews(LinearLayout otherLayout) {
		SpecialDetailsNews data = null;
		if (sdr != null && (data = sdr.data) != null) {
			List<News> newslist = data.getNewslist();
			News lastNews = null;
			List<News> tempImgsNews = null;
			// newslist must be non-null, and items compared as lastNews need non-null newstype and
			// parentnodeid, since equals is called on them.
			for (News news : newslist) {
				if (lastNews == null
						|| !lastNews.newstype.equals(news.newstype)
						|| !lastNews.parentnodeid.equals(news.parentnodeid)) {
					// Pending images belong to the group that just ended, so they are drawn before
					// the next group's header is added.
					if (tempImgsNews != null && tempImgsNews.size() > 0) {
						addGridView(otherLayout, tempImgsNews);
						tempImgsNews = null;
					}

					// 连线1
					otherLayout.addView(getLineView());

					LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,      
							 		       LayoutParams.WRAP_CONTENT);
					RelativeLayout navigationlayout = new RelativeLayout(mainAct);
					navigationlayout.setLayoutParams(layoutParams);
					navigationlayout
							.setBackgroundResource(R.drawable.item_updown_broder);
					navigationlayout.setGravity(Gravity.CENTER_VERTICAL);
					navigationlayout
							.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.transparent:R.color.today_color_bg_text);
					TextView today_textview = new TextView(mainAct);
					today_textview
							.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					today_textview.setSingleLine();
					today_textview.setEllipsize(TextUtils.TruncateAt.END);
					if (AppSettings.NIGHT_MODE) {
						today_textview.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
					}else{
						today_textview.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
					}
					today_textview.setGravity(Gravity.CENTER_VERTICAL);
					today_textview.setPadding(NewsUtil.dip2px(mainAct, 15),
							NewsUtil.dip2px(mainAct, 2),
							NewsUtil.dip2px(mainAct, 2),
							NewsUtil.dip2px(mainAct, 2));
					today_textview
							.setLayoutParams(new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT));
					today_textview.setText(news.sourcename);
					// The more link appears only when moreurl is non-null and non-empty.
					if (news.moreurl != null && !news.moreurl.equals("")) {
						final TextView more_textview = new TextView(mainAct);
						more_textview.setTextColor(Color.BLACK);
						if (AppSettings.NIGHT_MODE) {
							more_textview.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
						}else{
							more_textview.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
						}
						more_textview.setText("更多");
						more_textview.setGravity(Gravity.CENTER_VERTICAL);
						RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						ly.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						ly.addRule(RelativeLayout.CENTER_VERTICAL);
						// Right margin of ten dp: at density 2.0 this is 20.4, truncated to 20 px.
						ly.setMargins(
								0,
								0,
								(int) (mainAct.getResources()
										.getDisplayMetrics().density * 10F + 0.4f),
								0);
						more_textview.setLayoutParams(ly);
						// Opens a NewsListFragment for moreurl by passing a new News, marked
						// fromSpecial, under the "tag_fragment" key; it copies the group's first
						// item's newsid and parentnodeid and sets nodetype "0" and newstype "1".
						more_textview.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								News news2 = new News();
								news2.fromSpecial = true;
								news2.newsid = news.newsid;
								news2.parentnodeid = news.parentnodeid;
								news2.newsurl = news.moreurl;
								news2.nodetype = "0";
								news2.newstype = "1";
								Bundle bundle = new Bundle();
								bundle.putSerializable("tag_fragment",
										news2);
								NewsListFragment fmt = new NewsListFragment();
								fmt.setArguments(bundle);
								mainAct.pushFragment(fmt);
							}
						});
						navigationlayout.addView(more_textview);
					}
					// With no rules of its own the title sits at the left of the bar, while the
					// more link is pinned to the right edge.
					navigationlayout.addView(today_textview);
					otherLayout.addView(navigationlayout);
					// 连线2
					otherLayout.addView(getLineView());
				} else if (!"5".equals(news.newstype)) {
					// 同组新闻之间的分隔线
					ImageView lineIV = new ImageView(mainAct);
					lineIV.setImageBitmap(AppSettings.NIGHT_MODE
							? BitmapFactory.decodeResource(mainAct.getResources(), R.drawable.lv_divider2)
							: BitmapFactory.decodeResource(mainAct.getResources(), R.drawable.listview_divider));
					LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					lineIV.setLayoutParams(lineParams);
					lineIV.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_right_line_view_color
							:R.color.right_line_view_color);
					otherLayout.addView(lineIV);
					otherLayout.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
							:R.color.fmt_background);
				}

				// Every item goes to exactly one place: type "5" into the grid buffer, any other
				// type into a general row.
				if ("5".equals(news.newstype)) { // 图组单独处理
					if (tempImgsNews == null) {
						tempImgsNews = new ArrayList<News>();
					}
					tempImgsNews.add(news);
				} else {
					View convertView = LayoutInflater.from(mainAct).inflate(
							R.layout.newslist_item_general, null);
					itemViewMaps.put(convertView, news);

					ImageView img = (ImageView) convertView
							.findViewById(R.id.newslist_item_img);
					TextView title = (TextView) convertView
							.findViewById(R.id.newslist_item_title);
					ImageView articletip = (ImageView) convertView
							.findViewById(R.id.newslist_item_acticle_tip);
					// 图片
					ImageLoader.getInstance().displayImage(
							NewsUrls.getImageURL(news.imgurl1), img,
							Options.getOptions(R.drawable.loading_195x130));
					title.setText(news.newstitle);

					title.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
							:R.color.fmt_background);
					convertView.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
							:R.color.fmt_background);
					// 判断标题是否变色
					if (mainAct.mDB.queryIdCache(news.newsid)) {
						title.setTextColor(AppSettings.NIGHT_MODE?mainAct.getResources().getColor(R.color.night_news_read_ok)
								:mainAct.getResources().getColor(R.color.news_read_ok));
					} else {
						title.setTextColor(AppSettings.NIGHT_MODE?mainAct.getResources().getColor(R.color.night_news_read_none)
								:mainAct.getResources().getColor(R.color.news_read_none));
					}
					articletip.setVisibility(View.GONE);
					// The tag holds this row's News for the click handler below.
					convertView.setTag(news);
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The News comes from the view's tag rather than the loop variable, so
							// the handler always acts on the row that was clicked. It records the
							// id as read and recolours the title at once, without rebuilding the
							// list, and opens the news.
							News news = (News) v.getTag();
							mainAct.mDB.addIdCache(news.newsid);
							TextView tv_title = (TextView) v
									.findViewById(R.id.newslist_item_title);
							tv_title.setTextColor(AppSettings.NIGHT_MODE?mainAct.getResources().getColor(R.color.night_news_read_ok)
									:mainAct.getResources().getColor(R.color.news_read_ok));
							tv_title.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
									:R.color.fmt_background);
							mainAct.openNewsDetail(news);
						}
					});
					otherLayout.addView(convertView);
				}
				lastNews = news;
			}
			// The last group's images have no later header to flush them, so they are drawn here.
			if (tempImgsNews != null && tempImgsNews.size() > 0) { // 图组单独处理
				addGridView(otherLayout, tempImgsNews);
			}
		}
	}

	// Lays out imgsNews two per row, each cell half of MyApp.mWidth wide; three items give one row
	// with items 0 and 1 and a second row with only item 2. Inner padding of 6sp on the facing
	// sides and 8sp on the outer sides puts 12sp between the columns.
	private void addGridView(LinearLayout otherLayout, List<News> imgsNews) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, sp2px(mainAct, 4), 0, 0);
		ViewGroup.LayoutParams childLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout rootLayout = new LinearLayout(mainAct);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(layoutParams);
		rootLayout.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
				:R.color.fmt_background);
		// 每行放两张图
		for (int i = 0; i < imgsNews.size(); i = i + 2) {
			LinearLayout childLayout = new LinearLayout(mainAct);
			childLayout.setOrientation(LinearLayout.HORIZONTAL);
			childLayout.setGravity(Gravity.LEFT);
			childLayout.setLayoutParams(childLayoutParams);
			childLayout.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
					:R.color.fmt_background);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					MyApp.mWidth / 2, LayoutParams.MATCH_PARENT);
			itemParams.setMargins(0, sp2px(mainAct, 4), 0, sp2px(mainAct, 4));
			itemParams.gravity = Gravity.CENTER;
			// i is always below the size inside the loop, so only the second cell needs a bounds
			// check, which leaves the last row with one cell for an odd count.
			if (i < imgsNews.size()) {
				LinearLayout l = createItemView(i, imgsNews);
				l.setLayoutParams(itemParams);
				l.setPadding(sp2px(mainAct, 8), 0, sp2px(mainAct, 6), 0);
				childLayout.addView(l);
			}
			if (i + 1 < imgsNews.size()) {
				LinearLayout l = createItemView(i + 1, imgsNews);
				l.setLayoutParams(itemParams);
				l.setPadding(sp2px(mainAct, 6), 0, sp2px(mainAct, 8), 0);
				l.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
						:R.color.fmt_background);
				childLayout.addView(l);
			}
			rootLayout.addView(childLayout);
		}
		otherLayout.addView(rootLayout);
	}

	// Builds one grid cell for newsList[i]: an image two-thirds as high as it is wide above a
	// one-line, ellipsized 14sp title. The caller replaces the layout params set here with its
	// own.
	private LinearLayout createItemView(int i, List<News> newsList) {
		News news = newsList.get(i);
		LinearLayout layout = new LinearLayout(mainAct);
		ViewGroup.LayoutParams itemlayoutParams = new ViewGroup.LayoutParams(
				MyApp.mWidth / 2,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(itemlayoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
				:R.color.fmt_background);

		// Half the screen width sets both image sides: a mWidth of 1080 gives 540 by 360.
		int w = MyApp.mWidth / 2;
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(w,
				w * 2 / 3);
		imgParams.weight = 1;
		imgParams.bottomMargin = sp2px(mainAct, 8);
		ImageView img = new ImageView(mainAct);
		img.setScaleType(ScaleType.FIT_XY);
		layout.addView(img, imgParams);

		ImageLoader.getInstance().displayImage(
				NewsUrls.getImageURL(news.imgurl1), img,
				Options.getOptions(R.drawable.loading_300x200));

		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(mainAct);
		tv.setGravity(Gravity.LEFT);
		tv.setSingleLine();
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setText(news.newstitle);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		if (AppSettings.NIGHT_MODE) {
			tv.setTextColor(mainAct.getResources().getColor(R.color.night_news_read_none));
		}else{
			tv.setTextColor(mainAct.getResources().getColor(R.color.news_read_none));
		}
		tv.setBackgroundResource(AppSettings.NIGHT_MODE?R.color.night_fmt_background
				:R.color.fmt_background);
		layout.addView(tv, tvParams);

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return layout;
	}

	// Converts sp to whole pixels using the font scale, so sizes also follow the user's text size
	// setting: 4sp at scaledDensity 3.0 is 12.5, truncated to 12.
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	// Share and comment buttons are offered only when the matching Special field is exactly "1";
	// with no Special a fixed title is shown.
	@Override
	public void onShow() {
		if (special != null) {
			boolean isshare = !TextUtils.isEmpty(special.isshare)
					&& special.isshare.equals("1");
			boolean iscomment = !TextUtils.isEmpty(special.iscomment)
					&& special.iscomment.equals("1");
			mainAct.onFragmentShowing(
					this,
					true,
					special.specialName,
					false,
					"mTopBack",
					iscomment ? "mTopComment" : "",
					isshare ? "mTopShare" : "");
		} else
			mainAct.onFragmentShowing(this, true, "专题", true, "mTopBack");
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.topShare:
			doShare();
			break;
		default:
			break;
		}
	}

	// Does nothing without a non-empty shareurl; missing image, node id or class id are passed as
	// empty strings, and classname is used for both the title and the text.
	private void doShare() {
		if (special != null && !TextUtils.isEmpty(special.shareurl)) {
			String share_url, share_title;
			String share_pic = "";
			share_url = NewsUrls.getDomainURL(special.shareurl);
			share_title = special.classname;
			if (!TextUtils.isEmpty(special.imgurl))
				share_pic = NewsUrls.getImageURL(special.imgurl);
			String nodeid = "";
			if (!TextUtils.isEmpty(special.parentNodeId))
				nodeid = special.parentNodeId;
			String newstype = "";
			if (!TextUtils.isEmpty(special.classid))
				newstype = special.classid;
			mainAct.doShare(nodeid, newstype, share_title, share_title,
					share_url, share_pic);
		}
	}

	@Override
	public void refreshFooter() {
	}

	// Pull-down refresh reloads the whole topic, which rebuilds both layouts from scratch.
	@Override
	public void headRefresh() {
		getData();
	}

	private void pullShow() {
		mRefreshableView.pullShow();
	}

	@Override
	public void rightSlide() {
	}

	// Colors are fixed when views are built, so the page background is set here and everything
	// else is rebuilt by reloading; before onCreateView there is no view, and nothing happens.
	@Override
	public void switchMode(boolean isNight){
		if (mView != null) {
			mView.setBackgroundResource(isNight ? R.color.night_fmt_background
					: R.color.fmt_background);
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mView != null) {
			onShow();
		}
	}
}
