/*
 * Binds NewsInfo items to rows showing title, publish time and an image loaded through xUtils
 * BitmapUtils, plus share, comment, like and detail controls. Items with check 1 use the image
 * count and picture sharing; all others use the video count and show ImageView02. A like click
 * stores the item, id and type in adapter fields, then addpinglun2 calls HttpService.addzan on a
 * background thread and posts a result code to inithandler. On success, inithandler finds the
 * row's count view by tag and increments the stored count. Because the like state lives in one set
 * of fields, the most recent click decides which item the handler updates.
 */
package model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.ActPinglunActivity;
import com.intel.huke.iworld.BitmapHelp;
import com.intel.huke.iworld.ReadPushInfoActivity;
import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;
import com.lidroid.xutils.BitmapUtils;

import common.Des3;

import data.HsInfo;
import data.NewsInfo;

import java.io.File;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

public class VideoAdapter extends ArrayAdapter<NewsInfo> {
	
	private boolean isFirstEnter = true;

	private int resource;

	private Context context;
	public VideoAdapter(Context context1, int textViewResourceId, List<NewsInfo> objects,
			ListView listView1) {
		super(context1, textViewResourceId, objects);
		
		// Holds the same list passed to the superclass.
		mylist=objects;
		context = context1;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The static bitmapUtils is replaced each time an adapter is built, so every instance uses
		// the one configured last. Its disk cache sits under external storage in a folder named
		// after the package.
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(),Environment.getExternalStorageDirectory()+"/"+this.context.getPackageName()+"/");
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int mCacheSize = maxMemory / 8;
		this.resource = textViewResourceId;
		this.listView = listView1;
		inflater = LayoutInflater.from(this.context);  
	}

	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;
	private ListView listView;  
	private LayoutInflater inflater; 
	/**
	 * Static and public, so other code reading VideoAdapter.bitmapUtils gets whichever instance
	 * was configured last.
	 */
	public static BitmapUtils bitmapUtils; 
	List<NewsInfo> mylist=null; 
	
	
	
	
	/**
	 * Configures and shows a OnekeyShare dialog. qz carries "sharepkpic" or "sharepkvideo"
	 * depending on the row type, and silent is passed straight to setSilent.
	 */
	private void showShare(final boolean silent, final String platform,final NewsInfo info,String qz) {
		
		{
			
			OnekeyShare oks=new OnekeyShare();
			oks.setAddress("12345678901");  
			oks.setTitle(info.getTitle());  
			  String murlString=IntelComInfo.serverURLString2+"/ralverex/";

			
			  // The plain text is newsId;username+orgcode;platform. A null platform is
			  // concatenated as "null", for example "42;<user><org>;null".
			  String jmq2=""+info.getIword_news_id()+";"+IntelComInfo.username+IntelComInfo.orgcode+";"+platform;
			  String jmh2=Des3.encode(jmq2);
			  // Des3 output may contain '/', which is swapped for '*' so the token forms a single
			  // path segment before ".jhtml".
			  jmh2=jmh2.replace("/", "*");
			  String allurl=murlString+jmh2+".jhtml";
				  
				  oks.setText(info.getDesc());
					String filename = null;
					// With no title image, filename stays null and the first lookup below checks a
					// path ending in "null".
					if (info.getTitleimg() != null) {
						String[] imgs = info.getTitleimg().split("/");
						filename=imgs[imgs.length-1];
					}
					
					oks.setNewsInfo(info);
					
			
					// Picks the share image in this order: a file named like the title image under
					// /aDemo/, then the BitmapUtils disk-cache file for the full image URL, then a
					// fixed pic.jpg. Nothing is set when external storage is not mounted, and any
					// exception is printed while the dialog still opens.
					try {
						if (Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)) {
							File f=new File(Environment.getExternalStorageDirectory()
									+ "/aDemo/"
									+ filename);
						
							if(f.exists())
							{
								oks.setImagePath(Environment.getExternalStorageDirectory()
										+ "/aDemo/"
										+ filename);
								oks.setFilePath(Environment.getExternalStorageDirectory()
										+ "/aDemo/"
										+ filename);
								Log.v("图片存在的哈", "图片存在的哈"+f.toString());
							}else
							{
								Log.v("图片不存在的哈", "图片不存在的哈"+f.toString());
								File ccFile=bitmapUtils.getBitmapFileFromDiskCache(IntelComInfo.serverURLString2+info.getTitleimg());
								if(ccFile.exists())
								{
									oks.setImagePath(ccFile.getPath());
									oks.setFilePath(ccFile.getPath());
									Log.v("path", ccFile.getPath()+"我的路径哈");
								}
								else
								{
									String TEST_IMAGE=null;
									Log.v("两个图片都部存在", "都部部存在哈");
								
										File bbFile=new File("file:///android_asset/1.png");
										if(bbFile.exists())
										Log.v("我靠asset", "我靠asset");
										else
											Log.v("我靠asset 居然部存在", "我靠asset居然不存在");
								
									// fall back to a fixed image on external storage or in the app's files dir
									if ("mounted".equals(Environment.getExternalStorageState()) &&Environment.getExternalStorageDirectory().exists()){
										// Uses the external storage root when it is mounted and
										// exists; otherwise it uses the app's private files
										// directory.
										TEST_IMAGE=Environment.getExternalStorageDirectory().getAbsolutePath()+FILE_NAME;
										
									}else{
										TEST_IMAGE=context.getFilesDir().getAbsolutePath()+FILE_NAME;
									}
									
									oks.setImagePath(TEST_IMAGE);
									oks.setFilePath(TEST_IMAGE);
								}
							}

							
						}
						

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					


					  
					
				oks.setComment(info.getTitle());
				oks.setSite(info.getTitle());

				oks.setVenueName("Southeast in China");
				oks.setVenueDescription("This is a beautiful place!");
				
		        
		      
				
				oks.setSilent(silent);
				oks.setSmpt(qz);
				 
				oks.setDialogMode();
			

				oks.show(context); 
		}
		
		
	}

	  private int width;
	  private static final String FILE_NAME = "/pic.jpg";  
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int i, View view, ViewGroup parent) {
		try { 
			
			
			final NewsInfo info = getItem(i);
			
			
			if (info == null)
			{
				
		
				return view;	
			}
			String title = info.getTitle();
			String time = info.getPuptime();
			String titleImg = info.getTitleimg();
			String desc = info.getDesc();
			// Only an empty description is replaced by the title; a null one stays null.
			if(desc!=null&&desc.equals(""))
				desc=title;

			if (view == null) {
				view = inflater.inflate(resource, null);
			}

				TextView news_title_tv = (TextView) view.findViewById(R.id.news_title);
				TextView news_time_tv = (TextView) view.findViewById(R.id.news_addtime);
				TextView num=(TextView) view.findViewById(R.id.num);
				TextView num3=(TextView) view.findViewById(R.id.num3);
				ImageView zan=(ImageView) view.findViewById(R.id.zan);
				ImageView pl=(ImageView) view.findViewById(R.id.pl);
				ImageView news_logo = (ImageView) view.findViewById(R.id.news_isnew);
				
				ImageView imageView2=(ImageView) view.findViewById(R.id.ImageView02);
				ImageView imgshare=(ImageView) view.findViewById(R.id.share);
				
				
				// check 1 marks a picture item. It uses getImgzString for the count and sends type
				// 2 for likes; every other value takes the video path with type 1.
				if(info.getCheck()==1)
				{
					
					
					imgshare.setOnClickListener(new OnClickListener() {
			            public void onClick(View v) {           
			                Bundle dataBundle = new Bundle();  
			                showShare(false, null, info,"sharepkpic");
						}
					});
					
					// The comment screen receives a new NewsInfo that carries only the news id and
					// check 2 for this row type; the other branch sends check 1.
					pl.setOnClickListener(new OnClickListener() {
			            public void onClick(View v) {           
			                Bundle dataBundle = new Bundle();  
			                NewsInfo sent = new NewsInfo();
			                sent.setIword_news_id(info.getIword_news_id());
			                sent.setCheck(2);
			                dataBundle.putSerializable("info", sent);  
			                Intent intent = new Intent(context, ActPinglunActivity.class);
							intent.putExtras(dataBundle);  
							context.startActivity(intent);
						}
					});
					
					
					imageView2.setVisibility(View.GONE);
					num.setText(info.getImgzString()+"评论");
					
					// Stores this row's item in the shared fields before starting the request, so
					// that the handler later updates the right count view.
					zan.setOnClickListener(new OnClickListener() {
						public void onClick(View v1) {
							
							   int  temp= Integer.parseInt(info.getImgzString());
							   temp=temp+1;
							   
							   myinfo=info;
							   id=info.getId();
							   type=2;
							   addpinglun2();
							  
							
							   
						}
					});
					
					num.setOnClickListener(new OnClickListener() {
						public void onClick(View v2) {
							
							   int  temp= Integer.parseInt(info.getImgzString());
							   temp=temp+1;
							   
							   id=info.getId();
							   myinfo=info;
							   type=2;
							   
								addpinglun2();
						
							
							   
						}
					});
						
				}
				
				else
				{
					imageView2.setVisibility(View.VISIBLE);
					num.setText(info.getVideoString()+"评论");
					
					  
					imgshare.setOnClickListener(new OnClickListener() {
			            public void onClick(View v) {           
			                Bundle dataBundle = new Bundle();  
			                showShare(false, null, info,"sharepkvideo");
						}
					});
					
					pl.setOnClickListener(new OnClickListener() {
			            public void onClick(View v) {           
			                Bundle dataBundle = new Bundle();  
			                NewsInfo sent = new NewsInfo();
			                sent.setIword_news_id(info.getIword_news_id());
			                sent.setCheck(1);
			                dataBundle.putSerializable("info", sent);  
			                Intent intent = new Intent(context, ActPinglunActivity.class);
							intent.putExtras(dataBundle);  
							context.startActivity(intent);
						}
					});
				
					num.setOnClickListener(new OnClickListener() {
						public void onClick(View v3) {
							  int  temp= Integer.parseInt(info.getVideoString());
							   temp=temp+1;
							   
							   id=info.getId();
							   type=1;
							   myinfo=info;
								addpinglun2();
						
							
							   
						}
					});
					
					zan.setOnClickListener(new OnClickListener() {
						public void onClick(View v4) {
							   int  temp= Integer.parseInt(info.getVideoString());
							   temp=temp+1;
							   myinfo=info;
							   id=info.getId();
							   type=1;

							   addpinglun2();
							   
							  
							   
						}
					});

				}
				
				// the handler finds the count view again through this tag
				num.setTag(""+info.getId()+info.getCheck()+"owen");
				// Opens the detail screen with an HsInfo holding the item id, the title and type
				// 3.
				num3.setOnClickListener(new OnClickListener() {
			        
			        public void onClick(View v) {           
			              Bundle dataBundle = new Bundle();  
			              
			              HsInfo newinfo=new HsInfo();
			              newinfo.setInfoid(info.getId());
			              newinfo.setType(3);
			              newinfo.setTitle(info.getTitle());
			              dataBundle.putSerializable("info", newinfo);  
			              Intent intent = new Intent(context, ReadPushInfoActivity.class);
							intent.putExtras(dataBundle);  
							context.startActivity(intent);
			        }
			      
			    });
				
				
				if(titleImg!=null)
				{
					// An image path that already contains the server base is used as it is; any
					// other path gets URLBASE2 prepended, for example "/p/a.jpg" becomes URLBASE2
					// + "/p/a.jpg".
					if (titleImg.indexOf(URLBASE2)>-1) {  
						 bitmapUtils.display(news_logo, titleImg);
					}  
					else
					{
						titleImg=URLBASE2+titleImg; 
						bitmapUtils.display(news_logo, titleImg);
						
						
					} 
				}else
				{
					// A missing image hides the logo view. This bind never sets the view back to
					// visible.
					news_logo.setVisibility(View.GONE);
				
					
				}
			news_title_tv.setText(title);
			news_time_tv.setText(time);
			  return view;
		}catch(Exception e)
		{
			e.printStackTrace();
			Log.v("kkk", "gggg");
			
		}catch(OutOfMemoryError e)
		{
			Log.v("内存溢出了", "内存");
			e.printStackTrace();
			Log.v("内存溢出了2", "内存2");
			
		}
		return null;
	} 
	
		
		/**
		 * Last liked item and its request parameters. Click listeners write them just before
		 * addpinglun2, and both the worker thread and the handler read them later.
		 */
		private int  id;
		private int  type;
		private NewsInfo myinfo;
		/**
		 * Created without an explicit Looper, so messages run on the thread that built the
		 * adapter. Code 11 means success; codes 2 and 22 cause no action.
		 */
		private Handler inithandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 11) {
					
					Tools.displayMsg((Activity)context,"赞成功");
					
					// Returns null when the row has scrolled out of the list; the resulting
					// exception is swallowed after the stored count has already been updated.
					TextView vv2=(TextView) listView.findViewWithTag(""+myinfo.getId()+myinfo.getCheck()+"owen");
					try {
						if(myinfo.getCheck()==1)
						{
							 // check 1 increments the image count and check 2 increments the video
							 // count; other check values leave both unchanged. For example, "5"
							 // becomes "6" and the view shows 6 followed by its label.
							 int  temp= Integer.parseInt(myinfo.getImgzString());
							 
							 temp=temp+1;
							 myinfo.setImgzString(""+temp);		
							 vv2.setText(temp+"评论");
						}
						if(myinfo.getCheck()==2)
						{
							int  temp= Integer.parseInt(myinfo.getVideoString());
							temp=temp+1;
							 myinfo.setVideoString(""+temp);
							vv2.setText(temp+"评论"); 
						} 

					} catch (Exception e) {
					}
					
				}

				if (msg.what == 2) {

				}
				if (msg.what == 22) {

				}

			}
		};
		
	
	/**
	 * Starts a new thread on every call. The server flag maps 1 to message 11, -2 to 22 and 0 to
	 * 2; any other flag sends nothing.
	 */
	public void addpinglun2(){
		  
		
		try { 
			
			
			new Thread() {
				public void run() {
					super.run(); 
						

					Message message = inithandler.obtainMessage();
				
			  int flag=0;
				
			 // The context must be an Activity. id and type are read on the worker thread, so a
			 // click made in between changes what is sent.
			 flag=  HttpService.addzan((Activity)context,""+id,""+type);
						
				if (flag == 1) {

					message.what= 11; 
					inithandler.sendMessage(message);

				} else if (flag == -2) {
					message.what = 22;
					inithandler.sendMessage(message);
				} else if(flag == 0)
				{
					message.what = 2;

					inithandler.sendMessage(message);
				}
					
			}}.start();

			} catch (Exception e) {
			}
	
		}
	
}
