/*
 * Runs a one-to-one chat screen where text, voice and picture messages are written, shown in a
 * paged list and uploaded by HTTP POST. Each outgoing message is built from the static contact
 * info and the sender fields of IntelComInfo, stored through CommDb.addChatRecord to get an id,
 * and appended to messages, the list bound to UIAdapter. Typed text, recorded voice and picked
 * pictures are then queued in threadMessages, which sendlist drains one entry at a time. The
 * upload callbacks set mysendok to 0 on success or 2 on failure and write the record back through
 * CommDb. History comes from a background thread through inithandler and incoming messages through
 * MessageReceiver, so onCreate must run init and initData before initthread.
 */
package com.demo.chartui;

import activity.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.CommDb;
import data.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

import renritix.view.XListView;

public class ChartUI extends Activity implements OnClickListener,
		OnItemLongClickListener,XListView.IXListViewListener,EventListener {

	public LinearLayout layout_notice;
	/**
	 * Bounds for getNum. MIN is 1073741823 and MAX is Integer.MAX_VALUE, so MAX - MIN is
	 * 1073741824 and the subtraction stays inside int range.
	 */
	public static final int MIN = 0x3FFFFFFF;
	public static final int MAX = 0x7FFFFFFF;
	/**
	 * gflaString, gtag and gname are read from the launching intent in onCreate. send, send2,
	 * sendpic2, sendvoice22, sendVoice and sendPic copy them into the gflag, gtag and gname form
	 * fields. Because they are static, every instance sends the values of the most recently
	 * created one.
	 */
	public static String gflaString = "0";
	
	
	public static String gtag = "";
	public static String gname = "";

	/**
	 * Folder names for voice files. Recordings are written to external storage under
	 * FirstFolder/SecondFolder. sendlist and testvoice rebuild that same location from the literal
	 * IMINAPPFILES/SENDVOICE, so these names and those literals have to agree.
	 */
	public static final String GETFolder = "GETVOICE";
	public static String FirstFolder = "IMINAPPFILES";
	public static String SecondFolder = "SENDVOICE";
	/**
	 * myowen is set to 1 in onCreate and back to -1 in onDestroy when this instance still owns the
	 * contact. GetDataTask and GetDataTaskbyresum set it to 0 when they finish. GetDataTaskbyresum
	 * clears messages before merging only while it is 1.
	 */
	public static int myowen = -1;
	/**
	 * ALBUM_PATH and Second_PATH are computed once, when the class is initialised. They keep the
	 * folder names as they were at that moment, even though FirstFolder and SecondFolder are not
	 * final.
	 */
	private static final String ALBUM_PATH = Environment// 语音文件目录
	.getExternalStorageDirectory() + java.io.File.separator
			+ FirstFolder + java.io.File.separator;
	private static final String Second_PATH = ALBUM_PATH + SecondFolder
			+ java.io.File.separator;

	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory().toString()
					+ "/DCIM/Camera");

	/**
	 * The contact being chatted with. It is static, so all instances share it. initData sets it,
	 * onResume restores it from myinfo and onDestroy sets it to null. Every send method reads its
	 * user name, nickname and head, so it must be non-null whenever a message is built or sent.
	 */
	public static ContactMsg info;// 聊天人
	public MyMessage myMessage;
	private RefreshListView mListView;
	private Button mSend;
	private ImageView mBack;
	private ImageView mBtn_record;
	private ImageView face;

	private TextView mRecordText;
	private EditText mContent;
	private LinearLayout mBottom;
	private UIAdapter adapter;
	private TextView titleName;
	private LinearLayout del_re;
	private ImageView img1, sc_img1, volume;
	private LinearLayout voice_rcd_hint_tooshort, voice_rcd_hint_rcding,
			voice_rcd_hint_loading;
	private View rcChat_popup;
	private ViewPager viewPager;
	private FrameLayout viewpager_layout;
	private PopupWindow mPopupWindow;

	/**
	 * btn_vocie is true while the bottom bar shows the hold-to-record text instead of the text
	 * box, and onTouchEvent only handles recording gestures in that mode. flag is 1 when idle and
	 * 2 while a recording runs, so an ACTION_UP without a matching ACTION_DOWN cannot finish a
	 * recording.
	 */
	private boolean btn_vocie = false;// 是否发送语音消息
	private int flag = 1;// 判断是否在录音
	private Handler mHandler = new Handler();
	private String voiceName;// 语音名称
	/**
	 * Set when a recording was too short. The 100 ms delayed task started on ACTION_DOWN checks it
	 * and then does not switch the popup to the recording hint while the too-short hint is up. It
	 * is cleared again 500 ms later.
	 */
	private boolean isShosrt = false;

	private ProgressBar progressbar;
	private RelativeLayout express_spot_layout;
	private ImageView img_bq, img_tp, img_sp, img_wz;
	private TextView txt_bq, txt_tp, txt_sp, txt_wz;

	private SelectPicPopupWindow menuWindow;
	private VideoPopupWindow videoPopupWindow;

	
	/**
	 * A picture chosen or shot in another activity is handed over through these two fields.
	 * onActivityResult fills mypicpath and sets issendpic. The next onResume, or
	 * GetDataTaskbyresum, builds a type "3" message from the path and clears the flag, so each
	 * picture is queued once.
	 */
	Boolean issendpic = false;
	String mypicpath = "";
	
	private OnClickListener videoOnClick = new OnClickListener() {

		public void onClick(View v) {
			videoPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 2);
				startActivityForResult(intent, 2);
				break;
			case R.id.btn_pick_photo:
				Intent getImage = new Intent();
				getImage.setType("image/*");
				getImage.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(getImage, "视频"), 3);
				break;

			default:
				break;
			}
		}

	};

	private String receiveName = "";// 接收者姓名
	/**
	 * Timestamps with milliseconds for the voice recorder. getCurrentTime formats the start and
	 * end of a recording, and onTouchEvent parses both back to measure its length.
	 */
	SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private String startVoiceT, endVoiceT;
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};
	/**
	 * Volume meter loop. It reads the recorder amplitude, updates the volume image and re-posts
	 * itself every POLL_INTERVAL (100 ms). start posts it once and stop removes it; until that
	 * removal the loop keeps re-posting.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private static final int POLL_INTERVAL = 100;
	private SoundMeter mSensor;

	/**
	 * playMusic releases this player and creates a fresh one for each playback.
	 */
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Upload queue for sendlist. The head entry, index 0, is the one being uploaded, and it stays
	 * in the list until its callback removes it. Callers add to the end and call sendlist
	 * themselves only when the list was empty; otherwise the running chain reaches the new entry.
	 * The queue is also saved and restored with the instance state.
	 */
	ArrayList<Message> threadMessages = new ArrayList<Message>();
	/**
	 * The last HttpUtils created by sendlist. onResume and GetDataTaskbyresum treat a non-null
	 * value plus a non-empty queue as a running upload chain, and then only append.
	 */
	HttpUtils http;
	private MessageReceiver mMessageReceiver;
	/**
	 * The broadcast action that MessageReceiver listens for. Incoming chat messages must be
	 * broadcast with exactly this string to be shown.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Path of the temporary JPEG that sendlist writes for a picture upload. The success callback
	 * deletes the file at this path. Since this is a single field, it always names the most
	 * recently written file.
	 */
	String tmString = null;
	/**
	 * Appends a message handed over in an android.os.Message. For what 1 to 4, the Message stored
	 * under the "msg" key gets type "1" to "4"; for what -1, the "msg" string is only shown as a
	 * toast. The message is stamped with the local sender fields, stored through
	 * CommDb.addChatRecord and shown, but not uploaded. For any other what value ms stays null,
	 * the first setter throws, and the outer catch leaves the list unchanged.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Message ms = null;
			try {
				switch (msg.what) {
				case -1:
					try {
						String error = msg.getData().getString("msg");
						Toast.makeText(ChartUI.this, error,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
					return;
				case 1:
					if (msg.getData() != null) {
						ms = (Message) msg.getData().get("msg");
						ms.setMsgType("1");
					}
					break;
				case 2:
					if (msg.getData() != null) {
						ms = (Message) msg.getData().get("msg");
						ms.setMsgType("2");
					}
					break;
				case 3:
					if (msg.getData() != null) {
						ms = (Message) msg.getData().get("msg");
						ms.setMsgType("3");
					}
					break;
				case 4:
					if (msg.getData() != null) {
						ms = (Message) msg.getData().get("msg");
						ms.setMsgType("4");
					}
				default:
					break;
				}

				// The sender id is username followed by orgcode, and both must be loaded first, so
				// an empty username makes CommDb.getuserinfo run before use. The same check comes
				// before every send in this class.
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(ChartUI.this);
				}
				ms.setSender(IntelComInfo.username + IntelComInfo.orgcode);
				ms.setSendTime(getDate());
				ms.setSend(0);
				ms.setHasRead(1);
				ms.setHead(IntelComInfo.imgurString);
				ms.setSenderNick(IntelComInfo.nickNameString);

				if (messages == null) {
					messages = new ArrayList<Message>();
				}
				messages.add(ms);
				try {
					mContent.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ms.setOtherHead(info.getHead());

				ms.setHasRead(1);

				CommDb.addChatRecord(ChartUI.this, ms);
				adapter.notifyDataSetChanged();
				mListView.scrollToBottom();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * History paging state. initthread reads page 1 with 10 rows and moves pageindex to 2 when the
	 * page is full. refreshData and GetDataTaskbyresum read page pageindex of size pagesize and
	 * advance by one on each full page. A page shorter than 10 sets pagesize to 0, and that 0 is
	 * passed as-is to later queries.
	 */
	int pagesize = 10;
	int pageindex = 1;

	/**
	 * The latest history page. It is written from background threads (initthread,
	 * GetDataTaskbyresum) and read on the UI thread, which is why initthread passes a copy to
	 * inithandler instead of the list itself.
	 */
	List<Message> messages2;
	public ContactMsg myinfo;
	public Boolean isfromact = false;
	public static boolean isForeground = false;

	int myowenindex = 0;

	/**
	 * True until inithandler has handled the first history load. While it is true, onResume skips
	 * its pending-picture block, so nothing is sent before the history is on screen.
	 */
	private Boolean fristload = true;
	/**
	 * Receives the result of initthread on the UI thread. what 101 carries a copy of the first
	 * page in obj and merges it; 102 means there is nothing to merge and only rebinds the adapter.
	 * Both end the first load and dismiss the progress dialog.
	 */
	final Handler inithandler = new Handler() {
		public void handleMessage(android.os.Message paramMessage) {
			try {
				if (paramMessage.what == 101) {
					fristload = false;
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
					// Puts the page in front of the current entries by reversing, appending and
					// reversing back. Example: messages [A, B] and page [P1, P2] become [B, A],
					// then [B, A, P1, P2], then [P2, P1, A, B]. The page ends up first, in the
					// reverse of the order CommDb returned it.
					Collections.reverse(messages);
					messages.addAll((List<Message>) paramMessage.obj);
					Collections.reverse(messages);
					// The new adapter wraps the same messages list that every other method keeps
					// changing. Replacing messages with another list object would detach it from
					// what is shown.
					adapter = new UIAdapter(ChartUI.this,
							R.layout.chat_item_left, messages);
					mListView.setAdapter(adapter);
					try {
						if (messages != null) {
							adapter.notifyDataSetChanged();
							mListView.post(new Runnable() {
								@Override
								public void run() {
									mListView.scrollToBottom();
								}
							});
						}
						// Fewer than 10 entries means the first page was not full, so
						// pull-to-load-more is switched off.
						if (messages != null && messages.size() < 10) {
							mListView.setMoreData(false);
						}
					} catch (Exception e) {
					}
				}

				if (paramMessage.what == 102) {
					fristload = false;
					try {
						pd.dismiss();
					} catch (Exception e) {
					}
					adapter = new UIAdapter(ChartUI.this,
							R.layout.chat_item_left, messages);
					mListView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(paramMessage);
		}
	};
	ProgressDialog pd;

	/**
	 * Setup order matters. The receiver is registered first, and init creates the views, an empty
	 * messages list and its adapter. initData then reads the contact into info, and only after
	 * that does initthread start, because its thread reads info.getUserName(). The progress dialog
	 * shown here is dismissed by inithandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_ui);
		registerMessageReceiver();
		// The nickname from the "zsjh" preferences is copied into IntelComInfo so every message
		// built on this screen carries it. A missing key gives an empty string.
		String nickname = getSharedPreferences("zsjh", Context.MODE_PRIVATE).getString("nickname",
				"");
		IntelComInfo.nickNameString = nickname;
		myowen = 1;

		// Without extras, getExtras() returns null and the call throws, so the catch sets
		// gflaString to "", gtag to "0" and gname to "". A bundle that exists but lacks one of
		// these keys gives null for that key instead.
		try {
			gflaString = getIntent().getExtras().getString("gflag");
			gtag = getIntent().getExtras().getString("gtag");
			gname = getIntent().getExtras().getString("gname");
		} catch (Exception e) {
			gflaString = "";

			gtag = "0";
			gname = "";
		}

		init();
		initData();
		// CREATE_FILE_PATH is restored here because this activity may be recreated while the
		// camera runs. Request 9 in onActivityResult needs the path that was chosen before the
		// camera started.
		if (savedInstanceState != null) {
			CREATE_FILE_PATH = savedInstanceState.getString("CREATE_FILE_PATH");
		}
		try {
			NotificationManager nm = (NotificationManager) (this
					.getSystemService(Activity.NOTIFICATION_SERVICE));
			// Removes any notification posted under id 8866 once the chat is open.
			nm.cancel(8866);
		} catch (Exception e) {
		}
		// fristload is reset right before the test, so every onCreate shows the dialog and starts
		// the history thread.
		fristload = true;
		if (fristload) {
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("正在加载历史记录");
			pd.show();
			initthread();
		}

	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver is active for the
	 * whole life of the activity, not only while it is in the foreground. Priority 1000 sets its
	 * order among receivers of an ordered broadcast.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Looks up all views, creates a new empty messages list and binds the adapter to it. Every
	 * later change to the chat is made on this list and followed by notifyDataSetChanged.
	 */
	private void init() {
		mListView = (RefreshListView) findViewById(R.id.listview);
		messages = new ArrayList<Message>();
		mSend = (Button) findViewById(R.id.btn_send);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mContent = (EditText) findViewById(R.id.et_sendmessage);
		mBtn_record = (ImageView) findViewById(R.id.btn_record);
		mRecordText = (TextView) findViewById(R.id.btn_rcd);
		mBottom = (LinearLayout) findViewById(R.id.btn_bottom);
		rcChat_popup = (View) findViewById(R.id.rcChat_popup);
		titleName = (TextView) findViewById(R.id.title_name);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		volume = (ImageView) findViewById(R.id.volume);
		layout_notice = (LinearLayout) findViewById(R.id.layout_notice);
		face = (ImageView) findViewById(R.id.face);
		viewPager = (ViewPager) findViewById(R.id.tabpager);
		viewpager_layout = (FrameLayout) findViewById(R.id.viewpager_layout);
		express_spot_layout = (RelativeLayout) findViewById(R.id.express_spot_layout);
		mSensor = new SoundMeter();
		img_bq = (ImageView) findViewById(R.id.img_bq);
		txt_bq = (TextView) findViewById(R.id.txt_bq);
		img_tp = (ImageView) findViewById(R.id.img_tp);
		txt_tp = (TextView) findViewById(R.id.txt_tp);
		img_sp = (ImageView) findViewById(R.id.img_sp);
		txt_sp = (TextView) findViewById(R.id.txt_sp);
		img_wz = (ImageView) findViewById(R.id.img_axc);
		txt_wz = (TextView) findViewById(R.id.txt_wz);
		progressbar.setIndeterminate(true);
		progressbar.setVisibility(View.GONE);
		mSend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBtn_record.setOnClickListener(this);
		face.setOnClickListener(this);

		// Returning false leaves the touch unconsumed here, so the gesture can reach the
		// activity's onTouchEvent, which does the recording work.
		mRecordText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return false;
			}
		});

		adapter = new UIAdapter(ChartUI.this, R.layout.chat_item_left, messages);
		mListView.setAdapter(adapter);
		mListView.scrollToBottom();
	}

	/**
	 * Reads the contact from the "info" extra. When that is absent, it takes the ContactMsg inside
	 * the MyMessage stored under "new_info". It then passes the contact's user name to
	 * CommDb.updaRecordsall and installs the pull-to-refresh loader that pages older history into
	 * messages.
	 */
	private void initData() {
		// 获取前一个activity传过来个contact对象
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				info = (ContactMsg) bundle.get("info");// 获取Bundle中的聊天人
				if (info != null) {
					titleName.setText(info.getNickName());
				} else {
					myMessage = (MyMessage) bundle.get("new_info");
					info = myMessage.getContactMsg();
					titleName.setText(info.getNickName());
				}
				CommDb.updaRecordsall(ChartUI.this, info.getUserName());
				try {
					// 没有"act"参数时抛出异常，isfromact保持false
					bundle.getString("act").equals("act");
					isfromact = true;
				} catch (Exception e) {
				}
				adapter = new UIAdapter(ChartUI.this, R.layout.chat_item_left,
						messages);
				mListView.setAdapter(adapter);
				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		}
		// Called when the user pulls for older history. It loads page pageindex of size pagesize
		// for this contact, passes each row to CommDb.updaRecords, and prepends the rows with the
		// same reverse-append-reverse step as inithandler. It returns how many rows were added.
		// Example: pageindex 2 with a full page of 10 moves pageindex to 3 and returns 10; a page
		// of 4 drops pagesize to 0, switches off more-data and returns 4.
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public int refreshData() {

				messages2 = null;
				messages2 = CommDb.getRecordsByRecordNoFlag3(ChartUI.this,
						info.getUserName(), pageindex, pagesize);
				if (messages2 != null && messages2.size() == 10) {
					pageindex = pageindex + 1;
				} else {
					pagesize = 0;
					mListView.setMoreData(false);
				}
				if (messages2 != null && messages2.size() > 0) {
					for (int i = 0; i < messages2.size(); i++) {
						CommDb.updaRecords(ChartUI.this, messages2.get(i));
					}
				}
				int size = 0;
				if (messages2 != null) {
					Collections.reverse(messages);
					messages.addAll(messages2);
					Collections.reverse(messages);
					adapter.notifyDataSetChanged();
					size = messages2.size();
				}

				return size;
			}
		});
		// myinfo keeps this instance's contact. Because info is static and every onDestroy sets it
		// to null, onResume copies myinfo back into info before anything reads it.
		myinfo = new ContactMsg();
		myinfo = info;

	}

	/**
	 * isForeground is static; it is set true here and false in onPause. After the first load, a
	 * pending picture from onActivityResult becomes a type "3" message built from mypicpath. It is
	 * stored through CommDb.addChatRecord, whose result becomes the id the upload callbacks match
	 * on. It is then shown at percent 0 with mysendok 1 and queued for upload.
	 */
	@Override
	protected void onResume() {
		isForeground = true;
		if (myinfo != null) {
			info = myinfo;
		}
		super.onResume();
		if (!fristload) {
			try {
				Log.v("重新开始了", "重新开始了");
				pageindex = 1;
				if (issendpic) {
					issendpic = false;
					Message m = new Message();
					m.setPath(mypicpath);
					m.setBody(mypicpath);

					m.setLocalvoiceString(mypicpath);

					if (IntelComInfo.imgurString == null
							|| IntelComInfo.imgurString.equals("")) {
						CommDb.imgurl(ChartUI.this);
					}
					m.setHead(IntelComInfo.imgurString);
					if (IntelComInfo.username == null
							|| IntelComInfo.username.equals("")) {
						CommDb.getuserinfo(ChartUI.this);
					}
					m.setSenderNick(IntelComInfo.nickNameString);
					m.setMsgType("3");
					m.setSendTime(getDate());
					m.setMysendok(1);
					m.setSender(IntelComInfo.username + IntelComInfo.orgcode);
					m.setReceiver(info.getUserName());

					m.setReceiveNick(info.getNickName());
					m.setHasRead(1);
					m.setOtherHead(info.getHead());
					m.setVoiceTime("");

					m.setSend(0);

					long myid = 0;
					myid = CommDb.addChatRecord(ChartUI.this, m);
					m.setId(myid);
					m.setPercent(0);
					if (messages == null) {
						messages = new ArrayList<Message>();
					}
					messages.add(m);

					try {
						mContent.setText("");
					} catch (Exception e) {
						e.printStackTrace();
					}

					adapter.notifyDataSetChanged();
					mListView.scrollToBottom();
					// Appends only when a chain started by sendlist is still running, that is when
					// http is set and the queue is not empty. Otherwise this message becomes the
					// head and sendlist is called to upload it.
					if (http != null && threadMessages != null
							&& threadMessages.size() != 0) {
						threadMessages.add(m);

					} else {
						if (threadMessages == null) {
							threadMessages = new ArrayList<Message>();
						}
						threadMessages.add(m);
						sendlist();
					}

				}
				NotificationManager nm = (NotificationManager) (this
						.getSystemService(Activity.NOTIFICATION_SERVICE));
				nm.cancel(8866);
			} catch (Exception e) {
			}

		}
	
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * Back first closes the emoji and attachment panel. Returning false without calling super
	 * keeps the activity open. Only when the panel is hidden does back reach the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (viewpager_layout.getVisibility() == View.VISIBLE) {
				viewpager_layout.setVisibility(View.GONE);
				return false;
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * isForeground and myowen are reset only while the static info still names this instance's
	 * contact; a null info or myinfo throws and is ignored. The audio mode is set back to normal
	 * in case a voice playback changed it, and info is cleared last.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (info.getUserName().equals(myinfo.getUserName())) {
				isForeground = false;
				myowen = -1;
				Log.v("stop了", " stop了");
			}
		} catch (Exception e) {

		}
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		try {
			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} catch (Exception e) {
		}
		Log.v("destory", " destory了");
		info = null;
		super.onDestroy();
	}

	/**
	 * Saves the camera output path, the pending upload queue, the displayed messages and the
	 * contact, so they survive recreation while another activity is in front. Any failure, such as
	 * an element that cannot be serialised, is swallowed and the saved state is simply incomplete.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			outState.putString("CREATE_FILE_PATH", CREATE_FILE_PATH);
			outState.putSerializable("mygod", threadMessages);
			outState.putSerializable("mymsg", messages);
			outState.putSerializable("myinfo", info);
			Log.v("我靠我先保存数据", "我靠我先保存数据");
		} catch (Exception e) {

		}

	}

	/**
	 * Runs after onStart, so the restored queue, list and contact replace the values that onCreate
	 * set up. A missing key gives null for that field.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		try {
			Log.v("我靠我回复数据", "我靠我回复数据");
			threadMessages = (ArrayList<Message>) savedState
					.getSerializable("mygod");
			messages = ((ArrayList<Message>) savedState
					.getSerializable("mymsg"));
			info = (ContactMsg) savedState.getSerializable("myinfo");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only RESULT_OK results are handled. Requests 1 (gallery) and 9 (camera) set mypicpath and
	 * issendpic for the next onResume. Requests 2 and 3 only look up and log the chosen file. Any
	 * exception, such as a null data intent, is swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case 1:
					String path = "";
					Uri originalUri = data.getData();
					// If the URI path already names an existing file it is used directly.
					// Otherwise the MediaStore DATA column of the URI supplies the file path.
					File f = new File(originalUri.getPath());
					if (f.exists()) { // 当文件管理器取得的图片路径直接可用，则直接拿来使用
						path = originalUri.getPath();
					} else if (path == null || path.equals("")) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(originalUri, proj, null,
								null, null);
						if (cursor != null) {
							int column_index = cursor
									.getColumnIndexOrThrow(proj[0]);
							cursor.moveToFirst();
							path = cursor.getString(column_index);

							// Before SDK 14 the managedQuery cursor is closed by hand here. From
							// 14 on it is left open, as the activity manages it.
							try {
								if (Integer.parseInt(Build.VERSION.SDK) < 14) {
									cursor.close();// 14以前要手动关闭
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
					mypicpath = path;
					issendpic = true;
					Log.v("omg我选择了图片", mypicpath);
					break;
				case 2:
					Uri uri = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(uri,
							filePathColumns, null, null, null);
					if (c != null && c.moveToFirst()) {
						String filPath = c.getString(0);
						Log.d("ssss", filPath);

					}
					break;
				case 3:
					Uri uris = data.getData();
					String[] filePathColumnss = { MediaStore.Images.Media.DATA };
					Cursor cs = getContentResolver().query(uris,
							filePathColumnss, null, null, null);
					if (cs != null && cs.moveToFirst()) {
						String filPath = cs.getString(0);
						Log.d("ssss", filPath);

					}
					break;
				// The camera was told to write to CREATE_FILE_PATH, so that path is the picture,
				// and the returned intent is not read.
				case 9:
					String paths = CREATE_FILE_PATH;
					mypicpath = paths;
					issendpic = true;
					break;
				default:
					break;

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {

		}

	}

	/**
	 * Back hides the keyboard and finishes the activity. It also reopens Main in a new task when
	 * the screen was started with the "act" extra. Send builds a type "1" text message. The record
	 * button switches between text entry and hold-to-record.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
			finish();
			if (isfromact) {
				Intent intent = new Intent(ChartUI.this, Main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChartUI.this.startActivity(intent);
			}
			break;
		case R.id.btn_send:
			// The text is trimmed, so a message of only spaces counts as empty and shows the toast
			// instead of being sent.
			String msg = mContent.getText().toString().trim();
			if (msg != null && !msg.equals("")) {
				Message m = new Message();
				m.setBody(msg);
				if (IntelComInfo.imgurString == null
						|| IntelComInfo.imgurString.equals("")) {
					CommDb.imgurl(ChartUI.this);
				}
				m.setHead(IntelComInfo.imgurString);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(ChartUI.this);
				}
				m.setSenderNick(IntelComInfo.nickNameString);
				m.setSender(IntelComInfo.username + IntelComInfo.orgcode);
				// mysendok starts at 1 while the upload is pending, and the sendlist callbacks
				// change it to 0 or 2. The id returned by CommDb.addChatRecord is how those
				// callbacks find this message in messages again.
				m.setMsgType("1");
				m.setMysendok(1);
				m.setSendTime(getDate());
				m.setReceiver(info.getUserName());
				m.setReceiveNick(info.getNickName());
				m.setHasRead(1);
				m.setSend(0);
				m.setOtherHead(info.getHead());
				m.setVoiceTime("");

				long myid = 0;
				myid = CommDb.addChatRecord(ChartUI.this, m);
				m.setId(myid);
				m.setPercent(0);
				if (messages == null) {
					messages = new ArrayList<Message>();
				}
				messages.add(m);

				try {
					mContent.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				mListView.scrollToBottom();
				// The queue rule: a non-empty queue means a chain is running, so the message is
				// only appended. An empty or null queue starts the chain with this message.
				if (threadMessages != null && threadMessages.size() != 0) {
					threadMessages.add(m);
				} else {
					if (threadMessages == null) {
						threadMessages = new ArrayList<Message>();
					}
					threadMessages.add(m);
					sendlist();
				}

			} else {
				Toast.makeText(ChartUI.this, "消息为空 ,不能发送", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		// Switching into voice mode also closes the emoji panel, and switching back restores the
		// text box. btn_vocie decides whether onTouchEvent records at all.
		case R.id.btn_record:

			if (btn_vocie) {
				mRecordText.setVisibility(View.GONE);
				mBottom.setVisibility(View.VISIBLE);
				btn_vocie = false;
				mBtn_record.setImageResource(R.drawable.chat_record);
			} else {
				viewpager_layout.setVisibility(View.GONE);
				// 录音状态
				mRecordText.setVisibility(View.VISIBLE);
				mBottom.setVisibility(View.GONE);
				mBtn_record.setImageResource(R.drawable.chat_keyboad);
				btn_vocie = true;
			}
			break;
		// The panel has three states: hidden, the row of attachment icons, or the emoji pager with
		// its page dots. With the pager showing, a tap goes back to the icon row. With the icon
		// row showing, a tap hides everything. When hidden, a tap opens the icon row. The icon
		// click listeners are set again on every opening, replacing the previous ones.
		case R.id.face:
			if (viewPager.getVisibility() == View.VISIBLE) // viewPager可视的时候
			{
				viewPager.setVisibility(View.GONE);
				express_spot_layout.setVisibility(View.GONE);
				viewpager_layout.setVisibility(View.VISIBLE);
				img_bq.setVisibility(View.VISIBLE);
				txt_bq.setVisibility(View.VISIBLE);
				img_tp.setVisibility(View.VISIBLE);
				txt_tp.setVisibility(View.VISIBLE);
				img_sp.setVisibility(View.VISIBLE);
				txt_sp.setVisibility(View.VISIBLE);
				img_wz.setVisibility(View.VISIBLE);
				txt_wz.setVisibility(View.VISIBLE);
				img_bq.setOnClickListener(new OnClickListener(

				) {

					@Override
					public void onClick(View v) {

						viewPager.setVisibility(View.VISIBLE);
						express_spot_layout.setVisibility(View.VISIBLE);
						showExpressinWindow();
						img_bq.setVisibility(View.GONE);
						txt_bq.setVisibility(View.GONE);
						img_tp.setVisibility(View.GONE);
						txt_tp.setVisibility(View.GONE);
						img_sp.setVisibility(View.GONE);
						txt_sp.setVisibility(View.GONE);
						img_wz.setVisibility(View.GONE);
						txt_wz.setVisibility(View.GONE);

					}
				});

				// Picture button: hides the keyboard and shows the picture popup, whose buttons
				// are handled by itemsOnClick.
				img_tp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mContent.getWindowToken(),
								0);
						menuWindow = new SelectPicPopupWindow(ChartUI.this,
								itemsOnClick);
						// 显示窗口
						menuWindow.showAtLocation(ChartUI.this
								.findViewById(R.id.main),
								Gravity.BOTTOM
										| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				});

				img_sp.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						videoPopupWindow = new VideoPopupWindow(ChartUI.this,
								videoOnClick);
						videoPopupWindow.showAtLocation(ChartUI.this
								.findViewById(R.id.main),
								Gravity.BOTTOM
										| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				});

			} else {
				if (viewpager_layout.getVisibility() == View.VISIBLE) {

					if (img_bq.getVisibility() == View.VISIBLE) {
						img_bq.setVisibility(View.GONE);
						txt_bq.setVisibility(View.GONE);
						img_tp.setVisibility(View.GONE);
						txt_tp.setVisibility(View.GONE);
						img_sp.setVisibility(View.GONE);
						txt_sp.setVisibility(View.GONE);
						img_wz.setVisibility(View.GONE);
						txt_wz.setVisibility(View.GONE);
					}
					if (viewPager.getVisibility() == View.VISIBLE) {
						viewPager.setVisibility(View.GONE);
						express_spot_layout.setVisibility(View.GONE);
					}
					viewpager_layout.setVisibility(View.GONE);
				} else {

					viewpager_layout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
					express_spot_layout.setVisibility(View.GONE);
					img_bq.setVisibility(View.VISIBLE);
					txt_bq.setVisibility(View.VISIBLE);
					img_tp.setVisibility(View.VISIBLE);
					txt_tp.setVisibility(View.VISIBLE);
					img_sp.setVisibility(View.VISIBLE);
					txt_sp.setVisibility(View.VISIBLE);
					img_wz.setVisibility(View.VISIBLE);
					txt_wz.setVisibility(View.VISIBLE);
					img_bq.setOnClickListener(new OnClickListener(

					) {

						@Override
						public void onClick(View v) {

							viewPager.setVisibility(View.VISIBLE);
							express_spot_layout.setVisibility(View.VISIBLE);
							showExpressinWindow();
							img_bq.setVisibility(View.GONE);
							txt_bq.setVisibility(View.GONE);
							img_tp.setVisibility(View.GONE);
							txt_tp.setVisibility(View.GONE);
							img_sp.setVisibility(View.GONE);
							txt_sp.setVisibility(View.GONE);
							img_wz.setVisibility(View.GONE);
							txt_wz.setVisibility(View.GONE);

						}
					});

					img_tp.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mContent.getWindowToken(), 0);
							menuWindow = new SelectPicPopupWindow(
									ChartUI.this, itemsOnClick);
							// 显示窗口
							menuWindow
									.showAtLocation(
											ChartUI.this
													.findViewById(R.id.main),
											Gravity.BOTTOM
													| Gravity.CENTER_HORIZONTAL,
											0, 0); // 设置layout在PopupWindow中显示的位置
						}
					});

					img_sp.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							videoPopupWindow = new VideoPopupWindow(
									ChartUI.this, videoOnClick);
							videoPopupWindow
									.showAtLocation(
											ChartUI.this
													.findViewById(R.id.main),
											Gravity.BOTTOM
													| Gravity.CENTER_HORIZONTAL,
											0, 0); // 设置layout在PopupWindow中显示的位置
						}
					});
					img_wz.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});

				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Asks ActivityManager for up to 30 running services and returns true as soon as one's class
	 * name equals className. Each name checked is also shown through Tools.displayMsg. With no
	 * services listed it returns false at once.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			Tools.displayMsg(ChartUI.this, serviceList.get(i).service
					.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Builds the emoji pager for the 107 icons. Columns are the screen width divided by the icon
	 * width, capped at 7; rows are 170 divided by the icon height, capped at 2. Example: a 720 px
	 * screen and 64 px icons give 11, capped to 7 columns, and 2 rows, so 14 icons a page; 107 = 7
	 * x 14 + 9 gives 8 pages. An icon taller than 170 px makes pageItemCount 0, and the modulo
	 * then throws.
	 */
	private void showExpressinWindow() {

		Display currDisplay = getWindowManager().getDefaultDisplay();// 获取屏幕当前分辨率
		int displayWidth = currDisplay.getWidth();
		int displayHeight = 170;
		Bitmap express = BitmapFactory.decodeResource(getResources(),
				R.drawable.f000);// 表情IMG
		int headWidth = express.getWidth();
		int headHeight = express.getHeight();
		int colmns = displayWidth / headWidth > 7 ? 7 : displayWidth
				/ headWidth;
		int rows = displayHeight / headHeight > 2 ? 2 : displayHeight
				/ headHeight;
		final int pageItemCount = colmns * rows;// 每页数量
		final int totalPage;
		// Rounds the page count up: any remainder adds one more page for the leftover icons.
		if (107 % pageItemCount == 0) {
			totalPage = 107 / pageItemCount;
		} else {
			totalPage = 107 / pageItemCount + 1;
		}

		final List<View> listView = new ArrayList<View>();
		// All pages are inflated up front and kept in listView. The adapter below only attaches
		// and detaches these same views.
		for (int index = 0; index < totalPage; index++) {
			listView.add(getViewPagerItem(index, colmns, pageItemCount));
		}
		express_spot_layout.removeAllViews();
		// One dot per page. Dot i gets id i + 1, so the RIGHT_OF and ALIGN_TOP rules of dot i
		// point at id i, the dot before it. Ids start at 1 because a rule value of 0 means no
		// anchor in RelativeLayout. The first dot is drawn as selected.
		for (int i = 0; i < totalPage; i++) {
			ImageView imageView = new ImageView(ChartUI.this);
			imageView.setId(i + 1);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.d2);
			} else {
				imageView.setBackgroundResource(R.drawable.d1);
			}

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.bottomMargin = 10;
			layoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams
					.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			if (i != 0) {

				layoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, i);

			}

			express_spot_layout.addView(imageView, layoutParams);

		}

		// isViewFromObject compares by identity because instantiateItem returns the page view
		// itself as its key.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {

				return arg0 == arg1;
			}

			@Override
			public int getCount() {

				return listView.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(listView.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(listView.get(position));
				return listView.get(position);
			}

		});

		// On each page change the dots are rebuilt from scratch with the same layout rules, and
		// the dot at the selected index gets the selected image.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				express_spot_layout.removeAllViews();
				for (int i = 0; i < totalPage; i++) {
					ImageView imageView = new ImageView(ChartUI.this);
					imageView.setId(i + 1);
					if (i == arg0) {
						imageView.setBackgroundResource(R.drawable.d2);
					} else {
						imageView.setBackgroundResource(R.drawable.d1);
					}

					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							new ViewGroup.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = 10;
					layoutParams.rightMargin = 10;
					layoutParams.bottomMargin = 10;
					layoutParams
							.addRule(
									RelativeLayout.ALIGN_PARENT_BOTTOM,
									RelativeLayout.TRUE);
					layoutParams
							.addRule(
									RelativeLayout.CENTER_HORIZONTAL,
									RelativeLayout.TRUE);

					if (i != 0) {

						layoutParams.addRule(RelativeLayout.ALIGN_TOP, i);
						layoutParams.addRule(RelativeLayout.RIGHT_OF, i);

					}

					express_spot_layout.addView(imageView, layoutParams);

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	/**
	 * Inflates one grid page. Its adapter receives the page index and page size so it can show its
	 * own slice of the icon ids. A click maps the grid position back to a global icon index and
	 * appends that icon to the text box.
	 */
	private View getViewPagerItem(final int index, int colums, final int pageItemCount) {

		LayoutInflater inflater = getLayoutInflater();
		View express_view = inflater.inflate(R.layout.express_gv, null);// 表情布局
		GridView gridView = (GridView) express_view
				.findViewById(R.id.gv_express);

		gridView.setNumColumns(colums);
		gridView.setAdapter(new ExpressionGvAdapter(index, pageItemCount,
				getExpressRcIds(), inflater));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// Global index = page index x icons per page + position. Example: with 14 icons
				// per page, position 3 on the second page (index 1) gives 17, written as the token
				// "[f017]".
				int start = index * pageItemCount;
				int i = positon + start;
				Bitmap bitmap = (Bitmap) BitmapFactory.decodeResource(
						getResources(), getExpressRcIds()[i]);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				String str;
				// The number is zero-padded to three digits, matching the drawable names read by
				// getExpressRcIds, so the token names the same icon that is drawn.
				if (i < 10) {
					str = "[f00" + i + "]";
				} else if (i < 100) {
					str = "[f0" + i + "]";
				} else {
					str = "[f" + i + "]";
				}

				// 创建一个 SpannableString对象
				SpannableString spannableString = new SpannableString(str);
				// 用ImageSpan对象替换face
				spannableString.setSpan(imageSpan, 0, str.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// The span covers the whole token, so the text box shows the icon while its text
				// still holds the token that is sent.
				mContent.append(spannableString);

			}
		});
		return express_view;
	}

	/**
	 * Resolves the 107 emoji drawables by name, f000 to f106, reading each static field by
	 * reflection and parsing its value as an int. A name that cannot be found or read is logged
	 * and its slot stays 0. The array is rebuilt on every call, including each emoji tap.
	 */
	public static int[] getExpressRcIds() {

		int[] imageIds = new int[107];
		for (int i = 0; i < 107; i++) {
			String fieldName;
			try {
				if (i < 10)
					fieldName = "f00" + i;
				else if (i < 100) {
					fieldName = "f0" + i;
				} else {
					fieldName = "f" + i;
				}
				Field field = R.drawable.class.getDeclaredField(fieldName);
				int resourceId = Integer
						.parseInt(field.get(null).toString());

				imageIds[i] = resourceId;

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return imageIds;
	}

	// 隐藏软件盘
	public void hideSoftinput(View view) {
		// The view argument is not used; the keyboard is hidden for mContent's window token, and
		// only when the input method reports itself active.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
		}
	}

	public String getCurrentTime() {
		// Formats the current time with dfs, to the millisecond, for the recording start and end
		// stamps.
		String time = dfs.format(Calendar.getInstance().getTime());
		return time;
	}

	/*
	 * 触摸事件控制录音
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without external storage there is nowhere to write a recording, so the gesture is
		// refused outright.
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}
		// Runs the hold-to-talk recorder while btn_vocie is true. A press starts recording to a
		// new file and moves flag to 2. Releasing over the cancel area stops recording and deletes
		// the file. Releasing elsewhere stops, measures the length and, if it reaches one second,
		// builds and queues a type "2" message. On every event, moving above the record text shows
		// the cancel area.
		if (btn_vocie) {// 语音模式下处理录音手势
			System.out.println("1");
			int[] location = new int[2];
			mRecordText.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];

			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& flag == 1) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				// Window coordinates from getLocationInWindow are compared with the event
				// position. Only the record text's top-left corner is tested, so any press below
				// and to the right of it counts.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					mRecordText
							.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					// The loading hint shows for 100 ms before the recording hint, unless the
					// too-short hint has taken over in the meantime.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading
										.setVisibility(View.GONE);
								voice_rcd_hint_rcding
										.setVisibility(View.VISIBLE);
							}
						}
					}, 100);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					startVoiceT = getCurrentTime();
					// Naming the file by System.currentTimeMillis gives each recording a new name.
					// That name is later the message body and path, and it is what the upload
					// uses.
					voiceName = System.currentTimeMillis() + ".amr";
					start(voiceName);
					flag = 2;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP
					&& flag == 2) {// 松开手势时执行录制完成
				mRecordText
						.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				// A release inside the cancel area's rectangle, edges included, discards the
				// recording. The folders are created if missing before the file is checked and
				// deleted.
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
					File file = new File(Environment.getExternalStorageDirectory() + "/"
							+ FirstFolder + "/" + SecondFolder + "/" + voiceName);
					File dirFirstFile = new File(ALBUM_PATH);
					if (!dirFirstFile.exists()) {
						dirFirstFile.mkdir();
					}
					File dirSecondFile = new File(Second_PATH);
					if (!dirSecondFile.exists()) {
						dirSecondFile.mkdir();
					}
					if (file.exists()) {
						file.delete();
					}

				} else {

					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();
					endVoiceT = getCurrentTime();
					flag = 1;
					// Length in whole seconds, truncated. Example: a start at second 05.200 and an
					// end at 06.100 give 900 ms, so 0 s and the too-short path. A start at 05.200
					// and an end at 07.300 give 2100 ms, so 2 s. A parse failure leaves 0, which
					// also counts as too short.
					long intervalTime = 0;
					try {
						Date begin = dfs.parse(startVoiceT);
						Date end = dfs.parse(endVoiceT);
						intervalTime = (end.getTime() - begin.getTime()) / (1000);

					} catch (Exception e) {

					}
				
					// Too short: no message is created, the too-short hint shows for 500 ms, and
					// the recorded file stays where it was written.
					if (intervalTime < 1) {// 录音时间太短
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								voice_rcd_hint_tooshort
										.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						return false;

					}
					
					// Body and path hold only the file name; sendlist and testvoice put the
					// SENDVOICE folder in front of it when uploading. The local field keeps the
					// full path, which showchongfvoice passes to testvoice2 on a resend.
					Message message = new Message();
					message.setBody(voiceName);
					message.setVoiceTime(intervalTime + "");
					message.setLocalvoiceString(Environment.getExternalStorageDirectory()
							+ "/" + FirstFolder + "/" + SecondFolder + "/"
							+ voiceName);
					message.setSender(IntelComInfo.username+IntelComInfo.orgcode);
					message.setSendTime(getDate());
					message.setSend(0);
					if(IntelComInfo.imgurString==null||IntelComInfo.imgurString.equals("")){
						CommDb.imgurl(ChartUI.this);
					}
					message.setHead(IntelComInfo.imgurString);
					message.setSenderNick(IntelComInfo.nickNameString);
					message.setMsgType("2");
					message.setBody(message.getBody());
					message.setPath(message.getBody());
					message.setMysendok(1);
					message.setReceiver(info.getUserName());
					message.setReceiveNick(info.getNickName());
					message.setHasRead(1);
					message.setOtherHead(info.getHead());

					long myid = 0;
					myid = CommDb.addChatRecord(ChartUI.this, message);
					message.setId(myid);
					message.setPercent(0);
					if (messages == null) {
						messages = new ArrayList<Message>();
					}
					messages.add(message);

					try {
						mContent.setText("");
					} catch (Exception e) {
						e.printStackTrace();
					}

					adapter.notifyDataSetChanged();
					mListView.scrollToBottom();
					if (threadMessages != null && threadMessages.size() != 0) {
						threadMessages.add(message);
					} else {
						if (threadMessages == null) {
							threadMessages = new ArrayList<Message>();
						}
						threadMessages.add(message);
						sendlist();
					}
				}
			}
			// Runs for every event in voice mode, moves included. Above the record text the cancel
			// area appears, and while the finger is inside it the area is highlighted and its icon
			// animated. Below, the cancel area is hidden again.
			if (event.getY() < btn_rc_Y) {// 手势移到语音录制按钮上方，显示取消区域
				System.out.println("5");
				Animation mLitteAnimation = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc2);
				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
					sc_img1.startAnimation(mLitteAnimation);
					sc_img1.startAnimation(mBigAnimation);
				}
			} else {

				img1.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
				del_re.setBackgroundResource(0);
			}
		}
		return super.onTouchEvent(event);
	}

	private void start(String name) {
		// start begins recording into name and starts the 100 ms amplitude polling. stop removes
		// both pending tasks, stops the recorder and resets the volume image, and it swallows any
		// exception.
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		try {
			
			mHandler.removeCallbacks(mSleepTask);
			mHandler.removeCallbacks(mPollTask);
			mSensor.stop();
			volume.setImageResource(R.drawable.amp1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateDisplay(double signalEMA) {

		// Maps the amplitude, truncated to int, to seven images in steps of two: 0-1 amp1, 2-3
		// amp2, up to 10-11 amp6. Anything else, 12 and above or negative, shows amp7. Example:
		// 7.9 truncates to 7 and shows amp4.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);
			break;

		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	private void receiveMsg(Message m) {
		// Shows an incoming message by appending it and scrolling to the bottom. The message is
		// not stored through CommDb here.
		try {

			messages.add(m);

			adapter.notifyDataSetChanged();
			mListView.scrollToBottom();

			if (m.getMsgType().equals("2")) {

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void playMusic(String name) {
		// Plays the audio file name. It releases the previous player, remembers the current
		// voice-call and music volumes and raises both to their maximum. The IMINVOICE preference
		// voice_play picks the route: 1, also the default, turns the speakerphone on and 2 turns
		// it off. Playback prepares synchronously and starts. On completion the audio mode goes
		// back to normal and the remembered volumes are restored. Errors are only logged, and the
		// raised volumes then stay.
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
		}
		try {
			AudioManager audioManager = (AudioManager) this
					.getSystemService(Context.AUDIO_SERVICE);

			int max = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			final int current = audioManager
					.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			int max2 = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final int current2 = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, max, 0);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max2, 0);
			int ss = getSharedPreferences("IMINVOICE", Context.MODE_PRIVATE)
					.getInt("voice_play", 1);
			if (ss == 2) {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						max, 0);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max2, 0);
			} else if (ss == 1) {
				audioManager.setSpeakerphoneOn(true);
			}

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(name);
			mMediaPlayer.prepare();
			mMediaPlayer.start();

			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							AudioManager audioManager = (AudioManager) ChartUI.this
									.getSystemService(Context.AUDIO_SERVICE);
						
							audioManager
									.setMode(AudioManager.MODE_NORMAL);
							audioManager
									.setStreamVolume(
											AudioManager.STREAM_VOICE_CALL,
											current, 0);
							audioManager
									.setStreamVolume(
											AudioManager.STREAM_MUSIC,
											current2, 0);

						}
					});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	private static int getNum() {
		// Random EventID in [MIN, MAX): Math.random() is in [0, 1), so the product stays below MAX
		// - MIN before the cast. Example: 0.5 gives 1073741823 + 536870912 = 1610612735.
		return (int) (MIN + Math.random() * (MAX - MIN));
	}

	// 转义拼入JSON字符串的文本
	private static String escapeJson(String value) {
		// JSONObject.quote escapes the value and wraps it in double quotes, and substring drops
		// those two quotes. The result can then sit between quotes already present in the
		// hand-built JSON. Example: a"b becomes "a\"b" and then a\"b. A null value becomes the
		// letters null, which then appear inside quotes as a string.
		if (value == null) {
			return "null";
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}

	/**
	 * Uploads the head of threadMessages and chains itself. The head stays queued while its
	 * request runs, and both callbacks remove index 0 in finally and call sendlist again, so
	 * uploads run strictly one after another in queue order. Calling it while a request is in
	 * flight would upload the same head twice, so callers only call it when the queue was empty.
	 * An empty queue ends the chain.
	 */
	public void sendlist() {
		final Message msgs;
		try {
			if (threadMessages.size() > 0) {
				msgs = threadMessages.get(0);
				RequestParams params = new RequestParams();
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(ChartUI.this);
				}
				if (IntelComInfo.imgurString == null
						|| IntelComInfo.imgurString.equals("")) {
					CommDb.imgurl(ChartUI.this);
				}
				if (IntelComInfo.nickNameString == null
						|| IntelComInfo.nickNameString.equals("")) {
					CommDb.imgurl(ChartUI.this);
				}
				// The push payload is built by hand. The body and nickname go through escapeJson;
				// the other values are inserted as they are.
				String msg = "{\"message\":" + "{"

						+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\""
						+ escapeJson(msgs.getBody()) + "\"," + "\"EventContent\":{"

						+ "\"type\":\"" + msgs.getMsgType() + "\","
						+ "\"sender\":\"" + IntelComInfo.username
						+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
						+ escapeJson(IntelComInfo.nickNameString) + "\","

						+ "\"voiceTime\":\"" + msgs.getVoiceTime() + "\","
						+ "\"head\":\"" + IntelComInfo.imgurString + "\","
						+ "\"titleimg\":\"1\"" + "}" + "}" + "}";
				params.addBodyParameter("message", msg);
				params.addBodyParameter("username", info.getUserName() + "_tag");
				params.addBodyParameter("txt", msgs.getBody());
				params.addBodyParameter("head", IntelComInfo.imgurString);
				params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
				params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
				params.addBodyParameter("mytype", msgs.getMsgType());

				params.addBodyParameter("voiceTime", msgs.getVoiceTime());
				// Voice messages attach the recorded file under its own name, taken from the
				// SENDVOICE folder plus the file name kept in path.
				if (msgs.getMsgType().equals("2")) {

					File file2 = new File(Environment.getExternalStorageDirectory()
							+ "/IMINAPPFILES/SENDVOICE/" + msgs.getPath());

					params.addBodyParameter(file2.getName(), file2);
				}

				// Pictures are downscaled and EXIF-rotated by getSmallBitmap, then written as a
				// JPEG at quality 100 to a new file named by the current millisecond time. That
				// file is attached, and tmString keeps its path for deletion after success.
				if (msgs.getMsgType().equals("3")) {

					Bitmap bitmap = getSmallBitmap(msgs.getPath());
					tmString = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/"
							+ System.currentTimeMillis()
							+ ".jpg";
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(new File(
								tmString));
					} catch (FileNotFoundException e) {

						e.printStackTrace();
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);
					File file2 = new File(tmString);

					params.addBodyParameter(file2.getName(), file2);
				}
			
				Message mss = new Message();
				mss.setSender(IntelComInfo.username+IntelComInfo.orgcode);
				mss.setSendTime(getDate());
				mss.setSend(0);
				mss.setHead(IntelComInfo.imgurString);
				mss.setSenderNick(IntelComInfo.nickNameString);
				mss.setMsgType(msgs.getMsgType());
				mss.setBody(msgs.getBody());
				mss.setReceiver(info.getUserName());
				mss.setReceiveNick(info.getNickName());
				mss.setMysendok(1);
				mss.setHasRead(1);

				// This upload uses a 120000 ms (two minute) timeout, longer than the other send
				// methods, and goes to storeChatRecord3.jhtml on serverURLString4.
				http = new HttpUtils();
				http.configTimeout(120000);
				http.send(HttpRequest.HttpMethod.POST,
						IntelComInfo.serverURLString4 + "storeChatRecord3.jhtml", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {

							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							
								// Upload progress for pictures only, as a whole percent: current
								// 512 of total 2048 bytes gives 51200 / 2048 = 25. The entry is
								// found by id rather than position, so history prepended in the
								// meantime does not matter.
								if (isUploading) {
									if (msgs.getMsgType().equals("3")) {
										try {
											for (Message ms : messages){
												if (ms.getId() == msgs.getId()) {
													ms.setPercent(current*100/total);
													Log.v("上传图片ingindext是:" + ms.getId(), "上传图片ingindext是:"
															+ ms.getId()+"进度是"+current*100/total);
													adapter.notifyDataSetChanged();
												}
											}
										} catch (Exception e) {
										}

									}
								}

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								try {
									JSONObject object = new JSONObject(
											responseInfo.result);
									// A code of 1 means the server took the message, and mysendok
									// becomes 0. For voice and picture messages the temporary file
									// is deleted, the body is replaced by the returned durl and
									// saved with updaRecords22, and then updaRecords2 saves the
									// status. Any other code marks the entry 2 and shows the raw
									// response.
									int code = object.getInt("code");
									if (code == 1) {
										for (Message ms : messages) {
											if (ms.getId() == msgs.getId()) {
												ms.setMysendok(0);
												adapter.notifyDataSetChanged();
												Log.v("服务器这下发送成功了", "服务器这下发送成功了"
														+ ms.getId());
												try {
													if (ms.getMsgType().equals(
															"2")
															|| ms.getMsgType()
																	.equals("3")) {
														try {
															File file5 = new File(
																	tmString);
															file5.delete();
														} catch (Exception e) {
														}
														JSONObject o = new JSONObject(
																responseInfo.result);
														ms.setBody(o
																.getString("durl"));
														CommDb.updaRecords22(
																ChartUI.this,
																ms);
													}
												} catch (Exception e) {
												}

												CommDb.updaRecords2(
														ChartUI.this, ms);
											}
										}
									} else {
										Log.v("终于错误了", responseInfo.result);
										Tools.displayMsg(ChartUI.this, "发送信息失败，原因"
												+ responseInfo.result);
										for (Message dd : messages) {
											if (dd.getId() == msgs.getId()) {
												dd.setMysendok(2);
												adapter.notifyDataSetChanged();

												dd.setReceiver(info.getUserName());
												dd.setReceiveNick(info
														.getNickName());
												dd.setSend(0);
												dd.setHasRead(1);
												dd.setSenderNick(IntelComInfo.nickNameString);
												dd.setOtherHead(info.getHead());
												CommDb.updaRecords2(
														ChartUI.this, dd);
												adapter.notifyDataSetChanged();
											}
										}

									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									// The head is removed whatever happened above, then the next
									// entry is started.
									try {
										threadMessages.remove(0);
										sendlist();
									} catch (Exception e) {
									}

								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

								try {

									Log.v("终于错误了", msg);
									error.printStackTrace();
									Tools.displayMsg(ChartUI.this, "发送信息失败原因"
											+ msg);
									for (Message dd : messages) {
										if (dd.getId() == msgs.getId()) {
											dd.setMysendok(2);
											adapter.notifyDataSetChanged();
											CommDb.updaRecords2(ChartUI.this,
													dd);
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									try {
										threadMessages.remove(0);
										sendlist();
									} catch (Exception e) {
									}

								}
							}
						});

			}
		} catch (Exception e) {
			// A failure before the request was sent, such as a null picture, drops the head and
			// tries the next entry. The dropped message keeps mysendok 1 in memory.
			e.printStackTrace();
			try {
				threadMessages.remove(0);
			} catch (Exception e2) {
			}
			if (threadMessages != null && threadMessages.size() > 0) {
				sendlist();
			}
		}

	}

	// 发送消息
	public void send(final Message s) {
		// Sends text directly, outside the queue. It appends a new Message that copies the body of
		// s, posts it, and updates the entry at position i when the response arrives. In both
		// outcomes the entry is stored through CommDb.addChatRecord at that point and takes the
		// returned id. gflag, gtag and gname go along as extra fields.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}

		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"1\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"titleimg\":\"1\""
				+ "}" + "}" + "}";

		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "1");

		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);
		Message mss = new Message();
		mss.setSender(IntelComInfo.username+IntelComInfo.orgcode);
		mss.setSendTime(getDate());
		mss.setSend(0);
		mss.setHead(IntelComInfo.imgurString);
		mss.setSenderNick(IntelComInfo.nickNameString);
		mss.setMsgType("1");
		mss.setBody(s.getBody());
		mss.setReceiver(info.getUserName());
		mss.setReceiveNick(info.getNickName());
		mss.setMysendok(1);
		mss.setHasRead(1);
		if (messages == null) {
			messages = new ArrayList<Message>();
		}
		messages.add(mss);
		try {
			mContent.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter.notifyDataSetChanged();
		mListView.scrollToBottom();
		// The callbacks address the new entry by this position, so it names that entry only as
		// long as nothing is inserted before it until the response arrives.
		final int i = messages.size() - 1;

		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord3.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");
							if (code == 1) {
								Message dd = messages.get(i);
								dd.setMysendok(0);
								dd.setReceiver(info.getUserName());
								dd.setReceiveNick(info.getNickName());
								dd.setSend(0);
								dd.setHasRead(1);
								dd.setOtherHead(info.getHead());
								long myid = 0;

								myid = CommDb.addChatRecord(ChartUI.this, dd);
								dd.setId(myid);
								adapter.notifyDataSetChanged();
							} else {

								Tools.displayMsg(ChartUI.this,
										responseInfo.result);

								Message dd = messages.get(i);

								dd.setMysendok(2);
								adapter.notifyDataSetChanged();

								dd.setReceiver(info.getUserName());
								dd.setReceiveNick(info.getNickName());
								dd.setSend(0);
								dd.setHasRead(1);
								dd.setSenderNick(IntelComInfo.nickNameString);
								dd.setOtherHead(info.getHead());
								long myid = 0;

								myid = CommDb.addChatRecord(ChartUI.this, dd);
								dd.setId(myid);

								adapter.notifyDataSetChanged();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {

							error.printStackTrace();
							Tools.displayMsg(ChartUI.this, msg);
							Message dd = messages.get(i);
							dd.setMysendok(2);
							adapter.notifyDataSetChanged();
							dd.setReceiver(info.getUserName());
							dd.setReceiveNick(info.getNickName());
							dd.setSend(0);
							dd.setHasRead(1);
							dd.setSenderNick(IntelComInfo.nickNameString);
							dd.setOtherHead(info.getHead());
							long myid = 0;

							myid = CommDb.addChatRecord(ChartUI.this, dd);
							dd.setId(myid);

							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	public void send2(final Message s, final int i) {
		// Resends message s, at position i in messages, to storeChatRecord.jhtml with a 60 s
		// timeout and no file. s is marked pending at once. On success position i becomes 0 and is
		// saved with updaRecords2. On a bad code or a failure it becomes 2 in memory only. The
		// resend items of showchongf, showchongf2 and onItemLongClick call it.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}
		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"1\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"titleimg\":\"1\""
				+ "}" + "}" + "}";
		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "1");

		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);
		Message mss = new Message();
		mss.setSender(IntelComInfo.username+IntelComInfo.orgcode);
		mss.setSendTime(getDate());
		mss.setSend(0);
		mss.setHead(IntelComInfo.imgurString);
		mss.setSenderNick(IntelComInfo.nickNameString);
		mss.setMsgType("1");
		mss.setBody(s.getBody());
		mss.setReceiver(info.getUserName());
		mss.setReceiveNick(info.getNickName());
		mss.setMysendok(1);
		mss.setHasRead(1);
		if (messages == null) {
			messages = new ArrayList<Message>();
		}

		try {
			mContent.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		s.setMysendok(1);

		adapter.notifyDataSetChanged();

		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");
							if (code == 1) {
								Message s = messages.get(i);
								s.setMysendok(0);
								CommDb.updaRecords2(ChartUI.this, s);
								adapter.notifyDataSetChanged();
							} else {
								Message s = messages.get(i);
								s.setMysendok(2);
								adapter.notifyDataSetChanged();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							Message s = messages.get(i);
							s.setMysendok(2);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 发送图片
	public void sendpic2(final Message s, final int i) {
		// The picture counterpart of send2. It posts type "3" with the current body as txt and no
		// file attached, and saves the resulting status of position i through updaRecords2 in
		// every outcome.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}
		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"3\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"titleimg\":\"1\""
				+ "}" + "}" + "}";
		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "3");

		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);
		Message mss = new Message();
		mss.setSender(IntelComInfo.username+IntelComInfo.orgcode);
		mss.setSendTime(getDate());
		mss.setSend(0);
		mss.setHead(IntelComInfo.imgurString);
		mss.setSenderNick(IntelComInfo.nickNameString);
		mss.setMsgType("3");
		mss.setBody(s.getBody());
		mss.setReceiver(info.getUserName());
		mss.setReceiveNick(info.getNickName());
		mss.setMysendok(1);
		mss.setHasRead(1);

		try {
			mContent.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		s.setMysendok(1);

		adapter.notifyDataSetChanged();

		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");

							if (code == 1) {
								Message s = messages.get(i);
								s.setMysendok(0);
								CommDb.updaRecords2(ChartUI.this, s);
								adapter.notifyDataSetChanged();
							} else {
								Message s = messages.get(i);
								s.setMysendok(2);
								CommDb.updaRecords2(ChartUI.this, s);
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							Message s = messages.get(i);
							s.setMysendok(2);
							CommDb.updaRecords2(ChartUI.this, s);
							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	public void sendvoice22(final Message s, final int i) {
		// The voice counterpart of send2: posts type "2" with voiceTime and no file.
		// showchongfvoice uses it for a voice entry whose mysendok is 0. sendlist has already
		// replaced that entry's body with the server's durl, so only the record is sent again.
		// Only success is saved through updaRecords2.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}
		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"2\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"titleimg\":\"1\""
				+ "}" + "}" + "}";
		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "2");
		params.addBodyParameter("voiceTime", s.getVoiceTime());
		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);

		s.setMysendok(1);

		adapter.notifyDataSetChanged();

		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");
							if (code == 1) {

								Message s = messages.get(i);
								s.setMysendok(0);
								CommDb.updaRecords2(ChartUI.this, s);

								adapter.notifyDataSetChanged();
							} else {

								messages.get(i).setMysendok(2);

								adapter.notifyDataSetChanged();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							messages.get(i).setMysendok(2);

							adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	// 发送语音
	private void sendVoice(final Message s, final int i) {
		// Posts a type "2" record for position i with a 10 s timeout and no file. Success and
		// failure both update the receiver, nickname and status of that entry and save it through
		// updaRecords2. Failure also shows a message through Tools.displayMsg.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"2\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"voiceTime\":\""
				+ s.getVoiceTime() + "\"," + "\"titleimg\":\"1\"" + "}" + "}"

				+ "}";
		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "2");
		params.addBodyParameter("voiceTime", s.getVoiceTime());
		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);
		HttpUtils http = new HttpUtils();
		http.configTimeout(10000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {

							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");
							if (code == 1) {
								Message dd = messages.get(i);
								dd.setMysendok(0);
								adapter.notifyDataSetChanged();
								dd.setReceiver(info.getUserName());
								dd.setReceiveNick(info.getNickName());
								dd.setSend(0);
								dd.setHasRead(1);
								dd.setSenderNick(IntelComInfo.nickNameString);
								CommDb.updaRecords2(ChartUI.this, dd);

							} else {
								Message dd = messages.get(i);

								dd.setMysendok(2);
								adapter.notifyDataSetChanged();
								dd.setReceiver(info.getUserName());
								dd.setReceiveNick(info.getNickName());
								dd.setSend(0);
								dd.setHasRead(1);
								dd.setSenderNick(IntelComInfo.nickNameString);
								CommDb.updaRecords2(ChartUI.this, dd);

							}
						} catch (Exception e) {
							e.printStackTrace();
							Tools.displayMsg(ChartUI.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							Message dd = messages.get(i);

							dd.setMysendok(2);
							adapter.notifyDataSetChanged();
							dd.setReceiver(info.getUserName());
							dd.setReceiveNick(info.getNickName());
							dd.setSend(0);
							dd.setHasRead(1);
							dd.setSenderNick(IntelComInfo.nickNameString);
							CommDb.updaRecords2(ChartUI.this, dd);

							Tools.displayMsg(ChartUI.this,
									"语音文件上传成功，调用消息服务器失败" + msg);

						} catch (Exception e) {
							e.printStackTrace();
							Tools.displayMsg(ChartUI.this, e.getMessage());
						}

					}
				});
	}

	// 发送图片
	private void sendPic(final Message s, String pathes, final int i) {
		// Posts a type "3" record for s without a file. The callbacks find the entry by the id of
		// s rather than by i, and save its status through updaRecords2.
		RequestParams params = new RequestParams();
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(ChartUI.this);
		}
		if (IntelComInfo.nickNameString == null
				|| IntelComInfo.nickNameString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}
		if (IntelComInfo.imgurString == null
				|| IntelComInfo.imgurString.equals("")) {
			CommDb.imgurl(ChartUI.this);
		}

		String msg = "{\"message\":" + "{"

		+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + escapeJson(s.getBody())
				+ "\"," + "\"EventContent\":{"

				+ "\"type\":\"3\"," + "\"sender\":\"" + IntelComInfo.username
				+ IntelComInfo.orgcode + "\"," + "\"senderNick\":\""
				+ escapeJson(IntelComInfo.nickNameString) + "\"," + "\"head\":\""
				+ IntelComInfo.imgurString + "\"," + "\"titleimg\":\"1\""
				+ "}" + "}" + "}";
		params.addBodyParameter("message", msg);

		params.addBodyParameter("username", info.getUserName() + "_tag");

		params.addBodyParameter("txt", s.getBody());
		params.addBodyParameter("head", IntelComInfo.imgurString);
		params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
		params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
		params.addBodyParameter("mytype", "3");
		params.addBodyParameter("gflag", gflaString);

		params.addBodyParameter("gtag", gtag);
		params.addBodyParameter("gname", gname);

		HttpUtils http = new HttpUtils();
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,
				IntelComInfo.serverURLString4 + "storeChatRecord.jhtml", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Log.v("w 靠，上传文字后的id是", "我的id" + s.getId());
							JSONObject object = new JSONObject(
									responseInfo.result);
							int code = object.getInt("code");
							if (code == 1) {

								for (Message mm : messages) {
									if (mm.getId() == s.getId()) {
										Log.v("mm的id是", mm.getId() + "");
										Log.v("sss的id是", s.getId() + "");
										mm.setMysendok(0);
										mm.setReceiver(info.getUserName());
										mm.setReceiveNick(info.getNickName());
										mm.setSenderNick(IntelComInfo.nickNameString);
										CommDb.updaRecords2(ChartUI.this, mm);
										adapter.notifyDataSetChanged();
										
										Log.v("上传文字信息成功了的index是" + mm.getId(),
												"上传文字信息成功了的index是" + mm.getId());

									}
								}

							} else {
								for (Message mm : messages) {
									if (mm.getId() == s.getId()) {
										mm.setMysendok(2);
										adapter.notifyDataSetChanged();
										mm.setReceiver(info.getUserName());
										mm.setReceiveNick(info.getNickName());
										mm.setSenderNick(IntelComInfo.nickNameString);
										CommDb.updaRecords2(ChartUI.this, mm);
										adapter.notifyDataSetChanged();
										Log.v("上传文字信息的index是" + mm.getId(), "上传文字信息的index是"
												+ mm.getId());
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							for (Message mm : messages) {
								if (mm.getId() == s.getId()) {
									mm.setMysendok(2);
									adapter.notifyDataSetChanged();
									mm.setReceiver(info.getUserName());
									mm.setReceiveNick(info.getNickName());
									mm.setSenderNick(IntelComInfo.nickNameString);
									CommDb.updaRecords2(ChartUI.this, mm);
									adapter.notifyDataSetChanged();
									Log.v("上传文字信息的index是" + mm.getId(), "上传文字信息的index是"
											+ mm.getId());
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				});

	}

	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return format.format(new Date());
	}

	/**
	 * Camera output path. It is chosen in itemsOnClick before the camera starts, read back for
	 * request 9, and kept across recreation by onSaveInstanceState.
	 */
	String CREATE_FILE_PATH = "";

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Buttons of the picture popup. Take photo picks a new path under aDemo named by the
		// current millisecond time, makes sure its folder exists, and asks the camera to write the
		// full image there (request 9). Pick photo opens a chooser for images (request 1). Both
		// results end in onActivityResult, which sets issendpic.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				CREATE_FILE_PATH = Environment
						.getExternalStorageDirectory()
						+ "/aDemo/"
						+ System.currentTimeMillis()
						+ ".jpg";
				isExitParent(CREATE_FILE_PATH);
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(CREATE_FILE_PATH)));
				startActivityForResult(intent, 9);
				break;

			case R.id.btn_pick_photo:
				Intent getImage = new Intent();
				getImage.setType("image/*");
				getImage.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(getImage, "选择图片"),
						1);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Uploads the picture at pathes directly, outside the queue. It builds and stores a type "3"
	 * message, shows it at 0 percent, writes a downscaled JPEG copy and posts it to
	 * storeChatRecord3.jhtml on serverURLString. Progress and results find the entry through myid,
	 * the id from CommDb.addChatRecord. The temporary copy is deleted on success and on failure.
	 */
	public void test(String pathes) {
		try {
			RequestParams params = new RequestParams();

			params.addHeader("name", "value");
			params.addQueryStringParameter("name", "value");
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(ChartUI.this);
			}
			if (IntelComInfo.nickNameString == null
					|| IntelComInfo.nickNameString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			if (IntelComInfo.imgurString == null
					|| IntelComInfo.imgurString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			// Two username fields are sent: the sender id here and the receiver tag further down.
			params.addBodyParameter("username", IntelComInfo.username+IntelComInfo.orgcode);
			String msg = "{\"message\":" + "{"

			+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + "pic"
					+ "\"," + "\"EventContent\":{"

					+ "\"type\":\"3\"," + "\"sender\":\""
					+ IntelComInfo.username + IntelComInfo.orgcode + "\","
					+ "\"senderNick\":\"" + escapeJson(IntelComInfo.nickNameString) + "\","
					+ "\"head\":\"" + IntelComInfo.imgurString + "\","
					+ "\"titleimg\":\"1\"" + "}" + "}" + "}";
			params.addBodyParameter("message", msg);

			params.addBodyParameter("username", info.getUserName() + "_tag");

			params.addBodyParameter("txt", "图片或者预约");
			params.addBodyParameter("head", IntelComInfo.imgurString);
			params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
			params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
			params.addBodyParameter("mytype", "3");

			final Message message = new Message();
			message.setBody(pathes);
			message.setSender(IntelComInfo.username+IntelComInfo.orgcode);
			message.setSendTime(getDate());
			message.setSend(0);
			message.setHead(IntelComInfo.imgurString);
			message.setSenderNick(IntelComInfo.nickNameString);
			message.setMsgType("3");
			message.setBody(message.getBody());

			message.setMysendok(1);

			message.setLocalvoiceString(pathes);
			if (messages == null) {
				messages = new ArrayList<Message>();
			}

			message.setReceiver(info.getUserName());
			message.setReceiveNick(info.getNickName());
			message.setOtherHead(info.getHead());
			message.setHasRead(1);

			final long myid = CommDb.addChatRecord(ChartUI.this, message);
			message.setId(myid);
			try {
				mContent.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}
			message.setPercent(0);
			messages.add(message);

			adapter.notifyDataSetChanged();
			mListView.scrollToBottom();
			final int i = messages.size() - 1;
			Bitmap bitmap = getSmallBitmap(pathes);

			String tmString = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/" + System.currentTimeMillis() + ".jpg";
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(new File(tmString));
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			final File file = new File(tmString);

			params.addBodyParameter(file.getName(), file);

			HttpUtils http = new HttpUtils();
			http.configTimeout(60000);
			http.send(HttpRequest.HttpMethod.POST,
					IntelComInfo.serverURLString + "storeChatRecord3.jhtml",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}
						
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								for (Message ms : messages){
									if (ms.getId() == myid) {
										ms.setPercent(current*100/total);
										Log.v("上传图片ingindext是:" + ms.getId(), "上传图片ingindext是:"
												+ ms.getId()+"进度是"+current*100/total);
										adapter.notifyDataSetChanged();
									}
								}
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								file.delete();
							} catch (Exception e) {
							}
							JSONObject object = null;
							try {
								object = new JSONObject(responseInfo.result);
							} catch (JSONException e1) {

								e1.printStackTrace();
							}

							try {
								// On code 1 the body becomes the server's durl and is saved with
								// updaRecords22, before status 0 is saved with updaRecords2. Any
								// other code saves status 2.
								int i = object.getInt("code");
								if (i == 1) {

									for (Message ms : messages) {
										if (ms.getId() == myid) {
											ms.setBody(object.getString("durl"));
											Log.v("上传图片中成功了的indext是:" + ms.getId(),
													"上传图片成功了的indext是:" + ms.getId());
											CommDb.updaRecords22(ChartUI.this,
													ms);
											ms.setMysendok(0);
											ms.setReceiver(info.getUserName());
											ms.setReceiveNick(info
													.getNickName());
											ms.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													ms);
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									for (Message mm : messages) {
										if (mm.getId() == myid) {
											mm.setMysendok(2);
											mm.setReceiver(info.getUserName());
											mm.setReceiveNick(info.getNickName());
											mm.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													mm);
											adapter.notifyDataSetChanged();
											Log.v("上传文字信息的index是" + mm.getId(),
													"上传文字信息的index是" + mm.getId());
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							try {
								file.delete();
							} catch (Exception e) {
							}
							Tools.displayMsg(ChartUI.this, "发送失败" + msg);
							for (Message ms : messages) {
								if (ms.getId() == myid) {
									ms.setMysendok(2);
									adapter.notifyDataSetChanged();

									CommDb.updaRecords2(ChartUI.this, ms);

								}
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			Log.v("上传图片是吧", "上传图片是吧了");
		}

	}

	/**
	 * Re-uploads the picture at position arg1 from its local path pathes. It resets the entry to 0
	 * percent and pending, writes a fresh downscaled copy and posts it the same way test does.
	 * Progress updates position i on every callback, while success and bad codes find the entry by
	 * its id.
	 */
	public void test2(String pathes, int arg1) {
		try {

			final int i = arg1;
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(ChartUI.this);
			}
			if (IntelComInfo.nickNameString == null
					|| IntelComInfo.nickNameString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			if (IntelComInfo.imgurString == null
					|| IntelComInfo.imgurString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			RequestParams params = new RequestParams();

			params.addHeader("name", "value");
			params.addQueryStringParameter("name", "value");
			params.addBodyParameter("username", IntelComInfo.username+IntelComInfo.orgcode);
			final Message message = messages.get(arg1);

			if (messages == null) {
				messages = new ArrayList<Message>();
			}
			message.setPercent(0);
			message.setMysendok(1);
			final long myid = message.getId();
			adapter.notifyDataSetChanged();

			params.addBodyParameter("username", IntelComInfo.username+IntelComInfo.orgcode);
			String msg = "{\"message\":" + "{"

			+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + "pic"
					+ "\"," + "\"EventContent\":{"

					+ "\"type\":\"3\"," + "\"sender\":\""
					+ IntelComInfo.username + IntelComInfo.orgcode + "\","
					+ "\"senderNick\":\"" + escapeJson(IntelComInfo.nickNameString) + "\","
					+ "\"head\":\"" + IntelComInfo.imgurString + "\","
					+ "\"titleimg\":\"1\"" + "}" + "}" + "}";
			params.addBodyParameter("message", msg);

			params.addBodyParameter("username", info.getUserName() + "_tag");

			params.addBodyParameter("txt", "图片或者预约");
			params.addBodyParameter("head", IntelComInfo.imgurString);
			params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
			params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
			params.addBodyParameter("mytype", "3");

			Bitmap bitmap = getSmallBitmap(pathes);

			String tmString = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/" + System.currentTimeMillis() + ".jpg";
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(new File(tmString));
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			final File file = new File(tmString);

			params.addBodyParameter(file.getName(), file);

			HttpUtils http = new HttpUtils();
			http.configTimeout(60000);
			http.send(HttpRequest.HttpMethod.POST,
					IntelComInfo.serverURLString + "storeChatRecord3.jhtml",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							Message dd = messages.get(i);
							dd.setPercent(100 * current / total);

							adapter.notifyDataSetChanged();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								file.delete();
							} catch (Exception e) {
							}
							JSONObject object = null;
							try {
								object = new JSONObject(responseInfo.result);
							} catch (JSONException e1) {

								e1.printStackTrace();
							}

							try {
								int i = object.getInt("code");
								if (i == 1) {

									for (Message ms : messages) {
										if (ms.getId() == myid) {
											ms.setBody(object.getString("durl"));
											Log.v("上传图片中成功了的indext是:" + ms.getId(),
													"上传图片成功了的indext是:" + ms.getId());
											CommDb.updaRecords22(ChartUI.this,
													ms);
											ms.setMysendok(0);
											ms.setReceiver(info.getUserName());
											ms.setReceiveNick(info
													.getNickName());
											ms.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													ms);
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									for (Message mm : messages) {
										if (mm.getId() == myid) {
											mm.setMysendok(2);
											mm.setReceiver(info.getUserName());
											mm.setReceiveNick(info.getNickName());
											mm.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													mm);
											adapter.notifyDataSetChanged();
											Log.v("上传文字信息的index是" + mm.getId(),
													"上传文字信息的index是" + mm.getId());
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							try {
								file.delete();
							} catch (Exception e) {
							}
							Log.v("?????????", msg + error.getMessage());
							Tools.displayMsg(ChartUI.this, "发送失败" + msg);
							Message dd = messages.get(i);
							dd.setMysendok(2);
							adapter.notifyDataSetChanged();

							CommDb.updaRecords2(ChartUI.this, dd);
						}
					});
		} catch (Exception el) {

		}
	}

	/**
	 * Re-uploads a voice file from the full local path pathes for msgg, the entry whose earlier
	 * upload did not reach status 0. Success replaces the body with durl and saves through
	 * updaRecords22 and then updaRecords2. A transport failure marks msgg 2 in memory only.
	 */
	public void testvoice2(String pathes, final Message msgg) {
		try {
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(ChartUI.this);
			}
			if (IntelComInfo.nickNameString == null
					|| IntelComInfo.nickNameString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			if (IntelComInfo.imgurString == null
					|| IntelComInfo.imgurString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			RequestParams params = new RequestParams();

			params.addHeader("name", "value");
			params.addQueryStringParameter("name", "value");
			params.addBodyParameter("username", IntelComInfo.username+IntelComInfo.orgcode);

			String msg = "{\"message\":" + "{"

			+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + "pic"
					+ "\"," + "\"EventContent\":{"

					+ "\"type\":\"2\"," + "\"sender\":\""
					+ IntelComInfo.username + IntelComInfo.orgcode + "\","
					+ "\"senderNick\":\"" + escapeJson(IntelComInfo.nickNameString) + "\","
					+ "\"head\":\"" + IntelComInfo.imgurString + "\","
					+ "\"voiceTime\":\"" + msgg.getVoiceTime() + "\","
					+ "\"titleimg\":\"1\"" + "}" + "}" + "}";
			params.addBodyParameter("message", msg);

			params.addBodyParameter("username", info.getUserName() + "_tag");

			params.addBodyParameter("txt", "图片或者预约");
			params.addBodyParameter("head", IntelComInfo.imgurString);
			params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
			params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
			params.addBodyParameter("mytype", "2");
			params.addBodyParameter("voiceTime", msgg.getVoiceTime());

			final File file = new File(pathes);
			params.addBodyParameter(file.getName(), file);

			HttpUtils http = new HttpUtils();
			http.configTimeout(60000);
			http.send(HttpRequest.HttpMethod.POST,
					IntelComInfo.serverURLString + "storeChatRecord3.jhtml",
					params, new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							JSONObject object = null;
							try {
								object = new JSONObject(responseInfo.result);
							} catch (JSONException e1) {

								e1.printStackTrace();
							}

							try {
								int i = object.getInt("code");
								if (i == 1) {

									for (Message ms : messages) {
										if (ms.getId() == msgg.getId()) {
											ms.setBody(object.getString("durl"));
											Log.v("上传图片中成功了的indext是:" + ms.getId(),
													"上传图片成功了的indext是:" + ms.getId());
											CommDb.updaRecords22(ChartUI.this,
													ms);
											ms.setMysendok(0);
											ms.setReceiver(info.getUserName());
											ms.setReceiveNick(info
													.getNickName());
											ms.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													ms);
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									for (Message mm : messages) {
										if (mm.getId() == msgg.getId()) {
											mm.setMysendok(2);
											mm.setReceiver(info.getUserName());
											mm.setReceiveNick(info.getNickName());
											mm.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													mm);
											adapter.notifyDataSetChanged();
											Log.v("上传文字信息的index是" + mm.getId(),
													"上传文字信息的index是" + mm.getId());
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							Log.v("?????????", msg + error.getMessage());
							Tools.displayMsg(ChartUI.this, "发送失败" + msg);
							msgg.setMysendok(2);
							adapter.notifyDataSetChanged();

						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * Appends message and uploads its voice file at once, outside the queue. pathes is the file
	 * name inside the SENDVOICE folder, the timeout is 10 s, and the callbacks match the entry by
	 * the id of message. An exception before the request shows its text through Tools.displayMsg.
	 */
	public void testvoice(String pathes, final Message message) {
		try {
			if (IntelComInfo.username == null
					|| IntelComInfo.username.equals("")) {
				CommDb.getuserinfo(ChartUI.this);
			}
			if (IntelComInfo.nickNameString == null
					|| IntelComInfo.nickNameString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			if (IntelComInfo.imgurString == null
					|| IntelComInfo.imgurString.equals("")) {
				CommDb.imgurl(ChartUI.this);
			}
			
			if (messages == null) {
				messages = new ArrayList<Message>();
			}
			
			messages.add(message);

			try {
				mContent.setText("");
			} catch (Exception e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
			mListView.scrollToBottom();

			RequestParams params = new RequestParams();
			params.addBodyParameter("username",IntelComInfo.username+IntelComInfo.orgcode);
		
			String msg = "{\"message\":" + "{"

			+ "\"EventID\":\"" + getNum() + "\"," + "\"tt\":\"" + "pic"
					+ "\"," + "\"EventContent\":{"

					+ "\"type\":\"2\"," + "\"sender\":\""
					+ IntelComInfo.username + IntelComInfo.orgcode + "\","
					+ "\"senderNick\":\"" + escapeJson(IntelComInfo.nickNameString) + "\","
					+ "\"head\":\"" + IntelComInfo.imgurString + "\","
					+ "\"voiceTime\":\"" + message.getVoiceTime() + "\","
					+ "\"titleimg\":\"1\"" + "}" + "}" + "}";
			
			params.addHeader("name", "value");
			params.addQueryStringParameter("name", "value");
			params.addBodyParameter("message", msg);
		
			params.addBodyParameter("username", info.getUserName() + "_tag");
			
			params.addBodyParameter("txt", "图片或者预约");
			params.addBodyParameter("head", IntelComInfo.imgurString);
			params.addBodyParameter("myname", IntelComInfo.username+IntelComInfo.orgcode);
			params.addBodyParameter("sendnick", IntelComInfo.nickNameString);
			params.addBodyParameter("mytype", "2");
			params.addBodyParameter("voiceTime", message.getVoiceTime());

			File file;
			file = new File(Environment.getExternalStorageDirectory()+ "/IMINAPPFILES/SENDVOICE/"+pathes);
			// The existence check only logs; the file parameter is added either way.
			if(file.exists()){
				Log.v("语音地址存在",Environment.getExternalStorageDirectory()+ "/IMINAPPFILES/SENDVOICE/"+pathes+"____"+file.getName());
			}

			params.addBodyParameter(file.getName(),file);

			Log.v("语音地址",Environment.getExternalStorageDirectory()+ "/IMINAPPFILES/SENDVOICE/"+pathes);
			HttpUtils http = new HttpUtils();
			http.configTimeout(10000);
			http.send(HttpRequest.HttpMethod.POST,
					IntelComInfo.serverURLString + "storeChatRecord3.jhtml", params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject object = null;
							try {
								object = new JSONObject(responseInfo.result);
							} catch (JSONException e1) {

								e1.printStackTrace();
							}

							try {
								int i = object.getInt("code");
								if (i == 1) {

									for (Message ms : messages) {
										if (ms.getId() == message.getId()) {
											ms.setBody(object.getString("durl"));
											Log.v("上传图片中成功了的indext是:" + ms.getId(),
													"上传图片成功了的indext是:" + ms.getId());
											CommDb.updaRecords22(ChartUI.this,
													ms);
											ms.setMysendok(0);
											ms.setReceiver(info.getUserName());
											ms.setReceiveNick(info
													.getNickName());
											ms.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													ms);
											adapter.notifyDataSetChanged();
										}
									}

								} else {
									for (Message mm : messages) {
										if (mm.getId() == message.getId()) {
											mm.setMysendok(2);
											mm.setReceiver(info.getUserName());
											mm.setReceiveNick(info.getNickName());
											mm.setSenderNick(IntelComInfo.nickNameString);
											CommDb.updaRecords2(ChartUI.this,
													mm);
											adapter.notifyDataSetChanged();
											Log.v("上传文字信息的index是" + mm.getId(),
													"上传文字信息的index是" + mm.getId());
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.v("语音发送失败了", msg + error.getMessage());
							Tools.displayMsg(ChartUI.this, "发送失败" + msg);
							Message dd = message;
							dd.setMysendok(2);
							adapter.notifyDataSetChanged();
							CommDb.updaRecords2(ChartUI.this, dd);
						}
					});
		} catch (Exception e) {

			Log.v("发送语音异常失败", e.getMessage());
			Tools.displayMsg(
					ChartUI.this, "上传语音文件的时候就出错了"+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 按网络状况缩小图片尺寸，并按EXIF方向旋转
	 * 
	 * @param filePath
	 * @return 处理后的图片，失败时为null
	 */
	public Bitmap getSmallBitmap(String filePath) {
		// Decodes in two passes. The first, with inJustDecodeBounds, only reads the size. The
		// second decodes with the inSampleSize from calculateInSampleSize, capped at 800 x 800 on
		// WiFi or 3G and at 600 x 600 otherwise. The result is turned upright by the EXIF angle
		// from readPictureDegree. A file that cannot be decoded gives null, and so does any
		// exception.
		Bitmap bm = null;
		// 数据源是file (或SDcard)的
		try {
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			// WiFi或3G下允许更大的尺寸
			if (util.Tools.isWifiActive(this) || util.Tools.is3G(this)) {
				options.inSampleSize = calculateInSampleSize(options, 800, 800);
			} else {
				options.inSampleSize = calculateInSampleSize(options, 600, 600);
			}

			// 然后将inJustDecodeBounds设置成false，再重新读入一次
			options.inJustDecodeBounds = false;
			// 将缩放比传入后生成bitmap

			bm = BitmapFactory.decodeFile(filePath, options);

			if (bm == null) {
				bm = null;
			} else {
				int degree = readPictureDegree(filePath);
				bm = rotateBitmap(bm, degree);
				ByteArrayOutputStream baos = null;
				try {
					baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bm;
		} catch (Exception e) {
			return null;
		}
	}

	private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		// Returns a new bitmap rotated by rotate degrees. createBitmap sizes the output to the
		// rotated bounds, so 90 and 270 swap width and height, and filtering is on.
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	private int readPictureDegree(String path) {

		// Maps the EXIF orientation tag to 90, 180 or 270 degrees. A missing tag, a mirrored
		// orientation or an unreadable file gives 0.
		int degree = 0;
		try {

			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 确保文件的父目录存在
	 * 
	 * @param fileName
	 *            文件路径
	 */
	public void isExitParent(String fileName) {
		// Creates the missing parent folders only when external storage is mounted. A failure to
		// create them is logged and the caller continues.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File outFile = new File(fileName);
			File fileParent = outFile.getParentFile();
			if (!fileParent.exists()) {
				if (!fileParent.mkdirs()) {
					try {
						throw new IOException(
								"Path to file could not be created.");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 计算sampleSize，取宽高缩放比中较大的一个
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Returns the larger of the height and width ratios to the requested size. It adds one to
		// both ratios unless either side divides exactly. Example: height 2448 and width 3264
		// against 800 divide neither way, so 3 + 1 = 4 and 4 + 1 = 5 give 5. Height 1200 and width
		// 1600 give 1600 % 800 == 0, so plain division gives 1 and 2, and 2 is used. An image
		// within the limit keeps 1. The decoder may round the value down to a power of two.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			if (height % reqHeight == 0 || width % reqWidth == 0) {
				int he = height / reqHeight;
				int wi = width / reqWidth;
				inSampleSize = he < wi ? wi : he;
			} else {
				int heightRatio = height / reqHeight + 1;
				int widthRatio = width / reqWidth + 1;
				inSampleSize = heightRatio < widthRatio ? widthRatio
						: heightRatio;
			}
		}
		return inSampleSize;
	}

	public void showchongf(final int arg2) {

		// Dialog for the entry at position arg2, with the items of R.array.myo compared by their
		// text, so the labels in that array must equal the literals checked here. Delete removes
		// the list entry only if CommDb.delRecords2 reports success. Resend goes through send2.
		// Copy puts the body on the clipboard.
		new AlertDialog.Builder(ChartUI.this).setTitle("消息管理")
				.setItems(R.array.myo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] PK = getResources()
								.getStringArray(R.array.myo);

						if (PK[which].equals("删除")) {

							if (CommDb.delRecords2(ChartUI.this,
									messages.get(arg2))) {
								messages.remove(arg2);
								adapter.notifyDataSetChanged();

							}

						} else if (PK[which].equals("重新发送")) {

							send2(messages.get(arg2), arg2);

						} else if (PK[which].equals("复制")) {
							try {
								ClipboardManager cmb = (ClipboardManager) ChartUI.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(messages.get(arg2).getBody());
							} catch (Exception e) {

							}
							

						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	public void showchongf2(final int arg2) {

		// The same actions as showchongf, with the items of R.array.you.
		new AlertDialog.Builder(ChartUI.this).setTitle("消息管理")
				.setItems(R.array.you, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] PK = getResources()
								.getStringArray(R.array.you);

						if (PK[which].equals("删除")) {

							if (CommDb.delRecords2(ChartUI.this,
									messages.get(arg2))) {
								messages.remove(arg2);
								adapter.notifyDataSetChanged();

							}

						} else if (PK[which].equals("重新发送")) {

							send2(messages.get(arg2), arg2);

						} else if (PK[which].equals("复制")) {
							try {
								ClipboardManager cmb = (ClipboardManager) ChartUI.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setText(messages.get(arg2).getBody());
							} catch (Exception e) {

							}
							
						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	public void showchongfpic(final int arg2) {

		// Dialog for a picture entry. Resending an entry with mysendok 0 puts it back into the
		// upload queue and starts sendlist only if it is now the only entry. Any other status
		// re-uploads from the local path through test2.
		new AlertDialog.Builder(ChartUI.this).setTitle("消息管理")
				.setItems(R.array.myowen, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] PK = getResources().getStringArray(
								R.array.myowen);
						if (PK[which].equals("删除")) {

							if (CommDb.delRecords2(ChartUI.this,
									messages.get(arg2))) {
								messages.remove(arg2);
								adapter.notifyDataSetChanged();

							}

						} else if (PK[which].equals("重新发送")) {

							if (messages.get(arg2).getMysendok() == 0) {
								threadMessages.add(messages.get(arg2));
								if (threadMessages.size() == 1) {
									sendlist();
								}
							} else {
								test2(messages.get(arg2).getLocalvoiceString(),
										arg2);
							}

						}

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	public void showchongfvoice(final int arg2) {

		// Dialog for a voice entry, whose item array is chosen from the current voice_play
		// preference, read here with 2 as the default. Items are taken by position: 0 deletes, 1
		// resends, 2 flips voice_play between 1 and 2.
		SharedPreferences settings = getSharedPreferences("IMINVOICE",
				MODE_PRIVATE);

		final int ss = settings.getInt("voice_play", 2);
		Log.v("before change", ss + "");
		int arrString = 0;
		if (ss == 1) {
			arrString = R.array.voice_out;
		}

		else if (ss == 2) {
			arrString = R.array.voice_in;

		}

		new AlertDialog.Builder(ChartUI.this).setTitle("消息管理")
				.setItems(arrString, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						// 删除
						case 0:
							if (CommDb.delRecords2(ChartUI.this,
									messages.get(arg2))) {
								messages.remove(arg2);
								adapter.notifyDataSetChanged();

							}

							break;
						// 重新发送
						case 1:
							// A voice entry with mysendok 0 has already been uploaded, so only the
							// record is posted again. Otherwise the file is re-uploaded from its
							// local path.
							if (messages.get(arg2).getMysendok() == 0) {
								sendvoice22(messages.get(arg2), arg2);
							} else {
								testvoice2(messages.get(arg2)
										.getLocalvoiceString(), messages
										.get(arg2));
							}

							break;
						// 切换播放通道
						case 2:
							SharedPreferences settings = getSharedPreferences(
									"IMINVOICE", MODE_PRIVATE);
							if (ss == 1) {
								// commit writes the preference synchronously, so the next
								// playMusic call already reads the new route.
								settings.edit().putInt("voice_play", 2).commit();
							} else if (ss == 2) {
								settings.edit().putInt("voice_play", 1).commit();
							}
							Log.v("after change",
									settings.getInt("voice_play", -1) + "");
							break;

						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * Long-press dialog. List positions are one ahead of indexes in messages, so arg2 - 1 is used
	 * for both removal and resend. Removal here changes only the list, not CommDb. Returning true
	 * consumes the long press.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int arg2, long arg3) {

		new AlertDialog.Builder(ChartUI.this).setTitle("???????")
				.setItems(R.array.myowen, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] PK = getResources().getStringArray(
								R.array.myowen);

						if (PK[which].equals("???")) {
							messages.remove(arg2 - 1);
							adapter.notifyDataSetChanged();

						} else if (PK[which].equals("???·???")) {

							send2(messages.get(arg2 - 1), arg2 - 1);

						}

					}
				}).setNegativeButton("???", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
		return true;
	}

	/**
	 * Loads the first history page of 10 on a new thread and reports to inithandler. Entries still
	 * marked pending (mysendok 1) from an earlier run are marked through
	 * CommDb.updaRecordsbynotsend and shown as failed (2); the rest go through CommDb.updaRecords.
	 * A full page moves pageindex to 2, and a short one sets pagesize to 0.
	 */
	public void initthread() {
		try {
			new Thread() {

				@Override
				public void run() {
					super.run();
					android.os.Message localMessage = inithandler
							.obtainMessage();

					messages2 = null;
					messages2 = CommDb.getRecordsByRecordNoFlag3(ChartUI.this,
							info.getUserName(), 1, 10);
					
					if (messages2 != null && messages2.size() == 10) {
						pageindex = 2;
					} else {
						pagesize = 0;

					}
					if (messages2 != null && messages2.size() > 0) {
						for (int i = 0; i < messages2.size(); i++) {
							if (messages2.get(i).getMysendok() == 1) {
								CommDb.updaRecordsbynotsend(ChartUI.this,
										messages2.get(i));
								messages2.get(i).setMysendok(2);
							} else {
								CommDb.updaRecords(ChartUI.this,
										messages2.get(i));

							}

						}
					} else {
						localMessage.what = 102;
						inithandler.sendMessage(localMessage);
					}

					if (messages == null || messages.size() == 0) {
						try {
							if (messages == null) {
								messages = new ArrayList<Message>();
							}
							// A copy of the page is sent, so the handler merges a list that this
							// thread no longer writes to.
							localMessage.obj = new ArrayList<Message>(messages2);
							localMessage.what = 101;
							inithandler.sendMessage(localMessage);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						localMessage.what = 102;
						inithandler.sendMessage(localMessage);
					}

				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onMessage(Message msg) {
		
		
	}

	/**
	 * Turns each broadcast with MESSAGE_RECEIVED_ACTION into an incoming Message. MYMSG is the
	 * body and MYMSGEXT is a JSON object with type, sender and senderNick, plus optional voiceTime
	 * and head. The receiver is this user (username + orgcode), and hasRead 0 with send 1 marks
	 * the message as incoming and unread. Every such broadcast is appended through receiveMsg,
	 * whatever its sender. With empty extras, a Message with none of these fields set is appended.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra("MYMSG");
					String extras = intent.getStringExtra("MYMSGEXT");
					StringBuilder showMsg = new StringBuilder();
					showMsg.append(messge);
					Message m = new Message();
					if (!ExampleUtil.isEmpty(extras)) {
						try {
							JSONObject extraJson = new JSONObject(extras);
							// type, sender and senderNick are read with getString, which throws
							// when a key is absent. The catch then stops filling m, but m is still
							// appended below.
							String type = extraJson.getString("type");
							String sender = extraJson.getString("sender");
							String senderNick = extraJson.getString("senderNick");

							try {
								String voiceTime = extraJson
										.getString("voiceTime");
								if (voiceTime != null && !voiceTime.equals("")) {
									m.setVoiceTime(voiceTime);
								}
							} catch (Exception e) {
							}

							try {
								String voiceTime = extraJson.getString("head");
								if (voiceTime != null && !voiceTime.equals("")) {
									m.setHead(voiceTime);
								}
							} catch (Exception e) {
							}

							m.setSendTime(getDate());
							m.setMsgType(type);
							m.setSender(sender);
							m.setSenderNick(senderNick);
							if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
								CommDb.getuserinfo(ChartUI.this);
							}
							m.setReceiver(IntelComInfo.username+IntelComInfo.orgcode);
							m.setReceiveNick(IntelComInfo.nickNameString);
							m.setBody(messge);
							m.setHasRead(0);
							m.setSend(1);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						

					}
					receiveMsg(m);
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * The list the adapter shows, in display order. Every path that adds, removes or updates an
	 * entry changes this list in place and then calls notifyDataSetChanged.
	 */
	private ArrayList<Message> messages;

	/**
	 * Refresh callback from XListView. It runs GetDataTask, whose background step loads nothing
	 * and whose result step only sets myowen to 0.
	 */
	@Override
	public void onRefresh() {
		new GetDataTask().execute();

	}

	private class GetDataTask extends AsyncTask<Void, Void, List<Message>> {

		@Override
		protected List<Message> doInBackground(Void... params) {
			
			return null;

		}

		@Override
		protected void onPostExecute(List<Message> result) {
			myowen = 0;

			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the next history page in the background and merges it on the UI thread. The merge is
	 * skipped when the last shown entry has the same id as the first fetched one, so the same page
	 * is not added twice. While myowen is 1 the list is cleared first. Afterwards the task
	 * dismisses the progress dialog and queues a pending picture the same way onResume does.
	 */
	private class GetDataTaskbyresum extends
			AsyncTask<Void, Void, List<Message>> {

		@Override
		protected List<Message> doInBackground(Void... params) {

			messages2 = null;
			messages2 = CommDb.getRecordsByRecordNoFlag3(ChartUI.this,
					info.getUserName(), pageindex, pagesize);
	

			if (messages2 != null && messages2.size() == 10) {
				pageindex = pageindex + 1;
			} else {
				pagesize = 0;
			}
			if (messages2 != null && messages2.size() > 0) {
				for (int i = 0; i < messages2.size(); i++) {
					CommDb.updaRecords(ChartUI.this, messages2.get(i));
				}
			}

			return messages;

		}

		@Override
		protected void onPostExecute(List<Message> result) {
			Boolean scBoolean;
			try {
				// Example: a last shown id of 57 and a first fetched id of 57 give false, and
				// nothing is added. Any exception, such as an empty list, counts as new data.
				Message msg = messages.get(messages.size() - 1);
				Message msg2 = messages2.get(0);
				if (msg.getId() == msg2.getId()) {
					scBoolean = false;
				} else {
					scBoolean = true;
				}
			} catch (Exception e) {
				scBoolean = true;
			}
			if (myowen == 1) {
				messages.clear();
			}
			if (messages2 != null && scBoolean) {
				Collections.reverse(messages);
				messages.addAll(messages2);
				Collections.reverse(messages);
			}
			if (pageindex > 2) {
				mListView.setEnabled(false);
			}
			adapter.notifyDataSetChanged();
			mListView.setEnabled(true);
			try {
				pd.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.format(new Date());
			try {
				if (messages != null) {
					final Boolean ccBoolean = scBoolean;
					mListView.post(new Runnable() {
						@Override
						public void run() {
							if (messages2 != null && messages2.size() > 0
									&& ccBoolean) {
								mListView.scrollToBottom();
							}
						}
					});
				}
				if (messages != null && messages.size() < 10) {
					mListView.setMoreData(false);
				}
			} catch (Exception e) {
			}
			myowen = 0;
			if (issendpic) {
				issendpic = false;
				Message m = new Message();
				m.setPath(mypicpath);
				m.setBody(mypicpath);

				m.setLocalvoiceString(mypicpath);

				if (IntelComInfo.imgurString == null
						|| IntelComInfo.imgurString.equals("")) {
					CommDb.imgurl(ChartUI.this);
				}
				m.setHead(IntelComInfo.imgurString);
				if (IntelComInfo.username == null
						|| IntelComInfo.username.equals("")) {
					CommDb.getuserinfo(ChartUI.this);
				}
				m.setSenderNick(IntelComInfo.nickNameString);
				m.setMsgType("3");
				m.setSendTime(getDate());
				m.setMysendok(1);
				m.setSender(IntelComInfo.username+IntelComInfo.orgcode);
				m.setReceiver(info.getUserName());

				m.setReceiveNick(info.getNickName());
				m.setHasRead(1);
				m.setOtherHead(info.getHead());
				m.setVoiceTime("");

				m.setSend(0);

				long myid = 0;
				myid = CommDb.addChatRecord(ChartUI.this, m);
				m.setId(myid);
				m.setPercent(0);
				if (messages == null) {
					messages = new ArrayList<Message>();
				}
				messages.add(m);

				try {
					mContent.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				mListView.scrollToBottom();
				if (http != null && threadMessages != null
						&& threadMessages.size() != 0) {
					threadMessages.add(m);
				} else {
					if (threadMessages == null) {
						threadMessages = new ArrayList<Message>();
					}
					threadMessages.add(m);
					sendlist();
					Log.v("我REI", "我靠");
				}

			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onStop() {
		// Like onDestroy, clears isForeground only while info still names this instance's contact;
		// myowen and info are left as they are.
		try {
			if (info.getUserName().equals(myinfo.getUserName())) {
				isForeground = false;
				Log.v("stop了", " stop了");
			}
		} catch (Exception e) {

		}

		super.onStop();
	}

}
