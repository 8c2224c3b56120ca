/*
 * Binds each AxcInfo post to a reusable list row that shows the author's avatar, text collapsed to
 * four lines, a publish-day label, up to nine thumbnails or one large picture, like names and
 * counts, and up to five comments. Taps start other screens (comment entry, profile, image viewer,
 * share sheet) or call back into the hosting activity. For those callbacks the code casts the
 * context to ShowInewsActivity, then ShowSomeBodyInfosActivity, then ShowNewAxcInfosActivity, and
 * uses the first cast that succeeds. Like and delete run HttpService calls on new threads, pass
 * the post id through the shared id field, and report back as message codes to inithandler, which
 * shows a message and asks the host to update. Pictures load through two static BitmapUtils
 * instances that every adapter instance shares.
 */
package com.intel.huke.iworld;

import activity.AxcPinglun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import common.Des3;

import data.AxcImgInfo;
import data.AxcInfo;
import data.AxcPlInfo;
import data.AxcZanInfo;
import data.CommDb;
import data.NewsInfo;
import data.Userinfo;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import live.SyncImageLoader;
import live.ViewPagerDemoActivity;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import showimg.ShowAxcImg;

import util.Tools;

public class InewsAdapter extends ArrayAdapter<AxcInfo> {

	  /**
	   * Static, so every adapter shares it. Each constructor call replaces it with the BitmapHelp
	   * instance and reconfigures it. It loads post pictures with default_image as the
	   * placeholder.
	   */
	  public static BitmapUtils bitmapUtils;
	      /**
	       * Avatar loader. It is created only when the static field is still null, so the first
	       * adapter built creates it and later adapters reuse it. Its placeholder is dfuser.
	       */
	      public static BitmapUtils bitmapUtils2;  
    
    public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;
	
