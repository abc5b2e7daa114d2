package com.norrovan.tplus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helper: draws a window that is not an activity's (a dialog, the caller pop-up) into
 * target/screens/NAME.png, 480 pixels wide and as high as it needs (under @GraphicsMode(NATIVE)).
 */
final class Pictures {

	private Pictures() {
	}

	static void save(Dialog dialog, String name) throws Exception {
		save(dialog.getWindow().getDecorView(), name);
	}

	static void save(View view, String name) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 480, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.LTGRAY);
		view.draw(canvas);
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
