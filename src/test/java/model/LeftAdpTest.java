/*
 * Robolectric test for LeftAdp, the side-menu adapter. It builds the adapter with six labels and
 * the leftitem layout. It then asks for row 1 and row 4, checking each row's label and icon
 * resource. Row 4 is requested with row 1 passed back as convertView, so the test also checks that
 * the adapter reuses the view and rebinds both fields.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.huke.renritix.pugongying.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeftAdpTest {

	/**
	 * The icon is compared by the resource id its drawable was created from, read through the
	 * Robolectric shadow, rather than by pixels.
	 */
	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.id_item_image)).getDrawable()).getCreatedFromResId();
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.tvname)).getText().toString();
	}

	/** The side menu as Main fills it: each row shows its label, the known ones with their icon. */
	@Test
	public void sideMenuRowShowsItsLabelAndIcon() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> items = Arrays.asList("个人中心", "意见反馈", "版本信息", "分享APP", "注销账号", "提现资料");
		LeftAdp adapter = new LeftAdp(context, items, R.layout.leftitem, "");
		ListView parent = new ListView(context);

		View row = adapter.getView(1, null, parent);
		assertEquals("意见反馈", label(row));
		assertEquals(R.drawable.yjfk, icon(row));

		// Passing the earlier row as convertView must return that same object with the text and
		// icon for position 4 bound into it.
		View recycled = adapter.getView(4, row, parent);
		assertSame(row, recycled);
		assertEquals("注销账号", label(recycled));
		assertEquals(R.drawable.zxzh, icon(recycled));
	}
}
