/*
 * Fills list rows from ProjectInfo items with the project name, a fixed subtitle label, a
 * description that falls back to the name, and a remote image fetched by AsyncImageLoader. The
 * loader may deliver a bitmap after the row is bound, so each image view is tagged with its URL
 * plus the item id, and the callback finds the view again through the ListView. If the row has
 * been recycled for another item, that lookup fails and no image is set. The class also holds
 * sharing helpers: one copies a bundled icon into a private file, others build ACTION_SEND
 * intents, and one sets up an OnekeyShare dialog for a NewsInfo.
 */
package model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;

import data.NewsInfo;
import data.ProjectInfo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.AsyncImageLoader;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class PrjAdapter extends ArrayAdapter<ProjectInfo> {

	private int resource;

	private Context context;

	private AsyncImageLoader asyncImageLoader;

	private LayoutInflater inflater;  
	
	
	/**
	 * The list this adapter backs; image callbacks search it by tag, so it must be the ListView
	 * that shows these rows.
	 */
	private ListView listView;

	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;
	/**
	 * Name of the private file that the copy helper writes and createShareIntent points to; the
	 * copy must run first for the intent's stream to have content.
	 */
	private static final String SHARED_FILE_NAME = "shared.png";

	public PrjAdapter(Context context1, int resource1, List<ProjectInfo> objects, ListView listView1) {
		super(context1, resource1, objects);
		this.resource = resource1;
		context = context1;
		listView = listView1;
		asyncImageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(context);
	}

	@SuppressWarnings("deprecation")
	@Override																											
	public View getView(int i, View view, ViewGroup parent) {  
		try {
			final ProjectInfo info = getItem(i);
			// A null item returns the incoming view unchanged, which may itself be null.
			if (info == null)
				return view;
			String title = info.getProjectName();
			String time = "\u9879\u76ee\u4fe1\u606f";
			String titleImg = info.getProjectImg();
			String desc = info.getAdes();
			// Both null and empty descriptions are replaced by the project name.
			if(desc==null||desc.equals(""))
				desc=title;

			// A fresh row shows its image only through the callback, which falls back to the
			// default drawable when the loader passes a null bitmap.
			if (view == null) {
				view = inflater.inflate(resource, null);
				TextView news_title_tv = (TextView) view.findViewById(R.id.news_title);
				TextView news_time_tv = (TextView) view.findViewById(R.id.news_addtime);
				TextView desc_tv = (TextView) view.findViewById(R.id.desc);
				ImageView news_logo = (ImageView) view.findViewById(R.id.news_isnew);				
				
				// the tag lets the async callback find this row's image view again
				String tag = URLBASE2  + titleImg+info.getId();
				news_logo.setTag(tag);
				
				
				// The loader is expected to hand this same string back as imageUrl, so imageUrl
				// plus the id rebuilds the tag; for example titleImg "/a.png" and id 7 give
				// URLBASE2 + "/a.png7".
				final String path = URLBASE2 + titleImg;
			
				asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {

					@SuppressWarnings("deprecation")
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl+info.getId());
						if (imageViewByTag != null) {
							if(imageDrawable!=null)
							imageViewByTag.setImageBitmap(imageDrawable);
							else
								imageViewByTag.setImageResource(R.drawable.default_image);
						}

					}
				});

				news_title_tv.setText(title);
				news_time_tv.setText(time);
				desc_tv.setText(desc);

			} else { 
				// On a recycled row, loadDrawable's return value is treated as an image that is
				// already available; the callback covers the case where it arrives later.
				TextView news_title_tv = (TextView) view.findViewById(R.id.news_title);
				TextView news_time_tv = (TextView) view.findViewById(R.id.news_addtime);
				TextView desc_tv = (TextView) view.findViewById(R.id.desc);
				ImageView news_logo = (ImageView) view.findViewById(R.id.news_isnew);

				String tag = URLBASE2  + titleImg+info.getId();
				news_logo.setTag(tag);
				
				
				final String path = URLBASE2 + titleImg;
			
				Bitmap cachedImage = asyncImageLoader.loadDrawable(path, new AsyncImageLoader.ImageCallback() {

					
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl+info.getId());
						if (imageViewByTag != null) {

							imageViewByTag.setImageBitmap(imageDrawable);

						} 

					}
				});

				// The tag lookup succeeds only while this row is attached to listView. With no
				// cached image it shows the placeholder until the callback replaces it.
				if (cachedImage == null) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(path+info.getId());
					if (imageViewByTag != null) {

						imageViewByTag.setImageResource(R.drawable.default_image);

					} 

				} else {

					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(path+info.getId());
					if (imageViewByTag != null) {

						// Once the tag lookup confirms the row is attached, the cached bitmap is
						// set directly on news_logo.
						news_logo.setImageBitmap(cachedImage);
					}

				}

				news_title_tv.setText(title);
				news_time_tv.setText(time);
				desc_tv.setText(desc);
			}
			return view;
		} catch (Exception e) {
			Log.v("kkk", "gggg");
			
				
		} 
		return null;
	}

	/**
	 * Streams the bundled icon into the private shared file in 1 KiB chunks. Open and I/O errors
	 * are swallowed, and the two streams are closed in separate try blocks so that a failure
	 * closing one still lets the other close.
	 */
	private void copyPrivateRawResourceToPubliclyAccessibleFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getResources().openRawResource(R.drawable.app_icon);
			// With MODE_APPEND, writes go after any bytes already in the file rather than
			// replacing them.
			fos = context.openFileOutput(SHARED_FILE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_APPEND);
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, so the loop ends there; with this buffer it never
			// returns 0.
			for (int count; (count = is.read(buffer)) > 0;) {
				fos.write(buffer, 0, count);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Sets up a OneKeyShare dialog for a news item. The title link and site link use the item id,
	 * while the main link uses the iword news id.
	 */
	private void showShare(boolean silent, String platform, NewsInfo info) {
		{

			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("12345678901");
			oks.setTitle(context.getString(R.string.share));
			oks.setTitleUrl("http://app.newsportal.example/portal/" + info.getId() + ".jhtml");

			oks.setText(info.getTitle());

			String[] imgs = info.getTitleimg().split("/");
			// Takes the last path segment of the title image; for example "/up/img/a.jpg" gives
			// "a.jpg".
			String filename = imgs[imgs.length - 1];
			oks.setImageUrl("http://app.newsportal.example" + info.getTitleimg());

			oks.setUrl("http://app.newsportal.example/portal/" + info.getIword_news_id() + ".jhtml");
			oks.setComment(info.getTitle());
			oks.setSite(info.getTitle());
			oks.setSiteUrl("http://app.newsportal.example/portal/" + info.getId() + ".jhtml");

			oks.setVenueName("Southeast in China");
			oks.setVenueDescription("This is a beautiful place!");
			oks.setLatitude(23.12262f);
			oks.setLongitude(113.37234f);
			oks.show(context);
		}
	}

	/**
	 * Builds a generic image send intent whose stream is a file URI to the shared file in the
	 * app's files directory.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		Uri uri = Uri.fromFile(context.getFileStreamPath(SHARED_FILE_NAME));

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IMIN\u9352\u55d5\u97e9");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "\u9473\u2033\u5f72\u941c\u590b\u7232");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		return shareIntent;
	}

		/**
		 * Targets one fixed component of another app explicitly. NEW_TASK is needed because the
		 * context may not be an Activity, and startActivity throws if that component is not
		 * installed.
		 */
		private void shareToFriend(String txt) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.SEND");
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, txt);
			intent.putExtra(Intent.EXTRA_TEXT, txt);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}

		/**
		 * Same as shareToFriend, but it targets the timeline component and sends text/plain.
		 */
		private void shareToTimeLine(String txt) {
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.SEND");
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, txt);
			intent.putExtra(Intent.EXTRA_TEXT, txt);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}


}
