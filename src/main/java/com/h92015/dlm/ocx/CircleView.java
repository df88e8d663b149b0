/*
 * TextView that first paints a filled circle, centred with a radius of half its shorter side, then
 * lets TextView draw the glyph on top.
 */
package com.h92015.dlm.ocx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that paints a filled circle behind its glyph.
 */
public class CircleView extends TextView {
	private Paint circlePaint;

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Anti-aliasing gives the circle a smooth edge.
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xFF3FA9F5);
		circlePaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// In a 100 by 60 view the circle sits at (50, 30) with radius 30.
		canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, circlePaint);
		// Drawing the text after the circle keeps it on top.
		super.onDraw(canvas);
	}
}
