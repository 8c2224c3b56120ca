/*
 * Binds NewsInfo items to rows showing title, time, description, a share text (wdfx), a status
 * label chosen from zpzt, a red-dot marker driven by hongdian and a thumbnail loaded by xUtils
 * BitmapUtils with disk caching. The constructor configures the static bitmapUtils that every
 * instance of this class shares, so each new adapter reconfigures it. Each row's share icon calls
 * showShare, which builds an encoded link from the news id, user name and org code, chooses a
 * local image file and opens a OnekeyShare dialog. Helpers for copying a raw resource to a
 * readable file and for building send intents sit alongside.
 */
package model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;
import com.lidroid.xutils.BitmapUtils;

import common.Des3;

import data.NewsInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public final class NewsAdapter2 extends ArrayAdapter<NewsInfo> {

	/**
	 * Static, so it is replaced by every constructor call and also read by showShare to find
	 * cached image files.
	 */
	public static BitmapUtils bitmapUtils;
	private int resource;
	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	/**
	 * Fallback image path, appended to external storage or internal files directory in showShare.
	 */
	private static final String FILE_NAME = "/ralverex.jpg";
	/**
	 * Name of the file in the app's files directory that the raw-resource copy writes and
	 * createShareIntent points to.
	 */
	private static final String SHARED_FILE_NAME = "shared.png";
	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;

	public NewsAdapter2(Context c, int resource,
			List<NewsInfo> objects, ListView listView) {
		super(c, resource, objects);
		this.resource = resource;
		this.context = c;
		this.listView = listView;

		this.inflater = LayoutInflater.from(this.context);

		// Images are cached under a folder on external storage.
		bitmapUtils = BitmapHelp.getBitmapUtils(context
				.getApplicationContext(), Environment
				.getExternalStorageDirectory() + "/com.intel.huke.iworld/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);

	}
	
	
	//以date2当天零点为准：date1在此前一天之内返回0，不早于零点返回-1，更早返回1
		private int isYeaterday(Date date1, Date date2) throws ParseException {
			// Example: date2 at 15:30 truncates to 00:00 that day. A date1 at 18:00 the previous
			// day is 6 hours earlier and gives 0; 09:00 the same day gives a negative gap and -1;
			// 30 hours earlier gives 1. Exactly 24 hours earlier still gives 0 because the upper
			// bound is inclusive. A null date2 means now.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if (date2 == null) {
				date2 = new Date();
			}
			String s = sdf.format(date2);
			Date today = sdf.parse(s);
			if (today.getTime() - date1.getTime() > 0
					&& today.getTime() - date1.getTime() <= 24 * 60 * 60 * 1000) {
				return 0;

			} else if (today.getTime() - date1.getTime() <= 0) {
				return -1;
			}
			return 1;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		try {

			final NewsInfo localNews = getItem(position);
			if (localNews == null) {
				v = convertView;
			} else {
				final String title = localNews.getTitle();
				String addTime = localNews.getPuptime();
				String titleImg = localNews.getTitleimg();
				String desc = localNews.getDesc();

				if (desc == null || desc.equals("")) {
					desc = title;
				}
				if (convertView == null) {
					// inflater.inflate() 编译资源文件
					// 把一个布局文件解析成一个view对象
					v = inflater.inflate(resource, null);
					
					TextView titleView = (TextView) v
							.findViewById(R.id.news_title);
					TextView addTimeView = (TextView) v
							.findViewById(R.id.news_addtime);
					TextView descView = (TextView) v.findViewById(R.id.desc);
					TextView wdxf = (TextView) v.findViewById(R.id.txtwdfx);
					wdxf.setText(localNews.getWdfx());
					
					TextView wdzt = (TextView) v.findViewById(R.id.txtzt);
					// Codes -1 to 5 map to fixed labels; any other value leaves whatever text the
					// view already holds.
					if (localNews.getZpzt() == -1) {
						wdzt.setText("");

					} else if (localNews.getZpzt() == 0) {
						wdzt.setText("当前状态:未联系对方");

					} else if (localNews.getZpzt() == 1) {
						wdzt.setText("已联系对方，等待回复");

					} else if (localNews.getZpzt() == 2) {
						wdzt.setText("已联系对方，对方不来");

					} else if (localNews.getZpzt() == 3) {
						wdzt.setText("对方答应要来，等待入职");

					} else if (localNews.getZpzt() == 4) {
						wdzt.setText("已入职");

					} else if (localNews.getZpzt() == 5) {
						wdzt.setText("已入职，已返现");

					}
					

					final ImageView imageView = (ImageView) v
							.findViewById(R.id.news_isnew);
					
					// Clears the bitmap the view holds before BitmapUtils starts its load.
					imageView.setImageBitmap(null);
					
					ImageView imgshar = (ImageView) v.findViewById(R.id.share);
					// The listener captures this row's localNews, so a click shares the item that
					// was bound at that moment.
					imgshar.setOnClickListener(new  View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							showShare(false,
									null,localNews);
							
						}
						
					});

					

					// Unlike NewsAdapter, the server prefix is always added; a null titleimg
					// becomes the text "null" in the URL.
					String imageUrl = URLBASE2 + titleImg;
						
						Log.v("id1",localNews.getIword_news_id()+"");
						// BitmapUtils does the download, caching and setting of the bitmap on
						// imageView asynchronously.
						bitmapUtils.display(imageView, imageUrl);
				

					TextView hongdianView = (TextView) v
							.findViewById(R.id.txtzx);

					// Visibility is set on both branches so a recycled row never keeps the marker
					// of its previous item.
					if (localNews.getHongdian() == 1) {
						hongdianView.setVisibility(View.VISIBLE);
						Log.v("w you红灯","w you红灯");

					} else {
						hongdianView.setVisibility(View.GONE);

					}
					titleView.setText(title);
					addTimeView.setText(addTime);
					descView.setText(desc);

				} else {
					
					// Reused row: every child is looked up and every field rewritten, since any of
					// them may still show the previous item.
					TextView titleView = (TextView) v
							.findViewById(R.id.news_title);
					TextView addTimeView = (TextView) v
							.findViewById(R.id.news_addtime);
					TextView descView = (TextView) v.findViewById(R.id.desc);
					TextView hongdianView = (TextView) v
							.findViewById(R.id.txtzx);
					
					TextView wdxf = (TextView) v.findViewById(R.id.txtwdfx);
					wdxf.setText(localNews.getWdfx());
					
					TextView wdzt = (TextView) v.findViewById(R.id.txtzt);
					if (localNews.getZpzt() == -1) {
						wdzt.setText("");

					} else if (localNews.getZpzt() == 0) {
						wdzt.setText("当前状态:未联系对方");

					} else if (localNews.getZpzt() == 1) {
						wdzt.setText("已联系对方，等待回复");

					} else if (localNews.getZpzt() == 2) {
						wdzt.setText("已联系对方，对方不来");

					} else if (localNews.getZpzt() == 3) {
						wdzt.setText("对方答应要来，等待入职");

					} else if (localNews.getZpzt() == 4) {
						wdzt.setText("已入职");

					} else if (localNews.getZpzt() == 5) {
						wdzt.setText("已入职，已返现");

					}

					if (localNews.getHongdian() == 1) {
						hongdianView.setVisibility(View.VISIBLE);
						Log.v("w you红灯","w you红灯");

					} else {
						hongdianView.setVisibility(View.GONE);

					}
					final ImageView imageView = (ImageView) v
							.findViewById(R.id.news_isnew);
					
					ImageView imgshar = (ImageView) v.findViewById(R.id.share);
					// The listener is replaced on each rebind so the click shares this position's
					// item, not the one first bound to the view.
					imgshar.setOnClickListener(new  View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							showShare(false,
									null,localNews);
							
						}
						
					});
					
					imageView.setImageBitmap(null);

					final String imageUrl = URLBASE2 + titleImg;
					bitmapUtils.display(imageView, imageUrl);

					titleView.setText(title);
					addTimeView.setText(addTime);
					descView.setText(desc);

				}
			}
		} catch (Exception e) {
			// Binding errors are printed and the list receives null for this position.
			v = null;
			e.printStackTrace();
			Log.v("kkk", "gggg");
		}
		// 返回view对象 显示在屏幕上
		return v;
	}
	

	/**
	 * Streams the app_icon resource into SHARED_FILE_NAME in 1024-byte chunks until read returns
	 * -1. Because the file is opened with append, each call adds another copy of the bytes to any
	 * existing file.
	 */
	private void copyPrivateRawResourceToPubliclyAccessibleFile() {
		InputStream in = null;
		FileOutputStream out = null;

		try {
			in = context.getResources().openRawResource(
					R.drawable.app_icon);

			out = context.openFileOutput(SHARED_FILE_NAME,
					Context.MODE_WORLD_READABLE + Context.MODE_APPEND);

			byte b[] = new byte[1024];
			int i = 0;

			while ((i = in.read(b)) > 0) {
				out.write(b, 0, i);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}

			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	private void showShare(boolean silent, String platform,
			NewsInfo info) {
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(info.getTitle());
		// Share links have the form URLBASE2 + "/ralverex/" + encoded + ".jhtml".
		String murlString = IntelComInfo.serverURLString2 + "/ralverex/";
		String yhmString = IntelComInfo.username;
		String tznrlbString = String.valueOf(info.getIword_news_id());
		String sbzString = IntelComInfo.orgcode;
		String appTypeString="sordyapp";
		// User name and org code are joined with no separator: id 42, user "u", org "o" give
		// "42;uo;sordyapp".
		String jmqString = tznrlbString + ";" + yhmString + sbzString + ";"
				+ appTypeString;

		// '/' is replaced by '*' so the encoded text stays a single path segment in the share URL,
		// as in ".../ralverex/<encoded>.jhtml".
		String jmhString = Des3.encode(jmqString).replace("/", "*");
		String zzurlString = murlString + jmhString + ".jhtml";
		oks.setText(info.getDesc());
		// The last '/'-separated segment of titleimg becomes the local file name. A null titleimg
		// is read as the text "null", as in the URLs built below.
		String[] allpath = String.valueOf(info.getTitleimg()).split("/");
		oks.setNewsInfo(info);

		// The last path segment is used as the file name, e.g. "pics/2/b.jpg" gives "b.jpg".
		String filename = allpath[allpath.length - 1];
		try {

			// Image lookup order: /aDemo/<filename> on external storage, then the BitmapUtils
			// disk-cache file for the URL getView displayed, then FILE_NAME. When external storage
			// is not mounted, no image path is set.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				final File f = new File(Environment
						.getExternalStorageDirectory()
						+ "/aDemo/"+filename);
				if (f.exists()) {
					oks.setImagePath(Environment.getExternalStorageDirectory()
							+ "/aDemo/"+filename);
					oks.setFilePath(Environment.getExternalStorageDirectory()
							+ "/aDemo/"+filename);
					Log.v("图片存在的哈", "图片存在的哈" + f.toString());
				} else {
					Log.v("图片不存在的哈", "图片不存在的哈" + f.toString());

					File ffDemo = bitmapUtils
							.getBitmapFileFromDiskCache(URLBASE2
									+ info.getTitleimg());

					if (ffDemo.exists()) {
						oks.setImagePath(ffDemo.getPath());
						oks.setFilePath(ffDemo.getPath());
						Log.v("path", ffDemo.getPath() + "我的路径哈");
					} else {
						Log.v("两个图片都部存在", "都部部存在哈");
						// The existence result is only logged and does not affect the share.
						final	File f3 = new File("file:///android_asset/1.png");
						if (f3.exists()) {
							Log.v("我靠asset","我靠asset" );
						} else {
							Log.v("我靠asset 居然部存在","我靠asset居然不存在" );
						}
						String path;// 图片在手机中的保存路径
						// The outer check already requires mounted storage, so the internal files
						// directory is used only when the external directory does not exist.
						if (Environment.MEDIA_MOUNTED.equals(Environment
									.getExternalStorageState())
									&& Environment.getExternalStorageDirectory()
									.exists()) {
								
								path = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath()
										+ FILE_NAME;
						} else {
						 path = context.getFilesDir().getAbsolutePath()
						 	+ FILE_NAME;
						}
						oks.setImagePath(path);
						oks.setFilePath(path);
						Log.v("我热路径是这个",path);
	
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page, site and title links all point to the same encoded URL built above.
		oks.setUrl(zzurlString);
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		 oks.setSiteUrl(zzurlString);
		 oks.setTitleUrl(zzurlString);
		 oks.setSmpt("ralverex");
		 // This uses serverURLString, while the disk-cache lookup above and getView use URLBASE2.
		 oks.setImageUrl(IntelComInfo.serverURLString+info.getTitleimg());

		oks.setDialogMode();

		// setDialogMode must be called before show for the dialog style to apply.
		oks.show(context);
	}
	

	/**
	 * The stream URI points at the file written by copyPrivateRawResourceToPubliclyAccessibleFile,
	 * so that copy must run first for the image to exist.
	 */
	private Intent createShareIntent() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.setType("image/*");

		Uri uri = Uri.fromFile(context.getFileStreamPath(SHARED_FILE_NAME));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "示例用户");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

		return shareIntent;
	}

	/**
	 * Sends an explicit ACTION_SEND to a fixed component in another app; FLAG_ACTIVITY_NEW_TASK
	 * lets startActivity work when context is not an Activity.
	 */
	private void shareToFriend(String txt) {

		String title = txt;

		Intent intent = new Intent();

		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);

		intent.setType("image/*");

		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * Same as shareToFriend but aimed at a different component and sent as plain text.
	 */
	private void shareToTimeLine(String txt) {

		String title = txt;

		Intent intent = new Intent();

		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
}
