/*
 * Wires the complaint form's views in the given activity: it looks up the form fields, makes
 * itself the click listener of the back button and four picker icons, and fills a fixed list of
 * sixteen district names. A click on a picker icon opens a TouSuDialog, which writes the chosen
 * entry into the matching text view. The back button finishes the activity. The constructor must
 * run after the activity's content view is set, since every lookup goes through
 * activity.findViewById.
 */
package com.talvotia.listen_news.rightmenu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotia.listen_news.R;

import java.util.ArrayList;

public class TouSuBaseLayout implements View.OnClickListener {
	/**
	 * Filled once by initList and passed by reference to each dialog, which reads it both for the
	 * grid contents and for the dialog height.
	 */
	private ArrayList<String> QuXianList = new ArrayList<String>();// 区县列表
	private Activity activity;
	private EditText nameEditText;
	private EditText numberEditText;
	private EditText emailEditText;
	private EditText tousuContentEditText;
	private ImageButton topBack;
	private ImageView uploadImageView;
	private ImageView quxianImageView;
	private ImageView leibieImageView;
	private ImageView hangyeImageView;
	private ImageView zhongleiImageView;
	private TextView quxianEditText;
	private TextView leibieEditText;
	private TextView hangyeEditText;
	private TextView zhongleiEditText;

    public TouSuBaseLayout(Activity activity) {
		this.activity = activity;
		init();
		initList();
	}

	/**
	 * Each cast assumes the id exists in the current layout with that widget type; a missing id
	 * gives null, and the setOnClickListener calls below then throw.
	 */
	private void init() {
		topBack = (ImageButton) activity.findViewById(R.id.topBack);
		uploadImageView = (ImageView) activity.findViewById(R.id.uploadImageView);
		nameEditText = (EditText) activity.findViewById(R.id.nameEditText);
		numberEditText = (EditText) activity.findViewById(R.id.numberEditText);
		emailEditText = (EditText) activity.findViewById(R.id.emailEditText);
		quxianEditText = (TextView) activity.findViewById(R.id.quxianEditText);
		leibieEditText = (TextView) activity.findViewById(R.id.leibieEditText);
		hangyeEditText = (TextView) activity.findViewById(R.id.hangyeEditText);
		zhongleiEditText = (TextView) activity.findViewById(R.id.zhongleiEditText);
		tousuContentEditText = (EditText) activity.findViewById(R.id.tousuContentEditText);
		
		quxianImageView = (ImageView) activity.findViewById(R.id.quxianImageView);
		leibieImageView = (ImageView) activity.findViewById(R.id.leibieImageView);
		hangyeImageView = (ImageView) activity.findViewById(R.id.hangyeImageView);
		zhongleiImageView = (ImageView) activity.findViewById(R.id.zhongleiImageView);
		
		// Only these five views get this listener, so onClick needs cases only for their ids.
		quxianImageView.setOnClickListener(this);
		leibieImageView.setOnClickListener(this);
		hangyeImageView.setOnClickListener(this);
		zhongleiImageView.setOnClickListener(this);
		topBack.setOnClickListener(this);
	}

	private void initList() {
		QuXianList.add("浦东新区");
		QuXianList.add("闵行区");
		QuXianList.add("徐汇区");
		QuXianList.add("宝山区");
		QuXianList.add("长宁区");
		QuXianList.add("嘉定区");
		QuXianList.add("普陀区");
		QuXianList.add("金山区");
		QuXianList.add("虹口区");
		QuXianList.add("松江区");
		QuXianList.add("杨浦区");
		QuXianList.add("青浦区");
		QuXianList.add("黄浦区");
		QuXianList.add("奉贤区");
		QuXianList.add("静安区");
		QuXianList.add("崇明县");
	}

	@Override
	public void onClick(View view) {
		// Each picker case builds a new dialog; TouSuDialog shows itself from its constructor, so
		// no show call is needed here.
		switch (view.getId()) {
		case R.id.topBack://返回
			 activity.finish();
			 break;
		case R.id.quxianImageView://区县列表
			 new TouSuDialog(activity, QuXianList,"分类","区县",quxianEditText);
			 break;	
		case R.id.leibieImageView://类别列表
			 new TouSuDialog(activity, QuXianList,"分类","类别",leibieEditText);
			 break;
		case R.id.hangyeImageView://行业列表
			 new TouSuDialog(activity, QuXianList,"分类","行业",hangyeEditText);
			 break;
		case R.id.zhongleiImageView://种类列表
			 new TouSuDialog(activity, QuXianList,"分类","种类",zhongleiEditText);
			 break;
		default:
			break;
		}

	}
}
