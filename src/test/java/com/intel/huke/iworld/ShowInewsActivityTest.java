/*
 * Tests the photo feed: posting with a photo through UploadFrdActivity, liking, replying to and
 * deleting comments, deleting one's own post, and opening one user's posts from the avatar. Posts
 * by other users come from the back office through love. Rows are checked by building views
 * straight from the feed's adapter at the index of a post's id, so each check sees the current
 * state of feed.list. Waits are on the feed's lists or the toast, because loading and each action
 * finish asynchronously.
 */
package com.intel.huke.iworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbebex.Site;

import data.AxcInfo;
import data.Userinfo;

import java.io.File;
import java.io.FileOutputStream;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import photolib.MainPhActivity;

/** 爱秀场: posting a photo post, liking, replying to and deleting comments, one user's posts. */
@RunWith(RobolectricTestRunner.class)
public class ShowInewsActivityTest {

	private static ShowInewsActivity open(Class<? extends ShowInewsActivity> type, Intent intent) throws Exception {
		final ShowInewsActivity feed = Robolectric.buildActivity(type, intent).setup().get();
		// localList is set once the first load has finished, so the feed is ready when this
		// returns.
		Site.waitFor(() -> feed.localList != null);
		return feed;
	}

	/**
	 * Position of the post with this id in the feed, or -1 when it is absent.
	 */
	private static int indexOf(ShowInewsActivity feed, int id) {
		for (int i = 0; i < feed.list.size(); i++)
			if (feed.list.get(i).getId() == id) return i;
		return -1;
	}

