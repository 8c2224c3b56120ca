package renritix;

import activity.ContentFragment1;

/**
 * Tab 0 "首页" of Main: the "中文" headline list with its carousel (list type fl=1, the one the
 * Pt/Qt tabs, fl=0 and fl=2, leave out), as built by ContentFragment1.
 */
public class TouTiaoFragment extends ContentFragment1 {

	/** Reloads the list now (a news push arrived). */
	public void hh() {
		// Any exception from the refresh is swallowed here.
		try {
			onRefresh();
		} catch (Exception ex) {
		}
	}
}
