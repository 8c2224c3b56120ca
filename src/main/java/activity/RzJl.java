package activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import control.ActivityInfoFragment;

import model.Navigation;

/**
 * Discover function 3 ("认证记录" on the stand-in server): the signed-in user's records, the
 * activities applied to and taken part in, as control.ActivityInfoFragment reads them from the
 * server.
 */
public class RzJl extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start; after recreation the fragment manager restores the fragment, and
		// adding again would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, ActivityInfoFragment.instance(new Navigation("认证记录", "认证记录"))).commit();
	}
}
