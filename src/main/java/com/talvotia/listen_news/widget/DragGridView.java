package com.talvotia.listen_news.widget;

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

/**
 * 栏目管理中可拖动排序的格子. While canDrag is on (the manager's setting mode), a long press picks
 * up a cell and a copy of it follows the finger. Each time it is moved over another cell the
 * listener is told onChange(from, to) and reorders its list; the copy is dropped on release or by
 * removeDragImage. Subclasses choose when a cell may be picked up or dropped on and what a move
 * does (dragAllowed, isMovable, onDragStart, onMove).
 */
public class DragGridView extends GridView {

	/** 是否可以拖动；所有DragGridView共用 */
	public static boolean canDrag = false;

	private final Handler mHandler = new Handler();
	private final Paint mDragPaint = new Paint();
	private OnChanageListener onChanageListener;
	private Bitmap mDragImage;
	/** 拖动的格子当前(松手后即放下)的位置 */
	public int mDragPosition = INVALID_POSITION;
	private float mDownX, mDownY, mDragX, mDragY;
	private int mOffsetX, mOffsetY;
	private int mTouchSlop;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			createDragImage();
		}
	};

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDragPaint.setAlpha(200);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			if (dragAllowed()) {
				mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragImage != null) {
				onDragItem(ev.getX(), ev.getY());
				return true;
			}
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mHandler.removeCallbacks(mLongPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.removeCallbacks(mLongPress);
			if (mDragImage != null) {
				removeDragImage();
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

	private void createDragImage() {
		int position = pointToPosition((int) mDownX, (int) mDownY);
		if (position == INVALID_POSITION || !isMovable(position)) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return;
		}
		mDragImage = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(mDragImage));
		mOffsetX = (int) mDownX - item.getLeft();
		mOffsetY = (int) mDownY - item.getTop();
		mDragPosition = position;
		mDragX = mDownX;
		mDragY = mDownY;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		onDragStart();
		invalidate();
	}

	private void onDragItem(float x, float y) {
		mDragX = x;
		mDragY = y;
		int position = pointToPosition((int) x, (int) y);
		if (position != INVALID_POSITION && isMovable(position) && position != mDragPosition) {
			onMove(mDragPosition, position);
			mDragPosition = position;
		}
		invalidate();
	}

	/** 长按时是否拿起格子 */
	protected boolean dragAllowed() {
		return canDrag;
	}

	/** 该位置的格子能否拿起、能否放上别的格子 */
	protected boolean isMovable(int position) {
		return true;
	}

	/** 格子刚被拿起 */
	protected void onDragStart() {
	}

	/** 拖动的格子从from移到to */
	protected void onMove(int from, int to) {
		if (onChanageListener != null) {
			onChanageListener.onChange(from, to);
		}
	}

	protected boolean isDragging() {
		return mDragImage != null;
	}

	/** 去掉拖动中的格子图像，结束拖动 */
	public void removeDragImage() {
		mHandler.removeCallbacks(mLongPress);
		if (mDragImage != null) {
			mDragImage.recycle();
			mDragImage = null;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragImage != null) {
			canvas.drawBitmap(mDragImage, mDragX - mOffsetX, mDragY - mOffsetY, mDragPaint);
		}
	}

	/**
	 * 拖动的格子移到另一个格子上时调用
	 */
	public interface OnChanageListener {
		/**
		 * @param from 拖动的格子原来的位置
		 * @param to 移到的位置
		 */
		void onChange(int from, int to);
	}
}
