/*
 * Subclasses the platform Switch only to override its height measurement, using one static value
 * shared by every instance.
 */
package com.talvotia.listen_news.libs.switchLib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关. The settings screen sets switchHeight from the screen height before its switches are
 * laid out; each switch is then that high (0: its own height).
 */
public class Switch extends android.widget.Switch {

	public static int switchHeight = 0;

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A positive switchHeight replaces the parent's height spec with an EXACTLY spec, and the
		// width spec is always passed on unchanged. A value set after layout only takes effect at
		// the next measure.
		super.onMeasure(widthMeasureSpec, switchHeight > 0 ? MeasureSpec.makeMeasureSpec(switchHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
}
