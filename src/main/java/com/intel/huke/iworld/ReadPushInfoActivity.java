/*
 * Shows the detail page of one pushed activity or project item in a WebView. onCreate takes an
 * HsInfo from the launching intent, binds the views, registers two JavaScript bridges ("huke" for
 * dialing, "demo" for opening images) and then calls onLoaddata. onLoaddata fetches a fresh HsInfo
 * on a worker thread, replaces the shared info field, and posts message 1 on success or 2 on
 * failure to inithandler. On the UI thread, inithandler builds an HTML page from that info and
 * loads it. Plain values in the page are HTML-escaped, and values placed inside onClick handlers
 * are JavaScript-escaped.
 */
package com.intel.huke.iworld;

import activity.ShowWebImageActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;

import data.HsInfo;
import data.NewsInfo;
import data.ShowLdUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

import viroment.ApplicationEx;

@SuppressLint("SetJavaScriptEnabled")
public class ReadPushInfoActivity extends SherlockActivity {
	LinearLayout loadingbar, ll;
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "/pic.jpg";
	public static int THEME = R.style.Theme_Sherlock_Light;
	private ImageView imgviewImageView;

	TextView txtpinglun;

	private HsInfo info;
	private String contentString = "";
	WebView weView = null;
	TextView news_title, news_addtime, news_sort;

	View headview;
	ProgressBar prbBar;
	TextView txtnum;

	/**
	 * Fills a one-key share dialog from the NewsInfo. The title and site URLs are built from
	 * getId, while the click-through URL uses getIword_news_id, all under "/iworld/" on
	 * serverURLString2. The silent flag goes straight to setSilent.
	 */
	private void showShare(boolean silent, String platform, NewsInfo info) {

		final OnekeyShare oks = new OnekeyShare();
		oks.setAddress("12345678901"); // 分享短信的号码和邮件的地址
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(IntelComInfo.serverURLString2 + "/iworld/" + info.getId() + ".jhtml");

		oks.setText(info.getTitle());

		String[] httpimg = info.getTitleimg().split("/");
		String imgStrings = httpimg[httpimg.length - 1];
		// The image URL is the server base with getTitleimg appended directly, so the title image
		// is shared as an absolute address.
		oks.setImageUrl(IntelComInfo.serverURLString2 + info.getTitleimg());
		oks.setUrl(IntelComInfo.serverURLString2 + "/iworld/" + info.getIword_news_id() + ".jhtml");// 网友点进链接后，可以看到分享的详情
		oks.setComment(info.getTitle());
		oks.setSite(info.getTitle());
		oks.setSiteUrl(IntelComInfo.serverURLString2 + "/iworld/" + info.getId() + ".jhtml");
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");

		oks.setLatitude(23.122620f);
		oks.setLongitude(113.372340f);

		oks.setSilent(silent);

		oks.show( this);

	}

