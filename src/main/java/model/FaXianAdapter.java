/*
 * Binds NewsInfo items to list rows through CommonAdapter's ViewHolder: it shows a title image
 * loaded from the server, the title text, and a marker image only for items with a nonzero top
 * level.
 */
package model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import data.NewsInfo;

import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import photolib.CommonAdapter;
import photolib.ViewHolder;

/**
 * 显示标题图片和标题的列表适配器
 */
public class FaXianAdapter extends CommonAdapter<NewsInfo> {
    public static BitmapUtils bitmapUtils;
    public FaXianAdapter(Context context, List<NewsInfo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        // The static BitmapUtils is reassigned on every construction, so all instances share the
        // latest setup: a disk cache under "lj" on external storage, the default image while
        // loading and on failure, and RGB_565 bitmaps.
        bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(),
                Environment.getExternalStorageDirectory()+"/lj/");
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);
    }
    @Override
    public void convert(ViewHolder helper, NewsInfo item) {
        ImageView imgts=helper.getView(R.id.imgts);
        ImageView imgtitle=helper.getView(R.id.imgtitle);
        // Both branches set the visibility because a recycled row may still carry the previous
        // item's state.
        if(item.getToplevel()==0){
            imgts.setVisibility(View.GONE);
        }else{
            imgts.setVisibility(View.VISIBLE);
        }
        bitmapUtils.display(imgtitle, IntelComInfo.serverURLString2+item.getTitleimg());
        TextView txttile=helper.getView(R.id.tvname);
        txttile.setText(item.getTitle());
    }
}
