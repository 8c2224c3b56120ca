/*
 * Binds comment rows: the comment text, its time, and the category value shown in bold as a
 * "name:" prefix. A comment whose text is "赞" is drawn as a red heart at size 20 instead. The
 * comment view's default text size and colours are recorded each time a row is inflated and used
 * to undo the heart styling when a recycled row shows ordinary text. Any exception while binding
 * makes getView return null.
 */
package model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import data.NewsInfo;

import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

public class PinglunAdapter extends ArrayAdapter<NewsInfo> {

	private int resource;
	private Context context;
	private LayoutInflater inflater;
	private XListView listView;
	/**
	 * Written in the inflate branch and read in the reuse branch to restore ordinary comments;
	 * getTextSize reports pixels.
	 */
	private float defaultTitleSize;
	private ColorStateList defaultTitleColors;

	public static final String URLBASE = IntelComInfo.serverURLString;
	public static final String URLBASE2 = IntelComInfo.serverURLString;

	public PinglunAdapter(Context context, int resource,
			List<NewsInfo> objects, XListView listView) {
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// 根据position获取目前要显示的数据项
		try {
			NewsInfo localNews = getItem(position);

			if (localNews != null) {

				final String title = localNews.getTitle();
				String addTime = localNews.getPuptime();
				String isnew = localNews.getCategory();
				// A missing category shows only ":" as the nickname.
				if (isnew == null) {
					isnew = "";
				}
				if (v == null) {
					// inflater.inflate() 编译资源文件
					// 把一个布局文件解析成一个view对象
					v = inflater.inflate(resource, null);

					TextView titleView = (TextView) v
							.findViewById(R.id.pinglun_txt);
					TextView addTimeView = (TextView) v
							.findViewById(R.id.pinglun_addtime);
					TextView nicknameView = (TextView) v
							.findViewById(R.id.nickname);

					// Captured before any styling so these are the layout's own values.
					defaultTitleSize = titleView.getTextSize();
					defaultTitleColors = titleView.getTextColors();

					// 设置文字大小

					if (title != null && title.equals("赞")) {
						// The single-argument setTextSize uses sp units.
						titleView.setTextSize(20);
						titleView.setText("❤");
						titleView.setTextColor(Color.RED);
					} else {
						// A fresh view still has the layout's size and colour, so nothing is
						// reset here.
						titleView.setText(title);
					}

					addTimeView.setText(addTime);
					nicknameView.setText(isnew + ":");
					 
					// Fake bold is applied on the view's paint on every bind.
					nicknameView.getPaint().setFakeBoldText(true);

				} else {
					TextView titleView = (TextView) v
							.findViewById(R.id.pinglun_txt);
					TextView addTimeView = (TextView) v
							.findViewById(R.id.pinglun_addtime);
					TextView nicknameView = (TextView) v
							.findViewById(R.id.nickname);
					// 设置文字大小
					if (title != null && title.equals("赞")) {
						titleView.setTextSize(20);
						titleView.setText("❤");
						
						titleView.setTextColor(Color.RED);
					} else {
						// A recycled row may still carry the heart's 20sp red style. The saved
						// size is in pixels, so it is restored with COMPLEX_UNIT_PX, e.g. a 42px
						// default comes back as 42px, not 42sp.
						titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
						titleView.setTextColor(defaultTitleColors);
						titleView.setText(title);
					}

					addTimeView.setText(addTime);
					
					nicknameView.setText(isnew + ":");
					 nicknameView.getPaint().setFakeBoldText(true);
				}
			} else {
				// A null item hands back convertView unchanged, which may be null.
				v = convertView;
			}
		} catch (Exception e) {
			// Binding errors are printed and the list receives null for this position.
			v = null;
			Log.v("kkk", "gggg");
			e.printStackTrace();
		}
		// 返回view对象 显示在屏幕上
		return v;
	}

}
