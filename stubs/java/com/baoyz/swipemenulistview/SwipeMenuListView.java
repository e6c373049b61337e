/*
 * Stand-in for the SwipeMenuListView library's com.baoyz.swipemenulistview.SwipeMenuListView (no registry
 * serves it as a jar): a ListView whose rows each carry a menu that the SwipeMenuCreator fills. Swiping a row
 * to the left shows its menu beside it (and closes any other), swiping to the right closes it; a tap on a menu
 * item closes the menu and tells the OnMenuItemClickListener. Taps on the row itself stay item clicks.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int openPosition = INVALID_POSITION;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				// The menu does not follow the finger and is not animated: it appears or vanishes
				// whole when the finger lifts and squeezes the content's width, whereas the
				// library slides the row aside as the finger moves.
				showMenu(dx < 0 ? downPosition : INVALID_POSITION);
				// a swipe is no click on the row or on a view in it
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				MenuRow row = (MenuRow) child;
				row.menuView.setVisibility(row.position == openPosition ? VISIBLE : GONE);
			}
		}
	}

	/** A row: the adapter's view with the row's menu beside it on the right. */
	private class MenuRow extends LinearLayout {
		final SwipeMenu menu = new SwipeMenu();
		final LinearLayout menuView;
		View content;
		int position;

		MenuRow(Context context) {
			super(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			for (int i = 0; i < menu.items.size(); i++) {
				menuView.addView(createItemView(menu.items.get(i), i));
			}
			addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			if (item.background != 0) {
				view.setBackgroundResource(item.background);
			}
			if (item.icon != 0) {
				view.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
			}
			view.setText(item.title);
			if (item.titleSize > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			}
			view.setTextColor(item.titleColor);
			view.setLayoutParams(new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMenu(INVALID_POSITION);
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			return view;
		}

		void setContent(View view) {
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			ViewGroup.LayoutParams params = view.getLayoutParams();
			int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
			addView(view, 0, new LinearLayout.LayoutParams(0, height, 1));
		}
	}

	/** Hands everything to the app's adapter and puts each of its views in a MenuRow. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
			View content = adapter.getView(position, row == null ? null : row.content, parent);
			if (row == null) {
				row = new MenuRow(getContext());
			}
			row.setContent(content);
			row.position = position;
			row.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
