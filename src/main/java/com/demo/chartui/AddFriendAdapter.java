/*
 * Binds ContactMsg rows for the user-search list: each row shows a head image loaded from
 * IntelComInfo.serverURLString3 plus the contact's head path, the nick name, and a follow label
 * whose click calls back into AddFriendsActivity.addguanzhu. The constructor configures a shared
 * xUtils BitmapUtils with a disk cache under external storage, a default placeholder for loading
 * and failure, and RGB_565 decoding. getView reuses rows through a ViewHolder kept in each view's
 * tag.
 */
package com.demo.chartui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class AddFriendAdapter extends ArrayAdapter<ContactMsg> {
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Static, so each new adapter reconfigures the one instance that every row uses to load
	 * images.
	 */
	public static BitmapUtils bitmapUtils;
	public AddFriendAdapter(Context context, int textViewResourceId,
			List<ContactMsg> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(),
				Environment.getExternalStorageDirectory()+ "/IMINAPPFILES/"
				);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);
	}

	/**
	 * Inflates a row only when no recycled view is given; otherwise the ViewHolder stored in the
	 * view's tag supplies the child views without another findViewById.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.friend_list_child_item,
					null);
			holder.img_child = (ImageView) convertView
					.findViewById(R.id.img_child);

			holder.txt_child = (TextView) convertView
					.findViewById(R.id.txt_child);
			holder.txt_gz = (TextView) convertView
                    .findViewById(R.id.txt_gz);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactMsg msg= getItem(position);
		bitmapUtils.display(holder.img_child,IntelComInfo.serverURLString3+getItem(position).getHead(),new CustomBitmapLoadCallBack());
		holder.txt_child.setText(getItem(position).getNickName());
		holder.txt_gz.setText("加关注");
		Drawable dd = context.getResources().getDrawable(R.drawable.addicon);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
        // minimum width and height before it is placed left of the text.
        dd.setBounds( 0, 0, dd.getMinimumWidth(), dd.getMinimumHeight());
        holder.txt_gz.setCompoundDrawables(dd, null, null, null);
        // The listener is set again on every bind, so a recycled row acts on its current contact
        // and position rather than the ones it was first built for.
        holder.txt_gz.setOnClickListener(new View.OnClickListener() {
            
            // The cast requires the adapter's context to be an AddFriendsActivity; any other
            // context throws ClassCastException when the label is clicked.
            @Override
            public void onClick(View v) {
                
                ((AddFriendsActivity)context).addguanzhu(msg.getUserName(),position);

                Log.v("关注信息",msg.getUserName()+"--");
            }
        });
		return convertView;
	}

	public class CustomBitmapLoadCallBack extends
			DefaultBitmapLoadCallBack<ImageView> {

		@Override
		public void onLoading(ImageView container, String uri,
				BitmapDisplayConfig config, long total, long current) {

		}

		/**
		 * Shows the bitmap returned by HttpService.toRonudCorner with 5 in place of the loaded
		 * one.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {

			container.setImageBitmap(HttpService.toRonudCorner(bitmap, 5));
		}

	}

	class ViewHolder {
		ImageView img_child;
		TextView txt_child;
		TextView txt_gz;
	}

}
