/*
 * Builds its screen in code, a VideoView above a ListView with equal weights, so each takes half
 * the height. onCreate starts a thread that fetches the list through HttpService and then messages
 * handler. The handler fills the list with titles and plays the first entry. After that, the end
 * of a video moves playing on by one, and a tapped row plays that row instead.
 */
package activity;

import java.util.ArrayList;
import java.util.List;

import net.HttpService;
import data.NewsInfo;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A live item's videos (the NewsInfo in the "info" extra; videoByList.jhtml by its id): the list of
 * their titles under a player that plays the first, then each next one; a tap plays that one.
 */
public class PlayListVideoActivity extends Activity {
	private List<NewsInfo> videos = new ArrayList<NewsInfo>();
	private VideoView video;
	private int playing;

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch the list and the player.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			List<String> titles = new ArrayList<String>();
			for (NewsInfo v : videos)
				titles.add(v.getTitle());
			list.setAdapter(new ArrayAdapter<String>(PlayListVideoActivity.this,
					android.R.layout.simple_list_item_1, titles));
			// An empty or failed fetch leaves an empty list with nothing playing.
			if (videos.size() > 0)
				play(0);
		}
	};
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NewsInfo info = (NewsInfo) getIntent().getSerializableExtra("info");
		setTitle(info.getTitle());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		video = new VideoView(this);
		list = new ListView(this);
		root.addView(video, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		setContentView(root);
		video.setMediaController(new MediaController(this));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Stops after the last video; it does not wrap back to the first.
				if (playing + 1 < videos.size())
					play(playing + 1);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		new Thread() {
			public void run() {
				List<NewsInfo> l = HttpService.getalllivevideoListbyid(PlayListVideoActivity.this,
						info.getIword_news_id() + "");
				// A null result keeps the empty list, and the handler is still messaged so the
				// screen settles.
				if (l != null)
					videos = l;
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void play(int index) {
		// Set before starting, so the completion listener advances from this index.
		playing = index;
		video.setVideoURI(Uri.parse(videos.get(index).getFlvurlString()));
		video.start();
	}
}
