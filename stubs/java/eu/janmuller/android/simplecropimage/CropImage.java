// Stand-in for the simple-crop-image library's CropImage screen: crops the picture at "image-path" to the
// largest centred aspectX:aspectY rectangle, scales it to outputX x outputY, and writes it back to the same path.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {
	public static final String IMAGE_PATH = "image-path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra(IMAGE_PATH);
		try {
			Bitmap bm = BitmapFactory.decodeFile(path);
			int w = bm.getWidth(), h = bm.getHeight();
			int ax = in.getIntExtra("aspectX", 0), ay = in.getIntExtra("aspectY", 0);
			if (ax > 0 && ay > 0) {
				int cw = w, ch = h;
				if ((long) w * ay > (long) h * ax) {
					cw = (int) ((long) h * ax / ay);
				} else {
					ch = (int) ((long) w * ay / ax);
				}
				bm = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
			}
			int ox = in.getIntExtra("outputX", 0), oy = in.getIntExtra("outputY", 0);
			if (ox > 0 && oy > 0 && in.getBooleanExtra("scale", true)) {
				bm = Bitmap.createScaledBitmap(bm, ox, oy, true);
			}
			FileOutputStream out = new FileOutputStream(path);
			try {
				bm.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		// The library's screen lets the user move and resize a crop box before saving; here the
		// result is set and the screen closes inside onCreate, before anything is shown.
		finish();
	}
}
