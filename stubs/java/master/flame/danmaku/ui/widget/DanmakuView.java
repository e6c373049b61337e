/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (the danmaku renderer, which
 * no registry serves as a jar). A renderer is not rebuilt: this is a plain view that draws no danmaku, and
 * clearing, stopping and releasing have nothing to act on.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;

public class DanmakuView extends View implements IDanmakuView {

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void removeAllDanmakus() {
	}

	@Override
	public void clearDanmakusOnScreen() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void release() {
	}
}
