/*
 * Shows the details of one event held in a Navigation object and lets the user join or cancel it,
 * share it, call its contact or open related pages. The Navigation arrives through instance(),
 * which stores it in the fragment arguments. onCreate reads it back, and onCreateView then fills
 * the layout and wires every click. Join and cancel requests run on plain threads that call
 * HttpService, and each result code comes back as a Message to inithandler. inithandler updates
 * the button texts, colors and sign-up count, and keeps the local event data in step. The nested
 * BitmapWorkerTask fetches an image from a URL, caches it as a JPEG on external storage, and shows
 * it in imageView.
 */
package fragmentlist;

import activity.SlideImageLayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.intel.huke.iworld.BitmapHelp;
import com.intel.huke.iworld.ReadPushInfoActivity;
import com.intel.huke.iworld.WebActivity;
import com.intel.huke.iworld.newshare.sharesdk.onekeyshare.OnekeyShare;
import com.lidroid.xutils.BitmapUtils;

import common.Des3;

import data.HsInfo;
import data.NewsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import model.Navigation;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import util.Tools;

/**
 * Create it through instance(), because onCreate reads the Navigation from the arguments bundle
 * under KEY and calls getArguments() without a null check.
 */
public class ActivityOneFragment extends Fragment {
	private static final String SHARED_FILE_NAME = "shared.png";
	private static final String FILE_NAME = "/pic.jpg";
	/**
	 * Static, so every instance shares one BitmapUtils. Each onCreate replaces it and reapplies
	 * the same defaults, and showShare also looks up files in its disk cache.
	 */
	public static BitmapUtils bitmapUtils;
	private Navigation nvNavigation;
	/**
	 * Bundle key under which instance() stores the Navigation and onCreate reads it back.
	 */
	private static String KEY = "key";

	public Navigation getNvNavigation() {
		return nvNavigation;
	}

