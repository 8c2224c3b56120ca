/*
 * Exercises UploadNewsInfo, the form for applying to the post passed in the "info" extra. The
 * post's sfqt decides which fields show: 90 shows age, education and the resume-photo prompt,
 * while 1 shows the category picker instead. Photos are added through the grid's last tile, which
 * starts MainPhActivity for a result. The pick helper answers that request with a small PNG
 * written to the cache directory. A complete submission finishes the form with result 3456, and
 * the server then lists the application under the user. A server refusal keeps the form open, and
 * recreating the activity keeps a picked photo.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbebex.Site;

import data.NewsInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import photolib.MainPhActivity;
import photolib.PhotoActivity;

/** The application form of a job post (ReadNewsActivity's sign-up, "info" = the post, sfqt 90: resume photo required). */
@RunWith(RobolectricTestRunner.class)
public class UploadNewsInfoTest {

	/**
	 * Builds the tile's view from the adapter and passes the position as both position and id.
	 */
	private static void tapTile(UploadNewsInfo form, int position) {
		GridView grid = (GridView) form.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** Taps the last tile (add a photo) and returns a picked PNG from the picker. */
	private static void pick(UploadNewsInfo form, String name) throws Exception {
		// localList holds the picked photos plus one entry for the add tile; two picks give size
		// 3. So size minus one is the add tile, 0 when nothing is picked yet.
		tapTile(form, form.localList.size() - 1);
		// Takes the pending start-for-result, which must be the picker.
		IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MainPhActivity.class.getName(), picker.intent.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(photo);
		// Any decodable image serves; an 8 by 6 ARGB bitmap is written as PNG at quality 100.
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returns RESULT_OK with the file's path under "photo_path" to the picker's request.
		shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
	}

	private static void text(UploadNewsInfo form, int id, String value) {
		((TextView) form.findViewById(id)).setText(value);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded from files, as on the start
	public void anApplicationWithAResumePhotoIsListedAsTheUsersSubmission() throws Exception {
		String me = Iw.newUser("求职者");
		// The nanoTime suffix keeps the job title unique, so the gcname check below matches only
		// this post.
		String job = "保安" + System.nanoTime();
		// The admin reply holds "content <id>"; the regex keeps the digits.
		int post = Integer.parseInt(Iw.page("admin.jhtml", "kind=content&tag=招聘&fl=2&title=" + job + "&fxbbq=200&txt=夜班")
				.replaceAll("(?s).*content (\\d+).*", "$1"));
		// Only the id and sfqt are set; that is all the form is given about the post.
		NewsInfo info = new NewsInfo();
		info.setId(post);
		info.setSfqt(90);
		final UploadNewsInfo form = Robolectric.buildActivity(UploadNewsInfo.class, new Intent().putExtra("info", info)).setup().get();
		// isShown is true only if the view and all its ancestors are visible.
		assertTrue(form.findViewById(R.id.txtscjl).isShown() && form.findViewById(R.id.txtnl).isShown());
		assertFalse(form.findViewById(R.id.ws_edit_city).isShown());
		text(form, R.id.txtcontent, "张三");
		text(form, R.id.txtdh, "13700000000");
		text(form, R.id.txtnl, "30");
		text(form, R.id.txtxl, "高中");
		// All text is filled but no photo is picked yet, so the submission is refused with the
		// photo prompt.
		form.findViewById(R.id.uploadImage).performClick();
		assertEquals("请上传简历照片", ShadowToast.getTextOfLatestToast());

		// Picks go in at the front: after both, localList is resume.png, wrong.png, then the add
		// tile, so tile 1 opens wrong.png.
		pick(form, "wrong.png");
		pick(form, "resume.png");
		assertEquals(3, form.localList.size());
		tapTile(form, 1);
		IntentForResult viewer = shadowOf(form).getNextStartedActivityForResult();
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, viewer.intent).setup().get();
		photo.findViewById(R.id.btn_del).performClick();
		// The viewer's delete sets result 9528; handing that code and intent back makes the form
		// drop the photo.
		assertEquals(9528, shadowOf(photo).getResultCode());
		shadowOf(form).receiveResult(viewer.intent, 9528, shadowOf(photo).getResultIntent());
		assertEquals(2, form.localList.size());
		assertEquals("resume.png", form.localList.get(0).getName());
		GridView grid = (GridView) form.findViewById(R.id.gridView1);
		// The drawable is non-null only if the picked file was decoded into the tile.
		assertNotNull("the photo's tile shows it", ((ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.sns_with_item)).getDrawable());

		form.findViewById(R.id.uploadImage).performClick();
		// The upload runs off the main thread; the form finishes when it succeeds.
		Site.waitFor(() -> form.isFinishing());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3456, shadowOf(form).getResultCode());
		List<NewsInfo> mine = HttpService.getFrdNewsList(form, "1", "10", me);
		assertEquals(1, mine.size());
		assertEquals(job, mine.get(0).getGcname());
		// Gender was never touched, so the form's default appears in the stored text. The
		// assertion message shows the actual text on failure.
		assertTrue(mine.get(0).getDesc(), mine.get(0).getDesc().startsWith("姓名张三  电话13700000000  年龄30性别：男学历：高中"));
		// The stored image name ends in .jpg even though a PNG was picked.
		assertTrue(mine.get(0).getTitleimg(), mine.get(0).getTitleimg().endsWith(".jpg"));
	}

	@Test
	public void aResourceFormNeedsNoAgeButANameAndPhoneAndARefusalKeepsItOpen() throws Exception {
		// No post id is set here, so the form submits against a post the server does not have.
		Iw.newUser("资源");
		NewsInfo info = new NewsInfo();
		info.setSfqt(1);
		UploadNewsInfo form = Robolectric.buildActivity(UploadNewsInfo.class, new Intent().putExtra("info", info)).setup().get();
		assertTrue("the category is asked", form.findViewById(R.id.ws_edit_city).isShown());
		assertFalse(form.findViewById(R.id.txtnl).isShown() || form.findViewById(R.id.txtxl).isShown() || form.findViewById(R.id.txtscjl).isShown());
		// Each press stops at the first empty required field: the text first, then the phone.
		form.findViewById(R.id.uploadImage).performClick();
		assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
		text(form, R.id.txtcontent, "李四");
		form.findViewById(R.id.uploadImage).performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		text(form, R.id.txtdh, "13600000000");
		// Clears the last toast so the wait below only ends on the server's answer.
		ShadowToast.reset();
		form.findViewById(R.id.uploadImage).performClick();
		Site.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("no such post: the server refuses", "上传失败，重新再试", ShadowToast.getTextOfLatestToast());
		// On refusal the form stays open for another try.
		assertFalse(form.isFinishing());
	}

	@Test
	public void aPickedPhotoStaysOnTheRecreatedForm() throws Exception {
		NewsInfo info = new NewsInfo();
		info.setSfqt(90);
		// The controller is kept so the activity can be recreated.
		ActivityController<UploadNewsInfo> c = Robolectric.buildActivity(UploadNewsInfo.class, new Intent().putExtra("info", info)).setup();
		pick(c.get(), "turned.png");
		// Destroys and rebuilds the activity through its saved state. The new grid still shows the
		// photo plus the add tile, hence the count of 2.
		c.recreate();
		GridView grid = (GridView) c.get().findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
	}
}
