/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (the danmaku renderer,
 * which no registry serves as a jar). A renderer is not rebuilt: this holds only the members the app calls.
 * ui.widget.DanmakuView is the view that layouts place for it.
 */
package master.flame.danmaku.controller;

import android.view.View;

public interface IDanmakuView {

	void setVisibility(int visibility);

	View getView();

	void removeAllDanmakus();

	void clearDanmakusOnScreen();

	void stop();

	void release();
}
