package activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Discover function 3 ("认证记录" on the stand-in server). The first commit names only the class
 * and no server page for it, so the screen holds just an empty record list's message.
 */
public class RzJl extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView empty = new TextView(this);
		empty.setText("暂无记录");
		setContentView(empty);
	}
}
