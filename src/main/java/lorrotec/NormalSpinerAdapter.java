package lorrotec;

import android.content.Context;

/**
 * Simple string adapter for the drop downs
 * 
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	/**
	 * Holds plain strings; all drop-down behaviour comes from the abstract base adapter.
	 */
	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
