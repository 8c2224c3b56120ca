/*
 * Collects a free-text entry (name, phone, age, gender, education or category) plus a set of
 * photos, then posts them as one multipart request to the server. Photos live in localList, newest
 * first, with a placeholder File named "huke" kept as the last entry. The grid adapter shares that
 * list, so each change is followed by notifyDataSetChanged. Grid taps start picker or viewer
 * screens whose results come back through onActivityResult. On upload, each real photo is
 * downsampled by getSmallBitmap, written as a temporary JPEG (tracked in localList2) and attached;
 * the temporary files are deleted once the server's JSON reply is read. The sfqt value of the
 * passed NewsInfo decides which rows are shown, which fields are required and how the content text
 * is built.
 */
package com.intel.huke.iworld;

import activity.LoginActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.CommDb;
import data.NewsInfo;
import data.ProjectInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONException;
import org.json.JSONObject;

import photolib.MainPhActivity;
import photolib.PhotoActivity;

import ixlerel.WhSpinner;
import ixlerel.WhSpinnerOnCheckedListener;

import util.Tools;

import viroment.ApplicationEx;

/**
 * 上传资源信息
 */
public class UploadNewsInfo extends SherlockActivity {
	/**
	 * Applied in onCreate through setTheme.
	 */
	public static int THEME = R.style.Theme_Sherlock_Light;
	private Button selectButton, uploadButton;
	PhotoWallAdapter adapter;
	GridView gridView;
	NewsInfo info;
	TextView txTextView;
	ProgressDialog pd;
	TextView txtdh, txtnl, txtxl;
	RadioButton rd1, rd2;
	private ProgressBar progressBar;
	private WhSpinner wsProvince = null;
	/**
	 * Initial category labels for the spinner; inithandler replaces this array with project names
	 * when message 12 arrives.
	 */
	private String[] provinces = new String[] { "资源寻人", "渠道", "合作", "签约加盟",
			"签订合同", "买房客户", "卖房商家", "活动策划", "工程项目", "其他" };
	
	/**
	 * Photo files for the grid. Real photos are inserted at index 0, so the "huke" placeholder
	 * stays last and the list size is always at least one.
	 */
	List<File> localList = new ArrayList<File>();
	/**
	 * Temporary JPEGs written by test, kept so both server-reply branches can delete them.
	 */
	List<File> localList2 = new ArrayList<File>();

