package com.intel.huke.iworld;

import android.view.View;
import android.widget.TextView;

import data.AxcInfo;
import data.Userinfo;

import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * One user's photo posts, opened from a post's avatar or a contact's page with the Serializable
 * extra "info" (Userinfo: userName = the publisher's account, nickName, secuString = avatar path).
 * The rows call back the same members as on 爱秀场.
 */
public class ShowSomeBodyInfosActivity extends ShowInewsActivity {

	Userinfo info;

	@Override
	int layout() {
		return R.layout.activity_show_some_body_infos;
	}

	@Override
	void header() {
		// header() runs in onCreate before any load, so info is set before fetch uses it.
		info = (Userinfo) getIntent().getExtras().getSerializable("info");
		// There is no posting button on another user's page.
		findViewById(R.id.imgph).setVisibility(View.GONE);
		((TextView) headView.findViewById(R.id.nickname_tv)).setText(info.getNickName());
		if (info.getSecuString() != null && !info.getSecuString().equals("")) {
			// The avatar path is relative and gets the serverURLString2 prefix.
			avatar(IntelComInfo.serverURLString2 + info.getSecuString());
		}
	}

	@Override
	List<AxcInfo> fetch(int pageNo) {
		return HttpService.getaxcListbyusername(this, pageNo + "", "10", info.getUserName());
	}
}
