/*
 * Binds side menu labels to rows: five known labels each get their own icon, and every label is
 * shown as text.
 */
package model;

import android.content.Context;

import java.util.List;

import net.huke.renritix.pugongying.R;

import photolib.CommonAdapter;
import photolib.ViewHolder;

/**
 * 左侧边的栏适配器
 */
public class LeftAdp extends CommonAdapter<String> {
    public LeftAdp(Context context, List<String> mDatas, int itemLayoutId,String dirPath) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, String item) {

        // Matching uses exact string equality. A label outside the five sets no image, so a
        // recycled row keeps whatever icon it last showed.
        if(item.equals("系统设置"))
            helper.setImageResource(R.id.id_item_image,R.drawable.sztb);
        else if(item.equals("意见反馈"))
            helper.setImageResource(R.id.id_item_image,R.drawable.yjfk);
        else if(item.equals("版本信息"))
            helper.setImageResource(R.id.id_item_image,R.drawable.bbxx);
        else if(item.equals("注销账号"))
            helper.setImageResource(R.id.id_item_image,R.drawable.zxzh);
        else if(item.equals("分享APP"))
            helper.setImageResource(R.id.id_item_image,R.drawable.hhdxfx);
        helper.setText(R.id.tvname,item);
    }
}
