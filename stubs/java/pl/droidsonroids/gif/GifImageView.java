/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (served only as an AAR with native
 * code that can't load here): a plain ImageView; a GifDrawable set on it shows its first frame.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
