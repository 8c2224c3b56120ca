/*
 * Shows one web page in the layout's WebView, built by appending a fixed path to
 * IntelComInfo.serverURLString2, and closes the screen when the back text view is tapped.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class FwtkActivity extends Activity {
	WebView wv;
	TextView txtback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwtk);
		wv=(WebView)findViewById(R.id.webView1);
		wv.loadUrl(IntelComInfo.serverURLString2 + "/iworld/2435.jhtml");
		txtback=(TextView)findViewById(R.id.txtback);
		txtback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
