/*
 * One no-argument callback, invoked when an image is touched.
 */
package control;

/**
 * 图片触碰监听器
 */
public interface OnImageTouchedListener {

	public abstract void onImageTouched();
}
