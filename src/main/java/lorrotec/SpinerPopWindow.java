/*
 * Wraps a ListView backed by NormalSpinerAdapter in a focusable popup sized to its content.
 * refreshData forwards the strings and the selection to the adapter. A row click dismisses the
 * popup and then passes the row position to the listener set by setItemListener.
 */
package lorrotec;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Pop-up list of strings; picking a row closes it and reports the row's index.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;
	private final NormalSpinerAdapter mAdapter;

	public SpinerPopWindow(Context context) {
		super(context);
		ListView listView = new ListView(context);
		mAdapter = new NormalSpinerAdapter(context);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable is set because, on older Android versions, a PopupWindow without
		// one does not close on an outside tap or the back key.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void refreshData(List<String> list, int selIndex) {
		mAdapter.refreshData(list, selIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed first, so the popup is already closed when the listener runs.
		dismiss();
		if (mItemSelectListener != null) {
			// pos is the ListView position, which equals the list index because no header rows are
			// added.
			mItemSelectListener.onItemClick(pos);
		}
	}
}