	public void setNvNavigation(Navigation nvNavigation) {
		this.nvNavigation = nvNavigation;
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// Reads the Navigation from the arguments even though instance() already set the field.
		// When the system recreates a fragment it restores only its arguments, not its fields, so
		// this keeps the data after recreation.
		nvNavigation = (Navigation) this.getArguments().getSerializable(KEY);
		ShareSDK.initSDK(this.getActivity());
		// Images are cached under the "lj" folder of external storage. RGB_565 stores two bytes
		// per pixel instead of four, which halves the memory of each decoded bitmap.
		bitmapUtils = BitmapHelp.getBitmapUtils(this.getActivity(), Environment
				.getExternalStorageDirectory() + "/lj/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmapUtils.configDiskCacheEnabled(true);

	}

	/**
	 * Opens the share dialog for info, trying the attached image in this order. First, a file in
	 * the aDemo folder on external storage named after the last path segment of info's title image
	 * URL. Next, the BitmapUtils disk-cache file for that URL. Last, pic.jpg at the storage root
	 * or, if storage is unusable, in the app's files dir. If storage is not mounted no image path
	 * is set, and any exception during the search is printed while the dialog still opens.
	 */
	private void showShare(boolean silent, String platform, NewsInfo info) {
		OnekeyShare oks = new OnekeyShare();
		oks.setAddress("12345678901");
		oks.setTitle(info.getTitle());
		String murlString = IntelComInfo.serverURLString2 + "/shareact/";
		String jmqString = info.getIword_news_id() + ";"
				+ IntelComInfo.username + IntelComInfo.orgcode + ";"
				+ platform;
		String jmhString = Des3.encode(jmqString).replace("/", "*");
		String s = murlString + jmhString + ".jhtml";
		oks.setText(info.getDesc());

		String[] s1 = info.getTitleimg().split("/");
		oks.setNewsInfo(info);

		String filename = s1[s1.length - 1];
		try {
			if (android.os.Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/aDemo/" + filename);
				if (f.exists()) {
					oks.setImagePath(Environment.getExternalStorageDirectory()
							+ "/aDemo/" + filename);
					oks.setFilePath(Environment.getExternalStorageDirectory()
							+ "/aDemo/" + filename);
					Log.v("图片存在的哈", "图片存在的哈" + f.toString());
				}

				else {
					Log.v("图片不存在的哈", "图片不存在的哈" + f.toString());
					File ccFile = bitmapUtils
							.getBitmapFileFromDiskCache(info.getTitleimg());
					if (ccFile.exists()) {
						oks.setImagePath(ccFile.getPath());
						oks.setFilePath(ccFile.getPath());
						Log.v("path", ccFile.getPath() + "我的路径哈");
					} else {
						Log.v("两个图片都部存在", "都部部存在哈");
						Log.v("path", info.getTitleimg() + "我的路径哈");
						File bbFile = new File("file:///android_asset/1.png");
						if (bbFile.exists()) {
							Log.v("我靠asset", "我靠asset");
						} else {
							Log.v("我靠asset 居然部存在", "我靠asset居然不存在");
						}
						
						String TEST_IMAGE;
						if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) 
								&& Environment.getExternalStorageDirectory().exists()) { 
							TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
									+ FILE_NAME;
						} else { 
							TEST_IMAGE = getActivity().getFilesDir().getAbsolutePath()
									+ FILE_NAME;
						}
						oks.setImagePath(TEST_IMAGE);
						oks.setFilePath(TEST_IMAGE);
						
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		oks.setComment(info.getTitle());
		oks.setSite(info.getTitle());
		oks.setVenueName("Southeast in China");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		oks.setSmpt("shareact");
		oks.setDialogMode();
		oks.show(getActivity());
	}

	/**
	 * putSerializable keeps the Navigation across recreation, while the setter makes it available
	 * at once. The log line calls getCount and getIndex, so a null nvNavigation throws here.
	 */
	public static Fragment instance(Navigation nvNavigation) {
		Fragment fragment = new ActivityOneFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY, nvNavigation);
		fragment.setArguments(args);
		((ActivityOneFragment) fragment).setNvNavigation(nvNavigation);
		Log.v("fragment", nvNavigation.getCount() + "?"
				+ nvNavigation.getIndex());
		return fragment;
	}

	Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// All click handlers and inithandler use mActivity to start activities and show messages,
		// so they depend on the fragment having been attached first.
		this.mActivity = activity;
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	ProgressBar prbBar;
	DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * The inflated root view is kept so inithandler can find the send buttons and txtfk again when
	 * a request completes.
	 */
	private View mMainView = null;
	private ImageView imageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Navigation navigation = nvNavigation;
		try {
			mMainView = inflater.inflate(R.layout.feedback, container, false);
			// Makes one indicator dot per page, count taken from navigation.getCount(). Each dot
			// is later built by SlideImageLayout from its position and navigation.getIndex().
			mImageCircleViews = new ImageView[navigation.getCount()];
			mImageCircleView = (ViewGroup) mMainView
					.findViewById(R.id.layout_circle_images);
			mSlideLayout = new SlideImageLayout(mActivity);
			mSlideLayout.setCircleImageLayout(navigation.getCount());
			imageView = (ImageView) mMainView.findViewById(R.id.news_isnew);
			TextView titleTextView = (TextView) mMainView
					.findViewById(R.id.title);
			TextView txtaddress = (TextView) mMainView
					.findViewById(R.id.txtaddress);
			TextView actime = (TextView) mMainView.findViewById(R.id.actime);
			TextView txtld = (TextView) mMainView.findViewById(R.id.txtld);
			TextView txtzr = (TextView) mMainView.findViewById(R.id.txtzr);
			TextView txttime = (TextView) mMainView.findViewById(R.id.txttime);
			TextView txgxm = (TextView) mMainView.findViewById(R.id.txtpr);
			TextView txtfk = (TextView) mMainView.findViewById(R.id.txtfk);
			TextView txtfx = (TextView) mMainView.findViewById(R.id.txtfx);
			titleTextView.setMovementMethod(ScrollingMovementMethod
					.getInstance());
			txtaddress.setMovementMethod(ScrollingMovementMethod.getInstance());
			actime.setMovementMethod(ScrollingMovementMethod.getInstance());
			// Tapping the picture or the txtzr text opens ReadPushInfoActivity with type 1, and
			// txtpr opens it with type 2. The event id is text parsed with Integer.parseInt, so a
			// non-numeric id throws NumberFormatException at click time, outside this method's
			// try.
			this.imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle dataBundle = new Bundle();
					HsInfo hsInfo = new HsInfo();
					hsInfo.setInfoid(Integer.parseInt(navigation.getActData()
							.getId()));
					hsInfo.setType(1);
					hsInfo.setTitle(navigation.getActData().getTitle());
					dataBundle.putSerializable("info", hsInfo);
					Intent intent = new Intent(mActivity,
							ReadPushInfoActivity.class);
					intent.putExtras(dataBundle);
					mActivity.startActivity(intent);
				}
			});
			// Shares through showShare with a null platform. The image URL is made absolute the
			// same way as the header image below.
			txtfx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle dataBundle = new Bundle();
					NewsInfo hsInfo = new NewsInfo();
					hsInfo.setIword_news_id(Integer.parseInt(navigation
							.getActData().getId()));
					hsInfo.setTitle(navigation.getActData().getTitle());
					String imageurl = navigation.getActData().getImgurl();
					if (imageurl.indexOf(IntelComInfo.serverURLString2) <= -1) {
						imageurl = IntelComInfo.serverURLString2 + imageurl;
					}
					hsInfo.setTitleimg(imageurl);
					showShare(false, null, hsInfo);
				}
			});
			txtzr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle dataBundle = new Bundle();
					HsInfo hsInfo = new HsInfo();
					hsInfo.setInfoid(Integer.parseInt(navigation.getActData()
							.getId()));
					hsInfo.setType(1);
					hsInfo.setTitle(navigation.getActData().getTitle());
					dataBundle.putSerializable("info", hsInfo);
					Intent intent = new Intent(mActivity,
							ReadPushInfoActivity.class);
					intent.putExtras(dataBundle);
					mActivity.startActivity(intent);
				}
			});
			txgxm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle dataBundle = new Bundle();
					HsInfo hsInfo = new HsInfo();
					hsInfo.setInfoid(Integer.parseInt(navigation.getActData()
							.getId()));
					hsInfo.setType(2);
					hsInfo.setTitle(navigation.getActData().getTitle());
					dataBundle.putSerializable("info", hsInfo);
					Intent intent = new Intent(mActivity,
							ReadPushInfoActivity.class);
					intent.putExtras(dataBundle);
					mActivity.startActivity(intent);
				}
			});
			final TextView send = (TextView) mMainView
					.findViewById(R.id.send_feedback);
			final TextView send2 = (TextView) mMainView
					.findViewById(R.id.send_feedback2);
			send2.setText(navigation.getActData().getHaveSignUp() + "|"
					+ navigation.getActData().getNumberPeople());
			// Opens WebActivity with the event id under "actid" and request code 399. The call is
			// made on mActivity, so the result is delivered to the hosting activity's
			// onActivityResult.
			txtfk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle dataBundle = new Bundle();
					dataBundle.putString("actid", nvNavigation.getActData().getId());
					Intent intent = new Intent(mActivity,
							WebActivity.class);
					intent.putExtras(dataBundle);
					mActivity.startActivityForResult(intent,399);
				}
			});
			// Sets the send button from getIsread: 0 shows "参加" in green, 2 shows "取消报名" and
			// reveals txtfk, 8 shows a paid-cannot-cancel text, and any other value shows "取消报名".
			// After each branch, getHend() == 1 overrides the text with the ended notice and greys
			// both buttons.
			if (navigation.getActData() != null
					) {
				try {
					// The getIsread branches below overwrite this text, which is why each of them
					// repeats the same check at its end.
					if (navigation.getActData().getHend() == 1) {
						send.setText("报名已经结束");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				txtfk.setVisibility(View.GONE);
				if (navigation.getActData().getIsread() == 0) {
					Log.v("YOUYOU加载", "uu加载报名" + navigation.getActData().getIsread());
					send.setText("参加");
					send.setBackgroundColor(Color.parseColor("#95c941"));
					txtfk.setVisibility(View.GONE);
					send2.setBackgroundColor(Color.parseColor("#95c941"));
					send2.setText(nvNavigation.getActData().getHaveSignUp() + "|"
							+ nvNavigation.getActData().getNumberPeople());
					try {
						if (navigation.getActData().getHend() == 1) {
							send.setText("报名已经结束");
							send.setBackgroundColor(Color.parseColor("#666666"));
							send2.setBackgroundColor(Color.parseColor("#666666"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if(navigation.getActData().getIsread() == 2){
						send.setText("取消报名");
						txtfk.setVisibility(View.VISIBLE);
					}else if(navigation.getActData().getIsread() == 8){
						send.setText("已经付款不能取消报名");
						txtfk.setVisibility(View.GONE);
					}else{
						send.setText("取消报名");
						txtfk.setVisibility(View.GONE);
					}
					Log.v("YOUYOU加载", "uu加载报名" + navigation.getActData().getIsread());
					send.setBackgroundColor(Color.parseColor("#666666"));
					send2.setBackgroundColor(Color.parseColor("#666666"));
					send2.setText(nvNavigation.getActData().getHaveSignUp() + "|"
							+ nvNavigation.getActData().getNumberPeople());
					try {
						if (navigation.getActData().getHend() == 1) {
							send.setText("报名已经结束");
							send.setBackgroundColor(Color.parseColor("#666666"));
							send2.setBackgroundColor(Color.parseColor("#666666"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The button's current text chooses the action: "取消报名" asks for confirmation and
				// then calls addpinglun2, "参加" calls addpinglun, and any other text (ended, paid)
				// does nothing. The texts set here and in inithandler also act as the state, so a
				// changed string must be changed in these comparisons too.
				send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (send.getText().toString().equals("取消报名")) {
							
							new AlertDialog.Builder(mActivity)
									.setTitle("确认取消")
									.setMessage("确定取消?")
									.setIcon(R.drawable.app_icon)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// 点击"确认"后的操作
													prbBar.setVisibility(View.VISIBLE);
													// Shows the progress bar before cancelling.
													// inithandler hides it again for each cancel result
													// code that addpinglun2 can send.
													addpinglun2(nvNavigation
															.getActData()
															.getId());
												}
											})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// 点击"取消"后不做任何操作
												}
											}).show();

						} else if (send.getText().toString().equals("参加")) {
							// Shows the progress bar before joining. inithandler hides it only for
							// the join codes it recognises.
							prbBar.setVisibility(View.VISIBLE);
							addpinglun(nvNavigation.getActData().getId());
						}
					}

				});

				titleTextView.setText(navigation.getActData().getTitle());
				txtaddress.setText("地点:" + navigation.getActData().getAddress());
				actime.setText("活动日程:"
						+ navigation.getActData().getSttimeString() + "  "
						+ navigation.getActData().getActtime());
				txtld.setText("负责人:" + navigation.getActData().getActzr() + " 电话:"
						+ navigation.getActData().getTel());
				// Underlines the contact line to mark it as tappable. A tap dials the number
				// through dial(), or shows a message when the number is null, and any exception
				// from dialing is swallowed.
				txtld.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				txtld.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							if (navigation.getActData().getTel() == null) {
								Tools.displayMsg(mActivity, "电话号码为空");
							} else {
								dial(navigation.getActData().getTel());
							}
						} catch (Exception e1) {
						}

					}
				});
				txttime.setText("报名截止日期:"
						+ navigation.getActData().getActendtime());
			}
			// Relative image paths get the server URL prepended, so "/up/a.jpg" becomes
			// serverURLString2 + "/up/a.jpg". A URL that already contains serverURLString2
			// anywhere is kept as it is.
			String imageurl = navigation.getActData().getImgurl();
			if (imageurl.indexOf(IntelComInfo.serverURLString2) <= -1) {
				imageurl = IntelComInfo.serverURLString2 + imageurl;
			}
			bitmapUtils.display(imageView, imageurl);
			// Adds one dot per page. mImageCircleViews was sized to getCount() above, so every
			// index the loop writes is in bounds.
			for (int i = 0; i < navigation.getCount(); i++) {
				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i,
						navigation.getIndex());
				mImageCircleView.addView(mSlideLayout.getLinearLayout(
						mImageCircleViews[i], 10, 10));
			}
			prbBar = (ProgressBar) mMainView.findViewById(R.id.prbbartow);
			Tools.writeFileToSD("sampleuser");
			return mMainView;
		} catch (Exception e) {
			Tools.displayMsg(mActivity, e.toString());
			e.printStackTrace();
			Tools.writeFileToSD(e.getMessage());
			return mMainView;
		}
	}
    
	/**
	 * 拨打电话（直接拨打）
	 * 
	 * @param number
	 * 要拨打的号码
	 */
	private void dial(String number) {
		// This dials through the hidden ITelephony interface obtained by reflection. If
		// getITelephony is not found, the dial screen opens with the number instead.
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			// 获取接口的私有方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (getITelephonyMethod == null) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
			return;
		}
		// If getITelephony was found but invoking it or looking up dial fails, the exception is
		// only printed and no dial screen is opened.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mActivity
					.getSystemService(Context.TELEPHONY_SERVICE);
			Object ITelephony = null;

			ITelephony = getITelephonyMethod.invoke(telephonyManager,
					(Object[]) null);
			Method dial = ITelephony.getClass().getDeclaredMethod("dial",
					new Class[] { String.class });

			dial.invoke(ITelephony, number);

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
	 * Sends the join request on a new thread because HttpService.joinact does network I/O. Its
	 * return code becomes the Message's what unchanged. inithandler reads 1 as success, 0 or 2 as
	 * failure, -1 as already joined, -2 as full and -3 as ended; any other value matches no branch
	 * there.
	 */
	public void addpinglun(final String id) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					int i = HttpService.joinact(mActivity, id);
					localMessage.what = i;
					inithandler.sendMessage(localMessage);
				}
			}.start();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Cancel codes are remapped so they cannot clash with join codes in the shared handler: 1
	 * becomes 18 (cancelled), -1 becomes 180 (already took part), -3 becomes 190 (about to start),
	 * and 0 or anything else becomes 28 (failed). For example, -1 from cancleact shows the
	 * cannot-cancel notice, not the already-joined one that -1 means for joinact.
	 */
	public void addpinglun2(final String id) {
		try {
			new Thread() {
				@Override
				public void run() {
					super.run();
					Message localMessage = inithandler.obtainMessage();
					int z = HttpService.cancleact(mActivity, id);
					if (z == 1) {
						localMessage.what = 18;
						inithandler.sendMessage(localMessage);
					} else if (z == -1) {
						localMessage.what = 180;
						inithandler.sendMessage(localMessage);
					} else if (z == -3) {
						localMessage.what = 190;
						inithandler.sendMessage(localMessage);
					} else if (z == 0) {
						localMessage.what = 28;
						inithandler.sendMessage(localMessage);
					} else {
						localMessage.what = 28;
						inithandler.sendMessage(localMessage);
					}

				}
			}.start();
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment. handleMessage therefore runs there, not on the worker threads that send the
	 * messages.
	 */
	private Handler inithandler = new Handler() {
		public void handleMessage(android.os.Message paramMessage) {
			super.handleMessage(paramMessage);
			// On join success the button becomes "取消报名", so the next tap offers cancelling. The
			// local event is marked isread 1 and its sign-up count is incremented, so the label
			// and a rebuilt view agree; for example "4|20" becomes "5|20".
			if (paramMessage.what == 1) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "报名成功");
				final TextView send = (TextView) mMainView
						.findViewById(R.id.send_feedback);
				TextView txtfk = (TextView) mMainView
						.findViewById(R.id.txtfk);
				send.setText("取消报名");
				txtfk.setVisibility(View.GONE);
				nvNavigation.getActData().setIsread(1);
				send.setBackgroundColor(Color.parseColor("#666666"));
				nvNavigation
						.getActData()
						.setHaveSignUp(
								nvNavigation.getActData().getHaveSignUp() + 1);
				final TextView send2 = (TextView) mMainView
						.findViewById(R.id.send_feedback2);
				send2.setBackgroundColor(Color.parseColor("#666666"));
				send2.setText(nvNavigation.getActData().getHaveSignUp() + "|"
						+ nvNavigation.getActData().getNumberPeople());
			} else if (paramMessage.what == 2) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "报名失败");
			} else if (paramMessage.what == 0) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "报名失败");
			} else if (paramMessage.what == -1) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "已经报名了，不能重复报名");
			} else if (paramMessage.what == -2) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "报名人数已满");
			} else if (paramMessage.what == -3) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "报名已经结束");
			} else if (paramMessage.what == 18) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "取消成功");
				final TextView send = (TextView) mMainView
						.findViewById(R.id.send_feedback);
				send.setText("参加");
				send.setBackgroundColor(Color.parseColor("#95c941"));
				nvNavigation.getActData().setIsread(0);
				nvNavigation
						.getActData()
						.setHaveSignUp(
								nvNavigation.getActData().getHaveSignUp() - 1);
				final TextView send2 = (TextView) mMainView
						.findViewById(R.id.send_feedback2);
				send2.setBackgroundColor(Color.parseColor("#95c941"));
				send2.setText(nvNavigation.getActData().getHaveSignUp() + "|"
						+ nvNavigation.getActData().getNumberPeople());
			} else if (paramMessage.what == 28) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "取消失败");
			} else if (paramMessage.what == 180) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "你已经参加了该活动，不能取消");
			} else if (paramMessage.what == 190) {
				prbBar.setVisibility(View.GONE);
				Tools.displayMsg(mActivity, "活动即将开始，不能取消");
			}
		}
	};

	/**
	 * These hold the indicator container, the dot views and the helper that builds them, all set
	 * up in onCreateView.
	 */
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;

	 /**
	  * Downloads a bitmap off the main thread through downloadBitmap and then shows it in the
	  * fragment's imageView. imageUrl records the URL that was requested.
	  */
	 class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
	 private String imageUrl;

	 @Override
	 protected Bitmap doInBackground(String... params) {
	 imageUrl = params[0];
	 Bitmap bitmap = downloadBitmap(params[0]);
	 return bitmap;
	 }

	 @Override
	 protected void onPostExecute(Bitmap bitmap) {
	 super.onPostExecute(bitmap);
	 // A null result from a failed download leaves the current image untouched.
	 if (imageView != null && bitmap != null) {
	 imageView.setImageBitmap(bitmap);
	 }
	 }
	 /**
	  * Keeps chars 0 to 255 as they are and percent-encodes every higher char as its UTF-8 bytes
	  * in upper-case hex, so "中" becomes "%E4%B8%AD". ASCII, including "/", ":" and spaces, passes
	  * through unchanged. Each UTF-8 byte of a char above 255 is at least 0x80, so toHexString
	  * always yields two digits.
	  */
	 public String toUtf8String(String s) {
		  StringBuffer sb = new StringBuffer();
		  for (int i = 0; i < s.length(); i++) {
		   char c = s.charAt(i);
		   if (c >= 0 && c <= 255) {
		    sb.append(c);
		   } else {
		    byte[] b;
		    try {
		     b = Character.toString(c).getBytes("utf-8");
		    } catch (Exception ex) {
		     System.out.println(ex);
		     b = new byte[0];
		    }
		    for (int j = 0; j < b.length; j++) {
		     // Java bytes are signed; adding 256 maps -28 back to 228, which is printed as "E4".
		     int k = b[j];
		     if (k < 0)
		      k += 256;
		     sb.append("%" + Integer.toHexString(k).toUpperCase());
		    }
		   }
		  }
		  return sb.toString();
		 }
	 /**
	  * Decodes a file at reduced size. inSampleSize 2 keeps every second pixel in each direction,
	  * about a quarter of the memory. If that still runs out of memory it retries at 4 (about a
	  * sixteenth), and returns null if that fails too.
	  */
	 public Bitmap createFitinBitmap(String path){
	 Bitmap bitmap = null;
	 try { 
		 BitmapFactory.Options opts=new BitmapFactory.Options();
		 	opts.inPreferredConfig=Bitmap.Config.RGB_565;
			opts.inPurgeable=true;
			opts.inInputShareable=true;
			opts.inPurgeable=true;
			opts.inSampleSize=2;
	      bitmap = BitmapFactory.decodeFile(path, opts); 
	      
	     } catch (OutOfMemoryError E) { 
	    	 try {
	  	      BitmapFactory.Options opts=new BitmapFactory.Options();

	  	      
	  	 		opts.inPreferredConfig=Bitmap.Config.RGB_565;
		   		opts.inPurgeable=true;
				opts.inInputShareable=true;
	  	 		opts.inSampleSize=4;
				   bitmap = BitmapFactory.decodeFile(path, opts); 
			} catch (OutOfMemoryError E2) { 
				bitmap =null;
			}
	     }
	 return bitmap;
	 }
	 /**
	  * Reads the whole stream into memory in 1 KB chunks and closes both streams in every case. It
	  * returns null on an I/O error or an OutOfMemoryError, and an OutOfMemoryError's message is
	  * also passed to Tools.writeFileToSD.
	  */
	 private byte[] getBytes(InputStream is) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			byte[] bytes = null;
			try {
				while ((len = is.read(b)) != -1) {
					baos.write(b, 0, len);
					Log.v("读取了", len + "字节");
					baos.flush();
				}
				bytes = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError E) { 
				try {
					Tools.writeFileToSD(E.getMessage());
				} catch (Exception e) {
				}
			}
			finally{
				try {
					baos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bytes;
		}
	 /**
	  * Percent-encodes the URL with toUtf8String, reads the full response into a byte array, and
	  * runs a bounds-only pass before the real decode at inSampleSize 2 in RGB_565. On
	  * OutOfMemoryError the sample size is still 2, so the retry uses 4. A second OutOfMemoryError
	  * propagates to the caller.
	  */
	 public Bitmap getBitmap(String url, Boolean isBig) throws MalformedURLException, IOException{
			//获取网络图片的方法
			
			BitmapFactory.Options opts=new BitmapFactory.Options(); 
			// Spaces survive toUtf8String because they are below 256, so they are stripped here
			// instead; "a b.png" becomes "ab.png".
			String s = toUtf8String(url).replaceAll(" ", "");
			// 创建一个新的URL对象
			URL imageUrl=new URL(s);
			// 获得一个InputStream 对象
			InputStream is = imageUrl.openStream();
			//得到数据的二进制流
			byte[] returnBuff=this.getBytes(is);
			//解析得到图片
			opts.inJustDecodeBounds=true;
			Bitmap bmp = null;
			BitmapFactory.decodeByteArray(returnBuff, 0, returnBuff.length,opts);
			opts.inSampleSize=2;
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig=Bitmap.Config.RGB_565;
			try {
				 opts.inPurgeable=true;
				 opts.inInputShareable=true;
				 bmp = BitmapFactory.decodeByteArray(returnBuff, 0, returnBuff.length, opts); 
			} catch (OutOfMemoryError E) { 
				if(opts.inSampleSize<2){
					opts.inSampleSize=2;
				}else{
					opts.inSampleSize=4;
				}
				bmp = BitmapFactory.decodeByteArray(returnBuff, 0, returnBuff.length, opts); 
			}
			 
			is.close();
			//调用了系统的解析图片功能，将解析后的数据返回			
			return bmp;			
		}
	 /**
	  * With external storage mounted, images are cached in IMINAPPFILES under the URL's last path
	  * segment, cut before any "?size" query, so ".../a.jpg?size=200" is stored as "a.jpg". A
	  * cached file is decoded directly, falling back to createFitinBitmap on OutOfMemoryError.
	  * Otherwise the image is downloaded with getBitmap and written back as JPEG at quality 90,
	  * whatever the file name's extension. Without mounted storage it downloads without caching,
	  * and any Exception yields null.
	  */
	 private Bitmap downloadBitmap(String url) {
		 Bitmap bitmap = null;
	 try {
	 if (Environment.getExternalStorageState().equals(
			 Environment.MEDIA_MOUNTED)) {
		 String s[] = url.split("/");
		   String filename = s[s.length - 1];
		   if(filename.indexOf("?size")>-1){
			   filename = filename.substring(0, filename.indexOf("?size"));
		   }
		   File f = new File(
		     Environment.getExternalStorageDirectory()
		       + "/IMINAPPFILES/" + filename); 
		   File parent = f.getParentFile(); 
		   // Creates the folder on first use so the FileOutputStream below can create the file
		   // inside it.
		   if(!parent.exists()){
			   parent.mkdirs();
		   }
		   if (f.exists()) {
			   Log.v("wenj存在","文件存在"+f.getPath());
			   BitmapFactory.Options opts=new BitmapFactory.Options();
			  
			   opts.inPurgeable = true;
			   opts.inInputShareable=true;
			   opts.inPreferredConfig=Bitmap.Config.RGB_565;
			   int outWidth=opts.outWidth;
			   try {
				   opts.inJustDecodeBounds=false;
				   bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
			   } catch (OutOfMemoryError E) { 
					    E.printStackTrace();
					    bitmap = createFitinBitmap(f.getPath());
				 }
			    return bitmap;
		   }

		   else {
			   Log.v("文件不存在","文件不存在"+f.getPath());
			   try {
				   bitmap = getBitmap(url,true);
					if (bitmap == null) {
						return null;
					} 
				} catch (OutOfMemoryError E) { 
					E.printStackTrace();
					Log.v("现在图片错误","oom");
					try {
						Tools.writeFileToSD("下载图片错误"+E.toString());
					} catch (Exception e) {
					}
					return null;
				}
				// A failed write is only logged; the downloaded bitmap is still returned to the
				// caller.
				try {
					Log.v("文件不存在","不存在的文件正在压缩下载"+f.getPath());
				    FileOutputStream out;
					out = new FileOutputStream(f.getPath()); 
				    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); 
				    out.close(); 
				    Log.v("文件不存在","不存在的文件正在压缩下载完成"+f.getPath());
				} catch (final Exception e) {
					Log.v("我就知道有错误",e.getMessage());
					e.printStackTrace();
				}
				return bitmap;
		   }
	 }
	 bitmap = getBitmap(url,true);
		return bitmap;
	 } catch (Exception e) {
		 e.printStackTrace();
		return null;
	 }
	   
	  }
	 }
	

}
