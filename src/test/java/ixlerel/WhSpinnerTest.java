/*
 * Creates a resource post in the back office, finds it by title through search, and opens
 * UploadNewsInfo on it. The category field shows a label for the post as soon as the screen opens.
 * Picking the third choice in the category dialog has to change both that field and the text that
 * is sent. After submitting, the user's newest submission must end with the chosen category.
 */
package ixlerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.intel.huke.iworld.UploadNewsInfo;
import com.renbebex.Site;

import data.NewsInfo;

import net.HttpService;
import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The category picker of a resource submission (UploadNewsInfo): the picked category goes into what is sent. */
@RunWith(RobolectricTestRunner.class)
public class WhSpinnerTest {

	@Test
	public void pickedCategoryIsShownAndSubmitted() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Site.signIn(host, "资源人");
		// nanoTime modulo 1000000 keeps this run's title distinct, so index 0 of the search result
		// is this post.
		String title = "找渠道" + System.nanoTime() % 1000000;
		Site.backOffice("kind=content&tag=资源&fl=2&title=" + title);
		NewsInfo post = HttpService.getNewsListbysearchkey(host, "1", "20", title).get(0);
		final Activity screen = Robolectric.buildActivity(UploadNewsInfo.class, new Intent().putExtra("info", post)).setup().get();
		TextView spinner = (TextView) screen.findViewById(R.id.ws_edit_city);
		assertEquals("资源寻人", spinner.getText().toString());

		spinner.performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择类别", ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(choices)).getTitle().toString());
		// Position 2 is the third choice in the dialog's list.
		choices.getListView().performItemClick(null, 2, 0);
		assertEquals("合作", spinner.getText().toString());

		((TextView) screen.findViewById(R.id.txtcontent)).setText("赵六");
		((TextView) screen.findViewById(R.id.txtdh)).setText("13700000000");
		screen.findViewById(R.id.uploadImage).performClick();
		// The screen finishes once the submission is done, so waiting for that means the post has
		// reached the server.
		Site.waitFor(() -> screen.isFinishing());
		String sent = HttpService.getMyNewsList(host, "1", "20").get(0).getDesc();
		assertTrue(sent, sent.endsWith("类别:合作"));
	}
}
