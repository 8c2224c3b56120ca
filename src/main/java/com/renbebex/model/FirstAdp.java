/*
 * Binds NewsInfo items to ListView rows, showing three text fields per item and a share icon whose
 * click opens a OnekeyShare dialog for that item. getView inflates R.layout.qzpitem only when no
 * recycled row is offered, and keeps the row's child views in a viewHolder stored as the row tag.
 * showShare builds a link from the item id, IntelComInfo.username and orgcode encoded with Des3.
 * It then picks an image file by trying a saved copy, then the BitmapUtils disk cache, then a
 * fixed pic.jpg path.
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

public class FirstAdp extends ArrayAdapter<NewsInfo>{
    /**
     * Static and reassigned by each constructor, so all instances read the one configured most
     * recently.
     */
    public static BitmapUtils bitmapUtils;

    /**
     * Appended to a directory path to form the last-resort share image, e.g. root
     * /storage/emulated/0 gives /storage/emulated/0/pic.jpg.
     */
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
        TextView txtname;
        TextView txtprice;
        TextView txtgs;
        ImageView imgshare;
    }
    public FirstAdp(Context context, int resource, List<NewsInfo> items, ListView listView) {
        super(context, resource, items);
        this.mylist=items;
        WindowManager w1 = ( (WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        this.resource = resource;
        this.context=context;
        this.listView = listView;
        minflater = LayoutInflater.from(context);
        // Disk cache lives under /bebetter/ on external storage; showShare later asks it for the
        // cached file of an image URL.
        bitmapUtils=BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/bebetter/");
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);//配置请求未完成时显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);//设置加载错误显示的图片
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving decoded bitmap
        // memory at the cost of alpha.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);//是否缓存
    }

    private void showShare(boolean silentShare, String platform, final NewsInfo info) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(info.getTitle());//新闻标题
        String murlString = IntelComInfo.serverURLString2+"/ralverex/";
        // Plain text before encoding is id;usernameorgcode;fixed tag, with username and orgcode
        // joined with no separator, e.g. id 42, user ab, org 7 gives 42;ab7; then the tag.
        String jmqString = info.getIword_news_id() + ";" + IntelComInfo.username+IntelComInfo.orgcode + ";" + "sordyyzp";//加密前,新闻日分享新闻标识码
        // Replacing '/' with '*' keeps the encoded text inside a single path segment of the link.
        String jmhString = Des3.encode(jmqString).replace("/","*");
        // Link is serverURLString2 + /ralverex/ + encoded text + .jhtml; it is reused below as
        // url, site url and title url.
        String zzurlString = murlString+jmhString+".jhtml";

        oks.setText(info.getDesc());//分享了一篇精彩的新闻及描述

        // File name is the last '/'-separated part of the title image path, e.g. img/news/a.jpg
        // gives a.jpg; a path with no '/' is used whole.
        String[] s = info.getTitleimg().split("/");

        oks.setNewsInfo(info);
        String filename = s[s.length - 1];
        // 依次尝试本地图片、缓存图片、默认图片
        try{
            // Local image paths are set only when external storage is mounted; otherwise only the
            // image URL set below is given.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(Environment
                        .getExternalStorageDirectory() + "/aDemo/" + filename);
                if (f.exists()) {
                    oks.setImagePath(Environment
                            .getExternalStorageDirectory() + "/aDemo/" + filename);
                    oks.setFilePath(Environment
                            .getExternalStorageDirectory() + "/aDemo/" + filename);
                    Log.v("图片存在的哈", "图片存在的哈"+f.toString());
                } else {
                    Log.v("图片不存在的哈", "图片不存在的哈"+f.toString());
                    // Second choice after the /aDemo/ copy: the file BitmapUtils cached for the
                    // full image URL, serverURLString2 plus the title image path.
                    File ccFile = bitmapUtils.getBitmapFileFromDiskCache(IntelComInfo.serverURLString2+info.getTitleimg());
                    if (ccFile.exists()) {
                        oks.setImagePath(ccFile.getPath());
                        oks.setFilePath(ccFile.getPath());
                        Log.v("path", ccFile.getPath()+"我的路径哈");
                    } else {
                        Log.v("两个图片都部存在", "都部部存在哈");
                        File bbFile = new File("file:///android_asset/1.png");
                        if (bbFile.exists()){
                            Log.v("我靠asset","我靠asset");}
                        else {
                            Log.v("我靠asset 居然部存在", "我靠asset居然不存在");
                        }

                        final String TEST_IMAGE;
                        // Last choice: pic.jpg at the external storage root when it is mounted and
                        // present, else in the app's internal files directory; that file's
                        // existence is not checked.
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
            }
        }catch (Exception ex) {
            // A failure while choosing a file is only logged; the share still goes ahead with
            // whatever paths were set before it.
            ex.printStackTrace();
        }
        oks.setUrl(zzurlString);
        oks.setVenueName("Southeast in China");
        oks.setVenueDescription("This is a beautiful place!");
        // 是否显示编辑页
        oks.setSilent(silentShare);
        oks.setSiteUrl(zzurlString);//网站路径
        oks.setTitleUrl(zzurlString);//title文字链接
        oks.setSmpt("sordyyzp");

        oks.setImageUrl("http://www.share-image.example/app.png");
        // 启动分享GUI
        oks.setDialogMode();//作为对话框显示
        oks.show(context);//分享
    }

        /**
         * Reuses convertView when the ListView offers one, inflating only otherwise; any Exception
         * or OutOfMemoryError while binding is logged and null is returned.
         */
        @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     final   viewHolder holder;
        try {
            final NewsInfo localNews = getItem(position);//通过position，提取每一个mylist中对象，可以包含图片等类型
            if (convertView == null) {
                //对于第一次加载，没有convertView，所以就新建一个holder对像，用于存放
                holder = new viewHolder();
                convertView = minflater.inflate(R.layout.qzpitem, null);
                holder.txtname = (TextView) convertView.findViewById(R.id.wdzw);
                holder.txtprice = (TextView) convertView.findViewById(R.id.wdfx);
                holder.txtgs = (TextView) convertView.findViewById(R.id.news_title);
                holder.imgshare = (ImageView) convertView.findViewById(R.id.imgshare);//照片

                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();//getting back to the intialized holder stored.
            }
            // A null item leaves a recycled row showing the texts and listener it last had; a
            // fresh row stays blank.
            if (localNews==null) {
                return convertView;
            }

            if (localNews != null) {
                holder.txtname.setText(localNews.getZw());
                holder.txtprice.setText(localNews.getFxbbq());
                holder.txtgs.setText(localNews.getTitle());
                // A new listener is set on every bind so a recycled row's icon shares the item now
                // at this position, not the one it showed before.
                holder.imgshare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showShare(false, null,localNews);
                    }
                });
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
}