	/**
	 * The launching intent must carry extras with a serializable HsInfo under "info", because
	 * getExtras() is dereferenced directly. initImagePath runs before setContentView, so
	 * TEST_IMAGE is settled before any view work.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置ActionBar风格
		setTheme(THEME);

		ApplicationEx.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		initImagePath();
		setContentView(R.layout.activity_read_push_info);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.mytop));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setTitle("详情查看");
		txtpinglun = (TextView) findViewById(R.id.mock_reply_edit);
		prbBar = (ProgressBar) findViewById(R.id.prbbartow);
		imgviewImageView = (ImageView) findViewById(R.id.reply);
		// A tap only shows the progress bar. The 5501 and 5502 branches of inithandler are what
		// hide it again.
		imgviewImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				prbBar.setVisibility(View.VISIBLE);
			}
		});

		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);

		ll = (LinearLayout) findViewById(R.id.reply_container);

		Intent intent = getIntent();
		info = (HsInfo) intent.getExtras().getSerializable("info");
		weView = (WebView) findViewById(R.id.news_content);

		// Inflated without a parent. inithandler adds it as a child view of the WebView once data
		// arrives, so the sort label and title live outside the generated HTML.
		headview = LayoutInflater.from(this).inflate(R.layout.news_head, null);

		news_sort = (TextView) headview.findViewById(R.id.news_sort);
		news_addtime = (TextView) headview.findViewById(R.id.news_addtime);
		news_title = (TextView) headview.findViewById(R.id.news_title);

		weView.setHorizontalScrollBarEnabled(false);
		weView.getSettings().setJavaScriptEnabled(true);

		final WebSettings websettings = weView.getSettings();
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Page scripts reach this object as "huke". The phone links that inithandler builds call
		// huke.datel(tel), which forwards to dial.
		weView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void datel(String tel) {

				dial(tel);
			}
		}, "huke");

		// Page scripts reach this object as "demo". The title image's onClick calls
		// demo.openImage, which opens ShowWebImageActivity with the URL in the "image" extra.
		weView.addJavascriptInterface(new Object() {
			@android.webkit.JavascriptInterface
			public void openImage(String img) {

				Intent i = new Intent();
				i.putExtra("image", img);

				i.setClass(ReadPushInfoActivity.this, ShowWebImageActivity.class);
				startActivity(i);
			}
		}, "demo");

		TextView back = (TextView) findViewById(R.id.toback);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ReadPushInfoActivity.this.finish();
			}
		});

		// Called last, so that every view inithandler touches is already bound when a message can
		// arrive.
		onLoaddata();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes the screen. Returning true marks every item as handled, including
		// items other than home.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	/**
	 * Uses the external storage root when it is mounted and exists, otherwise the app's internal
	 * files directory. The app icon is written there as a quality-100 JPEG only when the file is
	 * missing, so an existing file is kept. Any failure leaves TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& Environment.getExternalStorageDirectory()
							.exists()) {
				TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic.jpg";
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/pic.jpg";
			}

			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created during construction, so it is bound to the main thread's looper. That lets the
	 * worker thread in onLoaddata hand results back for view updates. 1 means data loaded, 2 means
	 * load failed, and 5501/5502 mean a comment send succeeded or failed.
	 */
	private Handler inithandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.v("高度",""+getWindowManager().getDefaultDisplay().getHeight());
			super.handleMessage(msg);
			if (msg.what == 1) {

				news_addtime.setText("");
				news_title.setText(info.getTitle());
				if (info.getType() == 1) {
					news_sort.setText("活动详情查看");
				} else {
					news_sort.setText("项目详情查看");
				}

				String imgOnclike = " onClick=demo.openImage(\'" + jsString(IntelComInfo.serverURLString2
						+ info.getTititeimg()) + "\')";
				String phonestr = "";
				try {

					// Adds one tappable line per contact: nickname, gh and telephone, with the
					// number also passed to huke.datel. Any exception ends the loop silently, and
					// phonestr keeps the lines built so far.
					for (ShowLdUserInfo tmpInfo : info
							.getShowLdUserInfos()) {
						phonestr = phonestr + "<a href='#' onClick=huke.datel('"
								+ jsString(tmpInfo.getTelno()) + "') >" + html(tmpInfo.getNickname()) + "  "
								+ html(tmpInfo.getGh()) + "  " + html(tmpInfo.getTelno()) + "</a></br>";
					}
				} catch (Exception e) {
				}
				String tmp = info.getTititeimg();
				// getContentString is read after this call, so it reflects whatever modifyContent
				// changes. The content is inserted as raw HTML, unlike the escaped fields.
				info.modifyContent();

				contentString = info.getContentString();
				String myContext = null;
				// Type 1 is shown as an activity: image first, then the schedule, place, contact
				// and sign-up block, then the body.
				if (info.getType() == 1) {

					String imgHtml = "<br /><br /><br /><br /><br /><div ><img  " + imgOnclike
							+ "   src='" + html(tmp) + "' /> </div>";
					myContext = "<br /><div style='word-break:break-all;'>"
							+ contentString + "</div>";

					// A title longer than 12 characters, for example 13, adds two more line breaks
					// before the body text.
					if (info.getTitle().length() > 12) {
						myContext = "<br /><br />" + myContext;
					}
					
					String specil = "";
					specil = "<br />日程安排:" + html(info.getStarttime()) + "  "
							+ html(info.getRcap());
					specil += "<br />地点:" + html(info.getAddresString()) + "<br />负责人:"
							+ html(info.getFzr()) + "<br />电话:"
							+ html(info.getTelString()) + "<br />活动报名截止日期:"
							+ html(info.getEndtiem()) + "<br />报名人数限制:"
							+ html(info.getNumberPeople()) + "<br />报名人数:"+html(info.getHaveSignUp());

					// image first, then the schedule details, then the body text
					myContext = imgHtml + specil + myContext;

				} else {
					if (info.getTitle().length() > 12) {
						myContext = "<br /><br />" + myContext;
					}

					myContext = "<br /><br /><br /><div style='word-break:break-all;padding:5px;'>"
							+ contentString + "</div>";
				}

				// The header shows sort and title as a native view on top of the WebView instead
				// of in the HTML.
				weView.addView(headview);
				WebSettings webSettings = weView.getSettings();
				webSettings.setDefaultTextEncodingName("UTF-8");
				// Contact links always come last, after the body, in both branches.
				myContext = myContext + phonestr;
				loadingbar.setVisibility(View.GONE);
				weView.setVisibility(View.VISIBLE);

				// Using the server as the base URL lets relative paths in the content, such as
				// image sources, resolve against it.
				weView.loadDataWithBaseURL(IntelComInfo.serverURLString2, myContext, "text/html",
						"UTF-8", null);

			} else if (msg.what == 2) {
				// Sent when there is no network or when the fetch returned null.
				loadingbar.setVisibility(View.GONE);
				Tools.displayMsg(ReadPushInfoActivity.this, "服务器不可用");

			} else if (msg.what == 5501) {
				// Both comment branches hide the progress bar and keyboard, but only this success
				// branch clears the text. A failed comment stays in the field.
				prbBar.setVisibility(View.GONE);
				txtpinglun.setText("");
				txtpinglun.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(ReadPushInfoActivity.this, "发送评论成功");

			} else if (msg.what == 5502) {
				txtpinglun.clearFocus();
				prbBar.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(ReadPushInfoActivity.this, "发送评论失败");

			}
		}
	};

	/**
	 * Runs the fetch on a new thread because HttpService is called synchronously. Type 3 is
	 * fetched through getHsInfobyliveid with a fixed 2, and all other types through
	 * getHsInfobyidAndType. info is reassigned on the worker before the message is sent, so the
	 * handler reads the fetched object.
	 */
	public void onLoaddata() {
		try {

			new Thread() {

				@Override
				public void run() {

					super.run();

					List<HsInfo> list = null;
					Message msg = inithandler.obtainMessage();
					if (list != null && !list.isEmpty()) {

					} else {
						Log.v("ID----------", "" + info.getId());

						boolean isNetWorkOk = ApplicationEx.isNetworkConnected(ReadPushInfoActivity.this);

						if (isNetWorkOk) {
							if (info.getType() != 3) {

								info =  HttpService
										.getHsInfobyidAndType(ReadPushInfoActivity.this,info.getInfoid(),info.getType());
							} else {
								info =  HttpService.getHsInfobyliveid(ReadPushInfoActivity.this, info.getInfoid(), 2);
							}

							if (info == null) {
								msg.what = 2;
								Log.v("数据请求完毕", "重新加载");

								inithandler.sendMessage(msg);
							} else {
								msg.what = 1;
								inithandler.sendMessage(msg);
							}
						} else {
							msg.what = 2;
							inithandler.sendMessage(msg);
						}

					}

				}

			}.start();
		} catch (Throwable e) {
			throw e;
		}
	}

	public void KeyBoardCancle() {
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping. "<b>" becomes "&lt;b&gt;".
	 */
	private static String html(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private static String jsString(String value) {
		String v = String.valueOf(value);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * First looks up TelephonyManager's hidden getITelephony method by reflection. If that lookup
	 * fails, it falls back to the ACTION_DIAL intent with a tel: URI. Once the method is found,
	 * any failure later in the reflective dial call is only printed, with no fallback.
	 */
	private void dial(String phone) {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Class c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (getITelephonyMethod == null) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			return;
		}

		Object iTelephony = null;
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);

			Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class);
			dial.invoke(iTelephony, phone);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * On every page start and finish it switches JavaScript on again. After each finished page it
	 * calls addImageClickListner so that images in the page react to clicks.
	 */
	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListner();
		}

		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);

		}

		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	// 注入js函数监听
	private void addImageClickListner() {

		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		weView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{    "
				+ "objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
	}

	// 注入js的调用接口
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Logs the URL, using it as both tag and message, then starts ReadPushInfoActivity through
		 * the stored context with the URL in the "image" extra.
		 */
		public void openImage(String img) {
			Log.v(img, img);
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ReadPushInfoActivity.class);
			context.startActivity(intent);

		}

	}
}
