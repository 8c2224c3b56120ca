/*
 * Fills the screen with a single VideoView created in code, with a MediaController for pausing and
 * seeking; playback starts as soon as the activity is created.
 */
package activity;

import data.NewsInfo;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the video (flvurl) of the NewsInfo in the "info" extra full screen. */
public class PlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "info" extra is required; without it, onCreate fails on the next line.
		NewsInfo info = (NewsInfo) getIntent().getSerializableExtra("info");
		setTitle(info.getTitle());
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(info.getFlvurlString()));
		video.start();
	}
}
