/*
 * Lists the current user's stored push messages. onCreate cancels a pending notification, loads
 * user info when no username is set, and reads the list from CommDb using the username plus
 * orgcode as key. It shows the list through LynewsAdapter, or a "no new messages" notice when the
 * list is empty. It then marks the messages read under the same key. Tapping a row opens
 * ShowNewAxcInfosActivity with that message as the "info" extra.
 */
package com.intel.huke.iworld;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import data.CommDb;
import data.LyPushInfo;

import java.util.ArrayList;
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

public class ShowLyInfoActivity extends SherlockActivity {

	ListView listView;
	public static int THEME = R.style.Theme_Sherlock_Light;
	List<LyPushInfo> list = new ArrayList<LyPushInfo>();
	LynewsAdapter newsAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(THEME);
	
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_show_ly_info);
		listView = (ListView) findViewById(R.id.sns_msg_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Failure to cancel the notification is ignored, so the list still loads.
			notificationManager.cancel(4387);

		} catch (Exception e) {
		}
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(this);
		}

		// The key is username and orgcode joined with no separator. It must match the key used in
		// updatlyread below.
		list = CommDb.getlylist(this, IntelComInfo.username + IntelComInfo.orgcode);
		if (list != null && list.size() > 0) {

			try {
				newsAdapter = new LynewsAdapter(ShowLyInfoActivity.this, R.layout.sns_msg_item,
						list, listView);
				listView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		} else {
			Tools.displayMsg(ShowLyInfoActivity.this, "没有新消息");
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only when the list was non-empty, which is the only case where
				// newsAdapter is created.
				LyPushInfo info = newsAdapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Intent intent = new Intent(ShowLyInfoActivity.this, ShowNewAxcInfosActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
		// Runs after the list was read, so the messages on screen were fetched before they were
		// marked read.
		CommDb.updatlyread(this, IntelComInfo.username + IntelComInfo.orgcode);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

}
