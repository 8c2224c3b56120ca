/*
 * Creates a chat group from a name, a description and an optional picture. Tapping the image opens
 * SelectPicActivity, and onActivityResult keeps the returned path in picPath and previews it. The
 * send button shows a progress dialog and calls test, which posts a multipart form to
 * creategroup.jhtml, attaching a downscaled, EXIF-rotated JPEG copy of the picture when one was
 * picked. On an info of 1 the response's group tags are joined and passed to GPushInit.setalias;
 * the dialog pd is shared between the click handler and the HTTP callbacks.
 */
package com.demo.chartui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.intel.huke.iworld.BitmapHelp;
import com.intel.huke.iworld.SelectPicActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralverex.jtuisong.GPushInit;

import data.CommDb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.Tools;

public class AddGroupActivity extends Activity {
    EditText txtinfo,txtname;
    ImageView img;
    /**
     * Request code checked in onActivityResult to recognise the picture picker's answer.
     */
    public static final int TO_SELECT_PHOTO = 3;
    Button btn_send_msg;
    /**
     * Static; configured in onCreate with placeholders, RGB_565 and a disk cache, and used here
     * only to preview the picked picture.
     */
    public static BitmapUtils bitmapUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        txtinfo=(EditText) findViewById(R.id.txtinfo);
        txtname=(EditText) findViewById(R.id.txtname);
        img=(ImageView) findViewById(R.id.img);
        btn_send_msg=(Button) findViewById(R.id.btn_send_msg);
        bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext(),
                Environment.getExternalStorageDirectory()+ "/IMINAPPFILES/"
                );
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_image);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_image);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);
        img.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddGroupActivity.this,
                        SelectPicActivity.class);
                startActivityForResult(intent,
                        TO_SELECT_PHOTO);
                
            }
        });
        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v ) {
                // A new dialog is made for each send and kept in the pd field so the HTTP
                // callbacks can update and dismiss it.
                pd = new ProgressDialog(AddGroupActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
                pd.setMessage("数据提交中");
               
                pd.show();//显示进度条
                test("");
                
            }
        });
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and
     * outHeight, so a sample size is chosen without allocating the full image. A Wi-Fi or 3G
     * connection allows an 800 by 800 bound, any other case 600 by 600. Returns null if decoding
     * fails or any exception is thrown.
     */
    public Bitmap getSmallBitmap(String filePath) {
        Bitmap bm = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // Calculate inSampleSize
            if (Tools.isWifiActive(AddGroupActivity.this)
                    || Tools.is3G(AddGroupActivity.this)) {
                options.inSampleSize = calculateInSampleSize(options, 800, 800);
            } else {
                options.inSampleSize = calculateInSampleSize(options, 600, 600);
            }
            // Must be reset before the second decode, which otherwise would again return no
            // pixels.
            options.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(filePath, options);
            if(bm==null){
                return null;
            }
            // Rotating by the EXIF angle turns the returned bitmap upright whatever orientation
            // the camera recorded.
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

        } catch (Exception e) {
            bm = null;
        }
        return bm;
    }
    /**
     * Rotates about the origin with filtering on; createBitmap places the result back at zero, and
     * a null bitmap passes through as null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }
    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; normal, flipped or missing values
     * and an unreadable file all give 0.
     */
    private int readPictureDegree(String path) {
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
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * Chooses how many source pixels per side collapse into one decoded pixel so the image fits
     * the bound; images already within the bound keep 1, otherwise the larger of the two side
     * ratios wins.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Neither side divides evenly, so both ratios round up: 2000 tall and 1500 wide
            // against 800 give heightRatio 3 and widthRatio 2, hence 3.
            if (height % reqHeight != 0 && width % reqWidth != 0) {
                final int heightRatio = (int) (height / reqHeight) + 1;
                final int widthRatio = (int) (width / reqWidth) + 1;

                if (heightRatio < widthRatio) {
                    inSampleSize = widthRatio;
                } else {
                    inSampleSize = heightRatio;
                }
            } else {

                // Reached when either side divides evenly; both ratios are then truncated, so 1600
                // tall and 1200 wide against 800 give 2 and 1, hence 2.
                final int he = (int) (height / reqHeight);
                final int wi = (int) (width / reqWidth);

                if (he < wi) {
                    inSampleSize = wi;
                } else {
                    inSampleSize = he;
                }
            }

        }
        return inSampleSize;
    }
    ProgressDialog pd;
    /**
     * Path of the picked picture, set only by onActivityResult; null means the group is created
     * without an image.
     */
    private String picPath=null;
    /**
     * Builds the create-group request and sends it asynchronously; an exception while building is
     * caught at the end and shown as an upload failure. pd must already be showing, since the
     * success and failure callbacks dismiss it.
     */
    public void test(final String txt) {
        
        try {
            RequestParams params = new RequestParams();
            // The user name is loaded through CommDb when missing, because userTag is derived from
            // it as the name followed by _tag.
            if(IntelComInfo.username==null||IntelComInfo.username.equals("")||IntelComInfo.username.equals(null)){
                
                CommDb.getuserinfo(AddGroupActivity.this);
            }
            params.addBodyParameter(
                    "userTag",
                    IntelComInfo.username+"_tag");
            params.addBodyParameter(
                    "groupName",
                    txtname.getText().toString());
            params.addBodyParameter(
                    "groupInfo",
                    txtinfo.getText().toString());
            params.addBodyParameter(
                    "maxCount",
                    "50");
            // The application's package name is sent as appKey.
            params.addBodyParameter(
                    "appKey",
                    getPackageName());
            // Image URL and nick name are loaded together by CommDb.imgurl when either is missing.
            if(IntelComInfo.imgurString==null||IntelComInfo.imgurString.equals("")||
                    IntelComInfo.nickNameString==null||IntelComInfo.nickNameString.equals("")){
                
                CommDb.imgurl(AddGroupActivity.this);
               
            }
            params.addBodyParameter(
                    "imgurl",IntelComInfo.imgurString);
            params.addBodyParameter(
                    "nickname", IntelComInfo.nickNameString);

            // The resized copy is written to a file on external storage named by the current time
            // in milliseconds, and attached with that file name as the field name.
            if (picPath!= null) {// 拍照或选择相册上传
                Bitmap bitmap = getSmallBitmap(picPath);
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/" + System.currentTimeMillis() + ".jpg";
                FileOutputStream fileOutputStream = null; // 文件输出流
                try {
                    // 为刚才新建的文件实例化文件输出流
                    fileOutputStream = new FileOutputStream(new File(path));
                    // 用刚实例化的文件输出流将bitmap写入文件
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    File imgfile = new File(path);
                    params.addBodyParameter(imgfile.getName(), imgfile);
                } catch (FileNotFoundException e) {
                    File imgfile = new File(picPath);
                    params.addBodyParameter(imgfile.getName(), imgfile);
                    e.printStackTrace();

                }

            } 
            HttpUtils http = new HttpUtils();
            // Timeout of 60000 milliseconds for this request.
            http.configTimeout(60000);
            http.send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString
                    + "creategroup.jhtml",
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                            // Only upload progress is shown, as bytes sent out of the total; any
                            // failure to update the dialog is ignored.
                            if (isUploading) {
                                try{
                                pd.setMessage("数据提交中" + current + "/" + total);
                                } catch (Exception e ) {
                                   
                                }
                            } else {

                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                          try{
                            pd.dismiss();
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                            // A body that is not valid JSON counts as an upload failure.
                            JSONObject json = null;
                            try {
                                json = new JSONObject(responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                data.Tools.displayMsg(AddGroupActivity.this,
                                        "上传失败，重新再试");
                                return;
                            }
                            try {
                                int info = json.getInt("info");
                                // Any info other than 1 is shown as a failure; a missing key
                                // throws JSONException, which is only logged.
                                if (info == 1) {
                                    data.Tools.displayMsg(AddGroupActivity.this, "创建成功");
                                    JSONArray groupinfo = json
                                            .getJSONArray("groupinfo");
                                    new ArrayList<Object>();
                                    String grouptag = "";
                                    // The alias is the user's own tag followed by each group tag,
                                    // joined with a bar: user u with tags a and b gives u_tag|a|b,
                                    // and with the single tag a gives u_tag|a.
                                    if(groupinfo.length()==1){
                                        if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
                                            CommDb.getuserinfo(AddGroupActivity.this);
                                        }
                                        grouptag = IntelComInfo.username+"_tag|"
                                                + ((JSONObject) groupinfo.get(0)).getString("grouptag");
                                    }else{
                                    
                                    // Appends all but the last tag with a trailing bar, then the
                                    // last one without, so no bar is left dangling.
                                    for (int i = 0; i <groupinfo.length()-1; i++) {
                                        String tag = ((JSONObject) groupinfo.get(i))
                                                .getString("grouptag");
                                        grouptag = grouptag
                                                + tag
                                                + "|";
                                    }
                                    grouptag = grouptag
                                            + ((JSONObject) groupinfo.get(groupinfo.length()-1)).getString("grouptag");
                                    if(IntelComInfo.username==null||IntelComInfo.username.equals("")){
                                        CommDb.getuserinfo(AddGroupActivity.this);
                                    }
                                    grouptag = IntelComInfo.username+"_tag|"+grouptag;
                                    }
                                    // Passes the joined string to GPushInit.setalias with the
                                    // application context.
                                    GPushInit.setalias(grouptag,getApplicationContext());
                                } else {
                                    data.Tools.displayMsg(AddGroupActivity.this,
                                            "上传失败，重新再试");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        // Dismisses the dialog and logs the library's message with the exception's
                        // message before showing the failure text.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            try{
                              pd.dismiss();
                            } catch (Exception e ) {
                                e.printStackTrace();
                            }
                            Log.v("上传错误", msg + error.getMessage());
                            data.Tools.displayMsg(AddGroupActivity.this,
                                    "上传失败，重新再试");
                        }

                    });
        } catch (Exception e) {
            data.Tools.displayMsg(this, "上传失败，重新再试");
            e.printStackTrace();
      }
}

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
       // Only a successful return from the picker started with TO_SELECT_PHOTO is handled: the
       // photo_path extra becomes picPath and is previewed through bitmapUtils, and an exception
       // on the way is caught and logged.
       if (resCode == RESULT_OK && reqCode == TO_SELECT_PHOTO) {
         try{
          picPath = data.getStringExtra("photo_path");
          Log.v("图片地址", picPath);
          bitmapUtils.display(img, picPath);
         } catch  (Exception e) {
          e.printStackTrace();
         }
        }
       super.onActivityResult(reqCode, resCode, data);
    }
}
