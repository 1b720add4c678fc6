package com.dalmetor.lgonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start: Robolectric, the host, creates LGOnlineApp and MainActivity from the manifest with
 * the shop stand-in running, prints the drawer's rows and the first screen's rows, and writes a
 * screenshot to target/screenshot.png. Run it with the README's start command.
 */
public class Start extends AppTestBase {
	@Test
	public void start() throws Exception {
		startActivity();
		System.out.println("Drawer: " + rows(drawer(), R.id.title));
		System.out.println("Newsletter: " + rows(list(), R.id.txtName));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
	}
}
