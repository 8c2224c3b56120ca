package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stand-in for xUtils' RequestParams, written from this app's callers: headers, query fields and body
 * fields of one HttpUtils request, kept in the order added (a name may repeat; every value is sent).
 */
public class RequestParams {
	public final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	public final List<NameValuePair> query = new ArrayList<NameValuePair>();
	/** Body fields in order: {name, String or File}. */
	private final List<Object[]> body = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		query.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	/** A file part: the request becomes multipart/form-data, the part's filename is the file's name. */
	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	/** The request body: url-encoded UTF-8 form, or multipart when a file was added; null when empty. */
	public HttpEntity getEntity() {
		if (body.isEmpty()) {
			return null;
		}
		boolean files = false;
		for (Object[] p : body) {
			files |= p[1] instanceof File;
		}
		if (!files) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			for (Object[] p : body) {
				form.add(new BasicNameValuePair((String) p[0], (String) p[1]));
			}
			return new UrlEncodedFormEntity(form, Consts.UTF_8);
		}
		MultipartEntityBuilder multipart = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (Object[] p : body) {
			if (p[1] instanceof File) {
				multipart.addBinaryBody((String) p[0], (File) p[1], ContentType.APPLICATION_OCTET_STREAM, ((File) p[1]).getName());
			} else {
				multipart.addTextBody((String) p[0], p[1] == null ? "" : (String) p[1], text);
			}
		}
		return multipart.build();
	}
}
