/*
 * Shows one news or job item received as a serialized NewsInfo. onCreate sets up the buttons and
 * action bar, picks the page URL from the item's type, loads it in a WebView, and injects a script
 * after each page load so that taps on images reach the JavascriptInterface. The network actions
 * (content load, comment, like, delete, pin and unpin) each run HttpService on a new thread and
 * post a result code to inithandler, which updates the views on the main thread; delete and pin
 * successes also finish with result 3456. Sharing builds an encoded link and picks a local image
 * from external storage, the xUtils disk cache, or an app-icon file written by initImagePath.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.intel.huke.iworld.BitmapHelp;
import com.intel.huke.iworld.UploadNewsInfo;
import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;
import com.lidroid.xutils.BitmapUtils;

import common.Des3;

import data.InfoContent;
import data.NewsInfo;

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
public class ReadNewsActivity extends SherlockActivity {

	/**
	 * Appended to a storage root to form the fallback share image path, such as the external
	 * storage root followed by /pic.jpg.
	 */
	private static final String FILE_NAME = "/pic.jpg";
	/**
	 * Set by initImagePath during onCreate; it becomes null if writing that file failed.
	 */
	public static String TEST_IMAGE;
	/**
	 * Applied in onCreate through setTheme before the layout is inflated.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	View headview;
	/**
	 * Holds the article HTML after info.modifyContent has edited it in the what == 1 branch.
	 */
	private String contentString = "";
	TextView news_title, news_sort, news_addtime, txtpinglun,txtnum,txtzan,txtpl;
	LinearLayout ll;
	private NewsInfo info;
	/**
	 * Replaced by the server result on onLoaddata's background thread; the handler also raises its
	 * comment count locally.
	 */
	public InfoContent infoContent = new InfoContent();
	LinearLayout loadingbar;
	private ImageView imgviewImageView,imgzan;
	ProgressBar prbBar;
	@SuppressLint("SetJavaScriptEnabled")
	GestureDetector mGestureDetector;
	int zan = 0;
	int pl = 0;
	/**
	 * Assigned in onCreate; the handler and addImageClickListner both use it, so they rely on
	 * onCreate having run first.
	 */
	WebView weView = null;
	MenuItem subMenu1Item2;
	SubMenu subMenu2;
	/**
	 * Static and shared across instances: each onCreate rebuilds it with a disk cache under /lj/
	 * on external storage, and showShare searches that cache for the title image.
	 */
	public static BitmapUtils bitmapUtils;

	/***
	 * 处理加载、评论、赞、删除和置顶的结果
	 */
	private Handler inithandler = new Handler() {
		// The handler is created during field initialization on the main thread, so this runs
		// there; each background method below posts exactly one of these codes.
		public void handleMessage(Message msg) {
			// Every message stores the screen size on info first, whatever its code.
			info.width = getWindowManager().getDefaultDisplay().getWidth();
			info.height = getWindowManager().getDefaultDisplay().getHeight();
			Log.v("kuandu", info.width + "");
			Log.v("高度", getWindowManager().getDefaultDisplay().getHeight() + "");
			super.handleMessage(msg);
			if (msg.what == 1) {
				news_addtime.setText(info.getPuptime());
				news_title.setText(info.getTitle());
				news_sort.setText("");
				// The fetched text goes through info.modifyContent before use, and contentString
				// keeps the edited result.
				info.setContent(infoContent.getContentString());
				info.modifyContent();
				contentString = info.getContent();
				Log.v("修改后的内容", info.getContent());
				// Builds HTML for a full-width title image, whose onClick passes the server URL
				// plus titleimg, followed by the content in a div that breaks long words.
				String owen = " onClick=demo.openImage('" + IntelComInfo.serverURLString2 + info.getTitleimg() + "')";
				String uu = info.getTitleimg();
				String strimg = "<br/><br/><br/><br /><br /><div  style='word-break:break-all;padding:5px;'><img  " + owen + "   src='" + uu + "'   width=100%'/> </div>";
				String str2 = "<br /><div style='word-break:break-all;padding:5px;'>" + contentString + "</div>";
				// Long titles push the body down: a 15-character title gets two extra line breaks,
				// while a 12-character title gets none.
				if (info.getTitle().length() > 12) {
					str2 = "<br /><br />" + str2;
				}
				str2 = strimg + str2;

				weView.getSettings().setDefaultTextEncodingName("UTF-8");
				weView.setPadding(10, 10, 10, 0);
				// The loading bar is hidden and the WebView shown once content has arrived.
				loadingbar.setVisibility(View.GONE);
				weView.setVisibility(View.VISIBLE);
				System.out.print(str2);

			} else if (msg.what == 2) {
				// Code 2 means the load failed or there was no network; only the loading bar is
				// removed.
				loadingbar.setVisibility(View.GONE);
			} else if (msg.what == 5501) {
				// 清除焦点
				prbBar.setVisibility(View.GONE);
				// After a comment is sent, the box is cleared, the keyboard hidden and the local
				// comment count raised for the menu title, without a new server query.
				txtpinglun.setText("");
				txtpinglun.clearFocus();
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				infoContent.setPl(infoContent.getPl() + 1);
				subMenu2.getItem().setTitleCondensed(infoContent.getPl() + "条评论");
				Tools.displayMsg(ReadNewsActivity.this, "发送评论成功");

			} else if (msg.what == 5502) {
				txtpinglun.clearFocus();
				prbBar.setVisibility(View.GONE);
				// 清除焦点
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.hideSoftInputFromWindow(txtpinglun.getWindowToken(), 0);
				Tools.displayMsg(ReadNewsActivity.this, "发送评论失败");
			} else if (msg.what == 5505) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(ReadNewsActivity.this, "赞成功");
				// Switches to the liked icon; the 5506 branch below restores the plain one.
				imgzan.setImageResource(R.drawable.zanmd);
				infoContent.setPl(infoContent.getPl() + 1);
				subMenu2.getItem().setTitleCondensed(infoContent.getPl() + "条评论");
			} else if (msg.what == 5506) {
				prbBar.setVisibility(View.GONE);
				imgzan.setImageResource(R.drawable.zand);
			} else if (msg.what == 9901) {
				Tools.displayMsg(ReadNewsActivity.this, "删除成功");
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				// Result code 3456 is returned with the launching intent before the screen closes;
				// the 9908 branch does the same after a pin change.
				setResult(3456, getIntent());
				finish();
			} else if (msg.what == 9902) {
				Tools.displayMsg(ReadNewsActivity.this, "删除失败");
			} else if (msg.what == 9908) {
				Tools.displayMsg(ReadNewsActivity.this, "操作成功");
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				setResult(3456, getIntent());
				finish();
			} else if (msg.what == 9909) {
				Tools.displayMsg(ReadNewsActivity.this, "操作失败");
			}

		}

	};

	/**
	 * 弹出分享框
	 * 
	 * @param silent
	 *            是否直接发送
	 * @param platform
	 *            未使用
	 */
	private void showShare(boolean silent, String platform, NewsInfo info) {
		// Fills a OnekeyShare with title, description, link URLs and an image path, then shows it
		// as a dialog; silent is passed straight through.
		final OnekeyShare oks = new OnekeyShare();
		oks.setTitle(info.getTitle());
		String murlString = IntelComInfo.serverURLString2 + "/ralverex/";// 分享的路径
		// Plain text of the link token: the news id, the username joined with orgcode, and a fixed
		// tag, separated by semicolons; id 42 gives "42;" + username + orgcode + ";sordyapp".
		String jmqString = info.getIword_news_id() + ";" + IntelComInfo.username + IntelComInfo.orgcode + ";" + "sordyapp";
		String jmhString = Des3.encode(jmqString);
		// The encoded output can contain '/', which would split the URL path, so each one becomes
		// '*' before ".jhtml" is appended.
		jmhString = jmhString.replace("/", "*");
		final String zzurlString = murlString + jmhString + ".jhtml";
		oks.setText(info.getDesc());
		// The file name is the last path segment of titleimg, so "/upload/a.jpg" gives "a.jpg"; it
		// is looked for under /aDemo/ on external storage first.
		String[] s = info.getTitleimg().split("/");
		oks.setNewsInfo(info);
		String filename = s[s.length - 1];
		try {
			// If external storage is not mounted, no image path is set and only the links are
			// shared.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File f = new File(Environment.getExternalStorageDirectory() + "/aDemo/" + filename);
				if (f.exists()) {
					oks.setImagePath(Environment.getExternalStorageDirectory() + "/aDemo/" + filename);
					oks.setFilePath(Environment.getExternalStorageDirectory() + "/aDemo/" + filename);
					Log.v("图片存在的哈", "图片存在的哈" + f.toString());
				} else {
					Log.v("图片不存在的哈", "图片不存在的哈" + f.toString());
					// Second choice is the file xUtils cached for the full image URL.
					File ccFile = bitmapUtils.getBitmapFileFromDiskCache(IntelComInfo.serverURLString2 + info.getTitleimg());
					if (ccFile.exists()) {
						oks.setImagePath(ccFile.getPath());
						oks.setFilePath(ccFile.getPath());
						Log.v("path", ccFile.getPath() + "我的路径哈");
					} else {
						Log.v("两个图片都部存在", "都部部存在哈");
						File bbFile = new File("file:///android_asset/1.png");
						if (bbFile.exists()) {
							Log.v("我靠asset", "我靠asset");
						} else {
							Log.v("我靠asset 居然部存在", "我靠asset居然不存在");
						}
						// Third choice recomputes the path that initImagePath filled with the app
						// icon; this local variable hides the static field.
						String TEST_IMAGE;
						if ("mounted".equals(android.os.Environment.getExternalStorageState()) && android.os.Environment.getExternalStorageDirectory().exists()) {
							TEST_IMAGE = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
						} else {
							TEST_IMAGE = getFilesDir().getAbsolutePath() + FILE_NAME;
						}
						oks.setImagePath(TEST_IMAGE);
						oks.setFilePath(TEST_IMAGE);
						Log.v("我热路径是这个", TEST_IMAGE);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure while choosing an image is only logged, and the share still goes ahead
			// with the link.
			ex.printStackTrace();
		}
		oks.setUrl(zzurlString);
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		oks.setSiteUrl(zzurlString);
		oks.setTitleUrl(zzurlString);
		oks.setSmpt("ralverex");
		// The remote image URL uses serverURLString, not the serverURLString2 used for the cache
		// lookup above.
		oks.setImageUrl(IntelComInfo.serverURLString + info.getTitleimg());
		oks.setDialogMode();
		oks.show(this);

	}

	/**
	 * Runs HttpService.sendtinfo on a new thread and ignores the outcome; onCreate calls it only
	 * when the item's notification id is non-zero.
	 */
	private void sendhpinfo() {

		try {
			Thread thread = new Thread() {
				public void run() {
					HttpService.sendtinfo(ReadNewsActivity.this);
				}
			};

			thread.start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Looks up TelephonyManager's hidden getITelephony by reflection so the number can be called
	 * directly; if that method is missing, the dialer opens instead.
	 */
	private void dial(String number) {

		Class<TelephonyManager> c = TelephonyManager.class;

		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null); // 获取声明的方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		if (getITelephonyMethod == null) {
			// With ACTION_DIAL and a tel: URI, the dialer shows the number without placing the
			// call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			return;
		}

		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// From here on, any reflective failure is only printed, so no call is placed and no
			// dialer is shown.
			Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null); // 获取实例
			// 获取iTelephony类的的拨打电话方法
			Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class);
			dial.invoke(iTelephony, number); // 播出去打电话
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
	 * Order matters here: bitmapUtils, ShareSDK and the fallback image are ready before any share
	 * tap, and info is read before the buttons and WebView that use it. The intent must carry
	 * extras with a serializable "info".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout uses it.
		this.setTheme(THEME);
		ApplicationEx.getInstance().addActivity(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext(), Environment.getExternalStorageDirectory() + "/lj/");
		// 加载中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		// 加载失败显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		// 图片加载到内存的配制信息，如RGB565,ARGB8888
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The disk cache must stay enabled for showShare's getBitmapFileFromDiskCache lookup.
		bitmapUtils.configDiskCacheEnabled(true);
		ShareSDK.initSDK(this);
		initImagePath();

		Intent intent = getIntent();
		info = (NewsInfo) intent.getExtras().getSerializable("info");
		setContentView(R.layout.activity_read_news);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.app_icon);
		txtpinglun = (TextView) findViewById(R.id.mock_reply_edit);
		prbBar = (ProgressBar) findViewById(R.id.prbbartow);

		imgviewImageView = (ImageView) findViewById(R.id.reply);
		imgzan = (ImageView) findViewById(R.id.reply2);
		ImageView replybak = (ImageView) findViewById(R.id.replybak);
		replybak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		final Button btnfb = (Button) findViewById(R.id.btnfb);
		// This only changes the label; when iszp is not 9, the else branch overwrites it with the
		// call label.
		if (info.getSfqt() == 1) {
			btnfb.setText("提交资源信息");
		}
		final Button btnxz = (Button) findViewById(R.id.btncz);
		// An iszp of 9 marks a job post, so btnfb opens UploadNewsInfo for result 3456 and btncz
		// is hidden; any other value makes btnfb dial qzztel and shows btncz.
		if (info.getIszp() == 9) {
			// 招聘信息
			btnfb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This username is handled as a guest: the action is refused and the login
					// screen opens. The comment and like buttons below use the same check.
					if (IntelComInfo.username.equals("123456789_14063")) {
						Tools.displayMsg(ReadNewsActivity.this, "游客不能进行此操作");
						Intent bb = new Intent(ReadNewsActivity.this, LoginActivity.class);
						startActivity(bb);
					} else {
						Bundle dataBundle = new Bundle();
						dataBundle.putSerializable("info", info);
						Intent intent = new Intent(ReadNewsActivity.this, UploadNewsInfo.class);
						intent.putExtras(dataBundle);
						startActivityForResult(intent, 3456);
					}
				}
			});
			btnfb.setVisibility(View.VISIBLE);
			btnxz.setVisibility(View.GONE);
		} else {
			btnfb.setText("拨打电话");
			btnfb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						dial(info.getQzztel());
					} catch (Exception ex) {
					}

				}
			});
			btnxz.setVisibility(View.VISIBLE);
			btnxz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ReadNewsActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[] { "已联系对方，等待回复", "对方不来", "对方答应要来", "已入职", "已入职，已返现" }, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				}
			});
		}
		// An omg of 100 hides both buttons, overriding the choices made above.
		if (info.getOmg() == 100) {
			btnfb.setVisibility(View.GONE);
			btnxz.setVisibility(View.GONE);
		}

		ImageView img = (ImageView) findViewById(R.id.fx);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(false, null, info);
			}
		});
		imgviewImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (IntelComInfo.username.equals("123456789_14063")) {
					Tools.displayMsg(ReadNewsActivity.this, "游客不能进行此操作");
					Intent bb = new Intent(ReadNewsActivity.this, LoginActivity.class);
					startActivity(bb);
				} else {
					// The spinner stays visible until the handler receives 5501 or 5502.
					prbBar.setVisibility(View.VISIBLE);
					addpinglun();
				}
			}
		});
		imgzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IntelComInfo.username.equals("123456789_14063")) {
					Tools.displayMsg(ReadNewsActivity.this, "游客不能进行此操作");
					Intent bb = new Intent(ReadNewsActivity.this, LoginActivity.class);
					startActivity(bb);
				} else {
					// The spinner stays visible until the handler receives 5505 or 5506.
					prbBar.setVisibility(View.VISIBLE);
					addzan();
				}
			}
		});
		loadingbar = (LinearLayout) findViewById(R.id.loadingbar);
		ll = (LinearLayout) findViewById(R.id.reply_container);
		try {
			// Cancels the notification whose id is nid; failures here are swallowed so the page
			// still loads.
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(info.getNid());

			if (info.getNid() != 0) {
				sendhpinfo();
			}
		} catch (Exception ex) {

		}
		weView = (WebView) findViewById(R.id.news_content);
		headview = LayoutInflater.from(ReadNewsActivity.this).inflate(R.layout.news_head, null);
		news_sort = (TextView) headview.findViewById(R.id.news_sort);
		news_addtime = (TextView) headview.findViewById(R.id.news_addtime);
		news_title = (TextView) headview.findViewById(R.id.news_title);
		weView.setHorizontalScrollBarEnabled(false);
		weView.getSettings().setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
		WebSettings ws = weView.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// Job posts load zhaoping.jhtml?id=<id> and all others load world/<id>.jhtml, so id 42
		// gives world/42.jhtml under serverURLString.
		if (info.getIszp() == 9) {
			weView.loadUrl(IntelComInfo.serverURLString + "zhaoping.jhtml?id=" + info.getIword_news_id()); // 直接加载链接方式
		} else {

			weView.loadUrl(IntelComInfo.serverURLString + "world/" + info.getIword_news_id() + ".jhtml"); // 直接加载链接方式

		}

		// Registered under the name imagelistner, which the script injected by
		// addImageClickListner calls.
		weView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");

		weView.setWebViewClient(new MyWebViewClient());

		try {
			// An isComment of 1 shows the liked icon from the start.
			if (info.getIsComment() == 1) {
				imgzan.setImageResource(R.drawable.zanmd);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Bridge exposed to page JavaScript; only the annotated openImage can be called from the page.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * Called by page script with an image URL, on a WebView thread rather than the UI thread;
		 * it opens ShowWebImageActivity with the URL in the "image" extra.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);

			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}

	}

	public static void ShowKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// subMenu2 carries the comment count that a sent comment or like updates; its items are the
		// actions onOptionsItemSelected handles by title.
		subMenu2 = menu.addSubMenu("跟帖");
		subMenu2.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		for (String t : new String[] { "查看跟帖", "写跟帖", "分享", "删除", "置顶", "取消置顶" })
			subMenu2.add(t);
		return true;
	}

	/**
	 * Each branch tests the title on its own, and true is returned for every item, including
	 * unmatched ones.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Shows the reply bar, focuses the box and toggles the soft keyboard.
		if (item.getTitle().equals("写跟帖")) {
			ll.setVisibility(View.VISIBLE);
			txtpinglun.setFocusable(true);
			txtpinglun.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		}
		
		if (item.getTitle().equals("删除")) {
			// Admin rights come from the "isadmin" entry in the zsjh preferences; a missing entry
			// defaults to "0", and "0" is refused.
			SharedPreferences sFilter = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
			String isadmin = sFilter.getString("isadmin", "0");
			if (isadmin.equals("0")) {
				Tools.displayMsg(ReadNewsActivity.this, "您不是管理员无法删除");
			} else {
				delwenzhang();

			}
		}
		// Unpin passes 0 to zhidingcaoz and pin below passes 1; both need the same admin flag.
		if (item.getTitle().equals("取消置顶")) {
			SharedPreferences sFilter = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
			String isadmin = sFilter.getString("isadmin", "0");
			if (isadmin.equals("0")) {
				Tools.displayMsg(ReadNewsActivity.this, "您不是管理员无法取消");
			} else {
				zhidingcaoz(0);

			}
		}
		if (item.getTitle().equals("置顶")) {
			SharedPreferences sFilter = getSharedPreferences("zsjh", Context.MODE_PRIVATE);
			String isadmin = sFilter.getString("isadmin", "0");
			if (isadmin.equals("0")) {
				Tools.displayMsg(ReadNewsActivity.this, "您不是管理员无法取消");
			} else {
				zhidingcaoz(1);

			}
		}
		if (item.getTitle().equals("分享")) {
			showShare(false, null, info);
		}
		if (item.getTitle().equals("查看跟帖")) {
			Bundle dataBundle = new Bundle();
			// typeString "1" is written on the shared info object before it is handed to Pinglun.
			info.setTypeString("1");
			dataBundle.putSerializable("info", info);
			Intent intent = new Intent(this, Pinglun.class);
			intent.putExtras(dataBundle);
			startActivity(intent);
		}
		if (item.getItemId() == android.R.id.home) {
			// 返回按钮
			finish();
		}
		return true;
	}

	/**
	 * Uses the external storage root when it is mounted and exists, and the app files directory
	 * otherwise.
	 */
	private void initImagePath() {
		try {
			if ("mounted".equals(android.os.Environment.getExternalStorageState()) && android.os.Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath() + FILE_NAME;
			}

			File file = new File(TEST_IMAGE);
			// Writes the app icon as a JPEG at quality 100 only when the file is absent, so an
			// existing pic.jpg is reused; any error sets TEST_IMAGE to null.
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

	/***
	 * 异步加载新闻内容
	 */
	public void onLoaddata() {
		try {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					List<NewsInfo> list = null;
					// Posts 1 when HttpService returns content, and 2 when it returns null or
					// there is no network connection.
					Message message = inithandler.obtainMessage();
					if (list == null || list.isEmpty()) {

						Log.v("ID----------", info.getId() + "");
						if (ApplicationEx.isNetworkConnected(ReadNewsActivity.this)) {
							// infoContent is replaced on this thread and read later by the
							// handler's what == 1 branch.
							infoContent = HttpService.getNewsContent(ReadNewsActivity.this, info.getIword_news_id() + "");
							if (infoContent == null) {
								message.what = 2;
								Log.v("数据请求完毕", "重新加载");
								inithandler.sendMessage(message);
							} else {
								message.what = 1;
								inithandler.sendMessage(message);
							}
						} else {
							message.what = 2;
							inithandler.sendMessage(message);
						}
					}
				}
			};
			thread.start();
		} catch (Exception ex) {
			// Only unchecked exceptions can come from creating and starting the thread, so
			// rethrowing needs no throws clause; the other background methods follow the same
			// pattern.
			throw ex;
		}
	}

	public void addpinglun() {
		try {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					// The comment text is read on this background thread; success posts 5501 and
					// failure posts 5502.
					if (HttpService.AddContent(ReadNewsActivity.this, txtpinglun.getText().toString(), info.getIword_news_id() + "", "1", null)) {
						message.what = 5501;
						inithandler.sendMessage(message);
					} else {
						message.what = 5502;
						inithandler.sendMessage(message);
					}
				}
			};
			thread.start();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/***
	 * 删除文章
	 */
	public void delwenzhang() {
		try {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					// Success posts 9901, which closes the screen; failure posts 9902, which only
					// shows a toast.
					if (HttpService.delaxc(ReadNewsActivity.this, info.getIword_news_id())) {
						message.what = 9901;
						inithandler.sendMessage(message);
					} else {
						message.what = 9902;
						inithandler.sendMessage(message);
					}
				}
			};
			thread.start();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/***
	 * 置顶或取消置顶
	 * 
	 * @param mtype 1 置顶，0 取消置顶
	 */
	public void zhidingcaoz(final int mtype) {
		try {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					// mtype is passed as is to HttpService.wzzdcz; success posts 9908, which
					// closes the screen with result 3456.
					if (HttpService.wzzdcz(ReadNewsActivity.this, info.getIword_news_id(), mtype)) {
						message.what = 9908;
						inithandler.sendMessage(message);
					} else {
						message.what = 9909;
						inithandler.sendMessage(message);
					}
				}
			};
			thread.start();
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void addzan() {
		try {
			Thread thread = new Thread() {
				public void run() {
					super.run();
					Message message = inithandler.obtainMessage();
					// Success posts 5505, which switches to the liked icon; failure posts 5506.
					if (HttpService.Addzan(ReadNewsActivity.this, info.getIword_news_id())) {

						message.what = 5505;
						inithandler.sendMessage(message);
					} else {
						message.what = 5506;
						inithandler.sendMessage(message);
					}
				}
			};
			thread.start();
		} catch (Exception ex) {
			throw ex;
		}
	}

	public void KeyBoardCancle() {
	}

	/**
	 * Keeps the default link handling, turns JavaScript on at every page start and finish, and
	 * injects the image click script after each load.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			// The injected script needs the page's img elements, which exist only once loading has
			// finished, so it is added again on every load.
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

		}
	}

	// 注入js函数监听
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		weView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {" + "          window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
	}
}
