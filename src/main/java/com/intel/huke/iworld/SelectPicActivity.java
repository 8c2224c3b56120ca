/*
 * Two buttons launch the camera or the gallery, each with its own request code. onActivityResult
 * turns the answer into a file path and returns it to the caller. The camera target file lives in
 * a field and is kept across recreation through the saved state, because it is needed when the
 * camera result arrives.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import net.huke.renritix.pugongying.R;
import util.Tools;

/**
 * Picks one picture, by camera or from the gallery, and returns RESULT_OK with its local path in
 * the String extra "photo_path".
 */
public class SelectPicActivity extends Activity {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Where the camera is asked to write its photo; the camera result carries no path, so this is
	 * the only record of it.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic);
		// Restores the camera target if the activity was recreated while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photoFile = new File(savedInstanceState.getString("photo_file"));
		}
		findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Named by the current time in milliseconds at the storage root, so each shot gets
				// a new file.
				photoFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, TAKE_PHOTO);
			}
		});
		findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getPath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery leaves this screen open with nothing returned.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO) {
			path = photoFile.getPath();
		} else if (requestCode == PICK_PHOTO && data != null && data.getData() != null) {
			// The gallery hands back a content Uri, and its DATA column gives the file path; an
			// empty cursor leaves the path null.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// Covers an unknown request code, missing data and a row without a path; the user stays
		// here to try again.
		if (path == null) {
			Tools.displayMsg(this, "选择图片文件不正确");
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("photo_path", path));
		finish();
	}
}
