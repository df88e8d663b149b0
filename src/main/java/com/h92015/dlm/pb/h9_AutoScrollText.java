/*
 * TextView that draws its text itself at x = step. Each onDraw moves step left by speed and asks
 * for another frame, so the text scrolls while isStarting is true. init must run first to set the
 * colour, speed and restart point.
 */
package com.h92015.dlm.pb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Ticker: draws its text moving from right to left, speed pixels per frame, and starts again at
 * the right edge once the text has left on the left.
 */
public class h9_AutoScrollText extends TextView {
	private float viewWidth = 0f;
	/**
	 * Current x of the text start in pixels; it starts at viewWidth, just off the right side.
	 */
	private float step = 0f;
	/**
	 * Pixels moved per frame; init overrides this value.
	 */
	private float speed = 0.5f;
	private boolean isStarting = false;
	private Paint paint;

	public h9_AutoScrollText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = getPaint();
	}

	public void init(WindowManager windowManager, int textColor, float speed) {
		setTextColor(textColor);
		this.speed = speed;
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The restart point is the screen width, not the view's width. Before init it is 0, so the
		// text restarts at the left edge.
		viewWidth = dm.widthPixels;
		step = viewWidth;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		String text = getText().toString();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the baseline vertically: ascent is negative, so subtracting ascent plus descent
		// moves the text down to the middle.
		float y = (getHeight() - fm.ascent - fm.descent) / 2;
		paint.setColor(getCurrentTextColor());
		canvas.drawText(text, step, y, paint);
		if (!isStarting) {
			return;
		}
		step -= speed;
		// Restarts once the whole text has left: a 200-pixel text resets when step drops below
		// -200.
		if (step < -paint.measureText(text)) {
			step = viewWidth;
		}
		// Asking for another draw here is what drives the animation; stopScroll ends it because
		// the early return skips this call.
		invalidate();
	}
}
