/*
 * Builds its screen in code: a ListView with a non-clickable header showing the account, and two
 * entries that each open a separate activity.
 */
package com.intel.huke.iworld;

import net.IntelComInfo;
import activity.ModifyPwd;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** "个人中心" of Main's side menu: the user's nickname and phone, and the screens that change the account. */
public class IMinSetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		TextView me = new TextView(this);
		// Only the part of the username before the first underscore is shown, so "abc_1" shows as
		// "abc".
		me.setText(IntelComInfo.nickNameString + "  " + IntelComInfo.username.split("_")[0]);
		list.addHeaderView(me, null, false);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { "修改密码", "修改昵称" }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes position 0, so position 1 is "修改密码" and opens ModifyPwd, and
				// position 2 opens ModifyNickActivity.
				startActivity(new Intent(IMinSetActivity.this, position == 1 ? ModifyPwd.class
						: ModifyNickActivity.class));
			}
		});
		setContentView(list);
	}
}