	private LayoutInflater inflater;
	private int resource;
	List<AxcInfo> dataList ;
	/**
	 * Post id handed from a click listener to addzan or del. It is assigned just before the worker
	 * thread starts, and that thread reads it when it runs.
	 */
	private int id;
	/**
	 * Post whose like was tapped last. The like result hands it back to the host's addzanhou or
	 * addzanhou2.
	 */
	AxcInfo zinfoInfo;

/**
 * The context must be an Activity: the handler, the worker threads and the tap callbacks all cast
 * it to Activity, a host activity type or XListView.IXListViewListener. Both loaders cache to
 * IMINAPPFILES on external storage.
 */
public InewsAdapter( Context ctx,int res, List<AxcInfo> items ,ListView listView) {
		super(ctx, res, items);
		dataList=items;
		resource = res;
		this.context = ctx;
		this.listView=listView;
		inflater = LayoutInflater.from(context);
		
		  bitmapUtils=BitmapHelp.getBitmapUtils(ctx.getApplicationContext(),Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
          bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
          bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
          // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap
          // memory but drops transparency.
          bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
          bitmapUtils.configDiskCacheEnabled(true);
          if (bitmapUtils2 == null) {
              bitmapUtils2 = new BitmapUtils(ctx.getApplicationContext(),Environment.getExternalStorageDirectory()+"/IMINAPPFILES/");
              bitmapUtils2.configDefaultLoadingImage(R.drawable.dfuser);
              bitmapUtils2.configDefaultLoadFailedImage(R.drawable.dfuser); 
              bitmapUtils2.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
              bitmapUtils2.configDiskCacheEnabled(true);  
          }  
	}


/**
 * Truncates mDate (now when null) to midnight and compares it with olDate, which callers parse
 * from a yyyy-MM-dd string and so is also a midnight. If olDate is today, the difference is 0 and
 * the result is -1. If olDate is yesterday, the difference is exactly 86,400,000 ms, which is not
 * greater than one day, so the result is 0. Two days back gives 172,800,000 and the result 1. A
 * future olDate also gives -1.
 */
private int isYeaterday(Date olDate,Date mDate) throws ParseException{
    Date nowTime = (mDate==null ? new Date():mDate); 
    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
          String timeString=time.format(nowTime);
           Date nowlgTime=time.parse(timeString);
            if(nowlgTime.getTime()-olDate.getTime()>0){
        	 if(nowlgTime.getTime()-olDate.getTime()>1000*60*60*24){
        		 return 1;
        	 }else{
        	  return 0;
        	 }
            }else{
             return -1;
            }
                 
}

	/**
	 * Runs HttpService.Addzan2 on a new thread and passes its integer result unchanged as
	 * msg.what. The server's result therefore selects the handler branch directly: 1 for liked, -2
	 * for unliked, anything else with no message.
	 */
	public void addzan(){
		try {
			new Thread(){
			@Override
			public void run() {
				
				super.run();
				// A message obtained from inithandler is delivered to that handler. Sending it
				// from this worker thread moves the result back to the handler's own thread.
				Message msg=inithandler.obtainMessage();
			    int ret=HttpService.Addzan2((Activity)context, id);
			    msg.what=ret;
				inithandler.sendMessage(msg);
			}
			}.start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes the post held in id on a new thread. It maps the boolean result onto codes 3
	 * (deleted) and 4 (failed) for inithandler.
	 */
	public void del(){
			new Thread(){
			@Override
			public void run() {
				
				super.run();
				Message msg=inithandler.obtainMessage();
			    boolean ret=HttpService.delaxc((Activity)context, id);
			    if(ret){
			    msg.what=3;
				inithandler.sendMessage(msg);
			      }else{
			    	msg.what=4;
					inithandler.sendMessage(msg);  
			      }
			}
			}.start();
	}
	
	private Context context;
	private ListView listView;
	/**
	 * Created by a field initializer with the no-argument Handler constructor, so it is bound to
	 * the looper of the thread that builds the adapter. All UI work after a network call happens
	 * here.
	 */
	private Handler inithandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 1 is a successful like. A ShowInewsActivity host updates zinfoInfo in place;
			// any other host must implement IXListViewListener and is refreshed.
			if(msg.what==1){
			Tools.displayMsg((Activity)context, "赞成功");
			// ShowNewAxcInfosActivity hosts these rows too: it reloads its post instead.
			if (context instanceof ShowInewsActivity) ((ShowInewsActivity) context).addzanhou(zinfoInfo); else ((renritix.view.XListView.IXListViewListener) context).onRefresh();
			}
			// Code -2 means the like was withdrawn, with the same host split as code 1 but calling
			// addzanhou2.
			if(msg.what==-2){
				Tools.displayMsg((Activity)context, "赞已取消");
				if (context instanceof ShowInewsActivity) ((ShowInewsActivity) context).addzanhou2(zinfoInfo); else ((renritix.view.XListView.IXListViewListener) context).onRefresh();
			}
			if(msg.what==2){
			}
			// After a delete the whole list reloads through the host's onRefresh, so the host must
			// implement IXListViewListener.
			if(msg.what==3){
			Tools.displayMsg((Activity)context, "删除成功");	
			((renritix.view.XListView.IXListViewListener) context).onRefresh();
			}
			if(msg.what==4){
				Tools.displayMsg((Activity)context, "删除失败");	
				}
		}
	};
	 
	/**
	 * Builds or rebinds one row. Every optional part is reset first and then shown only if this
	 * post needs it, because recycled rows carry the previous post's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
		
		
		final AxcInfo cInfo = getItem(position);
		// With no item at this position, convertView is returned untouched, even when it is null.
		if(cInfo==null){
			return convertView;
		}
		
		// A fresh row looks every view up once and keeps them in a ViewHolder stored as the row's
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.zanButton = (ImageButton) convertView.findViewById(R.id.imgz);
			holder.gz = (TextView) convertView.findViewById(R.id.gz);
			holder.mydelTextView = (TextView) convertView.findViewById(R.id.del);
			
			holder.txtplinfo = (TextView) convertView.findViewById(R.id.txtly);
			holder.txt1 = (TextView) convertView.findViewById(R.id.txtly1);
			holder.txt2 = (TextView) convertView.findViewById(R.id.txtly2);
			holder.txt3 = (TextView) convertView.findViewById(R.id.txtly3);
			holder.txt4 = (TextView) convertView.findViewById(R.id.txtly4);
			// Each comment line is tagged with the row position, and the tag is refreshed whenever
			// a recycled row is bound again.
			holder.txtplinfo.setTag(position);
			holder.txt1.setTag(position);
			holder.txt2.setTag(position);
			holder.txt3.setTag(position);
			holder.txt4.setTag(position);
			
			
			holder.txtpls = (TextView) convertView.findViewById(R.id.txtpls);
			holder.txtzaninfo = (TextView) convertView.findViewById(R.id.txtzan);
			holder.txtzans = (TextView) convertView.findViewById(R.id.txtzs);
			holder.tx = (ImageView) convertView.findViewById(R.id.tx);
			holder.imglt = (ImageView) convertView.findViewById(R.id.imglt);
			holder.uname = (TextView) convertView.findViewById(R.id.uname);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.publish_time);
			holder.more = (TextView) convertView.findViewById(R.id.more);
			holder.button = (ImageButton) convertView
					.findViewById(R.id.imgButton);
			holder.imgs = new ImageView[9];
			holder.relativeLayout=(RelativeLayout) convertView.findViewById(R.id.photo_content);
			holder.ly=(LinearLayout) convertView.findViewById(R.id.ly);
			holder.largimgImageView=(ImageView) convertView.findViewById(R.id.imglarg);
			holder.imgs[0] = (ImageView) convertView.findViewById(R.id.album_img_0);
			holder.imgs[1] = (ImageView) convertView.findViewById(R.id.album_img_1);
			holder.imgs[2] = (ImageView) convertView.findViewById(R.id.album_img_2);
			holder.imgs[3] = (ImageView) convertView.findViewById(R.id.album_img_3);
			holder.imgs[4] = (ImageView) convertView.findViewById(R.id.album_img_4);
			holder.imgs[5] = (ImageView) convertView.findViewById(R.id.album_img_5);
			holder.imgs[6] = (ImageView) convertView.findViewById(R.id.album_img_6);
			holder.imgs[7] = (ImageView) convertView.findViewById(R.id.album_img_7);
			holder.imgs[8] = (ImageView) convertView.findViewById(R.id.album_img_8);
			// Bitmaps are cleared so the row does not show old pictures while the new ones load.
			holder.largimgImageView.setImageBitmap(null);
			holder.tx.setImageBitmap(null);
			holder.more.setVisibility(View.GONE);
			for (int i = 0; i < 9; i++) {
			holder.imgs[i].setImageBitmap(null);
			}
			convertView.setTag(holder);
		} else{
			// A recycled row reuses its ViewHolder and clears the same bitmaps and the "more" link
			// as a fresh one.
			holder=(ViewHolder) convertView.getTag();
			for (int i = 0; i < 9; i++) {
				holder.imgs[i].setImageBitmap(null);
			}
			holder.largimgImageView.setImageBitmap(null);
			holder.tx.setImageBitmap(null);
			holder.more.setVisibility(View.GONE);
			holder.txtplinfo.setTag(position);
			holder.txt1.setTag(position);
			holder.txt2.setTag(position);
			holder.txt3.setTag(position);
			holder.txt4.setTag(position);		
			}
		// All comment slots, the like-names line, the comment/like container and the follow button
		// start hidden; later steps reveal what this post has.
		holder.txtplinfo.setVisibility(View.GONE);
		holder.txt1.setVisibility(View.GONE);
		holder.txt2.setVisibility(View.GONE);
		holder.txt3.setVisibility(View.GONE);
		holder.txt4.setVisibility(View.GONE);
		holder.txtzaninfo.setVisibility(View.GONE);
		holder.ly.setVisibility(View.GONE);
		holder.gz.setVisibility(View.GONE);
		
		try {
			 // A null or "0" ZdString shows the zand icon; any other value shows zanmd.
			 if(cInfo.getZdString()==null || cInfo.getZdString().equals("0")){	 
				holder.zanButton.setImageResource(R.drawable.zand);	
				 }else{
				holder.zanButton.setImageResource(R.drawable.zanmd);
				 }
		
		} catch (Exception e) {
		}
		

		// The container ly appears when the post has at least one comment or at least one like.
		if ((cInfo.getPlInfos()!=null && cInfo.getPlInfos().size() > 0)
				|| (cInfo.getZanInfos()!=null&& cInfo.getZanInfos().size() > 0)) {
			 if (cInfo.getPlInfos()!=null && cInfo.getPlInfos().size() > 0) {
				int i=0;
		    
				// The counter i equals z+1, so the first five comments fill txtplinfo and txt1 to
				// txt4 in order. Later comments match no branch; with seven comments, the sixth
				// and seventh are not shown.
				for (int z = 0; z < cInfo.getPlInfos().size(); z++) {
					
					    i++;
					    if(i==1){
					    	    holder.txtplinfo.setVisibility(View.VISIBLE);
						    final AxcPlInfo aPlInfo = cInfo.getPlInfos().get(z);
						
						 // A comment with a Toname that is non-null and not the literal string
						 // "null" is shown as a reply. For example, nickname A, target nickname B
						 // and content hi give "A@B:hi". Otherwise the line shows "A:hi".
						 if(aPlInfo.getToname()!=null&&!aPlInfo.getToname().equals("null")){
						      holder.txtplinfo.setText(aPlInfo.getNickName()+"@"+aPlInfo.getTonickName()+":"+aPlInfo.getContent());
						
						 }else{
						  	 holder.txtplinfo.setText(aPlInfo.getNickName()+":"+aPlInfo.getContent());
						 }
						      
					   // A tap on the user's own comment (author equal to username+orgcode) calls
					   // showroot with mode 1 and only the comment and post ids. A tap on anyone
					   // else's comment calls mode 2 with the author's name and nickname. A failed
					   // cast throws, and the catch tries the next host type; if no host matches,
					   // the tap does nothing.
					   holder.txtplinfo.setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View arg0) {
								
								 if(aPlInfo.getUserName().equals(IntelComInfo.username+IntelComInfo.orgcode)){
									 try {
											Log.v("可以删除评论了", "可以删除评论了"+position+"____"+aPlInfo.getUserName()+"___"+cInfo.getContent());	
										    ((ShowInewsActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
										} catch (Exception e) {
											try {
												((ShowSomeBodyInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
											} catch (Exception e1) {
											 try {
												 ((ShowNewAxcInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
											} catch (Exception e2) {}
											}
										}
								    }else{
								    	try {
											 ((ShowInewsActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
										} catch (Exception e) {
											try {
												((ShowSomeBodyInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
											} catch (Exception e1) {
											 try {
												 ((ShowNewAxcInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
											} catch (Exception e2) {}
											}
										}
								    }
							}
						});
					   
					    }else if(i==2){						 
						    // Slots two to five repeat the first slot's text format and tap
						    // dispatch on txt1 to txt4.
						    holder.txt1.setVisibility(View.VISIBLE);
						    final AxcPlInfo aPlInfo = cInfo.getPlInfos().get(z);
						
						 if(aPlInfo.getToname()!=null&&!aPlInfo.getToname().equals("null")){
							 holder.txt1.setText(aPlInfo.getNickName()+"@"+aPlInfo.getTonickName()+":"+aPlInfo.getContent());
						  		
						 }else{
						  	 holder.txt1.setText(aPlInfo.getNickName()+":"+aPlInfo.getContent());
						 }
						   holder.txt1.setOnClickListener(new View.OnClickListener() {			
								@Override
								public void onClick(View arg0) { 
								if(aPlInfo.getUserName().equals(IntelComInfo.username+IntelComInfo.orgcode)){
									 try {
											Log.v("可以删除评论了", "可以删除评论了"+position+"____"+aPlInfo.getUserName()+"___"+cInfo.getContent());	
										    ((ShowInewsActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
										} catch (Exception e) {
											try {
												((ShowSomeBodyInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
											} catch (Exception e1) {
											 try {
												 ((ShowNewAxcInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
											} catch (Exception e2) {}
											}
										  }
								    }else{
								    	try {
											 ((ShowInewsActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
										} catch (Exception e) {
											try {
												((ShowSomeBodyInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
											} catch (Exception e1) {
											 try {
												 ((ShowNewAxcInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
											} catch (Exception e2) {}
											}
										}
								    }
								}
							});
					    	
					    }else if(i==3){
						 	    
							    holder.txt2.setVisibility(View.VISIBLE);
							 	    final AxcPlInfo aPlInfo = cInfo.getPlInfos().get(z);
							
							 if(aPlInfo.getToname()!=null&&!aPlInfo.getToname().equals("null")){
								 holder.txt2.setText(aPlInfo.getNickName()+"@"+aPlInfo.getTonickName()+":"+aPlInfo.getContent());
							  		 
							 }else{
							  	 holder.txt2.setText(aPlInfo.getNickName()+":"+aPlInfo.getContent());
							 }
							      holder.txt2.setOnClickListener(new View.OnClickListener() {			 				
									@Override
									public void onClick(View arg0) {
										if(aPlInfo.getUserName().equals(IntelComInfo.username+IntelComInfo.orgcode)){
											 try {
													Log.v("可以删除评论了", "可以删除评论了"+position+"____"+aPlInfo.getUserName()+"___"+cInfo.getContent());	
												    ((ShowInewsActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
												} catch (Exception e) {
													try {
														((ShowSomeBodyInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
													} catch (Exception e1) {
													 try {
														 ((ShowNewAxcInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
													} catch (Exception e2) {}
													}
												}
										    }else{
										    	try {
													 ((ShowInewsActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
												} catch (Exception e) {
													try {
														((ShowSomeBodyInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
													} catch (Exception e1) {
													 try {
														 ((ShowNewAxcInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
													} catch (Exception e2) {}
													}
												}
										    }
									}
								});
						  
						 }else if(i==4){
						    holder.txt3.setVisibility(View.VISIBLE);
						    final AxcPlInfo aPlInfo = cInfo.getPlInfos().get(z);
						
						 if(aPlInfo.getToname()!=null&&!aPlInfo.getToname().equals("null")){
							 holder.txt3.setText(aPlInfo.getNickName()+"@"+aPlInfo.getTonickName()+":"+aPlInfo.getContent());
						  		 
						 }else{
						  	 holder.txt3.setText(aPlInfo.getNickName()+":"+aPlInfo.getContent());
						 }
						     holder.txt3.setOnClickListener(new View.OnClickListener() {
						    	 			 
								@Override
								public void onClick(View arg0) {
									if(aPlInfo.getUserName().equals(IntelComInfo.username+IntelComInfo.orgcode)){
										 try {
												Log.v("可以删除评论了", "可以删除评论了"+position+"____"+aPlInfo.getUserName()+"___"+cInfo.getContent());	
											    ((ShowInewsActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
											} catch (Exception e) {
												try {
													((ShowSomeBodyInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
												} catch (Exception e1) {
												 try {
													 ((ShowNewAxcInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
												} catch (Exception e2) {}
												}
											}
									    }else{
									    	try {
												 ((ShowInewsActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
											} catch (Exception e) {
												try {
													((ShowSomeBodyInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
												} catch (Exception e1) {
												 try {
													 ((ShowNewAxcInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
												} catch (Exception e2) {}
												}
											}
									    }
										}
							});
							  
						  }else if(i==5){						 
						    holder.txt4.setVisibility(View.VISIBLE);
						    final AxcPlInfo aPlInfo = cInfo.getPlInfos().get(z);
						 if(aPlInfo.getToname()!=null&&!aPlInfo.getToname().equals("null")){
							 holder.txt4.setText(aPlInfo.getNickName()+"@"+aPlInfo.getTonickName()+":"+aPlInfo.getContent());
						  		
						 }else{
						  	 holder.txt4.setText(aPlInfo.getNickName()+":"+aPlInfo.getContent());
						 }
						     holder.txt4.setOnClickListener(new View.OnClickListener() {
									 				
									@Override
									public void onClick(View arg0) {	
										if(aPlInfo.getUserName().equals(IntelComInfo.username+IntelComInfo.orgcode)){
											 try {
													Log.v("可以删除评论了", "可以删除评论了"+position+"____"+aPlInfo.getUserName()+"___"+cInfo.getContent());	
												    ((ShowInewsActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
												} catch (Exception e) {
													try {
														((ShowSomeBodyInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
													} catch (Exception e1) {
													 try {
														 ((ShowNewAxcInfosActivity) context).showroot(1,null,aPlInfo.getId(),cInfo.getId()+"",null);
													} catch (Exception e2) {}
													}
												  }
										    }else{
										    	try {
													 ((ShowInewsActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
												} catch (Exception e) {
													try {
														((ShowSomeBodyInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
													} catch (Exception e1) {
													 try {
														 ((ShowNewAxcInfosActivity) context).showroot(2,aPlInfo.getUserName(),aPlInfo.getId(),cInfo.getId()+"",aPlInfo.getNickName());
													} catch (Exception e2) {}
													}
												}
										    }
									
								}	
						});
							}
				}
			}
			 holder.ly.setVisibility(View.VISIBLE);
		}else{
			holder.ly.setVisibility(View.GONE);
		}
		
		// The like count comes from the size of the like list, with 0 when the list is null. The
		// comment count comes from getPlts rather than from the list, so it can exceed the five
		// lines shown.
		holder.txtzans.setText("");
		if (cInfo.getZanInfos()!=null) {
		holder.txtzans.setText(cInfo.getZanInfos().size()+"人赞");
		}else{
	     	holder.txtzans.setText("0"+"人赞");	
		}
		  
		 holder.txtpls.setText(cInfo.getPlts()+"人评论");
		
		if (cInfo.getPlInfos()!=null) {
		
		}
		// Likers' nicknames are joined with commas and no trailing comma. Three likers A, B and C
		// give "A,B,C".
		if (cInfo.getZanInfos()!=null&&cInfo.getZanInfos().size()>0) {
		     holder.txtzaninfo.setVisibility(View.VISIBLE);
		     String txtzString="";
		     int zint=0;
		for (AxcZanInfo aZanInfo : cInfo.getZanInfos() ) {
			     zint++;
			     if(zint==cInfo.getZanInfos().size()){
			    	 txtzString=txtzString+aZanInfo.getNickName();	 
			     }else{
			    	 txtzString=txtzString+aZanInfo.getNickName()+",";	 
			     }
		    }
		     holder.txtzaninfo.setText(txtzString);
		}else{
			 holder.txtzaninfo.setVisibility(View.GONE);
		}
		
		// Grid layout, collapsed text and a hidden delete link are the defaults for every bind.
		// The picture step and the ownership check below change them per post.
		holder.relativeLayout.setVisibility(View.VISIBLE);
		holder.largimgImageView.setVisibility(View.GONE);
		holder.content.setMaxLines(4);
		holder.mydelTextView.setVisibility(View.GONE);
		 // When no username is set yet, CommDb.getuserinfo runs before the ownership comparison
		 // below, which reads IntelComInfo.username.
		 if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(context);
		}
		 // The delete link appears only on posts whose publisher equals username+orgcode. An
		 // exception here, such as a null publisher, leaves it hidden.
		 try {
		 if (cInfo.getFbname().equals(
						IntelComInfo.username+IntelComInfo.orgcode)) {
			 holder.mydelTextView.setVisibility(View.VISIBLE);
			    	 }else{
		    		holder.mydelTextView.setVisibility(View.GONE);
		    	 }
				} catch (Exception e) {
				}
		 
		
		// The fixed account name below is refused with a message. Any other user opens AxcPinglun
		// with a NewsInfo carrying the post id in both id fields and type "2".
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 if (IntelComInfo.username
							.equals("123456789_14063")) {
						Tools.displayMsg(
								context,
								"游客不能进行此操作");
					} else {
				NewsInfo info = new NewsInfo();
				info.setId(cInfo.getId());
				info.setIword_news_id(cInfo.getId());
				Bundle dataBundle = new Bundle();
				info.setTypeString("2");// 评论
				dataBundle.putSerializable("info", info);
				Intent intent = new Intent(context,
						AxcPinglun.class);
				intent.putExtras(dataBundle);
				context.startActivity(intent);
			  }  
			}
		});
		holder.zanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (IntelComInfo.username.equals("123456789_14063")) {
					Tools.displayMsg(context,
							"游客不能进行此操作");
				} else {
					// id and zinfoInfo must be set before addzan, because its thread and the
					// handler read them later.
					id = cInfo.getId();
					zinfoInfo = cInfo;
					addzan();
				}
			}
		});
		
		
	
		 // Both branches hide the follow button.
		 if(cInfo.getFrd()==0){
	        	holder.gz.setVisibility(View.GONE);
	        }else{
	        	holder.gz.setVisibility(View.GONE);
	        }
		// Frd equal to 1 calls the host's delguanzhu with getUsername. Any other value calls
		// addguanzhu with getFbname. Both go through the same cast chain as the comment taps.
		holder.gz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(cInfo.getFrd()==1){
				   try {
					   ((ShowInewsActivity) context).delguanzhu(cInfo.getUsername());
			       } catch (Exception e) {
			    	   try {
			    		   ((ShowSomeBodyInfosActivity) context).delguanzhu(cInfo.getUsername());
					} catch (Exception e2) {
						 try {
				    		   ((ShowNewAxcInfosActivity) context).delguanzhu(cInfo.getUsername());
						} catch (Exception e3) {}
					}

			}
				}else{
			    	   try {
			    		   ((ShowInewsActivity) context).addguanzhu(cInfo.getFbname());
					} catch (Exception e) {
						try {
							   ((ShowSomeBodyInfosActivity) context).addguanzhu(cInfo.getFbname());
						} catch (Exception e2) {
							  try {
								  ((ShowNewAxcInfosActivity) context).addguanzhu(cInfo.getFbname());
							} catch (Exception e3) {}
						}

			}
					
				}
			}
		});
    
		// Opens the publisher's profile. The Userinfo takes the display name from getUsername, the
		// account from getFbname and the avatar path in its SecuString field.
		holder.tx.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Bundle dataBundle = new Bundle();
				Userinfo userinfo=new Userinfo();
				userinfo.setFrd(cInfo.getFrd());
				userinfo.setNickName(cInfo.getUsername());
				userinfo.setSecuString(cInfo.getUserimg());
				userinfo.setUserName(cInfo.getFbname());
				dataBundle.putSerializable("info", userinfo);
				Intent intent = new Intent(context,
						ShowSomeBodyInfosActivity.class);
				intent.putExtras(dataBundle);
				context.startActivity(intent);
			}
		});
		
		// Shares the post using its first picture as the title image. When the picture list is
		// null or empty, get(0) throws and "dd.png" is used instead.
		holder.imglt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  NewsInfo ccInfo=new NewsInfo();
				  ccInfo.setIword_news_id(cInfo.getId());
				  ccInfo.setTitle(cInfo.getContent());
				  try {
					  ccInfo.setTitleimg(cInfo.getImgs().get(0).getImgurl());  
				} catch (Exception e) { 
				      ccInfo.setTitleimg("dd.png");      
				}
				  ccInfo.setDesc(cInfo.getContent());		 
				  showShare(false, null,ccInfo);	   	
			}
		});
		holder.mydelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
								// The confirm button alone sets id and starts del; cancelling
								// changes nothing.
								new AlertDialog.Builder(context)
								.setTitle("确认删除")
								.setMessage("确定删除?")
								.setIcon(R.drawable.app_icon)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												     			id = cInfo.getId();
												    		 	del();
												
											}
									}
								)
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												
											}
										}).show();

			 
			}
		});
		
		//点击时展开伸缩
		final ViewHolder holder1 = holder;
		// Line count is only known after layout, so this runs just before the next draw. It shows
		// "more" when the text fills all four allowed lines, then removes itself so it runs once
		// per bind.
		holder.more.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
			    if (holder1.content.getLineCount() >= 4) {
					holder1.more.setVisibility(View.VISIBLE);
				}
				holder1.more.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});	
		
		holder.more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
							
						// Expands the text to at most 1999 lines. The next bind resets it to four
						// lines.
						holder1.content.setMaxLines(1999);		

			}
		});
		holder.uname.setText(cInfo.getUsername());
		holder.content.setText(cInfo.getContent());
		
		         // A non-empty avatar path loads through bitmapUtils2. Without one, Xb equal to 1
		         // shows user_iconn and any other value shows girl.
		         if(cInfo.getUserimg()!=null&&!cInfo.getUserimg().equals("")){
		           	bitmapUtils2.display(holder.tx,IntelComInfo.serverURLString2+cInfo.getUserimg(),  
		                          new CustomBitmapLoadCallBack(holder,null)); 
		         }else{
		        	
		        	 if(cInfo.getXb()==1){
		        		 holder.tx.setImageResource(R.drawable.user_iconn);
		        		 }else{
		        		 holder.tx.setImageResource(R.drawable.girl);	 
		        		 }
		     
		         }
		         
		         String fbdate=cInfo.getFbdate();	 
		         DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		         // A date that is missing or does not parse is shown as it is.
		         int owen=1;
		         try {
		        	 Date olDate=df.parse(fbdate);
		        	 owen=isYeaterday(olDate, null);
		         } catch (Exception e) {
		         }
		         // Through isYeaterday, -1 becomes the label for today and 0 the label for
		         // yesterday. Older dates, and the default 1, show the raw date string.
		         if(owen==-1){
		        	 holder.publish_time.setText("今天"); 
		         }else
		         if(owen==0){
		        	 holder.publish_time.setText("昨天");	 
		         }else{
		              holder.publish_time.setText(cInfo.getFbdate());
		         }
		
		
		
		// All nine thumbnails start hidden, and only those with a picture are shown again.
		for (int i = 0; i < 9; i++) {
			holder.imgs[i].setVisibility(View.GONE);
		}
		try {
			// With more than one picture, picture i goes into imgs[i]. From the tenth picture on,
			// the array index throws and the inner catch skips that picture, so at most nine
			// appear.
			if (cInfo.getImgs() != null && cInfo.getImgs().size() > 1) {
				
				for (int i = 0; i < cInfo.getImgs().size(); i++) {
					try {
						ImageView imgImageView=holder.imgs[i];
						imgImageView.setImageBitmap(null);
						final int j=i;
						 // A tap opens ShowAxcImg at the tapped index with the full picture list.
						 // SyncImageLoader.count and ViewPagerDemoActivity.autostat are reset
						 // before the launch.
						 imgImageView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
											
								 AxcImgInfo info = new AxcImgInfo();
								info.setIndex(j);
								info.setInfoid(cInfo.getId());
								info.setImgs(cInfo.getImgs());
								 Bundle dataBundle = new Bundle();	
								 info.setTitle(cInfo.getContent());
								 dataBundle.putSerializable("info", info);
								 SyncImageLoader.count=0;
								 ViewPagerDemoActivity.autostat=true;
								 Intent intent = new Intent(context,ShowAxcImg.class);
								 intent.putExtras(dataBundle);
								 context.startActivity(intent);  	  		
										  }
										});
	
						 holder.imgs[i].setVisibility(View.VISIBLE);
						 bitmapUtils.display(holder.imgs[i], IntelComInfo.serverURLString2+cInfo.getImgs().get(i).getImgurl(),  
	                             new CustomBitmapLoadCallBack(holder,null)); 
					} 	catch (Exception e) {
					}
				}
				
				
			} else if (cInfo.getImgs() != null
					&& cInfo.getImgs().size() == 1) {	
				 // A single picture hides the thumbnail grid and uses the large view instead. With
				 // no pictures the grid container stays visible but all nine thumbnails remain
				 // hidden.
				 holder.relativeLayout.setVisibility(View.GONE);
				 ImageView imglarg=holder.largimgImageView;
				 imglarg.setImageBitmap(null);
				 imglarg.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
										
							   AxcImgInfo info = new AxcImgInfo();
							   info.setIndex(0);
							   info.setInfoid(cInfo.getId());
							   info.setImgs(cInfo.getImgs());
							   Bundle dataBundle = new Bundle();			
							   info.setTitle(cInfo.getContent());
							   dataBundle.putSerializable("info", info);
							   SyncImageLoader.count=0;
							   ViewPagerDemoActivity.autostat=true;
							   Intent intent = new Intent(context,ShowAxcImg.class);
							   intent.putExtras(dataBundle);
							   context.startActivity(intent);  	  		
									  }
									});
				 holder.largimgImageView.setVisibility(View.VISIBLE);  

				imglarg.setVisibility(View.VISIBLE); 
				 bitmapUtils.display(holder.largimgImageView, IntelComInfo.serverURLString2+cInfo.getImgs().get(0).getImgurl(),  
                         new CustomBitmapLoadCallBack(holder,null));
			}
		} catch (Exception e) {
		}
		return convertView;
		
		} catch (Exception e) {
			// Any exception while binding is logged, and null is returned instead of a row.
			Log.v("错误是这里", "gggg");
			e.printStackTrace();
		}
		return null;
	}

	private static final String FILE_NAME = "/pic.jpg";

	/**
	 * Transparent first layer that fadeInDisplay fades from.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	/**
	 * Caches the row's view lookups so a recycled row skips findViewById. It is kept as the
	 * convertView tag.
	 */
	private class ViewHolder {
		AxcInfo axcInfo;
		ImageView tx;
		TextView uname, content, publish_time, more;
		GridView gridView;
		LinearLayout ly;
		RelativeLayout relativeLayout;
		ImageView largimgImageView;
		TextView txtpls,txtzaninfo,txtzans,txtplinfo,txt1,txt2,txt3,txt4,gz,mydelTextView;
		ImageView imglt;
		ImageButton zanButton;
		ImageButton button;
		ImageView[] imgs;
	}

	/**
	 * Shows the bitmap through a two-layer TransitionDrawable that fades from transparent to the
	 * picture over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	/**
	 * getView passes a null ProgressBar every time, so onLoading changes nothing there.
	 * onLoadCompleted puts the bitmap straight into the view with no animation.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {
		private final ViewHolder holder;
		private final ProgressBar prBar;

		public CustomBitmapLoadCallBack(final ViewHolder holder,final ProgressBar prb) {
			this.holder = holder;
			this.prBar=prb;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			if(prBar!=null){
			prBar.setVisibility(View.VISIBLE);
			}
			}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(bitmap);
		}
	}
		
	  /**
	   * Configures a OnekeyShare sheet for one post and shows it as a dialog over the context.
	   */
	  private void showShare(boolean silent, String platform,NewsInfo info) {
			final OnekeyShare oks = new OnekeyShare();
			oks.setAddress("12345678901");
			oks.setTitle(info.getTitle());
			 String  turlString=IntelComInfo.serverURLString2+"/sharehd/";
			 // The token is built as post id;user+orgcode;platform. For post 42 with a null
			 // platform it is "42;" plus the account plus ";null". Slashes in the Des3 output
			 // become "*" so the token stays a single path segment before ".jhtml".
			 String jmqString=info.getIword_news_id()+";"+IntelComInfo.username+IntelComInfo.orgcode+";"+platform;
			 String jmhString=Des3.encode(jmqString).replace("/", "*");
			 String url=turlString+jmhString+".jhtml";		 
			oks.setText(info.getDesc());

			// The local file name is the last path segment of the title image: "a/b/c.jpg" gives
			// "c.jpg", and "dd.png" stays "dd.png".
			String[] arr=info.getTitleimg().split("/");
            oks.setNewsInfo(info);
				 
			 String filename=arr[arr.length-1];
			  try {
				  // The share image is picked in order: a copy under aDemo on external storage,
				  // then the loader's disk-cache file for the full URL, then pic.jpg on external
				  // storage or, when that is not mounted, in the app's files directory. With
				  // external storage unmounted, none of these run.
				  if (Environment.getExternalStorageState().equals(
						  Environment.MEDIA_MOUNTED)) {		
			  File f=new File(Environment.getExternalStorageDirectory()+ "/aDemo/"+filename);
			   if(f.exists()){
				    oks.setImagePath(Environment.getExternalStorageDirectory()+ "/aDemo/"+filename);	
				    oks.setFilePath( Environment.getExternalStorageDirectory()+ "/aDemo/"+filename);
				    Log.v("图片存在的哈", "图片存在的哈"+f.toString());	
			       }else{
			    	    Log.v("图片不存在的哈", "图片不存在的哈"+f.toString());	
			    	   
				      File  ccFile=bitmapUtils.getBitmapFileFromDiskCache(IntelComInfo.serverURLString2+info.getTitleimg());
				      if(ccFile.exists()){
					        oks.setImagePath(ccFile.getPath());
					        oks.setFilePath(ccFile.getPath());
					        Log.v("path", ccFile.getPath()+"我的路径哈");
				      }else{
				        Log.v("两个图片都部存在", "都部部存在哈");
				        
				        // This check only logs; its result does not change the image chosen.
				        File bbFile=new File("file:///android_asset/1.png");
				        if(bbFile.exists()){
				        	Log.v("我靠asset", "我靠asset");
				        }else{
				        	 Log.v("我靠asset 居然部存在","我靠asset居然不存在");
				        }
				        String TEST_IMAGE;
				        if ("mounted".equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				            TEST_IMAGE= Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic.jpg";
				        } else {
				        	TEST_IMAGE= context.getFilesDir().getAbsolutePath() + "/pic.jpg";
				        }
				         oks.setImagePath(TEST_IMAGE);
						 oks.setFilePath( TEST_IMAGE);
					          }
						 }
                      }
				} catch (Exception e) {
					// An exception in the image lookup is printed, and the sheet is still shown
					// without an image path set by this block.
					e.printStackTrace();
					
				}
				oks.setComment(info.getTitle());
			 oks.setSite(info.getTitle());
			 oks.setVenueName("Southeast in China");
			 oks.setVenueDescription("This is a beautiful place!");
			 oks.setSilent(silent);
			 oks.setSmpt("sharehd");

			 oks.setDialogMode();
			  oks.show(context);		 	
		}


}
