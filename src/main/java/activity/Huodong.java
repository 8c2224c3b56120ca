/*
 * Sets up a title-less screen with two list views, one for applied and one for participated
 * entries, then builds sample rows in test().
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.huke.renritix.pugongying.R;

public class Huodong extends Activity {
	ProgressDialog pd;
	private ListView mApply;
	private ListView mParticipation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.active_view);
		mApply = (ListView) findViewById(R.id.applied);
		mParticipation = (ListView) findViewById(R.id.participated);
		test();
	}

	/**
	 * Builds 20 sample rows, each a map under the keys "name", "time" and "other", into a list
	 * local to this method. Row 3, for example, gets the name "3:fewte".
	 */
	private void test() {
		ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("name", i + ":fewte");
			listItem.put("time", "213.3.5");
			listItem.put("other", i + ":46yh65dfgggggggggggggggggggggggggggggggggggtr");
			listItems.add(listItem);
		}
	}
}
