package model;

import android.graphics.drawable.LevelListDrawable;

/**
 * Items of a grid menu: item i is named names[i] and drawn with level i of icons.
 */
public class MenuItemData {

	final LevelListDrawable icons;
	final String[] names;
	final int count;

	/**
	 * count must not exceed names.length. icons may be null for text-only cells.
	 */
	public MenuItemData(LevelListDrawable icons, String[] names, int count) {
		this.icons = icons;
		this.names = names;
		this.count = count;
	}
}
