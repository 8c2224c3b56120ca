/*
 * A text view that acts as a chooser. setItems stores the list and shows the checked item. A tap
 * builds an AlertDialog from mItems and mChecked; picking a row dismisses the dialog, runs
 * setItems again with the new index, and then calls the listener.
 */
package ixlerel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the checked item; a tap opens a titled single-choice list, and a choice is shown and
 * reported to the listener.
 */
public class WhSpinner extends TextView implements View.OnClickListener {

	private String mTitle;
	/**
	 * Starts as an empty array, so a tap before setItems shows no rows.
	 */
	private String[] mItems = new String[0];
	private int mChecked;
	private WhSpinnerOnCheckedListener mListener;

	public WhSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener, so any tap opens the dialog.
		setOnClickListener(this);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setItems(String[] items, int checked) {
		mItems = items;
		mChecked = checked;
		// An index of -1 shows empty text but is still stored, and -1 passed to the dialog checks
		// no row.
		setText(checked >= 0 && checked < items.length ? items[checked] : "");
	}

	public void setWhSpinnerOnCheckedListener(WhSpinnerOnCheckedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(getContext()).setTitle(mTitle)
				.setSingleChoiceItems(mItems, mChecked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setItems(mItems, which);
						if (mListener != null) {
							mListener.onChecked(WhSpinner.this, which);
						}
					}
				}).show();
	}
}
