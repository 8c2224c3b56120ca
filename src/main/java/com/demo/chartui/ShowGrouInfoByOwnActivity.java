/*
 * Shows the activity_show_grou_info_by_own layout and inflates its options menu; returning true
 * from onCreateOptionsMenu lets that menu appear.
 */
package com.demo.chartui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import net.huke.renritix.pugongying.R;

public class ShowGrouInfoByOwnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_grou_info_by_own);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.show_grou_info_by_own, menu);
		return true;
	}

}
