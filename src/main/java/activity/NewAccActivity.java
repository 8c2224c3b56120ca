/*
 * Entry screen with two buttons: one opens Cd_RegisterActivity and the other opens LoginActivity.
 * Each is started with startActivity on top of this screen, so going back returns here.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import data.Userinfo;

import net.huke.renritix.pugongying.R;

import viroment.ApplicationEx;

public class NewAccActivity extends Activity {

	private String upgradeInfo;
	private boolean downSuccess = false;
	private boolean isChange = false;
	private boolean changeLogin= false;
	private String apkUrl = null;
	private String hash = null;
	private String ver;
	@SuppressWarnings("unused")
	private Userinfo user;
	private final int OFFLINE_LOGIN = 1;
	private final int SHOW_CHANGENET = 1;
	private final int AUTO_LOGIN = 2;
	private final int GOTO_LOGIN = 3;
	private final int START_LOGIN_INIT = 4;
	private ScrollView mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		this.setContentView(R.layout.guide);
		
		Button RegisterButton = (Button) findViewById(R.id.regest);
		RegisterButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {				
				// Each tap starts a fresh registration screen; nothing is passed to it in the
				// intent.
				Intent intent = new Intent(NewAccActivity.this,Cd_RegisterActivity.class);
				startActivity(intent);			
			}
		});
		Button login = (Button) findViewById(R.id.usrlogin);
		login.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				Intent intent = new Intent(NewAccActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Looks the progress bar up on every call and switches it between VISIBLE and GONE, so hiding
	 * it also frees its layout space.
	 */
	private void showOrHideLoading(boolean show) {
		ProgressBar pb = (ProgressBar) findViewById(R.id.loadprogress);
		if (show) {
			pb.setVisibility(View.VISIBLE);
		} else {
			pb.setVisibility(View.GONE);
		}
	}

}
