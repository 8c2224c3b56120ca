/*
 * The height is split evenly among the letters: each gets getHeight()/n pixels, for drawing and
 * for hit testing alike, so a touch maps to the letter drawn under it. setShowString replaces the
 * letters and triggers a redraw.
 */
package com.demo.chartui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar: draws the given letters one under the other; touching or sliding over it
 * reports the letter under the finger and its index, lifting the finger reports onActionUp.
 */
public class SideBar extends View {

	public interface OnLetterTouchListener {
		void onLetterTouch(String letter, int position);

		void onActionUp();
	}

	/**
	 * Starts empty rather than null, because drawing and touch check its length; setShowString
	 * must not be given null.
	 */
	private String[] letters = new String[0];
	private OnLetterTouchListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 sp, converted with scaledDensity so it follows the user's font size setting.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setShowString(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setOnLetterTouchListener(OnLetterTouchListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		float h = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			// The baseline sits half a row plus half the text size down: a 400 px height with 20
			// letters gives 20 px rows, and with 18 px text the first letter is drawn at y 19.
			canvas.drawText(letters[i], getWidth() / 2f, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener or letters, View's default handling applies.
		if (listener == null || letters.length == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A touch at y 250 of 400 with 20 letters gives 12.5, which is cut to index 12.
			int i = (int) (event.getY() / getHeight() * letters.length);
			// Clamped because moves above or below the view keep arriving while the finger is
			// held.
			if (i < 0) {
				i = 0;
			} else if (i >= letters.length) {
				i = letters.length - 1;
			}
			listener.onLetterTouch(letters[i], i);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onActionUp();
			return true;
		}
		// Other actions are consumed too, so the gesture stays with this view.
		return true;
	}
}
