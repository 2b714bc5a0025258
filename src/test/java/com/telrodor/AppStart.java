/*
 * Drives the app from its launcher to the screen the launcher opens, then reports on that screen.
 * Robolectric records the launcher's started intent, and that intent is replayed to build the next
 * activity. The test then waits for the feed list to fill and gives the window a fixed size. Only
 * after that does it print the visible texts and render the window into a PNG.
 */
package com.telrodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodor.activity.InitializeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would (the application, then the launcher), follows it to the feed home,
 * prints the texts on that screen and writes target/feed-home.png. Run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity launcher = Robolectric.buildActivity(InitializeActivity.class).setup().get();
		// Robolectric records this intent instead of opening the screen, and it is null if none
		// was started, which fails on the next line.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("launcher " + launcher.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
		// The next screen is built from the intent's class name and with the intent itself, so it
		// receives the launcher's extras.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		final ListView list = (ListView) home.findViewById(com.api.android.GBApp.R.id.main_content);
		// The test goes on only once the feed list's adapter holds more than three rows.
		Idle.until(new java.util.concurrent.Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 3;
			}
		});
		Idle.forMillis(2000);
		View root = home.getWindow().getDecorView();
		// Exact 480×800 specs give the window a size that matches the bitmap drawn below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("screen " + home.getClass().getSimpleName() + ", feed rows: " + list.getAdapter().getCount());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/feed-home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
