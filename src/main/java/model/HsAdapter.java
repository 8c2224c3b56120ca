/*
 * Shows pushed messages as rows: a heading chosen by message type, the time, the message title and
 * a title image fetched asynchronously. Image callbacks find their target in the ListView by a tag
 * built from the image URL plus the message id. A result that arrives after the row was reused for
 * another message therefore finds no view under its old tag. The private helpers build share
 * actions: one copies the app icon into an app file that the send intent then attaches, and the
 * others open a share panel or start an explicit component of another app.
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

import data.HsInfo;
import data.NewsInfo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.AsyncImageLoader;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * 推送消息列表的adapter
 */
public class HsAdapter extends ArrayAdapter<HsInfo> {
    private Context context;
    private LayoutInflater inflater;
    private int resource;
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;
    private static final String SHARED_FILE_NAME = "shared.png";

    public static final String URLBASE = IntelComInfo.serverURLString;
    public static final String URLBASE2 = IntelComInfo.serverURLString2;

    public HsAdapter(Context context, int resource, List<HsInfo> objects,ListView listView) {
        super(context, resource, objects);
        this.resource = resource;
        this.context=context;
        this.listView=listView;
        asyncImageLoader = new AsyncImageLoader();
        inflater=LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v=null;
        try{
            final HsInfo news=getItem(position);
            if(news==null)return convertView;
            String title="";
            // Types 1 to 4 map to the news, activity, video live and picture live headings; any
            // other type leaves the heading empty.
            if(news.getType()==1){
                title="新闻推送";      //type=1为新闻；type=2为活动
            } else if(news.getType()==2){
                title="活动推送";
            }else if(news.getType()==3){
                title="视频直播推送";
            }else if(news.getType()==4){
                title="图片直播推送";
            }

            //时间
            String addTime=news.getTimeString();
            //标题图片
            String titleimg=news.getTititeimg();
            //新闻名称
            String content=news.getTitle();

            // A missing or empty title falls back to the heading. For example, a type 2 message
            // with no title shows the activity heading both as the heading and in the description
            // field.
            if(content==null||content.equals(""))content=title;

            if (convertView == null) {
                v = inflater.inflate(resource, null);

                TextView news_title = (TextView) v.findViewById(R.id.news_title);
                TextView tv_addTime=(TextView)v.findViewById(R.id.news_addtime);
                TextView news_newsname=(TextView)v.findViewById(R.id.desc);
                final ImageView news_image=(ImageView)v.findViewById(R.id.news_isnew);

                // The tag must equal the string the callback rebuilds, imageUrl plus id. This
                // depends on the loader passing back the same URL string it was given, so changing
                // either side alone breaks the lookup.
                news_image.setTag(URLBASE2+titleimg+news.getId());
                // The return value is ignored on this path, so the image is set only through the
                // callback. A null bitmap there falls back to the default image.
                asyncImageLoader.loadDrawable(URLBASE2+titleimg, new AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                                ImageView imageViewByTag = (ImageView)
                                        listView.findViewWithTag(imageUrl+news.getId());
                                if (imageViewByTag != null) {
                                    if(imageDrawable!=null)
                                        imageViewByTag.setImageBitmap(imageDrawable);
                                    else
                                        imageViewByTag.setImageResource(R.drawable.default_image);
                                }
                            }
                        });
                news_title.setText(title);
                tv_addTime.setText(addTime);
                news_newsname.setText(content);
            } else{
                TextView news_title = (TextView) convertView.findViewById(R.id.news_title);

                TextView tv_addTime=(TextView)convertView.findViewById(R.id.news_addtime);

                TextView news_newsname=(TextView)convertView.findViewById(R.id.desc);

                final ImageView news_image=(ImageView)convertView.findViewById(R.id.news_isnew);

                // Retagging the reused ImageView with the new key means a pending callback for
                // this row's previous message no longer finds it.
                news_image.setTag(URLBASE2+titleimg+news.getId());
                Bitmap cachedImage =
                        asyncImageLoader.loadDrawable(URLBASE2+titleimg, new AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                                ImageView imageViewByTag = (ImageView)
                                        listView.findViewWithTag(imageUrl+news.getId());
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageBitmap(imageDrawable);
                                }
                            }
                        });

                // A bitmap returned directly is applied at once, and null shows the default image
                // until the callback delivers one. Both writes need the tag lookup in the ListView
                // to find a view.
                if (cachedImage==null) {
                    ImageView imageViewByTag = (ImageView)
                            listView.findViewWithTag(URLBASE2+titleimg+news.getId());
                    if (imageViewByTag != null) {
                        imageViewByTag.setImageResource(R.drawable.default_image);
                    }
                }else{
                    ImageView imageViewByTag = (ImageView)
                            listView.findViewWithTag(URLBASE2+titleimg+news.getId());
                    if (imageViewByTag != null) {
                        news_image.setImageBitmap(cachedImage);
                    }
                }

                news_title.setText(title);

                tv_addTime.setText(addTime);

                news_newsname.setText(content);
                v = convertView;
            }

        }catch(Exception e){
            Log.v("kkk","gggg");
            // Any failure while binding yields a null row.
            v = null;
        }

        return v;
    }

    /** 将需要分享的图片存储到该上下文可访问的文件中 */
    private void copyPrivateRawResourceToPubliclyAccessibleFile() {
        // Copies the app_icon drawable resource into the app file SHARED_FILE_NAME in 1024-byte
        // chunks. MODE_APPEND adds to an existing file, so repeated calls make it grow. Errors are
        // ignored, and each stream is closed in its own try so a failure closing one still lets
        // the other close.
        InputStream pictureStream = null;
        FileOutputStream saveStream = null;
        try {
            pictureStream = this.context.getResources()
                    .openRawResource(R.drawable.app_icon);
            saveStream = this.context
                    .openFileOutput(SHARED_FILE_NAME, Context.MODE_WORLD_READABLE
                            | Context.MODE_APPEND);
            final byte[] buffer = new byte[1024];
            int len;
            while ((len = pictureStream.read(buffer)) > 0) {
                saveStream.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (null != pictureStream) {
                    pictureStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (null != saveStream) {
                    saveStream.close();
                }
            } catch (IOException e) {
            }
        }
    }
    private void showShare(boolean silent, String platform,NewsInfo info) {
        // Builds the share panel from a NewsInfo: the title from the share string resource, page
        // links from the item's ids, the item title as text, comment and site name, and the image
        // path joined to the share host.
        OnekeyShare oks = new OnekeyShare();
        oks.setAddress("12345678901");
        oks.setTitle(context.getString(R.string.share));
        oks.setTitleUrl("http://app.share-host.example/iworld/" + info.getId()+".jhtml");
        oks.setText(info.getTitle());
        String s[] = info.getTitleimg().split("/");
        String s1 = s[s.length-1];
        oks.setImageUrl("http://app.share-host.example" + info.getTitleimg());
        oks.setUrl("http://app.share-host.example/iworld/" + info.getIword_news_id() + ".jhtml");
        oks.setComment(info.getTitle());
        oks.setSite(info.getTitle());
        oks.setSiteUrl("http://app.share-host.example/iworld/" + info.getId() + ".jhtml");
        oks.setVenueName("Southeast in China");
        oks.setVenueDescription("This is a beautiful place!");
        oks.setLatitude(23.12262f);
        oks.setLongitude(113.37234f);
        // 是否直接分享（true则直接分享）
        oks.setSilent(silent);
        oks.show(context);
    }
    private Intent createShareIntent() {
        // Attaches SHARED_FILE_NAME as a file Uri from the app's file directory.
        // copyPrivateRawResourceToPubliclyAccessibleFile must run first, or the stream has no icon
        // in it.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri = Uri.fromFile(this.context.getFileStreamPath(SHARED_FILE_NAME));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "IMIN分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "示例分享");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
    }
    /** 分享给微信好友 */
    private void shareToFriend(String txt){
        Intent intent=new Intent();
        ComponentName comp = new
                ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, txt);
        intent.putExtra(Intent.EXTRA_TEXT, txt);
        // FLAG_ACTIVITY_NEW_TASK is needed because the adapter's context may not be an Activity,
        // and starting an activity from a non-Activity context without this flag throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /** 分享到微信朋友圈 */
    private void shareToTimeLine(String txt){
        // Works the same as shareToFriend, but aims at the timeline screen and sends plain text.
        Intent intent=new Intent();
        ComponentName comp = new
                ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, txt);
        intent.putExtra(Intent.EXTRA_TEXT, txt);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
