/*
 * Signs a user in, then drives BebetterReceivInfo through its load and save. It waits for the
 * loading dialog to close, types name, phone and address, and saves, expecting RESULT_OK and the
 * same values on a fresh screen. An emptied phone field is refused with a toast and keeps the
 * screen open.
 */
package com.renbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The delivery details screen (Main's side menu): loads name, phone and address, saves edits. */
@RunWith(RobolectricTestRunner.class)
public class BebetterReceivInfoTest {

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void savedDetailsComeBackOnTheNextOpen() throws Exception {
		Site.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "收件人");
		// Declared final so the finishing wait can read it.
		final BebetterReceivInfo first = Robolectric.buildActivity(BebetterReceivInfo.class).setup().get();
		// Waits for the load, so the values typed next are set after it has filled the fields.
		loaded();
		((EditText) first.findViewById(R.id.xm)).setText("王小明");
		((EditText) first.findViewById(R.id.edtyx)).setText("13812345678");
		((EditText) first.findViewById(R.id.edtcs)).setText("大坪村3号");
		first.findViewById(R.id.btn_save).performClick();
		// Saving goes to the server off the main thread; the screen finishes once it is done.
		Site.waitFor(() -> first.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

		final BebetterReceivInfo second = Robolectric.buildActivity(BebetterReceivInfo.class).setup().get();
		// The second screen fills its fields after its own load; the wait ends once the name has
		// arrived.
		Site.waitFor(() -> text(second, R.id.xm).length() > 0);
		assertEquals("王小明", text(second, R.id.xm));
		assertEquals("13812345678", text(second, R.id.edtyx));
		assertEquals("大坪村3号", text(second, R.id.edtcs));
	}

	/** Waits until the details have come in (the spinner goes). */
	private static void loaded() throws Exception {
		// The latest dialog is the loading spinner shown while the details are fetched.
		Site.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyFieldStopsTheSave() throws Exception {
		Site.signIn(Robolectric.buildActivity(Activity.class).setup().get(), "收件人");
		BebetterReceivInfo screen = Robolectric.buildActivity(BebetterReceivInfo.class).setup().get();
		loaded();
		((EditText) screen.findViewById(R.id.xm)).setText("王小明");
		((EditText) screen.findViewById(R.id.edtyx)).setText("");
		// The check runs before any request, so the toast is there at once and the screen stays
		// open.
		screen.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
