/*
 * Shows one contact's profile from the ContactMsg passed under "info" in the launching intent, and
 * lets the user open a chat, add or remove the follow relation, or open the contact's show page.
 * onCreate binds the views and fills in nickname, wwid and head image, then getAXC asks
 * HttpService on a worker thread whether the contact is a friend and which show images exist.
 * Worker threads never touch views: they post numbered messages to inithandler, which runs on the
 * main thread and updates the right button label, the show row and info's myfrd flag. The myfrd
 * value picks the dialog the right button opens: 1 leads to addguanzhu, any other value to
 * delguanzhu.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intel.huke.iworld.ShowSomeBodyInfosActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import data.CommDb;
import data.Userinfo;

import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

public class FriendItemDetail extends Activity{

	private ImageView imgHead;
	private TextView txtNc;
	private TextView txtGh;
	private Button btnSendMsg;
	private ImageView btnBack;
	private TextView btnRight;
	
	//爱秀场
	private LinearLayout layout_axc;
	private ImageView pic_axc1;
	private ImageView pic_axc2;
	private ImageView pic_axc3;
	
	/**
	 * Static, so each onCreate replaces the instance for every reader, including inithandler when
	 * it loads the three show images.
	 */
	public static BitmapUtils bitmapUtils;
	
	/**
	 * Assigned only from the intent extras; the click handlers, the worker threads and inithandler
	 * all read it without a null check, so the activity needs it present.
	 */
	private ContactMsg info;
	
	/**
	 * Written by the getAXC worker thread and used there only to set info's myfrd.
	 */
	private Boolean chefrdBoolean=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.friend_item_detail);
		
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtNc = (TextView) findViewById(R.id.txt_nc);
		txtGh = (TextView) findViewById(R.id.txt_gh);
		btnSendMsg = (Button) findViewById(R.id.btn_send_msg);
		btnBack=(ImageView)findViewById(R.id.btn_back);
		btnRight=(TextView)findViewById(R.id.btn_add);
		//爱秀场
		layout_axc=(LinearLayout)findViewById(R.id.layout_axc);
		pic_axc1=(ImageView)findViewById(R.id.pic_axc1);
		pic_axc2=(ImageView)findViewById(R.id.pic_axc2);
		pic_axc3=(ImageView)findViewById(R.id.pic_axc3);
		
		//头像显示
		bitmapUtils = new BitmapUtils(getApplicationContext(), Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
        // The same user_iconn drawable serves as placeholder and failure image, so a head that
        // fails to load looks like one still loading; RGB_565 stores no alpha and uses two bytes
        // per pixel, and the disk cache sits under IMINAPPFILES on external storage.
        bitmapUtils.configDefaultLoadingImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_iconn);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);
        
		Intent intent = getIntent();
		
		if(intent!=null){
			Bundle bd = intent.getExtras();
			if(bd!=null){
				// Precondition: the extras must hold a ContactMsg under "info"; with no extras
				// info stays null and later reads of it fail.
				info = (ContactMsg) bd.getSerializable("info");
				
				// Early label from the passed flag only; getAXC later overwrites myfrd from the
				// server and inithandler sets the label again.
				if(info.getMyfrd()==1){
					btnRight.setText("添加关注");
				}
				
				if(info.getNickName()!=null&&!info.getNickName().equals("")){
					txtNc.setText(info.getNickName());
				}
				if(info.getWwid()!=null&&!info.getWwid().equals("")){
					// The gonghao resource is a format string that takes the wwid as its argument;
					// an empty or null wwid hides the field instead.
					String myname = getString(R.string.gonghao);
					myname = String.format(myname,info.getWwid());
					
					txtGh.setText(myname);
				}else{
					txtGh.setVisibility(View.GONE);
				}
				
				if(info.getHead()!=null&&!info.getHead().equals("")){
					// Loaded asynchronously from serverURLString3 plus the head path; a null or
					// empty head leaves the layout's default image.
					bitmapUtils.display(imgHead, IntelComInfo.serverURLString3+info.getHead(), new CustomBitmapLoadCallBack());
				}
				
			}
		}
		
		btnSendMsg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same info object goes to ChartUI, and this activity finishes so Back from
				// the chat does not return here.
				Intent intent = new Intent(FriendItemDetail.this,ChartUI.class);
				

				Log.v("info",info.toString());
						
				intent.putExtra("info", info);
				startActivity(intent);
				FriendItemDetail.this.finish();
			}
		});
		
		// Reads myfrd at click time, so it follows whatever getAXC or the 666 message last wrote.
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 增加或取消关注
				 if(info.getMyfrd()==1){
					 addguanzhu(info.getUserName());
				 }else{
					 delguanzhu(info.getUserName());
				 }
			}
		});
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				FriendItemDetail.this.finish();
			}
		});
		
		//爱秀场的点击
		layout_axc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转
				Bundle dataBundle = new Bundle();
				// Builds a Userinfo with frd fixed at 1 and the head path stored through
				// setSecuString; this activity stays open under ShowSomeBodyInfosActivity.
				Userinfo userinfo=new Userinfo();
				userinfo.setFrd(1);
				userinfo.setNickName(info.getNickName());
				userinfo.setSecuString(info.getHead());
				userinfo.setUserName(info.getUserName());
				dataBundle.putSerializable("info", userinfo);
				Intent intent = new Intent(FriendItemDetail.this,ShowSomeBodyInfosActivity.class);
				intent.putExtras(dataBundle);
				startActivity(intent);
			}
		});
		
		//获取爱秀场
		getAXC();
	}
	
	//获取好友的爱秀场
	private void getAXC(){
		
				// Both network calls run here because they block; results reach the views only
				// through inithandler.
				new Thread() {
					public void run() {
						super.run();
		
		final android.os.Message msg = inithandler.obtainMessage();
		
		 chefrdBoolean = HttpService.checkfrd(FriendItemDetail.this, info.getUserName());
		 final List<String> isList = HttpService.getAXC(FriendItemDetail.this, info.getUserName());		
		
		 // Example: checkfrd returns true, so myfrd becomes 0 and message 10 or 20 sets the label
		 // for removing; false gives myfrd 1 and the label for adding. myfrd is set before
		 // sendMessage, so the handler sees the new value.
		 if(chefrdBoolean){
			 info.setMyfrd(0);
		 }else{
			 info.setMyfrd(1);
		 }
		 
		 // A null or empty list sends 10 and hides the show row; otherwise 20 carries the list in
		 // obj.
		 if(isList!=null&&isList.size()>0){
				// 显示爱秀场——1
				msg.what = 20;
				msg.obj=isList;
				inithandler.sendMessage(msg);
			} else {
				// 隐藏爱秀场——0
				msg.what = 10;
				inithandler.sendMessage(msg);
			}
		
					};
		}.start();
		
	}
	
	 /**
	  * The negative button does nothing; only the positive one starts delthgz.
	  */
	 public void delguanzhu(final String touserName){
	 	    	AlertDialog dialog = new AlertDialog.Builder(this)
	 				.setTitle("确认取消关注")
	 				.setMessage("确定取消关注?")
	 				.setIcon(R.drawable.app_icon)
	 				.setPositiveButton("确定",
	 						new DialogInterface.OnClickListener() {
	 							public void onClick(DialogInterface dialog, int whichButton) {
	 								delthgz(touserName);
	 								}})
	 				.setNegativeButton("取消",
	 						new DialogInterface.OnClickListener() {
	 							public void onClick(DialogInterface dialog, int whichButton) {
	 									
	 							}
	 						}).show();
	    }
	 
	 /**
	  * Same shape as delguanzhu, but confirming starts addthgz.
	  */
	 public void addguanzhu(final String touserName){
	    	AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("确认增加关注")
				.setMessage("确定增加关注?")
				.setIcon(R.drawable.app_icon)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								addthgz(touserName);
								}})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
									
							}
						}).show();
	 }
	 
	 /**
	  * Reports through inithandler: 666 after a successful addgz, 667 otherwise.
	  */
	 public void addthgz(final String username) {
			try {
				new Thread() {
					public void run() {
						super.run();
						final android.os.Message localMessage = inithandler.obtainMessage();
						if (HttpService.addgz(FriendItemDetail.this, username)) {

							try {
								// A successful add waits one second before posting 666; a failure
								// posts 667 at once.
								Thread.sleep(1000L);
							} catch (InterruptedException localInterruptedException) {
								localInterruptedException.printStackTrace();
							}
							localMessage.what = 666;
							inithandler.sendMessage(localMessage);
						} else {
							localMessage.what = 667;
							inithandler.sendMessage(localMessage);
						}
					};
				}.start();
			} catch (Throwable localThrowable) {
				throw localThrowable;
			}
		}
	 
	 /**
	  * Mirror of addthgz for delgz, posting 555 on success and 556 otherwise.
	  */
	 public void delthgz(final String username) {
			try {
				new Thread() {
					public void run() {
						super.run();
						final android.os.Message localMessage = inithandler.obtainMessage();
						if (HttpService.delgz(FriendItemDetail.this, username)) {

							try {
								Thread.sleep(1000L);
							} catch (InterruptedException localInterruptedException) {
								localInterruptedException.printStackTrace();
							}
							localMessage.what = 555;
							inithandler.sendMessage(localMessage);
						} else {
							localMessage.what = 556;
							inithandler.sendMessage(localMessage);
						}
					};
				}.start();
			} catch (Throwable localThrowable) {
				throw localThrowable;
			}
		}
	
	/**
	 * 异步加载图片
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			// Shows the bitmap returned by HttpService.toRonudCorner with argument 8 in place of
			// the raw one.
			container.setImageBitmap(HttpService.toRonudCorner(bitmap,8));
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and may update
	 * views.
	 */
	final Handler inithandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message paramMessage) {
			try {
				// A successful removal also deletes the contact from the local CommDb and closes
				// this screen.
				if (paramMessage.what == 555) {
					// 操作成功
					Tools.displayMsg(FriendItemDetail.this, "取消关注成功");
					CommDb.delContact(FriendItemDetail.this, info.getUserName());
					finish();;
				} else if (paramMessage.what == 556) {
					Tools.displayMsg(FriendItemDetail.this, "取消关注失败");
				} else if (paramMessage.what == 666) {
					// 操作成功
					Tools.displayMsg(FriendItemDetail.this, "增加关注成功");
					// Setting myfrd to 0 routes the next click of the right button to delguanzhu;
					// the screen stays open, unlike after a removal.
					btnRight.setText("取消关注");
					info.setMyfrd(0);
				} else if (paramMessage.what == 667) {
					Tools.displayMsg(FriendItemDetail.this, "增加关注失败");
				}else if (paramMessage.what == 10) {
					//没有爱秀场
					layout_axc.setVisibility(View.GONE);
					//好友按钮
					if (info.getMyfrd()==1) {
						// 需要增加关注
						btnRight.setText("添加关注");
					} else {
						// 取消关注
						btnRight.setText("取消关注");
					}
				} else if (paramMessage.what == 20) {
					//有爱秀场
					layout_axc.setVisibility(View.VISIBLE);
					
					//好友按钮
					if (info.getMyfrd()==1) {
						// 需要增加关注
						btnRight.setText("添加关注");
					} else {
						// 取消关注
						btnRight.setText("取消关注");
					}
					
					// Each display call reads a fixed index, so the list must hold at least three
					// names.
					List<String> isList = (List<String>)paramMessage.obj;
					//图片
					bitmapUtils.display(pic_axc1,IntelComInfo.serverURLString3+isList.get(0), new CustomBitmapLoadCallBack());
					bitmapUtils.display(pic_axc2,IntelComInfo.serverURLString3+isList.get(1), new CustomBitmapLoadCallBack());
					bitmapUtils.display(pic_axc3,IntelComInfo.serverURLString3+isList.get(2), new CustomBitmapLoadCallBack());
				} 
			} catch (Exception localException) {
			}
			// Any exception in the branches above is caught and dropped, so the base handler still
			// runs.
			super.handleMessage(paramMessage);
		}
	};

}
