package listviewtofirst;

import android.content.Context;
import android.util.AttributeSet;

import control.youview;

/**
 * The pull-to-refresh list of model.XListView, holding the image carousel of its header row.
 */
public class XListView extends model.XListView {

	/**
	 * The header's carousel. It is public and assigned from outside.
	 */
	public youview myview;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
