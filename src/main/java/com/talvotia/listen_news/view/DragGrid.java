package com.talvotia.listen_news.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.talvotia.listen_news.channelmanager.NodeManangerPullMenu.DragAdapter;

/**
 * 可拖动排序的栏目格子. A long press picks up a channel, a copy of it follows the finger, and
 * each cell it is moved over takes its place in the adapter's list (DragAdapter.exchange). The
 * first channel is fixed: it is not picked up and nothing is dropped on it. All rows are shown;
 * the page around the grid scrolls.
 */
public class DragGrid extends GridView {

	private final Handler mHandler = new Handler();
	private final Paint mDragPaint = new Paint();
	private Bitmap mDragBitmap;
	private int mDragPosition = INVALID_POSITION;
	private float mDownX, mDownY, mDragX, mDragY;
	private int mOffsetX, mOffsetY;
	private int mTouchSlop;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(200);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragBitmap != null) {
				dragTo(ev.getX(), ev.getY());
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mHandler.removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			if (mDragBitmap != null) {
				stopDrag();
				// 拖动结束不算点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		int position = pointToPosition((int) mDownX, (int) mDownY);
		if (position == INVALID_POSITION || position == 0) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragBitmap));
		mOffsetX = (int) mDownX - item.getLeft();
		mOffsetY = (int) mDownY - item.getTop();
		mDragPosition = position;
		mDragX = mDownX;
		mDragY = mDownY;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		((DragAdapter) getAdapter()).setShowDropItem(false);
		invalidate();
	}

	private void dragTo(float x, float y) {
		mDragX = x;
		mDragY = y;
		int position = pointToPosition((int) x, (int) y);
		if (position != INVALID_POSITION && position != 0 && position != mDragPosition) {
			((DragAdapter) getAdapter()).exchange(mDragPosition, position);
			mDragPosition = position;
		}
		invalidate();
	}

	private void stopDrag() {
		DragAdapter adapter = (DragAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
		mDragBitmap.recycle();
		mDragBitmap = null;
		mDragPosition = INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX - mOffsetX, mDragY - mOffsetY, mDragPaint);
		}
	}
}
