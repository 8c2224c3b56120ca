/*
 * Fills each cell of a GridView with an image for a PictureInfo item. getView reuses or inflates
 * the cell, builds a full image address and tags the ImageView with it. It then asks
 * AsyncImageLoader for the bitmap. The callback looks the view up again by that tag in the grid,
 * so a bitmap only lands in a cell that still shows the same address.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import data.PictureInfo;
import data.Tools;

import java.util.List;

import net.AsyncImageLoader;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

//继承ArrayAdapter 加入自己的类型
public class ImageAdapter extends ArrayAdapter<PictureInfo> {

	/**
	 * Layout id inflated for every cell.
	 */
	private int resource;
	private Context context;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Grid searched by tag when an image arrives; it must be the view this adapter feeds, or no
	 * cell is found.
	 */
	private GridView listView;
	private LayoutInflater inflater;
	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;
	public ImageAdapter(Context context, int resource, List<PictureInfo> objects,GridView listview) {
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
		this.listView=listview;
		asyncImageLoader=new AsyncImageLoader();
		inflater=LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view=null;
		try {

			final PictureInfo localNews = getItem(position);

			if(localNews!=null&&(!localNews.equals(""))){
				if (convertView == null) {
					// A recycled cell is reused; only a missing one is inflated, without attaching
					// it to the parent.
					convertView = inflater.inflate(resource, null);
				}	  
				  ImageView img=(ImageView)convertView.findViewById(R.id.imageView1);
				  String imageUrl="";
				  if(localNews!=null){
					  // An address that already contains URLBASE2 is kept, with its spaces
					  // removed; any other is treated as relative, so "/img/a.jpg" becomes
					  // URLBASE2 + "/img/a.jpg".
					  if(localNews.getImgurl().indexOf(URLBASE2)>-1){
						  imageUrl=localNews.getImgurl().replaceAll(" ", "");
					  }else{
					  imageUrl=URLBASE2+localNews.getImgurl();
					  }
				  }
				  img.setTag(imageUrl);
				  asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
						//按地址标签找到仍绑定该图片的视图，再设置图片或默认图
						ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
						if(imageViewByTag!=null){
							// A null bitmap puts the default image in the cell.
							if (imageDrawable != null) 
							{   
								imageViewByTag.setImageBitmap(imageDrawable);
								Log.v("数据没有空", imageUrl+localNews.getTxt());
							}else
							{
								Log.v("数据有空", "数据有空");
								imageViewByTag.setImageResource(R.drawable.default_image);
							}
						}
					}
				});
				  view=convertView;
			}else{
				
					// For a null item a message is shown and the unfilled convertView, possibly
					// null, is returned.
					Tools.displayMsg((Activity)context, "没有数据"+position);
					view=convertView;
				
			}
		} catch (Exception e) {
			
				Log.v("医院挫样", "错误哈哈");
				e.printStackTrace();
				Log.v("医院挫样", "错误哈哈");
			
		}finally{
			// Because the return sits in finally, an exception before view is assigned makes
			// getView return null.
			return view;
		}

	}

}
