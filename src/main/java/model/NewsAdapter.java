/*
 * Binds each NewsInfo item to a list row showing its title, publish time, a description that falls
 * back to the title, and a thumbnail fetched through AsyncImageLoader. Each row's ImageView is
 * tagged with the exact URL it asked for. The loader either returns a cached bitmap at once or
 * calls back later, and the callback finds the view in the XListView by that tag, so a row that
 * was recycled for another URL in the meantime is not touched. Any exception while binding makes
 * getView return null.
 */
package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import data.NewsInfo;

import java.util.List;

import net.AsyncImageLoader;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public final class NewsAdapter extends ArrayAdapter<NewsInfo> {
	private int resource;
	private Context context;
	/**
	 * Used only by the image callbacks, to find the row that still carries a given URL tag.
	 */
	private XListView listView;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader ;
	/**
	 * Prefix added to image paths that do not already contain URLBASE2.
	 */
	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString2;
	public NewsAdapter(Context c, int resource, List<NewsInfo> objects,XListView listView) {
		super(c, resource, objects);
		this.resource = resource;
		this.context = c;
		this.listView=listView;
		
		asyncImageLoader = new AsyncImageLoader();
		//创建一个LayoutInflater对象
		//把一个布局文件编译成View对象
		this.inflater = LayoutInflater.from(this.context);
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		//根据position获取目前要显示的数据项
		try {
			
			// A null item leaves convertView as it was, which may be null.
			final NewsInfo localNews = getItem(position);
			if (localNews != null) {
			
				Log.v("id",localNews.getIword_news_id()+"[]");
				Log.v("title",localNews.getTitle()+"[]");
				Log.v("positoin",position+"[]");
				final String title = localNews.getTitle();
				String addTime = localNews.getPuptime();
				String titleImg = localNews.getTitleimg();
				String desc	 = localNews.getDesc();
				
				// An empty or missing description shows the title instead, so the desc view is
				// never left blank for a titled item.
				if(desc==null||desc.equals("")){
					desc=title;
				}
				if (v == null) {
					//inflater.inflate() 编译资源文件 把一个布局文件解析成一个view对象
					v = inflater.inflate(resource, null);
					
					TextView titleView = (TextView) v.findViewById(R.id.news_title);
					TextView addTimeView = (TextView) v.findViewById(R.id.news_addtime);
					TextView descView	= (TextView) v.findViewById(R.id.desc);
					
					ImageView imageView = (ImageView) v.findViewById(R.id.news_isnew);
					
					if (titleImg != null) {
						String imageUrl=null;
						// A titleimg that already contains URLBASE2 is taken as a full URL with
						// every space removed; otherwise it is treated as relative, e.g.
						// "img/a.jpg" becomes URLBASE + "img/a.jpg". The tag and the requested URL
						// are the same string, which the callback's tag lookup depends on.
						if(titleImg.indexOf(URLBASE2)>-1){
							imageView.setTag(titleImg.replaceAll(" ", ""));
							imageUrl = titleImg.replaceAll(" ", "");
						}else{
							imageView.setTag(URLBASE	+ titleImg);
							imageUrl = URLBASE	+ titleImg;
						}
							
						// Returns the bitmap when it is already cached; otherwise returns null and
						// delivers the bitmap later through imageLoaded.
						Bitmap cacheImage = asyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
							
								public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
									
									// Searches the list by tag instead of using imageView
									// directly, because by the time the image arrives this row may
									// show another item with a different tag.
									ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag.setImageBitmap(imageDrawable);
									}
								}
							});
						
						// The placeholder stays until imageLoaded replaces it.
						if (cacheImage == null) {
							imageView.setImageResource(R.drawable.default_image);
						} else {
							imageView.setImageBitmap(cacheImage);
						}
	
						
					
		
					} else {
						// Rows without an image hide the ImageView. A recycled row that later gets
						// an image is made visible again when it is bound.
						imageView.setVisibility(View.GONE);
					}
	
					titleView.setText(title);
					addTimeView.setText(addTime);
					descView.setText(desc);
					
					
					
				} else {
					// There is no view holder, so every rebind looks the child views up again.
					TextView titleView = (TextView) v.findViewById(R.id.news_title);
					TextView addTimeView = (TextView) v.findViewById(R.id.news_addtime);
					TextView descView	= (TextView) v.findViewById(R.id.desc);
					ImageView imageView = (ImageView) v.findViewById(R.id.news_isnew);
					// An earlier binding of this recycled row may have hidden the image, so it is
					// shown again before deciding.
					imageView.setVisibility(View.VISIBLE);
					
					if (titleImg != null) {
						
						
						String imageUrl=null;
						if(titleImg.indexOf(URLBASE2)>-1){
							imageView.setTag(titleImg.replaceAll(" ", ""));
							imageUrl = titleImg.replaceAll(" ", "");
						}else{
							imageView.setTag(URLBASE	+ titleImg);
							imageUrl = URLBASE	+ titleImg;
						}
	
						Bitmap cacheImage = asyncImageLoader.loadDrawable(imageUrl,
								new AsyncImageLoader.ImageCallback() {
								
									public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
										
										ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
										if (imageViewByTag != null) {
											imageViewByTag.setImageBitmap(imageDrawable);
										}
									}
								});
							
							if (cacheImage == null) {
								imageView.setImageResource(R.drawable.default_image);
							} else {
								imageView.setImageBitmap(cacheImage);
							}
		
	
					} else {
						
						imageView.setVisibility(View.GONE);
	
					}
	
					titleView.setText(title);
					addTimeView.setText(addTime);
					descView.setText(desc);
					
				
				}
			} else {
				v = convertView;
			}
		} catch (Exception e) {
			// Binding errors are swallowed and the list receives null for this position.
			v=null;
			Log.v("kkk","gggg");
		}
		//返回view对象 显示在屏幕上
		return v;
	}

}
