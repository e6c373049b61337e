package com.talvotia.listen_news.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that grows its picture out of a thumbnail elsewhere on the screen (transformIn)
 * and shrinks it back into it (transformOut), while a black background fades in or out.
 */
public class SmoothImageView extends ImageView {

	public static final int STATE_TRANSFORM_IN = 1;
	public static final int STATE_TRANSFORM_OUT = 2;

	private float mOriginalWidth, mOriginalHeight, mOriginalLocationX, mOriginalLocationY;
	private int mStartAlpha;
	private int mState;
	/** 0: the picture fills the thumbnail's frame; 1: it fits the view. */
	private float mFraction = 1f;
	private TransformListener mTransformListener;
	private final Matrix mMatrix = new Matrix();
	private final int[] mLocation = new int[2];

	public SmoothImageView(Context context) {
		super(context);
	}

	public SmoothImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The thumbnail's size and place on the screen, and the background's alpha when the next
	 * transform starts (it ends at 255 for transformIn and at 0 for transformOut).
	 */
	public void setOriginalInfo(float width, float height, float locationX, float locationY, int alpha) {
		mOriginalWidth = width;
		mOriginalHeight = height;
		mOriginalLocationX = locationX;
		mOriginalLocationY = locationY;
		mStartAlpha = alpha;
	}

	public void setOnTransformListener(TransformListener listener) {
		mTransformListener = listener;
	}

	public void transformIn() {
		startTransform(STATE_TRANSFORM_IN);
	}

	public void transformOut() {
		startTransform(STATE_TRANSFORM_OUT);
	}

	private void startTransform(final int state) {
		mState = state;
		ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// After transformOut the picture stays in the thumbnail's frame until the page goes.
				if (state == STATE_TRANSFORM_IN) {
					mState = 0;
				}
				invalidate();
				if (mTransformListener != null) {
					mTransformListener.onTransformComplete(state);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (mState == 0 || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		float progress = mState == STATE_TRANSFORM_IN ? mFraction : 1 - mFraction;
		int endAlpha = mState == STATE_TRANSFORM_IN ? 255 : 0;
		canvas.drawColor(Color.argb((int) (mStartAlpha + (endAlpha - mStartAlpha) * progress), 0, 0, 0));

		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		float fullWidth = dw * fit;
		float fullHeight = dh * fit;
		getLocationOnScreen(mLocation);
		float thumbLeft = mOriginalLocationX - mLocation[0];
		float thumbTop = mOriginalLocationY - mLocation[1];
		float left = thumbLeft + ((getWidth() - fullWidth) / 2 - thumbLeft) * mFraction;
		float top = thumbTop + ((getHeight() - fullHeight) / 2 - thumbTop) * mFraction;
		float width = mOriginalWidth + (fullWidth - mOriginalWidth) * mFraction;
		float height = mOriginalHeight + (fullHeight - mOriginalHeight) * mFraction;

		// 图片铺满移动中的框（居中裁剪），到全屏时正好完整显示
		float scale = Math.max(width / dw, height / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(left + (width - dw * scale) / 2, top + (height - dh * scale) / 2);
		Rect bounds = new Rect(drawable.getBounds());
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		canvas.concat(mMatrix);
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		canvas.restore();
	}

	public interface TransformListener {
		/**
		 * @param mode STATE_TRANSFORM_IN or STATE_TRANSFORM_OUT
		 */
		void onTransformComplete(int mode);
	}
}
