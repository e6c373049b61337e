/*
 * Stand-in for the gesture-imageview library's com.polites.android.GestureImageView (no registry serves it):
 * an ImageView that a pinch zooms (between 1x and 4x) and reset() brings back to 1x. Taps still reach its
 * OnClickListener.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(1f, Math.min(MAX_SCALE, getScaleX() * detector.getScaleFactor()));
				// This scales the whole view about its centre, so it can spill past its bounds,
				// whereas the library zooms and pans the image inside the view.
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return super.onTouchEvent(event) || scaleDetector.isInProgress();
	}

	public void reset() {
		setScaleX(1f);
		setScaleY(1f);
	}
}
