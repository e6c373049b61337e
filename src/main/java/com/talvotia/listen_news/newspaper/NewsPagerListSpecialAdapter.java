/*
 * Lays out each row in code as a white vertical strip holding a full-width picture and a one-line
 * caption, both taken from the story's getNc() object rather than from the story itself. A row is
 * built only when no recycled view is offered, and its ViewHolder is kept in the row's tag.
 * setSize sizes the picture to the ratio of the 590 by 290 placeholder.
 */
package com.talvotia.listen_news.newspaper;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.MyApplication;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.entity.News;
import com.talvotia.listen_news.imgcaches.PicUtil;

import java.util.ArrayList;

public class NewsPagerListSpecialAdapter extends MyBaseAdapter<News> {

	private ArrayList<News> list;
	private MainActivity context;

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list show up on
	 * the next redraw.
	 */
	public NewsPagerListSpecialAdapter(ArrayList<News> list, MainActivity context) {
		this.list = list;
		this.context = context;
	}

	public NewsPagerListSpecialAdapter(MainActivity context) {

		this.context = context;
		list = new ArrayList<News>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView subjectlistItemImg;
		public TextView subjectlistItemText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			LinearLayout linear = new LinearLayout(context);

			// Converts 10 dp to pixels with rounding: at density 2.0, 10 × 2.0 + 0.5 = 20.5, cast
			// down to 20 pixels. The bottom edge gets no padding.
			int padding = (int) ((context.getResources().getDisplayMetrics().density) * 10 + 0.5f);
			linear.setPadding(padding, padding, padding, 0);

			linear.setLayoutParams(linearParams);
			linear.setOrientation(LinearLayout.VERTICAL);
			linear.setBackgroundColor(0xffffffff);

			holder.subjectlistItemImg = new ImageView(context);

			holder.subjectlistItemImg.setBackgroundResource(R.drawable.default_590x290);
			holder.subjectlistItemImg.setScaleType(ImageView.ScaleType.FIT_XY);
			// A newly created ImageView has no layout params yet, so setSize takes its first
			// branch and creates them.
			setSize(holder.subjectlistItemImg);
			linear.addView(holder.subjectlistItemImg);

			holder.subjectlistItemText = new TextView(context);
			holder.subjectlistItemText.setSingleLine();
			holder.subjectlistItemText.setEllipsize(TextUtils.TruncateAt.END);
			holder.subjectlistItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			holder.subjectlistItemText.setTextColor(0xff000000);
			int pading = (int) ((context.getResources().getDisplayMetrics().density) * 3 + 0.5f);
			holder.subjectlistItemText.setPadding(pading, pading, pading, pading);
			linear.addView(holder.subjectlistItemText);

			convertView = linear;

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News _news = (News) getItem(position);
		// The tag is set to the same URL it is then compared with, so the check only skips the
		// load when the image URL is null.
		holder.subjectlistItemImg.setTag(_news.getNc().getImgurl());
		if (null != holder.subjectlistItemImg.getTag() && holder.subjectlistItemImg.getTag().equals(_news.getNc().getImgurl())) {
			PicUtil.showImageAsyn(holder.subjectlistItemImg, (MyApplication._config.getImagedomain().getFirst() + _news.getNc().getImgurl()), R.drawable.default_590x290);
		}

		holder.subjectlistItemText.setText(_news.getNc().getClassname());

		return convertView;
	}

	@Override
	public void setList(ArrayList<News> list) {
		this.list = list;
	}

	@Override
	public ArrayList<News> getList() {
		return this.list;
	}

	/**
	 * Width is the screen width stored in MainActivity.widthPixels, and height is that width times
	 * 0.4915254, about 290/590. For a 1080-pixel screen, 1080 × 0.4915254 ≈ 530.8, stored as 530.
	 */
	private void setSize(ImageView imageView) {
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// full screen width, height at the 590x290 placeholder ratio
		float vHeight = 0.4915254f
				*  (MainActivity.widthPixels);
		// When the size differs, the existing params are replaced with new ones rather than edited
		// in place.
		if (para == null) {
			para = new LinearLayout.LayoutParams(MainActivity.widthPixels,
					(int) vHeight);
			imageView.setLayoutParams(para);
		} else if (para.width != MainActivity.widthPixels
				|| para.height != vHeight) {
			LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(
					MainActivity.widthPixels, (int) vHeight);
			imageView.setLayoutParams(para1);
		}
	}
}
