package com.demo.chartui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.huke.renritix.pugongying.R;

/**
 * Bottom menu for a picture: take a photo (btn_take_photo) or pick one (btn_pick_photo), both
 * handed to the caller's listener; cancel just closes it. It holds the PopupWindow rather than
 * extending it, so showAtLocation takes only a View.
 */
public class SelectPicPopupWindow {
	private PopupWindow window;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		this(context, itemsOnClick, R.layout.select_pic_popup);
	}

	/**
	 * Package-private; another layout must still contain all three button ids.
	 */
	SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		// Both buttons share the caller's listener, which tells them apart by view id.
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Focusable with a background set, so back and touches outside close it.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// ARGB: translucent black behind the buttons.
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		window.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}
}
