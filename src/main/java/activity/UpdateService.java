/*
 * Each start that carries a url runs one download on a new thread. The SimiyunDownload subclass
 * receives callbacks, and reSuccess opens the installer and stops the service. A start without a
 * url stops at once, and START_NOT_STICKY keeps the system from restarting it with a null intent.
 */
package activity;

import java.io.File;

import net.SimiyunDownload;
import net.huke.renritix.pugongying.R;
import util.Tools;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

/** Downloads the new version from the "url" extra to the SD card as R.string.setup, then opens the installer. */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		new Thread() {
			public void run() {
				new SimiyunDownload(UpdateService.this, url, new File(Environment.getExternalStorageDirectory(),
						getString(R.string.setup))) {
					public void reSuccess(boolean success) {
						if (success)
							Tools.installAPK(UpdateService.this);
						// Stops on failure too, so a failed download does not leave the service
						// running.
						stopSelf();
					}

					public void reProgress(int offset, int total, String msg) {
					}
				};
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
