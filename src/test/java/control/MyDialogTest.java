/*
 * Checks with Robolectric that the dialog's ok and cancel buttons still reach onClick after its
 * content is switched from the default view to the area, progress and edit views in turn. An
 * anonymous subclass records the id of each clicked view, so the test checks both that each click
 * arrives and the order of the clicks.
 */
package control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyDialog: each set*View wires the ok and cancel buttons of the view it shows. */
@RunWith(RobolectricTestRunner.class)
public class MyDialogTest {

	@Test
	public void buttonsOfASwitchedViewReachOnClick() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> clicked = new ArrayList<Integer>();
		// Records ids in click order, so a button left unwired would show up as a missing entry in
		// the expected list.
		MyDialog dialog = new MyDialog(activity, R.style.dialog) {
			@Override
			public void onClick(View v) {
				clicked.add(v.getId());
			}
		};
		dialog.setDefaultView();
		dialog.show();
		dialog.setAreaView("title", "content");
		dialog.findViewById(R.id.bt_ok).performClick();
		// Only cancel is clicked on the progress view.
		dialog.setProgressLoading();
		dialog.findViewById(R.id.bt_cancel).performClick();
		dialog.setEditView("name");
		dialog.findViewById(R.id.bt_ok).performClick();
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertEquals(Arrays.asList(R.id.bt_ok, R.id.bt_cancel, R.id.bt_ok, R.id.bt_cancel), clicked);
	}
}
