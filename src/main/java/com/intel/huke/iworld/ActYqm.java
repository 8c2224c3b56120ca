package com.intel.huke.iworld;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * "获取邀请码" from the login screen. The invite code (orgcode) is the village's; no server page
 * hands one out, so the screen tells where to get it.
 */
public class ActYqm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no layout resource. A single padded TextView is the whole screen.
		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText("邀请码请向所在村（社区）的管理员索取；没有邀请码可直接注册或游客体验。");
		setContentView(text);
	}
}
