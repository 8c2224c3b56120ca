/*
 * Callback interface delivering a single int when a menu item changes.
 */
package renritix.view;

public interface MenuIntemClickListener {

	public void onChange(int i);

}
