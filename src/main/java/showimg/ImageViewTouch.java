package showimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Image view that zooms and pans its bitmap through a matrix. The base matrix fits the bitmap into
 * the view; the user's zoom and pan sit on top of it. Scales here are the bitmap's scale on
 * screen: mBaseZoom is the fitted scale, zoom stays between mMinZoom and mMaxZoom.
 */
public class ImageViewTouch extends ImageView {

	/** The bitmap on show. */
	public static class RotateBitmap {
		private Bitmap mBitmap;

		RotateBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		public void recycle() {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}
	}

	/** Set once the bitmap of this page has loaded. */
	public boolean huke;
	/** Null while no bitmap is shown. */
	public RotateBitmap mBitmapDisplayed;
	public float mMaxZoom;
	public float mMinZoom;
	public float mBaseZoom;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];

	public ImageViewTouch(Context context) {
		this(context, null);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the view ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap fitted to the view; with resetSupp the user's zoom and pan are dropped too.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		super.setImageBitmap(bitmap);
		mBitmapDisplayed = bitmap == null ? null : new RotateBitmap(bitmap);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		// fitBase must run before getImageViewMatrix, which reads the base matrix.
		fitBase();
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change refits the base and keeps the user's zoom and pan on top.
		if (changed && mBitmapDisplayed != null) {
			fitBase();
			setImageMatrix(getImageViewMatrix());
		}
	}

	private void fitBase() {
		mBaseMatrix.reset();
		Bitmap b = mBitmapDisplayed == null ? null : mBitmapDisplayed.getBitmap();
		if (b == null || getWidth() == 0 || getHeight() == 0) {
			// No bitmap or no size yet: the base stays identity and every zoom limit is 1.
			mBaseZoom = mMinZoom = mMaxZoom = 1f;
			return;
		}
		float w = b.getWidth(), h = b.getHeight();
		// Fit inside. For example, a 1000x500 bitmap in a 500x500 view gives min(0.5, 1) = 0.5, so
		// it shows 500x250 with 125 px above and below.
		mBaseZoom = Math.min(getWidth() / w, getHeight() / h);
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((getWidth() - w * mBaseZoom) / 2f, (getHeight() - h * mBaseZoom) / 2f);
		mMinZoom = mBaseZoom;
		// The limit is at least 3 on screen and at least three times the fit: a fit of 0.5 gives
		// 3, a fit of 2 gives 6.
		mMaxZoom = Math.max(3f, mBaseZoom * 3f);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the user's matrix after the base, so its pan is in screen pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		getImageViewMatrix().getValues(mMatrixValues);
		// Only the x scale is read; both matrices scale x and y alike.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms about the point and then keeps the bitmap on screen. */
	public void zoomToPoint(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
		center(true, true);
	}

	public void zoomToNoCenter(float scale, float centerX, float centerY) {
		// The request is absolute, the step relative. At scale 1.5, asking for 3 posts a factor of
		// 2.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
	}

	public void zoomToNoCenterValue(float scale, float centerX, float centerY) {
		zoomToNoCenter(scale, centerX, centerY);
	}

	/** Plays a short zoom from one factor to the other about the point. */
	public void zoomToNoCenterWithAni(float fromScale, float toScale, float centerX, float centerY) {
		// This animates the view only; the matrix and getScale() are unchanged by it.
		ScaleAnimation ani = new ScaleAnimation(fromScale, toScale, fromScale, toScale, centerX, centerY);
		ani.setDuration(200);
		startAnimation(ani);
	}

	public void zoomIn() {
		if (getScale() < mMaxZoom) {
			// Steps by 1.25, capped: from 2.8 with a maximum of 3 it goes to 3, not 3.5.
			zoomTo(Math.min(getScale() * 1.25f, mMaxZoom));
		}
	}

	public void zoomOut() {
		if (getScale() > mMinZoom) {
			zoomTo(Math.max(getScale() / 1.25f, mMinZoom));
		}
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Centres the bitmap along an axis where it is smaller than the view, and otherwise closes any
	 * gap between its edge and the view's edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null || mBitmapDisplayed.getBitmap() == null) {
			return;
		}
		Bitmap b = mBitmapDisplayed.getBitmap();
		RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
		// Maps the bitmap's bounds into screen pixels through both matrices.
		getImageViewMatrix().mapRect(rect);
		float dx = 0, dy = 0;
		if (vertical) {
			dy = shift(rect.top, rect.bottom, getHeight());
		}
		if (horizontal) {
			dx = shift(rect.left, rect.right, getWidth());
		}
		panBy(dx, dy);
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			// Smaller than the view: centre it. A 300 px span starting at 50 in a 500 px view
			// moves by (500-300)/2-50 = 50.
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			// Larger, with a gap before the start: move the start back to 0.
			return -start;
		} else if (end < size) {
			// Larger, with a gap after the end: move the end out to the view's edge.
			return size - end;
		}
		return 0;
	}

	/** Drops the bitmap and the user's zoom. */
	public void clear() {
		setImageBitmapResetBase(null, true);
	}
}