	/**
	 * Id of the chosen entry in Yccitylist; starts at 861 and changes only when the ws_edit_city
	 * spinner picks an index that Yccitylist holds.
	 */
	private int mrlb = 861;
	/**
	 * Chosen category label, sent in the content text when sfqt is neither 0 nor 90.
	 */
	String text="资源寻人";
	/**
	 * text is always refreshed from provinces. An out-of-range index is swallowed, so text and
	 * mrlb keep their previous values.
	 */
	WhSpinnerOnCheckedListener checkedListener = new WhSpinnerOnCheckedListener() {
		@Override
		public void onChecked(WhSpinner whSpinner, int item) {
			
			try {
				text=provinces[item];
				
			} catch (Exception e) {
			}
			switch (whSpinner.getId()) {
			case R.id.ws_edit_city:
				
				try {
					mrlb = Yccitylist.get(item).getId();
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	
	/**
	 * Both the picker and the viewer are started with this code; onActivityResult tells their
	 * replies apart by result code.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	private String picPath = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application-wide activity list kept by ApplicationEx.
		ApplicationEx.getInstance().addActivity(this);
		
		setTheme(THEME);
		setContentView(R.layout.uploadnewsinfo);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		wsProvince = (WhSpinner) findViewById(R.id.ws_edit_city);
		wsProvince.setTitle("选择类别");
		wsProvince.setItems(provinces, 0);
		wsProvince.setWhSpinnerOnCheckedListener(checkedListener);
		
		// the "huke" entry is the placeholder cell used to add a new photo
		localList.clear();
		// Added after clear, while later photos go to index 0, so the placeholder always ends up
		// last.
		localList.add(new File("huke"));
		
		gridView = (GridView) findViewById(R.id.gridView1);
		uploadButton = (Button) findViewById(R.id.uploadImage);
		txTextView = (TextView) findViewById(R.id.txtcontent);
		
		txtdh=(TextView) findViewById(R.id.txtdh);
		txtnl=(TextView) findViewById(R.id.txtnl);

		txtxl=(TextView) findViewById(R.id.txtxl);

		
		rd1=(RadioButton) findViewById(R.id.radiobutton1);
		rd2=(RadioButton) findViewById(R.id.radiobutton2);
		
		Intent intent = getIntent();
		// The starting intent must carry a serialized NewsInfo under "info"; its sfqt value is
		// read throughout the screen.
		info = (NewsInfo) intent.getExtras().getSerializable("info");
		if (info.getSfqt() == 1) {
			setTitle("上传资源信息");
			getSupportActionBar().setTitle("上传资源信息");
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the username equals this fixed value, a message is shown and the login
				// screen opens instead of uploading.
				if (IntelComInfo.username.equals("123456789_14063")) { 
					data.Tools.displayMsg(UploadNewsInfo.this,
							"游客不能进行此操作");
					Intent intent = new Intent(UploadNewsInfo.this,
							LoginActivity.class);
					startActivity(intent);
				}
				else { 
					// Checks run in order and stop at the first failure. Age and education are
					// required only for sfqt 0. sfqt 90 needs at least one photo, since a size of
					// 1 means only the placeholder is present.
					if (txTextView.getText().toString().equals(null)||txTextView.getText().toString().equals("")) {
						data.Tools.displayMsg(UploadNewsInfo.this,"请输入文字");
					}else if(txtdh.getText().toString().equals(null)||txtdh.getText().toString().equals("")){
						data.Tools.displayMsg(UploadNewsInfo.this,"请输入电话");
					}else if (info.getSfqt()==0&&(txtnl.getText().toString().equals(null)||txtnl.getText().toString().equals(""))) {
						data.Tools.displayMsg(UploadNewsInfo.this,"请输入年龄");
					}else if (info.getSfqt()==0&&(txtxl.getText().toString().equals(null)||txtxl.getText().toString().equals(""))) {
						data.Tools.displayMsg(UploadNewsInfo.this,"请输入学历");
					}else if (info.getSfqt()==90&&localList.size()<=1) {
						Tools.displayMsg(UploadNewsInfo.this,"请上传简历照片");
					} else {
						// Created before test so the upload callbacks can update its message and
						// dismiss it.
						pd = new ProgressDialog(UploadNewsInfo.this);
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setMessage("数据提交中");
						pd.show();
						test("");
					}
				}
			}
		});
		adapter = new PhotoWallAdapter(this, 0, localList, gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The last position is the placeholder cell. With three photos the size is 4:
				// position 3 opens the picker, and positions 0 to 2 open the viewer at that index.
				if (arg2 + 1 == localList.size()) {
					Intent intent = new Intent(UploadNewsInfo.this, MainPhActivity.class);
					startActivityForResult(intent, TO_SELECT_PHOTO);
				}else {
					Bundle bundles1= new Bundle();
					// The whole list is handed to the viewer, which can reply with code 9528 and
					// an index to remove.
					bundles1.putSerializable("photo_path", (Serializable) localList);
					Intent intent1 = new Intent(UploadNewsInfo.this,PhotoActivity.class);
					intent1.putExtra("photo_path",bundles1);
					intent1.putExtra("ID", arg2);
					startActivityForResult(intent1, TO_SELECT_PHOTO);
				}
			}
		});

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.slid));
		getSupportActionBar().setIcon(R.drawable.app_icon);
		
		// sfqt 1 shows the category row and hides the education and age rows; sfqt 90 shows the
		// resume-photo row and its label.
		if (info.getSfqt()==1) {
			LinearLayout llsfqt = (LinearLayout) findViewById(R.id.llsfqt);
			LinearLayout llxl = (LinearLayout) findViewById(R.id.llxl);
			LinearLayout llnl = (LinearLayout) findViewById(R.id.llnl);

			llsfqt.setVisibility(View.VISIBLE);
			llxl.setVisibility(View.GONE);
			llnl.setVisibility(View.GONE);

		}
		if (info.getSfqt()==90) {
			LinearLayout llsfqt = (LinearLayout) findViewById(R.id.llscjl);
			TextView txt=(TextView) findViewById(R.id.txtscjl);
			llsfqt.setVisibility(View.VISIBLE);
			txt.setVisibility(View.VISIBLE);
		}

	}

	
	
	
	public void onSaveInstanceState(Bundle oldInstanceState) {
		try {
			// Stores the photo list so it survives recreation; failures are ignored.
			oldInstanceState.putSerializable("mylist", (Serializable) localList);
		} catch (Exception e) {
		}
		super.onSaveInstanceState(oldInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			// Restoring refills localList in place, so the adapter built in onCreate shows the
			// restored photos.
			List<File> restored = (List<File>) savedInstanceState.getSerializable("mylist");
			if (restored != null) {
				localList.clear();
				localList.addAll(restored);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings({ "null" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK carries one path, which is placed at the front ahead of older photos.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			try {
				picPath = data.getStringExtra("photo_path");
				File f = new File(picPath);
				localList.add(0, f);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 9527 carries a list of paths. Each one is inserted at index 0, so the order is reversed:
		// [a, b] becomes [b, a, …, huke].
		if (resultCode == 9527 && requestCode == TO_SELECT_PHOTO) {
			try {
				Bundle bundle = data.getBundleExtra("photo_path");
				@SuppressWarnings("unchecked")
				List<String> retList = (List) bundle.getSerializable("photo_path");
				
				for (String bb : retList) {
					File f = new File(bb);
					localList.add(0, f);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 9528 carries the index of a photo to drop; -1 is the default when the extra is absent.
		if (resultCode == 9528 && requestCode == TO_SELECT_PHOTO) {
			try {
				int mid = data.getIntExtra("hindext", -1);
				localList.remove(mid);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Encodes the image as JPEG at quality 100, then re-encodes while the output exceeds 100 KB.
	 * The first loop pass repeats quality 100, then uses 90, 80 and so on. The final bytes are
	 * decoded back into a new Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100) { 
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		return bitmap;
	}

	/**
	 * Builds the multipart POST from the form and photos, then sends it asynchronously; the
	 * callbacks run the rest of the flow.
	 */
	public void test(String txt) {
		
		RequestParams params = new RequestParams();
		params.addHeader("name", "value");
		params.addQueryStringParameter("name", "value");
		// Reloads the stored user details when no username is cached, so the body never carries an
		// empty name.
		if (IntelComInfo.username == null|| IntelComInfo.username.equals("")|| IntelComInfo.username.equals(null)) {
			CommDb.getuserinfo(this);
		}
		// The username and org code are concatenated into one body value.
		params.addBodyParameter("username", IntelComInfo.username+IntelComInfo.orgcode);
		
		String xb="男";
		// Male unless rd1 is unchecked.
		if (!rd1.isChecked()) {
			xb="女";
		}
		// sfqt 0 and 90 send age, gender and education; every other value sends the chosen
		// category label instead.
		if (info.getSfqt()==0||info.getSfqt()==90) {
			params.addBodyParameter("content","姓名"+txTextView.getText().toString()+"  电话"+txtdh.getText().toString()+"  年龄"+txtnl.getText().toString()+"性别："+xb+"学历："+txtxl.getText().toString());
		}else {
			params.addBodyParameter("content", "姓名"+txTextView.getText().toString()+"  电话"+txtdh.getText().toString()+"  类别:"+text);
		}
		
		
		
		params.addBodyParameter("projectId", info.getId()+"");
		int ss = localList.size();
		// Walks from the end toward the front, so the oldest photo is attached first. The
		// placeholder is skipped by its name.
		for (int i = ss - 1; i > -1; i--) {
			File f1 = localList.get(i);
			if (!f1.getName().equals("huke")) {
				Bitmap bitmap = getSmallBitmap(f1.getPath());
				// Files that cannot be decoded are left out of the upload without stopping the
				// loop.
				if (bitmap == null) {
					continue;
				}

				// Each temporary JPEG is named by the current millisecond time in the external
				// storage root.
				String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+System.currentTimeMillis()+ ".jpg";
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(new File(savePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					continue;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fileOutputStream);
				File file = new File(savePath);
				
				Log.v("上传的文件名是",savePath);
				// The part name is the file's own name, so every photo gets its own body field.
				params.addBodyParameter(file.getName(), file);
				localList2.add(file);
			}

		}
		HttpUtils http = new HttpUtils();
		// Sixty-second timeout for the upload.
		http.configTimeout(60000);
		http.send(HttpRequest.HttpMethod.POST,IntelComInfo.serverURLString+ "addMobileNewsContentforbr.jhtml",params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
						// Percent is current*100/total; for example, 250 of 1000 bytes shows 25%.
						// A zero total raises ArithmeticException, which the catch swallows.
						if (isUploading) {
							progressBar.setMax((int) total);
							long l1 = current * 100;
							try {
								long c = l1 / total;
								pd.setMessage("数据提交中" + c + "%");
							} catch (Exception e) {
							}
							progressBar.setProgress((int) current);
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jsonObject == null) {
							data.Tools.displayMsg(UploadNewsInfo.this,"上传失败，重新再试");
							return;
						}
						try {
							// code 1 means success. The photo list resets to just the placeholder,
							// the text is cleared, temporary files are deleted, and after 500 ms
							// the screen returns result 3456 and closes.
							int id = jsonObject.getInt("code");
							if (id == 1) {
								localList.clear();
								localList.add(new File("huke"));
								adapter.notifyDataSetChanged();
								data.Tools.displayMsg(UploadNewsInfo.this,"上传成功");
								txTextView.setText("");
								for (File file : localList2) {
									try {
										file.delete();
									} catch (Exception e) {
									}
								}
								Thread.sleep(500);
								setResult(3456, getIntent());
								finish();
							} else {
								// On any other code the photo list is kept so the user can retry;
								// only the temporary JPEGs are removed.
								data.Tools.displayMsg(UploadNewsInfo.this,"上传失败，重新再试");
								for (File file : localList2) {
									try {
										file.delete();
									} catch (Exception e) {
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.v("上传图片错误", msg + error.getMessage());
						data.Tools.displayMsg(UploadNewsInfo.this,"上传失败，重新再试");
					}
				});
	}

	@SuppressWarnings("unused")
	private Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;// 优化内存
		options.inPurgeable = true;
		options.inInputShareable = true;

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;

		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 0;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}

	@SuppressWarnings("unused")
	private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (height % reqHeight == 0 || width % reqWidth == 0) {
				int he = height / reqHeight;
				int wi = width / reqWidth;
				if (he < wi) {
					return wi;
				} else {
					 return he;
				}
			} else {
				final int heightRatio = height / reqHeight + 1;
				final int widthRatio = width / reqWidth + 1;
				if (heightRatio < widthRatio) {
					return widthRatio;
				} else {
					return heightRatio;
				}
			}
		}

		return inSampleSize;
	}

	/**
	 * The bounds-only pass fills outWidth and outHeight without pixels. Landscape images wider
	 * than 480 are sampled by width/480; portrait images taller than 800 are sampled by
	 * height/800. For example, 1920x1080 gives 4 and 3000x4000 gives 5. Square images are not
	 * sampled. The result is null if decoding fails.
	 */
	public Bitmap getSmallBitmap(String filePath) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			bitmap = BitmapFactory.decodeFile(filePath, newOpts);

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float hh = 800f;// 这里设置高度为800f
			float ww = 480f;// 这里设置宽度为480f
			int be = 1;// be=1表示不缩放
			if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (newOpts.outWidth / ww);
			} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (newOpts.outHeight / hh);
			}
			if (be <= 0)
				be = 1;
			newOpts.inSampleSize = be;// 设置缩放比例
			bitmap = BitmapFactory.decodeFile(filePath, newOpts);

		} catch (Exception e) {
		}
		return bitmap;
	}

