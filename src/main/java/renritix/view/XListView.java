package renritix.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of model.XListView under the name these screens import; its
 * IXListViewListener is the inherited one.
 */
public class XListView extends model.XListView {

	/**
	 * Only the attribute constructor exists, so instances come from layouts.
	 */
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
