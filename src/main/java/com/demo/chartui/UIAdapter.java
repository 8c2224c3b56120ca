/*
 * Binds chat Message items to list rows. getViewTypeCount and getItemViewType split rows by
 * sender, so a recycled view always matches the layout it was inflated from. getView fills one of
 * four body views, hooks taps to play, and sends long presses back to the ChartUI the adapter was
 * built with. faces turns face codes in text into inline pictures. play keeps one MediaPlayer in a
 * field, so each new voice tap releases the previous player before starting.
 */
package com.demo.chartui;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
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
 * Chat bubbles: received messages (send 1) in the given left layout, my own in chat_item_right.
 * Type "1" text with [fNNN] faces drawn as pictures, "3" a picture (the local file while it is
 * there, else the server address) with the upload percent, "2" a voice message played on tap
 * through the loudspeaker (IMINVOICE voice_play 1) or the earpiece (2). My messages show a
 * spinner while sending (mysendok 1) and a mark when it failed (2). A long press opens ChartUI's
 * menu for the row (pictures: only my own, as that menu offers to resend).
 */
public class UIAdapter extends ArrayAdapter<Message> {
	/**
	 * Matches exactly three digits in brackets, so "[f012]" is a face and "[f12]" stays plain
	 * text.
	 */
	private static final Pattern FACE = Pattern.compile("\\[f(\\d{3})\\]");

	private ChartUI chart;
	private int leftLayout;
	private BitmapUtils bitmapUtils;
	/**
	 * Kept between taps so the previous voice can be released; null until the first voice is
	 * played.
	 */
	private MediaPlayer player;

	public UIAdapter(ChartUI context, int resource, ArrayList<Message> objects) {
		super(context, resource, objects);
		chart = context;
		leftLayout = resource;
		bitmapUtils = BitmapHelp.getBitmapUtils(context.getApplicationContext(), Environment.getExternalStorageDirectory() + "/IMINAPPFILES/");
	}

	@Override
	public int getViewTypeCount() {
		// One type for received rows and one for my own, matching the two layouts getView
		// inflates.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the mine test in getView, so a view inflated as chat_item_right is only
		// handed back for another send 0 message.
		return getItem(position).getSend() == 0 ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Message msg = getItem(position);
		final boolean mine = msg.getSend() == 0;
		if (convertView == null) {
			// Inflated only once per recycled view. The layout choice can be skipped later because
			// getItemViewType keeps recycled views within one sender kind.
			convertView = LayoutInflater.from(getContext()).inflate(mine ? R.layout.chat_item_right : leftLayout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_time)).setText(msg.getSendTime());
		ImageView head = (ImageView) convertView.findViewById(R.id.img_head);
		if (msg.getHead() != null && !msg.getHead().equals("")) {
			bitmapUtils.display(head, IntelComInfo.serverURLString3 + msg.getHead());
		} else {
			head.setImageResource(R.drawable.user_iconn);
		}
		TextView body = (TextView) convertView.findViewById(R.id.txt_body);
		ImageView pic = (ImageView) convertView.findViewById(R.id.img_pic);
		TextView voice = (TextView) convertView.findViewById(R.id.txt_voice);
		TextView percent = (TextView) convertView.findViewById(R.id.txt_percent);
		// All four bodies are hidden first because a recycled row may still show the body of a
		// different message type.
		body.setVisibility(View.GONE);
		pic.setVisibility(View.GONE);
		voice.setVisibility(View.GONE);
		percent.setVisibility(View.GONE);
		View shown;
		if ("2".equals(msg.getMsgType())) {
			shown = voice;
			voice.setText(msg.getVoiceTime() + "\"");
			voice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					play(msg);
				}
			});
		} else if ("3".equals(msg.getMsgType())) {
			shown = pic;
			String b = msg.getBody() == null ? "" : msg.getBody();
			// A path that exists on this device is shown directly, which covers my picture before
			// or while it uploads; anything else is taken as a server path.
			bitmapUtils.display(pic, new File(b).exists() ? b : IntelComInfo.serverURLString3 + b);
			// The percent only shows while my picture is still sending; once mysendok changes, the
			// hide above keeps it off.
			if (mine && msg.getMysendok() == 1) {
				percent.setVisibility(View.VISIBLE);
				percent.setText(msg.getPercent() + "%");
			}
		} else {
			shown = body;
			body.setText(faces(msg.getBody() == null ? "" : msg.getBody()));
		}
		shown.setVisibility(View.VISIBLE);
		// Returns true in every branch, so the long press is consumed even for someone else's
		// picture, where no menu opens.
		shown.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if ("2".equals(msg.getMsgType())) {
					chart.showchongfvoice(position);
				} else if ("3".equals(msg.getMsgType())) {
					if (mine) {
						chart.showchongfpic(position);
					}
				} else if (mine) {
					chart.showchongf(position);
				} else {
					chart.showchongf2(position);
				}
				return true;
			}
		});
		// The spinner and the failure mark are only set on my own rows. At most one of them is
		// visible, since mysendok cannot be both 1 and 2.
		if (mine) {
			convertView.findViewById(R.id.progress_send).setVisibility(msg.getMysendok() == 1 ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.img_fail).setVisibility(msg.getMysendok() == 2 ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	private CharSequence faces(String text) {
		SpannableString s = new SpannableString(text);
		int[] ids = ChartUI.getExpressRcIds();
		// Faces are drawn as a fixed 24dp square, e.g. 48 by 48 pixels at density 2.0.
		int size = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			// The three captured digits become the index, so "[f007]" picks ids[7]; codes past the
			// array end or with a zero id are left as text.
			int i = Integer.parseInt(m.group(1));
			if (i < ids.length && ids[i] != 0) {
				Drawable d = getContext().getResources().getDrawable(ids[i]);
				d.setBounds(0, 0, size, size);
				s.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}

	private void play(Message msg) {
		String local = msg.getLocalvoiceString();
		// A local recording is played while its file still exists; otherwise the body is taken as
		// a server path.
		String source = local != null && new File(local).exists() ? local : IntelComInfo.serverURLString3 + msg.getBody();
		final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// A missing preference falls back to 2, so the earpiece is the default.
		boolean earpiece = getContext().getSharedPreferences("IMINVOICE", Context.MODE_PRIVATE).getInt("voice_play", 2) == 2;
		// Releasing before replacing stops any voice still playing, so two never overlap.
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		try {
			// Earpiece playback uses communication mode and the voice-call stream with the speaker
			// off. Loudspeaker playback uses normal mode and the music stream.
			audioManager.setMode(earpiece ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(!earpiece);
			player.setAudioStreamType(earpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
			player.setDataSource(source);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Restores normal mode after an earpiece voice ends.
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			});
			// Preparation runs off the UI thread, and onPrepared starts playback once it is ready.
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