	@SuppressWarnings("unused")
	private Bitmap rotateBitmap(Bitmap sourceBitmap, int degree) {
		if (sourceBitmap == null) {
			return null;
		}
		int w = sourceBitmap.getWidth();
		int h = sourceBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix, true);
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270. Any other orientation, or an IOException while
	 * reading, gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt("Orientation",
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 :
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180 :
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270 :
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen. Every item is reported as handled.
		if (item.getItemId()==android.R.id.home) {
			finish();
		}
		return true;
	}

	
	
	/**
	 * Fetches the project list off the main thread and posts 12 for a list, 14 for null or 13 when
	 * offline; inithandler applies the result.
	 */
	public void getcityinfos() { 
		try {
			try {
				new Thread() {
					@Override
					public void run() { 
						super.run();
						Message m = inithandler.obtainMessage();
						if (ApplicationEx.isNetworkConnected(UploadNewsInfo.this)) {
							Yccitylist = HttpService.getYcCityInfo(UploadNewsInfo.this);
							if (Yccitylist != null) {
								m.what = 12;
								inithandler.sendMessage(m);
							} else {
								m.what = 14;
								inithandler.sendMessage(m);
							}
						} else {
							m.what = 13;
							inithandler.sendMessage(m);
						}
					}
				}.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
		}
	}
	List<ProjectInfo> Yccitylist = new ArrayList<ProjectInfo>();
	/**
	 * Bound to the looper of the thread that constructs the activity. On 12 it swaps the spinner
	 * items for the project names and selects the first project's id. Among other codes, only 3
	 * shows a message.
	 */
	final Handler inithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 12) {
					List<String> City = new ArrayList<String>();
					for (int i = 0; i < Yccitylist.size(); i++) {
						String bb = Yccitylist.get(i).getProjectName();
						City.add(bb);
					}
					int s = City.size();
					provinces = (String[]) City.toArray(new String[s]);
					wsProvince.setItems(provinces, 0);
					mrlb = Yccitylist.get(0).getId();
					
				} else {
					if (msg.what == 3) {
						Tools.displayMsg(UploadNewsInfo.this,"无网络连接");
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
