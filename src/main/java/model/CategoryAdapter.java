/*
 * Flattens several child adapters into one sectioned list: each category added by addCategory
 * takes one header position, followed by its child's rows, in the order the categories were added.
 * Every position method walks the categories and subtracts each section's size until the position
 * falls inside one section. Headers come from the subclass through getTitleView, and rows are
 * delegated to the child adapter.
 */
package model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryAdapter extends BaseAdapter {

	private List<Category> categories = new ArrayList<Category>();

	public void addCategory(String name, Adapter adapter) {
		categories.add(new Category(name, adapter));
	}

	@Override
	public int getCount() {
		// Example: sections with 3 and 2 items give (3+1)+(2+1)=7 positions. Position 4 is the
		// second header, and position 5 is that section's first item.
		int count = 0;
		for (Category category : categories)
			count += category.getAdapter().getCount() + 1;
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Category category : categories) {
			if (position == 0)
				return category;
			int size = category.getAdapter().getCount() + 1;
			if (position < size)
				return category.getAdapter().getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is reserved for headers. Each child's types are shifted past the types of the
		// children before it, so a recycled view is never handed to another section's adapter.
		int countViewType = 1;
		for (Category category : categories)
			countViewType += category.getAdapter().getViewTypeCount();
		return countViewType;
	}

	@Override
	public int getItemViewType(int position) {
		int countViewType = 1;
		for (Category category : categories) {
			if (position == 0)
				return 0;
			int size = category.getAdapter().getCount() + 1;
			if (position < size) {
				int countView = category.getAdapter().getItemViewType(
						(position - 1));
				return countViewType + countView;
			}
			position -= size;
			countViewType += category.getAdapter().getViewTypeCount();
		}
		// Positions past the last section give -1 here and null in getItem and getView.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = 0;
		for (Category category : categories) {
			if (position == 0) {
				return getTitleView(category.getTitle(), index, convertView,
						parent);
			}
			int size = category.getAdapter().getCount() + 1;
			if (position < size) {
				return category.getAdapter().getView(position - 1,
						convertView, parent);
			}
			position -= size;
			index++;
		}
		return null;
	}

	protected abstract View getTitleView(String title, int index,
			View convertView, ViewGroup parent);
}
