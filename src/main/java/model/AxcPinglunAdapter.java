/*
 * Renders comment rows from NewsInfo items: the item's category becomes the bold name prefix, its
 * puptime the time, and its title the comment text, with "category@tonickname:" in front when a
 * nickname is present. A comment whose whole text is "赞" is drawn as a red heart instead of text.
 * Freshly inflated rows record the text view's original size and colours in its tag, so recycled
 * rows can restore them before they show ordinary text again.
 */
package model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import data.NewsInfo;

import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * 评论列表的适配器
 */
public class AxcPinglunAdapter extends ArrayAdapter<NewsInfo> {
    private Context context;
    private LayoutInflater inflater;
    private int resource;

    private XListView listView;
    public static final String URLBASE = IntelComInfo.serverURLString;
    public static final String URLBASE2 = IntelComInfo.serverURLString;

    public AxcPinglunAdapter(Context context, int resource,
                             List<NewsInfo> objects, XListView listView) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        try{
            final NewsInfo news = getItem(position);
            if (news == null) {
                return convertView;
            }
            String content;
            //时间
            String addTime = news.getPuptime();
            //昵称
            String pl = news.getCategory();
            // The literal string "null" counts as a missing nickname. Example: category "Ann",
            // tonickname "Bob" and title "hi" give "Ann@Bob:hi"; with no nickname the text is just
            // "hi".
            if (news.getTonickname() != null && !news.getTonickname().equals("null")) {
                content = news.getCategory() + "@" + news.getTonickname() + ":" + news.getTitle();
            } else {
                //评论内容
                content = news.getTitle();
            }
            if(pl==null)pl="";
            if (convertView == null) {

                v = inflater.inflate(resource, null);

                TextView news_newsname = (TextView) v
                        .findViewById(R.id.pinglun_txt);
                TextView tv_addTime = (TextView) v
                        .findViewById(R.id.pinglun_addtime);
                TextView tv_counputert = (TextView) v
                        .findViewById(R.id.nickname);
                // This is stored before any styling, so it holds the layout's defaults: the size
                // in pixels as a Float and the ColorStateList. The recycled branch casts the tag
                // back to exactly these two types, so it only works on rows inflated here.
                news_newsname.setTag(new Object[]{news_newsname.getTextSize(), news_newsname.getTextColors()});

                if (content != null && content.equals("赞")) {
                    // The one-argument setTextSize is in sp, so the heart is drawn at 20sp.
                    news_newsname.setTextSize(20);
                    news_newsname.setText("❤");
                    news_newsname.setTextColor(Color.RED);
                } else {
                    news_newsname.setText(content);
                }


                tv_addTime.setText(addTime);
                tv_counputert.setText(pl + ":");
                tv_counputert.getPaint().setFakeBoldText(true);

            } else {
                TextView news_newsname = (TextView) convertView
                        .findViewById(R.id.pinglun_txt);

                TextView tv_addTime = (TextView) convertView
                        .findViewById(R.id.pinglun_addtime);

                TextView tv_counputert = (TextView) convertView
                        .findViewById(R.id.nickname);

                if (content != null && content.equals("赞")) {
                    news_newsname.setTextSize(20);
                    news_newsname.setText("❤");
                    news_newsname.setTextColor(Color.RED);
                } else {
                    // Restoring is needed because a recycled row may last have shown a red heart
                    // at 20sp. getTextSize returned pixels, so the size goes back with
                    // COMPLEX_UNIT_PX; the one-argument call would read the value as sp and scale
                    // it again.
                    Object[] textDefaults = (Object[]) news_newsname.getTag();
                    news_newsname.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) textDefaults[0]);
                    news_newsname.setTextColor((ColorStateList) textDefaults[1]);
                    news_newsname.setText(content);
                }

                tv_addTime.setText(addTime);
                tv_counputert.setText(pl + ":");
                tv_counputert.getPaint().setFakeBoldText(true);
                v = convertView;
            }
        }catch(Exception e){
            // Any failure while binding ends here, and the method returns null instead of a row.
            Log.v("kkk","gggg");
            e.printStackTrace();
            try{
                return null;
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
        return v;
    }

}
