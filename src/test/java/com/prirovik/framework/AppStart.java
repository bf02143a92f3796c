package com.prirovik.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prirovik.framework.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (mvn test -Dtest=AppStart): the app from its launcher against the
 * stub server; prints the screen it lands on and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch(WelcomeActivity.class);
		// Follows the screens the app opens by itself: the splash, then the guide or the home.
		for (int i = 0; i < 2; i++) {
			Intent next = nextStarted(screen);
			System.out.println("opened " + next.getComponent().getShortClassName());
			screen = launch(next);
			// Anything but the guide is taken as the screen to show.
			if (!next.getComponent().getShortClassName().endsWith("InitActivity_1")) {
				break;
			}
			// Pages through the guide; its last page leads to the home screen.
			((ViewPager) screen.findViewById(R.id.init_imageswitch)).setCurrentItem(2);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			screen.findViewById(R.id.init_lastin).performClick();
		}
		final Activity shown = screen;
		// More than five texts means the content has loaded; the pause and idle let late answers
		// show.
		waitFor(() -> texts(shown).size() > 5);
		Thread.sleep(1000);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		System.out.println("screen " + shown.getClass().getSimpleName() + ":");
		for (String text : texts(shown)) {
			System.out.println("  " + text);
		}
		View root = shown.getWindow().getDecorView();
		// Measured and laid out at 480x800 to match the bitmap it is drawn into.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory, under target.
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot target/start-screen.png");
	}
}
