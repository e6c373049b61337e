/*
 * A single callback that FaceRelativeLayout2 runs when back is released while the panel is
 * visible.
 */
package com.talvotia.listen_news.interfaces;

/** Told when the comment input panel hides itself. */
public interface IViewHide {
	void userHide();
}
