/*
 * Robolectric tests for MainPhActivity, the picture picker, which answers with a file path in
 * "photo_path". Gallery is a test ContentProvider. Its query returns a one-row cursor holding a
 * file path for image 7 and an empty cursor for any other id, and its call answers with a file Uri
 * built from the argument. The first test registers Gallery under its own authority and picks from
 * the gallery: image 8 is refused with a toast and the picker stays open, while image 7 finishes
 * the picker with its path. The second test installs Gallery as the media store, takes a photo,
 * and recreates the activity before the camera result arrives.
 */
package photolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The upload forms' picker: a picture chosen in the gallery comes back as its file path in "photo_path". */
@RunWith(RobolectricTestRunner.class)
public class MainPhActivityTest {

	/** The gallery: one picture, whose DATA column is its file. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor uses the caller's projection as its columns and each row has one value,
			// so a single-column projection is assumed.
			MatrixCursor c = new MatrixCursor(projection);
			// Only a URI ending in "7" yields a row; "8", for instance, yields an empty cursor,
			// which the picker rejects.
			if (uri.getLastPathSegment().equals("7")) c.addRow(new Object[] { "/sdcard/DCIM/harvest.jpg" });
			return c;
		}

		/** The scan of a camera's output file (MediaStore.scanFile) answers the file's own address. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The argument is taken as a file path and returned as a file Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aGalleryPictureReturnsItsPathAndAnUnknownOneIsRefused() {
		ShadowContentResolver.registerProviderInternal("gallery.test", new Gallery());
		MainPhActivity picker = Robolectric.buildActivity(MainPhActivity.class).setup().get();
		picker.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());

		// Image 8 has no row, so the picker shows its error toast and does not finish.
		shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/8")));
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
		shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("/sdcard/DCIM/harvest.jpg", shadowOf(picker).getResultIntent().getStringExtra("photo_path"));
	}

	@Test
	public void aPhotoTakenWhileThePickerWasRecreatedReturnsItsPath() {
		// Installing Gallery under the media store's authority routes the activity's media-store
		// calls to it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ActivityController<MainPhActivity> c = Robolectric.buildActivity(MainPhActivity.class).setup();
		c.get().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// After recreation, the result is delivered to a new instance, which must still know where
		// the camera wrote the photo.
		c.recreate();
		// The camera result carries no data intent, so the path can come only from the
		// EXTRA_OUTPUT Uri set when the camera was launched.
		shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), shadowOf(c.get()).getResultIntent().getStringExtra("photo_path"));
	}
}
