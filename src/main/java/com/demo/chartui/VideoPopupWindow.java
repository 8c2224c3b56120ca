package com.demo.chartui;

import android.app.Activity;
import android.view.View;

import net.huke.renritix.pugongying.R;

/**
 * Bottom menu for a video: record one (btn_take_photo) or pick one (btn_pick_photo).
 */
public class VideoPopupWindow extends SelectPicPopupWindow {
	/**
	 * This is the same popup as SelectPicPopupWindow, built on the video_popup layout.
	 */
	public VideoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.video_popup);
	}
}