	private static View row(ShowInewsActivity feed, int id) {
		// A fresh row is built on every call, so its views reflect the post's data after the
		// latest change.
		return feed.newsAdapter.getView(indexOf(feed, id), null, feed.mListView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A post made in the back office; returns its id. */
	private static int love(String owner, String txt) throws Exception {
		String answer = Iw.page("admin.jhtml", "kind=love&owner=" + owner + "&txt=" + txt);
		// The back office's answer carries "love <id>".
		return Integer.parseInt(answer.replaceAll("(?s).*love (\\d+).*", "$1"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decoded from files, as on the start
	public void aPostWithAPhotoMadeFromTheFeedAppearsInIt() throws Exception {
		Iw.newUser("小美");
		ShowInewsActivity feed = open(ShowInewsActivity.class, null);
		feed.findViewById(R.id.imgph).performClick();
		// The feed's photo button opens the upload screen for result with request code 108.
		IntentForResult toUpload = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(108, toUpload.requestCode);
		final UploadFrdActivity upload = Robolectric.buildActivity(UploadFrdActivity.class, toUpload.intent).setup().get();
		upload.findViewById(R.id.imgph).performClick();
		IntentForResult toPicker = shadowOf(upload).getNextStartedActivityForResult();
		// The upload screen starts the MainPhActivity picker; its result is simulated below with
		// an 8 by 6 PNG.
		assertEquals(MainPhActivity.class.getName(), toPicker.intent.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(upload).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		// The label counts the picked photos, one here.
		assertEquals("1张照片", ((TextView) upload.findViewById(R.id.txtscjl)).getText().toString());
		final String words = "春游" + System.nanoTime();
		((TextView) upload.findViewById(R.id.txtcontent)).setText(words);
		upload.findViewById(R.id.uploadImage).performClick();
		// The upload screen finishes itself once the post is sent, with result code 109.
		Site.waitFor(() -> upload.isFinishing());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(109, shadowOf(upload).getResultCode());

		// Passing result 109 back to the feed makes it reload, and the new post comes first.
		shadowOf(feed).receiveResult(toUpload.intent, 109, null);
		Site.waitFor(() -> !feed.list.isEmpty() && words.equals(feed.list.get(0).getContent()));
		AxcInfo post = feed.list.get(0);
		assertEquals(words, post.getContent());
		assertEquals(1, post.getImgs().size());
		assertTrue(post.getImgs().get(0).getImgurl().endsWith("spring.png"));
		final View row = row(feed, post.getId());
		assertEquals("小美", text(row, R.id.uname));
		// The row's large image fills once the picked file is decoded, which native graphics mode
		// allows.
		Site.waitFor(() -> ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imglarg)).getDrawable()).getBitmap() != null);
		// The delete button shows because the post belongs to the signed-in user.
		assertEquals(View.VISIBLE, row.findViewById(R.id.del).getVisibility());
		row.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Site.waitFor(() -> indexOf(feed, post.getId()) == -1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyPostIsNotSent() throws Exception {
		Iw.newUser("小空");
		UploadFrdActivity upload = Robolectric.buildActivity(UploadFrdActivity.class).setup().get();
		upload.findViewById(R.id.uploadImage).performClick();
		// The empty text is refused at once, so the toast is read without waiting.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!upload.isFinishing());
	}

	@Test
	public void likeReplyAndDeleteOwnReply() throws Exception {
		String author = Iw.newUser("阿花");
		int id = love(author, "看花");
		// The author adds one comment before the second user signs in, so the post already holds
		// one comment when the reply is added.
		HttpService.AddContent(Robolectric.buildActivity(Activity.class).setup().get(), "好看吗", id + "", "2", "");
		Iw.newUser("阿草");
		final ShowInewsActivity feed = open(ShowInewsActivity.class, null);

		row(feed, id).findViewById(R.id.imgz).performClick();
		Site.waitFor(() -> "1".equals(feed.list.get(indexOf(feed, id)).getZdString()));
		assertEquals("赞成功", ShadowToast.getTextOfLatestToast());
		// After liking, the like line shows the liker's nickname; unliking hides it.
		assertEquals("阿草", text(row(feed, id), R.id.txtzan));
		row(feed, id).findViewById(R.id.imgz).performClick();
		Site.waitFor(() -> "0".equals(feed.list.get(indexOf(feed, id)).getZdString()));
		assertEquals("赞已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(feed, id).findViewById(R.id.txtzan).getVisibility());

		row(feed, id).findViewById(R.id.txtly).performClick();
		// Tapping the comment link points the reply field's hint at the post's author.
		assertEquals("回复@阿花", ((TextView) feed.findViewById(R.id.txtrply)).getHint().toString());
		((TextView) feed.findViewById(R.id.txtrply)).setText("很好看");
		feed.findViewById(R.id.btnsend).performClick();
		// The reply raises the post's comments from one to two.
		Site.waitFor(() -> feed.list.get(indexOf(feed, id)).getPlInfos().size() == 2);
		assertEquals("添加回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("阿草@阿花:很好看", text(row(feed, id), R.id.txtly1));

		// Tapping one's own reply shows the delete panel, and its button removes the reply,
		// leaving the author's comment.
		row(feed, id).findViewById(R.id.txtly1).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.lldel).getVisibility());
		feed.findViewById(R.id.btn_take_photo).performClick();
		Site.waitFor(() -> feed.list.get(indexOf(feed, id)).getPlInfos().size() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, row(feed, id).findViewById(R.id.txtly1).getVisibility());
	}

	@Test
	public void theAvatarOpensThePublishersOwnPosts() throws Exception {
		String author = Iw.newUser("老周");
		int mine = love(author, "钓鱼");
		String other = Iw.newUser("老吴");
		love(other, "下棋");
		ShowInewsActivity feed = open(ShowInewsActivity.class, null);
		row(feed, mine).findViewById(R.id.tx).performClick();
		Intent intent = shadowOf(feed).getNextStartedActivity();
		// The avatar opens the publisher's page with a Userinfo of the post's author.
		assertEquals(author, ((Userinfo) intent.getSerializableExtra("info")).getUserName());

		ShowInewsActivity someone = open(ShowSomeBodyInfosActivity.class, intent);
		// That page lists only this user's post, not the other user's, and hides the photo button.
		assertEquals(1, someone.list.size());
		assertEquals("钓鱼", someone.list.get(0).getContent());
		assertEquals(View.GONE, someone.findViewById(R.id.imgph).getVisibility());
	}
}
