/*
 * Custom view that draws a Movie frame at the top-left corner. Each draw records the start time
 * once, draws the frame at time 5 when a movie is present, and then calls invalidate to ask for
 * another draw.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class MyGifView extends View {
	private InputStream is;
	private Movie movie;
	private long movieStart;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageBitmap(Bitmap bitmap) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final long curTime = SystemClock.uptimeMillis();
		// Zero marks that no draw has happened yet, so only the first onDraw sets the start time.
		if (movieStart == 0) { // first time
			movieStart = curTime;
		}
		if (movie != null) {
			movie.setTime(5);
			movie.draw(canvas, 0, 0);
			// Requests another onDraw, which keeps redrawing as long as a movie is present.
			invalidate();
		}
		super.onDraw(canvas);
	}
}
