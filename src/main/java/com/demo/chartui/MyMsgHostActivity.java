package com.demo.chartui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the conversations page (the MyMsgActivity fragment) as a screen of its own, for FriendList's
 * imginfo icon; the page loads when it is shown, as a page of a pager does.
 */
public class MyMsgHostActivity extends FragmentActivity {

	private MyMsgActivity page = new MyMsgActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the restored fragment is reused; adding a new one would stack a second
		// copy.
		MyMsgActivity restored = (MyMsgActivity) getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		if (restored != null) {
			page = restored;
		} else {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, page).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so coming back to this screen signals the page again.
		page.setUserVisibleHint(true);
	}
}
