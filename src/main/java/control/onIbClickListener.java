/*
 * A package-private callback with one no-argument method, to be run on a button click.
 */
package control;

interface onIbClickListener {
	/**
	 * 当ibutton点击时会调用此方法
	 * 
	 */
	public void onclickListenr();
}
