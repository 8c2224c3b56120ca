/*
 * Shows a fixed page from the server in a web view, with a back label that closes the screen.
 */
package com.renbebex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class YhxzActivity extends Activity {
	WebView wv;
	TextView txtback;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.yhxzactivity);
	wv=(WebView)findViewById(R.id.webView1);
	// The address is the shared server base from IntelComInfo plus a fixed path.
	wv.loadUrl(IntelComInfo.serverURLString2 + "/iworld/2434.jhtml");
	txtback=(TextView)findViewById(R.id.txtback);
	txtback.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	});
}
}
