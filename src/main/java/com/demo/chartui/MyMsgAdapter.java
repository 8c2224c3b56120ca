/*
 * ArrayAdapter over a caller-supplied row layout, which must contain img_head, txt_name, txt_msg
 * and txt_time. Avatars load through a BitmapUtils from serverURLString3 plus the contact's head
 * path, with user_iconn shown while loading and on failure. Each row shows a summary of the last
 * record, or nothing if there are no records.
 */
package com.demo.chartui;

import java.util.List;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.intel.huke.iworld.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import net.IntelComInfo;
import net.huke.renritix.pugongying.R;

/**
 * Conversation list: the other side's avatar and nickname, the last message (records are oldest
 * first) and its time; contacts without records show no message.
 */
public class MyMsgAdapter extends ArrayAdapter<MyMessage> {
	private int resource;
	private BitmapUtils bitmapUtils;

	public MyMsgAdapter(Context context, int resource, List<MyMessage> objects) {
		super(context, resource, objects);
		this.resource = resource;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
		bitmapUtils.configDefaultLoadingImage(R.drawable.user_iconn);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.user_iconn);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated against the list but not attached; recycled rows are reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		MyMessage item = getItem(position);
		// Each item needs a non-null ContactMsg, or the lines below throw.
		ContactMsg contact = item.getContactMsg();
		ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
		// The else branch resets a recycled row to the placeholder.
		if (contact.getHead() != null && !contact.getHead().equals("")) {
			bitmapUtils.display(head, IntelComInfo.serverURLString3 + contact.getHead());
		} else {
			head.setImageResource(R.drawable.user_iconn);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(contact.getNickName());
		// Starts empty, so a recycled row never keeps another conversation's text.
		String body = "";
		List<Message> msgs = item.getList();
		if (msgs != null && msgs.size() > 0) {
			// With three records, index 2 is read.
			Message last = msgs.get(msgs.size() - 1);
			// Voice and picture records show a fixed label, not the file address their body holds.
			if ("2".equals(last.getMsgType())) {
				body = getContext().getString(R.string.msg_voice);
			} else if ("3".equals(last.getMsgType())) {
				body = getContext().getString(R.string.msg_picture);
			} else {
				body = last.getBody();
			}
		}
		((TextView) convertView.findViewById(R.id.txt_msg)).setText(body);
		((TextView) convertView.findViewById(R.id.txt_time)).setText(contact.getTime() == null ? "" : contact.getTime());
		return convertView;
	}
}
