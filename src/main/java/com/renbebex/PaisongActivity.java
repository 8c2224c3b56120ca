/*
 * Shows one item passed in the "info" extra, together with a timeline of status steps built from
 * its status code getZpzt. Each status from 0 to 5 adds a longer run of RouteInfo rows, each a
 * time and a label, to infos, which RouteItemAdapter binds to listroute. Status 5 also shows a
 * button that opens ShowWebImageActivity with getBbqpz passed as "image". The load button calls
 * onLoaddata, and inithandler maps result codes to toasts after dismissing pd.
 */
package com.renbebex;

import activity.ShowWebImageActivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbebex.model.RouteInfo;
import com.renbebex.model.RouteItemAdapter;

import data.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import net.huke.renritix.pugongying.R;

import util.Tools;

public class PaisongActivity extends Activity{
	/**
	 * Read from the intent in onCreate and dereferenced without a check, so the screen needs the
	 * "info" extra.
	 */
	private NewsInfo info;
	private TextView txtname=null;
	private TextView txttime=null;
	private TextView txtzt=null;
	private ListView listroute=null;
	private TextView txtprice=null;
	private TextView txtcode=null;
	private TextView txtzdname=null;
	private TextView txtzpname=null;
	LinearLayout loadingbar;
	private ProgressDialog pd;
	Button btnck;
	/**
	 * Timeline rows, filled once in onCreate before the adapter is created over them.
	 */
	private List<RouteInfo> infos = new ArrayList<RouteInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paisong);
		txtname=(TextView)findViewById(R.id.txtgcname);
		txtprice=(TextView)findViewById(R.id.txtprice);
		txttime=(TextView)findViewById(R.id.txttime);
		txtzt=(TextView)findViewById(R.id.txtzt);
		txtzpname=(TextView)findViewById(R.id.txtypzname);
		listroute=(ListView)findViewById(R.id.lv_route_list);
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		loadingbar.setVisibility(View.VISIBLE);
		Intent intent = this.getIntent();
		// getExtras returns null when the intent carries no extras, so the chained call would then
		// throw.
		info = (NewsInfo) intent.getExtras().getSerializable(
				"info");
		txtname.setText(info.getGcname());
		txtprice.setText("承诺返现"+info.getWdfx());
		txtzpname.setText(info.getTitle());
		txttime.setText(info.getPuptime());
		ImageView backButton=(ImageView)findViewById(R.id.button1);
		Button loadButton=(Button)findViewById(R.id.button2);
		loadButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onLoaddata();
			}
		});
		//返回
		backButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden by default; only status 5 shows it below.
		btnck=(Button)findViewById(R.id.btnck);
		btnck.setVisibility(View.GONE);
		// Each status level repeats the rows of the level before it and adds the next dtime. For
		// example, status 3 gives three rows timed puptime, dtime1 and dtime2, while status 0
		// gives one row. Status 1 and any value outside 0–5 leave the load button visible; an
		// unmatched value also leaves the timeline empty.
		if(info.getZpzt()==0){
			txtzt.setText("信息还未验证");
            RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("未受理");
            infos.add(rinfo);
            loadButton.setVisibility(View.GONE);
		}else if(info.getZpzt()==1){
			txtzt.setText("受理中");
			RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("受理中");
            infos.add(rinfo);
            RouteInfo rinfo1=new RouteInfo();
            rinfo1.setTime(info.getDtime1());
            rinfo1.setInfo("受理中");
            infos.add(rinfo1);
		}else if(info.getZpzt()==2){
			// Only the last of the three rows carries the failure label; the first two keep the
			// in-progress label.
			txtzt.setText("推荐失败");	
			RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("受理中");
            infos.add(rinfo);
            RouteInfo rinfo1=new RouteInfo();
            rinfo1.setTime(info.getDtime1());
            rinfo1.setInfo("受理中");
            infos.add(rinfo1);
            RouteInfo rinfo2=new RouteInfo();
            rinfo2.setTime(info.getDtime2());
            rinfo2.setInfo("推荐失败");
            infos.add(rinfo2);	
            loadButton.setVisibility(View.GONE);
		}else if(info.getZpzt()==3){
			txtzt.setText("受理中");
			RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("受理中");
            infos.add(rinfo);
            RouteInfo rinfo1=new RouteInfo();
            rinfo1.setTime(info.getDtime1());
            rinfo1.setInfo("受理中");
            infos.add(rinfo1);	
            RouteInfo rinfo2=new RouteInfo();
            rinfo2.setTime(info.getDtime2());
            rinfo2.setInfo("受理中");
            infos.add(rinfo2);	
            loadButton.setVisibility(View.GONE);
		}else if(info.getZpzt()==4){
			// Four rows, the last timed by dtime3.
			txtzt.setText("推荐成功，等待悬赏");
			RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("受理中");
            infos.add(rinfo);
            RouteInfo rinfo1=new RouteInfo();
            rinfo1.setTime(info.getDtime1());
            rinfo1.setInfo("受理中");
            infos.add(rinfo1);	
            RouteInfo rinfo2=new RouteInfo();
            rinfo2.setTime(info.getDtime2());
            rinfo2.setInfo("受理中");
            infos.add(rinfo2);
            RouteInfo rinfo3=new RouteInfo();
            rinfo3.setTime(info.getDtime3());
            rinfo3.setInfo("推荐成功，等待悬赏");		
            infos.add(rinfo3);	
            loadButton.setVisibility(View.GONE);
		}else if(info.getZpzt()==5){
			// Five rows, the last timed by dtime4; this is the only status that also shows btnck.
			txtzt.setText("已悬赏");
			RouteInfo rinfo=new RouteInfo();
            rinfo.setTime(info.getPuptime());
            rinfo.setInfo("受理中");
            infos.add(rinfo);
            RouteInfo rinfo1=new RouteInfo();
            rinfo1.setTime(info.getDtime1());
            rinfo1.setInfo("受理中");
            infos.add(rinfo1);	
            RouteInfo rinfo2=new RouteInfo();
            rinfo2.setTime(info.getDtime2());
            rinfo2.setInfo("受理中");
            infos.add(rinfo2);
            RouteInfo rinfo3=new RouteInfo();
            rinfo3.setTime(info.getDtime3());
            rinfo3.setInfo("推荐成功，等待悬赏");		
            infos.add(rinfo3);	
            RouteInfo rinfo4=new RouteInfo();
            rinfo4.setTime(info.getDtime4());
            rinfo4.setInfo("已悬赏");		
            infos.add(rinfo4);	
            loadButton.setVisibility(View.GONE);
		}
		// Hidden again once the timeline is built within the same onCreate call.
		loadingbar.setVisibility(View.GONE);
		RouteItemAdapter itemAdapter=new RouteItemAdapter(this, infos);
		listroute.setAdapter(itemAdapter);
		if(info.getZpzt()==5){
			btnck.setVisibility(View.VISIBLE);
			btnck.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {				 
					Intent intent=new Intent();
					// Passes the getBbqpz value under the key "image" for the image screen.
					intent.putExtra("image",info.getBbqpz());
					intent.setClass(PaisongActivity.this, ShowWebImageActivity.class);
					startActivity(intent);
				}
			});
		}else{
			btnck.setVisibility(View.GONE);
		}
	}
	/**
	 * Each known code first dismisses pd, and any exception from that is swallowed so the toast
	 * still shows. Code 1 reports a successful receipt, -1 an operation failure and 0 a network
	 * error; other codes do nothing.
	 */
	private Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Tools.displayMsg(PaisongActivity.this, "物品已成功签收");
			} else if (msg.what == -1) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Tools.displayMsg(PaisongActivity.this, "操作失败，请检查网络设置");// 提示失败
			} else if (msg.what == 0) {
				try {
					pd.dismiss();
				} catch (Exception e) {
				}
				Tools.displayMsg(PaisongActivity.this, "网络异常");// 提示失败
			}
		}
	};
	/**
	 * Called when the load button, visible only for status 1 or an unmatched status, is clicked.
	 */
	public void onLoaddata() {
	}
}
