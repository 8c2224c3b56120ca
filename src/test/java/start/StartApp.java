package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app as Android would. The manifest's Application and launcher
 * activity start, their timers run, and each activity started is followed in turn (the app is
 * opened twice, so a first run goes on past the guide); every screen is
 * saved as target/screens/NN-Name.png and its texts are printed. The stand-in server is started by
 * the surefire listener. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The manifest's launcher activity is the first screen; with no launcher the intent is
		// null and the loop never runs.
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		int launches = 1;
		// Stops after ten screens, so activities that keep starting one another cannot loop
		// forever.
		for (int n = 1; intent != null && n <= 10; n++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			// Moves the main looper's clock on ten seconds, so delayed posts such as splash timers
			// fire before the screen is captured.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			// The third screen gives "03-" plus the class name; two digits keep the files sorted
			// up to ten.
			String name = String.format("%02d-%s", n, activity.getClass().getSimpleName());
			View root = activity.getWindow().getDecorView();
			// setup() has laid out the window; a zero width or height would make createBitmap
			// throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== " + name);
			printTexts(root);
			// Starts made by the activity are recorded on its own shadow; starts made through the
			// application context are recorded on the application's shadow, checked next.
			intent = shadowOf(activity).getNextStartedActivity();
			if (intent == null) {
				intent = shadowOf(app).getNextStartedActivity();
			}
			// Opened once more, as a person would: a first run stops at the guide, which waits for a tap.
			if (intent == null && launches++ < 2) {
				// Runs at most once: launches is 1 only on the first step that finds no next
				// activity.
				intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			}
		}
	}

	/**
	 * Depth first; a view that is not visible is skipped with all its children, and empty texts
	 * are not printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
