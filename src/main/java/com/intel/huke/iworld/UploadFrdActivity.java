/*
 * Collects text and picked photo files, then sends them in one multipart POST through xUtils
 * HttpUtils, whose callbacks report the outcome with a toast. Each return from MainPhActivity with
 * RESULT_OK adds one file to photos and updates the count shown; no code here removes a photo once
 * added.
 */
package com.intel.huke.iworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import data.CommDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

import org.json.JSONObject;

import photolib.MainPhActivity;
import util.Tools;

/**
 * Posts a new photo post (text and picked photos) to 爱秀场, sent as a multipart form like
 * UploadNewsInfo's; result 109 tells the caller (request 108) to reload its list. The first
 * commit names no page for this, so the page name below follows the app's "...ByAndroid" ones.
 */
public class UploadFrdActivity extends Activity {

	EditText txtcontent;
	TextView txtphotos;
	/**
	 * Grows by one per picked photo and is sent in full by send.
	 */
	List<File> photos = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_frd);
		txtcontent = (EditText) findViewById(R.id.txtcontent);
		txtphotos = (TextView) findViewById(R.id.txtscjl);
		findViewById(R.id.imgback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.imgph).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(UploadFrdActivity.this, MainPhActivity.class), 3);
			}
		});
		findViewById(R.id.uploadImage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == RESULT_OK) {
			// Reads the path from the "photo_path" extra of the picker's result.
			photos.add(new File(data.getStringExtra("photo_path")));
			txtphotos.setText(photos.size() + "张照片");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void send() {
		// Either text or at least one photo is enough; only when both are empty is the post
		// refused.
		if (txtcontent.getText().toString().trim().equals("") && photos.isEmpty()) {
			Tools.displayMsg(this, "请输入内容");
			return;
		}
		if (IntelComInfo.username == null || IntelComInfo.username.equals("")) {
			CommDb.getuserinfo(this);
		}
		RequestParams params = new RequestParams();
		// The account is sent as username followed by orgcode.
		params.addBodyParameter("username", IntelComInfo.username + IntelComInfo.orgcode);
		params.addBodyParameter("content", txtcontent.getText().toString());
		for (File file : photos) {
			// Each photo is its own form part named after its file name, e.g. a file a.jpg goes in
			// a part named "a.jpg".
			params.addBodyParameter(file.getName(), file);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, IntelComInfo.serverURLString + "addLoveByAndroid.jhtml", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Only a JSON reply with code 1 counts as posted. Any other code, or a reply
					// that is not JSON, falls through to the failure toast.
					if (new JSONObject(responseInfo.result).getInt("code") == 1) {
						Tools.displayMsg(UploadFrdActivity.this, "发表成功");
						// 109 tells ShowInewsActivity, which started this with request 108, to
						// reload its list.
						setResult(109);
						finish();
						return;
					}
				} catch (Exception e) {
				}
				Tools.displayMsg(UploadFrdActivity.this, "发表失败，重新再试");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Reached when the request itself fails, as opposed to the server refusing the
				// post above.
				Tools.displayMsg(UploadFrdActivity.this, "发表失败，检查网络连接");
			}
		});
	}
}
