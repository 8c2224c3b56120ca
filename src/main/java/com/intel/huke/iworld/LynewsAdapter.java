/*
 * Binds LyPushInfo items to list rows showing a nickname, an avatar, a time string and a content
 * line, and reuses each row's views through a ViewHolder kept as the row's tag. Avatars load
 * through the shared xUtils BitmapUtils and fade in through CustomBitmapLoadCallBack, which hands
 * the bitmap to fadeInDisplay. addzan and del each run an HttpService call with the id field on a
 * new thread and post a result code to inithandler. inithandler shows a message on the thread that
 * built the adapter, and a successful delete also refreshes the hosting activity.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import data.LyPushInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

public class LynewsAdapter extends ArrayAdapter<LyPushInfo> {
	public final static String URLBASE = IntelComInfo.serverURLString;
	public final static String URLBASE2 = IntelComInfo.serverURLString2;
	/**
	 * Static, so each new adapter replaces it and reapplies the settings below; all instances use
	 * whichever BitmapUtils was configured last.
	 */
	public static BitmapUtils bitmapUtils;
	List<LyPushInfo> list = null;
	private int resource = 0;
	private LayoutInflater inflater;
	private int id;

	private Context context;
	private ListView listView;

	public LynewsAdapter(Context context, int resource,
			List<LyPushInfo> objects, ListView listView) {
		super(context, resource, objects);
		this.list = objects;
		this.resource = resource;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		// Caches go under IMINAPPFILES on external storage, and one drawable serves for both
		// loading and failure; RGB_565 keeps 2 bytes per pixel instead of the 4 of ARGB_8888.
		bitmapUtils = BitmapHelp.getBitmapUtils(
				context.getApplicationContext(),
				Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	/**
	 * Measures oldTime against midnight of newTime's day, with now used when newTime is null: 0
	 * means within the 24 hours before that midnight, -1 means at or after it, and 1 means
	 * earlier. Example: 23:00 the evening before gives a gap of 3600000 ms and returns 0, and 30
	 * hours before midnight returns 1.
	 */
	private int isYeaterday(Date oldTime, Date newTime) throws ParseException {
		if (newTime == null) {
			newTime = new Date();
		}
		// 将下面的 理解成  yyyy-MM-dd 00：00：00 更好理解点  
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = format.format(newTime);
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, which leaves local
		// midnight.
		Date today = format.parse(todayStr);
		// 昨天 86400000=24*60*60*1000 一天  
		if ((today.getTime() - oldTime.getTime()) > 0 && (today.getTime() - oldTime.getTime()) <= 86400000) {
			return 0;
		} else if ((today.getTime() - oldTime.getTime()) <= 0) { // 至少是今天  
			return -1;
		} else { // 至少是前天  
			return 1;
		}
	}

	/**
	 * A Handler built without a Looper binds to the constructing thread, so the adapter must be
	 * created on the UI thread for these messages to show. Codes 1 and 2 report the like request,
	 * and 3 and 4 report the delete.
	 */
	private Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Tools.displayMsg((Activity) context, "增加赞成功");
			}
			if (msg.what == 2) {
				Tools.displayMsg((Activity) context, "增加赞失败");
			}
			if (msg.what == 3) {
				Tools.displayMsg((Activity) context, "删除成功");
				((ShowInewsActivity) context).onRefresh();
			}
			if (msg.what == 4) {
				Tools.displayMsg((Activity) context, "删除失败");
			}
		}
	};

	/**
	 * The network call runs on a worker thread; only the result code crosses back through
	 * inithandler, as 1 on success or 2 otherwise.
	 */
	public void addzan() {
		try {

			new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					if (HttpService.Addzan((Activity) context, id)) {
						message.what = 1;
						inithandler.sendMessage(message);
					} else {
						message.what = 2;
						inithandler.sendMessage(message);
					}
				};
			}.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Same pattern as addzan, reporting 3 when HttpService.delaxc returns true and 4 otherwise.
	 */
	public void del() {
		try {

			new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					if (HttpService.delaxc((Activity) context, id)) {
						message.what = 3;
						inithandler.sendMessage(message);
					} else {
						message.what = 4;
						inithandler.sendMessage(message);
					}
				};
			}.start();
		} catch (Throwable e) {
			throw e;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// A null item skips all binding, so convertView is returned as received, possibly
			// null.
			final LyPushInfo dm = this.getItem(position);
			if (dm != null) {
				ViewHolder holder;
				if (convertView == null) {
					// Inflating with a null parent means the layout's root loses its layout
					// params; the holder is built once per new row, then reused through the tag.
					convertView = inflater.inflate(resource, null);
					holder = new ViewHolder();

					holder.nickname = (TextView) convertView
							.findViewById(R.id.sns_msg_nick_tv);
					holder.content = (TextView) convertView
							.findViewById(R.id.sns_msg_content_tv);
					holder.publish_time = (TextView) convertView
							.findViewById(R.id.sns_msg_time_tv);
					holder.tx = (ImageView) convertView
							.findViewById(R.id.sns_msg_avatar_iv);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// 进度条设置成null 就不显示进度条了
				bitmapUtils.display(holder.tx,
						IntelComInfo.serverURLString2 + dm.getHeadimg(),
						new CustomBitmapLoadCallBack(holder, null));

				holder.publish_time.setText(dm.getDtime());

				// A missing target and the literal string "null" both mean no reply target.
				// Otherwise nickname A, target B and title hi give "A@B:hi".
				if (dm.getTonickName() == null
						|| dm.getTonickName().equals("null")) {
					holder.content.setText(dm.getTitle());
				} else {
					holder.content.setText(dm.getNickname() + "@"
							+ dm.getTonickName() + ":" + dm.getTitle());
				}

				holder.nickname.setText(dm.getNickname());
			}
		} catch (Exception e) {
			Log.v("错误是这里", "gggg");
			e.printStackTrace();
			// Any failure while binding returns null in place of a row view.
			return null;
		}
		return convertView;
	}

	/**
	 * Cross-fades over 500 ms from the first layer to the loaded bitmap, which fills the view once
	 * the transition ends.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] {
						TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	private class ViewHolder {
		TextView nickname;
		TextView content;
		ImageView tx;

		TextView publish_time;
	}

	/**
	 * One static drawable is shared by every fade-in transition.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	/**
	 * Passed per row with a null progress bar, so onLoading does nothing and only onLoadCompleted
	 * has an effect.
	 */
	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		private final ViewHolder holder;
		private final ProgressBar prBar;

		public CustomBitmapLoadCallBack(ViewHolder holder, ProgressBar prb) {
			this.holder = holder;
			this.prBar = prb;
		}

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {
			if (prBar != null) {
				prBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadCompleted(ImageView imageView, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(imageView, bitmap);
		}
	}

}
