package activity;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Slides a view, such as the marker under the selected tab, and leaves it where it arrives.
 */
public class ImageAnimation {

	public static void SetImageSlide(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(100);
		// Keeps the view drawn at its end point; only the drawing moves, its layout bounds stay
		// put.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
