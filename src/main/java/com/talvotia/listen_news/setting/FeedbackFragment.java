/*
 * Feedback form that posts the user's comment and email to a fixed endpoint. onActivityCreated
 * hides the sliding menu and sets up nav buttons 0 (back) and 3 (send), both handled by onClick;
 * onDestroy shows the menu again. Sending validates both fields, builds key=value strings, posts
 * them on a background thread and stores the reply in result. A Handler then reports success or
 * failure, while the fragment is popped without waiting for the reply.
 */
package com.talvotia.listen_news.setting;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talvotia.listen_news.MainActivity;
import com.talvotia.listen_news.R;
import com.talvotia.listen_news.net.HttpUtils;
import com.talvotia.listen_news.push.PushUtil;
import com.talvotia.listen_news.widget.NavigationView;

import java.util.ArrayList;

public class FeedbackFragment extends Fragment implements View.OnClickListener
{

	private EditText									tv, email;

	private String										url	= "http://share.portal.example/WebInterface/feedback.aspx";

	private ArrayList<String>					list;
	private MainActivity							mine;
	private String										result;
	private InputMethodManager				imm;

	private View _view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);

		mine = (MainActivity) getActivity();

		mine.hideSlidingMenu();
		
		
		NavigationView nv = mine.get_navView();
		
		nv.getBtn0().setVisibility(View.VISIBLE);
		nv.getBtn1().setVisibility(View.GONE);
		nv.getBtn2().setVisibility(View.GONE);
		nv.getBtn3().setVisibility(View.VISIBLE);

		nv.hideDivider(1);
		nv.hideDivider(2);

		nv.showDivider(0);
		nv.showDivider(3);

		nv.changeButtonImage(0, R.drawable.alarm_back_btn_bg);
		nv.changeButtonImage(3, R.drawable.setting_feedback_selector);
		
		nv.setOnclickListener(0, this);
		nv.setOnclickListener(3, this);
		nv.setTitle("意见反馈");
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * the toast runs there rather than on the sending thread; any non-empty reply counts as
	 * success.
	 */
	private Handler										handle	= new Handler()
																				{

																					@Override
																					public void handleMessage(Message msg)
																					{
																						super.handleMessage(msg);
																						if (result != null && result.length() > 0)
																						{
																							Toast.makeText(mine, "发送成功！", Toast.LENGTH_SHORT).show();
																						}
																						else
																							Toast.makeText(mine, "发送失败！", Toast.LENGTH_SHORT).show();
																					}

																				};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		_view = inflater.inflate(R.layout.setting_feedback_layout, container, false);
		tv = (EditText) _view.findViewById(R.id.feedback_tv);

		// Focus goes to the comment box and the keyboard is toggled so the user can start typing
		// at once.
		tv.requestFocus();
		email = (EditText) _view.findViewById(R.id.feedback_email);
		email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mine = (MainActivity) getActivity();
		InputMethodManager m = (InputMethodManager) email.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		return _view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn1:
				imm = (InputMethodManager) mine.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
				mine.popFragment();
				break;
			case R.id.btn4:
				// Whitespace-only input counts as empty; each failed check shows a toast and
				// breaks out without sending or leaving the screen.
				if (tv.getText().toString().trim().length() == 0)
				{
					Toast.makeText(mine, "请输入意见内容", Toast.LENGTH_SHORT).show();
					break;
				}
				if (email.getText().toString().trim().length() == 0)
				{
					Toast.makeText(mine, "请留下你的邮箱", Toast.LENGTH_SHORT).show();
					break;
				}
				// Each entry is a ready-made key=value string; the two text fields are appended as
				// typed, untrimmed.
				list = new ArrayList<String>();
				list.add("content=" + tv.getText());
				list.add("email=" + email.getText());
				list.add("sw_version=" + PushUtil.GetVersion(getActivity()));
				list.add("os_version=" + android.os.Build.VERSION.SDK + "--" + android.os.Build.MODEL);
				list.add("dcode=222");
				list.add("client_type=" + "0");
				new Thread()
				{
					@Override
					public void run()
					{
						super.run();
						// result is shared with the Handler, which reads it only after this
						// message arrives.
						result = HttpUtils.HTTP_POST(url, list);
						Message msg = handle.obtainMessage();
						handle.sendMessage(msg);
					}
				}.start();
				// The keyboard is hidden and the screen popped immediately, before the post
				// completes, so the toast may appear over a later screen.
				imm = (InputMethodManager) mine.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
				mine.popFragment();
				break;

			default:
				break;
		}

	}

	@Override
	public void onDestroy()
	{
		
		// Restores the sliding menu hidden in onActivityCreated.
		mine.showSlidingMenu();
		
		super.onDestroy();
	}
}
