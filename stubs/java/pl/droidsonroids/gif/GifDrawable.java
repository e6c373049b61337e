/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (served only as an AAR with native
 * code that can't load here): a drawable of the image's first frame, decoded with BitmapFactory; it does not
 * animate.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(byte[] bytes) throws IOException {
		super((Resources) null, decode(bytes));
	}

	private static Bitmap decode(byte[] bytes) throws IOException {
		Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IOException("not a decodable image");
		}
		return bitmap;
	}
}
