package viroment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The app's Application: keeps the open screens for exit(), answers network and SD-card checks,
 * and holds the one HttpClient that net.HttpService shares across its request threads.
 */
public class ApplicationEx extends Application {

	private static ApplicationEx instance;
	/**
	 * Screens stay listed until exit(); none is removed here when it finishes on its own.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	private PoolingHttpClientConnectionManager connManager;
	private HttpClient httpClient;

	public static ApplicationEx getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until this runs.
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every screen added, then ends the process. */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// finish() only queues the close, so the process may end before the screens' later
		// lifecycle callbacks run.
		Process.killProcess(Process.myPid());
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// isAvailable, not isConnected: this can be true while the link is still connecting,
		// unlike Tools.isActive.
		return info != null && info.isAvailable();
	}

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSDCardMountedReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}

	/**
	 * Called before every request and after a failed one: makes the shared client on first use,
	 * and otherwise only drops dead and long-idle pooled connections (requests running on other
	 * threads keep theirs).
	 */
	public synchronized void gethttp2() {
		if (httpClient == null) {
			// Plain http only (all the app's addresses are http): the platform's old
			// org.apache.http.conn.ssl classes shadow httpclient's own SSL socket factory.
			connManager = new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 20 pooled connections in all, and 10 to any one host and port.
			connManager.setMaxTotal(20);
			connManager.setDefaultMaxPerRoute(10);
			// 10 s to connect, 10 s to wait for a pooled connection, and 30 s of silence while
			// reading.
			httpClient = HttpClients.custom().setConnectionManager(connManager)
					.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(10000)
							.setConnectionRequestTimeout(10000).setSocketTimeout(30000).build())
					.build();
		} else {
			connManager.closeExpiredConnections();
			// Pooled connections idle for more than 60 s are closed.
			connManager.closeIdleConnections(60, TimeUnit.SECONDS);
		}
	}

	/** The shared, thread-safe client; HttpService calls gethttp2() first. */
	public synchronized HttpClient getHttpClient() {
		// Locks the same instance as gethttp2, so two first calls on different threads still build
		// one client.
		if (httpClient == null) {
			gethttp2();
		}
		return httpClient;
	}
}
