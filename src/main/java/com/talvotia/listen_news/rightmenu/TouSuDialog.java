/*
 * Shows a two-column grid of strings in a themed dialog, writes the tapped string into a caller's
 * text view and then closes. The constructor does all the work: it inflates the layout, sets the
 * two header texts, binds the adapter, sizes the window from the item count and calls show, so
 * building an instance is enough to display it. The close icon dismisses the dialog without
 * changing the target text view.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;
import com.talvotia.listen_news.base.MyApp;
import com.talvotia.listen_news.utils.NewsUtil;

import java.util.ArrayList;

/**
 * 条件信息
 */
public class TouSuDialog extends Dialog implements View.OnClickListener{
	private ArrayList<String> strList;
	private MyAdapter myAdapter;
	private LayoutInflater mInflater;
	private GridView gridView;
	private Activity context;
	private ImageView closeImageView;
	private TextView textView;
	private TextView textView1;
	private TextView textView2;

	@SuppressWarnings("deprecation")
	public TouSuDialog(Context context,ArrayList<String> strList,String str,String str1,TextView textView) {
		super(context, R.style.Theme_dialog);
		this.strList = strList;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.context = (Activity) context;
		this.textView = textView;
		View view = LayoutInflater.from(context).inflate(R.layout.tousu_dialog_layout,null);
		setContentView(view);
		textView1 = (TextView)view.findViewById(R.id.textView1);
		textView2 = (TextView)view.findViewById(R.id.textView2);
		textView1.setText(str);
		textView2.setText(str1);
		closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
		gridView = (GridView) view.findViewById(R.id.gridView);
		mInflater = LayoutInflater.from(context);
		myAdapter = new MyAdapter();
		gridView.setAdapter(myAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes straight into strList, which the adapter also reads, so the
				// list must not change while the dialog is open.
				TouSuDialog.this.textView.setText(TouSuDialog.this.strList.get(position));
				dismiss();
			}
		});
		closeImageView.setOnClickListener(this);
		WindowManager mWManager = this.context.getWindowManager();
		Window dialogWindow = getWindow();
		mWManager.getDefaultDisplay();
		WindowManager.LayoutParams descLayoutParams = dialogWindow.getAttributes();
		// 两列显示，按行数计算高度
		int h1=0;
		// Rounds the item count up to whole rows of two: 5 items give 5/2+1 = 3 rows and 4 give 2.
		// An empty list gives 0 rows, leaving only the 32 header height.
		if(strList.size()%2==0){
			h1 = strList.size()/2;
		}else{
			h1 = strList.size()/2+1;
		}
		// Height is 37 per row plus 32, both passed through NewsUtil.dip2px; width is 90% of
		// MyApp.mWidth.
		descLayoutParams.height=NewsUtil.dip2px(context, 37)*h1+NewsUtil.dip2px(context,32);
		descLayoutParams.width = (int) (MyApp.mWidth*0.9f);
		dialogWindow.setAttributes(descLayoutParams);
		show();
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.closeImageView:
			 TouSuDialog.this.dismiss();
			 break;
		}
	}

	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() { return strList.size(); }
		@Override
		public Object getItem(int position) { return null; }
		@Override
		public long getItemId(int position) { return 0; }
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the row's TextView from the view tag when the grid hands back a recycled
			// view, and otherwise inflates and tags a new one.
			TextView textView = null;
			if (view != null) {
				textView = (TextView) view.getTag();
			} else {
				view = mInflater.inflate(R.layout.tousu_dialog_gridview_item_layout, null);
				textView = (TextView)view.findViewById(R.id.textView);
				view.setTag(textView);
			}
			textView.setText(strList.get(position));
			return view;
		}
	}
}
