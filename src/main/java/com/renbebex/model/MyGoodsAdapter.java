/*
 * Binds NewsInfo items to rows of R.layout.goodslist showing a name, promised cashback, submit
 * time, a status label and a title image loaded through the static bitmapUtils. getView recycles
 * rows through a viewHolder kept as the row tag and turns the numeric status from getZpzt into
 * text. showShare assembles a OnekeyShare dialog for one item, taking the image from the
 * BitmapUtils disk cache when that file exists and a fixed pic.jpg path otherwise.
 */
package com.renbebex.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class MyGoodsAdapter extends ArrayAdapter<NewsInfo>{
    /**
     * Static and reassigned by each constructor, so every instance uses the one configured most
     * recently, including its default_image placeholders.
     */
    public static BitmapUtils bitmapUtils;

    private static final String FILE_NAME = "/pic.jpg";
    List<NewsInfo> mylist = null;
    private NewsInfo myinfo;
    public final static String URLBASE = IntelComInfo.serverURLString;
    public final static String URLBASE2 = IntelComInfo.serverURLString2;
    private int resource;
    private LayoutInflater minflater;
    private int type;
    private boolean isFirstEnter = true;

    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    private Context context;
    private ListView listView;
    private int id;
    private int width;
    class viewHolder{
        ImageView imgtitle;
        TextView txttitle;
        TextView txtname;
        TextView txtprice;
        TextView txttime;
        TextView txtzt;
        ImageView share;

    }
    public MyGoodsAdapter(Context context, int resource, List<NewsInfo> items, ListView listView) {
        super(context, resource, items);
        this.mylist=items;
        WindowManager w1 = ( (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        this.resource = resource;
        this.context=context;
        this.listView = listView;
        minflater = LayoutInflater.from(context);
        // Disk cache root is /bebetter/ on external storage; disk caching is switched on below so
        // showShare can find downloaded images as files.
        bitmapUtils=BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/bebetter/");
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);//配置请求未完成时显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);//设置加载错误显示的图片
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);//是否缓存
    }

        /**
         * Reuses convertView when offered and inflates only otherwise; any Exception or
         * OutOfMemoryError during binding is logged and null returned.
         */
        @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     final   viewHolder holder;
        try {
            final NewsInfo localNews = getItem(position);//通过position，提取每一个mylist中对象，可以包含图片等类型
            if (convertView == null) {
                //对于第一次加载，没有convertView，所以就新建一个holder对像，用于存放
                holder = new viewHolder();
                convertView = minflater.inflate(R.layout.goodslist, null);
                holder.imgtitle = (ImageView) convertView.findViewById(R.id.photo_bg2);
                holder.txtname = (TextView) convertView.findViewById(R.id.txtdesdd);
                holder.txtprice = (TextView) convertView.findViewById(R.id.news_title);
                holder.txtzt= (TextView) convertView.findViewById(R.id.textView2);
                holder.txttime = (TextView) convertView.findViewById(R.id.textView3);
                holder.txttitle= (TextView) convertView.findViewById(R.id.txtdes);

                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();//getting back to the intialized holder stored.
            }
            // A null item leaves a recycled row showing its previous item's data.
            if (localNews==null) {
                return convertView;
            }

            if (localNews != null) {

                // The row heading comes from getGcname, while the item's own title goes into
                // txtname below.
                holder.txttitle.setText(localNews.getGcname());
                holder.txtprice.setText("承诺返现:"+localNews.getWdfx());
                // Image URL is serverURLString2 plus the title image path; default_image shows
                // while it loads or if it fails, and this URL is also the disk cache key showShare
                // looks up.
                bitmapUtils.display(holder.imgtitle,
                        IntelComInfo.serverURLString2+localNews.getTitleimg());
                holder.txttime.setText("提交时间:"+localNews.getPuptime());
                // 按状态码显示处理状态
                if (localNews.getZpzt()==0){
                    // Codes 1 and 3 both show as being processed; a code outside 0 to 5 leaves
                    // txtzt untouched, so a recycled row keeps the previous item's status text.
                    holder.txtzt.setText("未受理");
                }else if (localNews.getZpzt()==1){
                    holder.txtzt.setText("受理中");
                }else if (localNews.getZpzt()==2){
                    holder.txtzt.setText("推荐失败");
                }else if (localNews.getZpzt()==3){
                    holder.txtzt.setText("受理中");
                }else if (localNews.getZpzt()==4){
                    holder.txtzt.setText("推荐成功，等待悬赏");
                }else if (localNews.getZpzt()==5){
                    holder.txtzt.setText("已悬赏");
                }

                holder.txtname.setText(localNews.getTitle());
                bitmapUtils.display(holder.imgtitle,
                        IntelComInfo.serverURLString2 + localNews.getTitleimg());

            }
        }catch(Exception e){
            e.printStackTrace();
           return null;
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            return null;
        }
        return convertView;
    }

    /**
     * platform becomes the last field of the encoded text and qz goes to setSmpt; local image
     * paths are set only when external storage is mounted.
     */
    private void showShare(boolean silentShare, String platform, final NewsInfo info,String qz) {
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("12345678901");
        oks.setTitle(info.getTitle());//新闻标题
        String murlString = IntelComInfo.serverURLString2+"/ralverex/";
        // Concatenation turns a null platform into the text null, e.g. id 42, user ab, org 7 gives
        // 42;ab7;null.
        String jmqString = info.getIword_news_id() + ";" + IntelComInfo.username+IntelComInfo.orgcode + ";" + platform;//加密前,新闻日分享新闻标识码
        // Each '/' in the encoded text becomes '*' so it fits one path segment.
        String jmhString = Des3.encode(jmqString).replace("/","*");
        String zzurlString = murlString+jmhString+".jhtml";

        oks.setText(info.getDesc());//分享了一篇精彩的新闻及描述
        oks.setNewsInfo(info);
        // 优先使用缓存图片，否则使用默认图片
        try{
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Lookup key matches the URL getView passes to display, so an image already shown
                // in a row is found here once cached.
                File ccFile = bitmapUtils.getBitmapFileFromDiskCache(IntelComInfo.serverURLString2+info.getTitleimg());
                if (ccFile.exists()) {
                    oks.setImagePath(ccFile.getPath());
                    oks.setFilePath(ccFile.getPath());
                    Log.v("path", ccFile.getPath()+"我的路径哈");
                } else {
                    // Fallback is pic.jpg at the external storage root if mounted and present,
                    // else under the app's internal files directory; the file itself is not
                    // checked.
                    final String TEST_IMAGE;
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            && Environment.getExternalStorageDirectory().exists()) {
                        TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + FILE_NAME;
                    } else {
                        TEST_IMAGE = context.getFilesDir().getAbsolutePath()
                                + FILE_NAME;
                    }

                    oks.setImagePath(TEST_IMAGE);
                    oks.setFilePath(TEST_IMAGE);
                }

            }
        }catch (Exception ex) {
            // Failures while picking an image are only logged and the dialog still opens with any
            // paths set so far.
            ex.printStackTrace();
        }
        // Both comment and site carry the item title.
        oks.setComment(info.getTitle());
        oks.setSite(info.getTitle());
        oks.setVenueName("Southeast in China");
        oks.setVenueDescription("This is a beautiful place!");
        // 是否显示编辑页
        oks.setSilent(silentShare);
        oks.setSmpt(qz);
        oks.setDialogMode();//作为对话框显示
        oks.show(context);//分享
    }
}
