package com.bravara.main;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.bravara.TestSupport;

/**
 * The app's start command (see the README): starts the stand-in server, opens the launcher
 * YDHQ_Main, prints the texts on its first screen and writes a picture of it to
 * target/start.png. Not a test of its own (no *Test name): run it with
 * mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.freshServer();
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class).setup().get();
		// the Hall's answers and pictures arrive on the main looper
		TestSupport.settle(4000);
		View screen = main.getWindow().getDecorView();
		System.out.println("---- texts on the first screen ----");
		printTexts(screen);
		System.out.println("-----------------------------------");
		// Width and height come from the laid-out decor view. Without setup() both would be 0, and
		// createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, so it resolves against the working directory of the test run.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless; the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the first screen: " + png.getAbsolutePath());
	}

	/**
	 * Invisible and gone subtrees are skipped whole. Texts print in view-tree order, and blank
	 * ones are left out.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().trim();
			if (text.length() > 0) {
				System.out.println(text);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}
