package photolib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import net.huke.renritix.pugongying.R;

/**
 * Shows one of the picked photos (Bundle extra "photo_path" holding the List<File>, int extra "ID"
 * the index); "删除" returns result 9528 with that index in "hindext".
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view);
		// "ID" defaults to 0. A missing "photo_path" Bundle, or an index outside the list, throws
		// here.
		final int id = getIntent().getIntExtra("ID", 0);
		@SuppressWarnings("unchecked")
		List<File> files = (List<File>) getIntent().getBundleExtra("photo_path").getSerializable("photo_path");
		((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(files.get(id).getPath()));
		findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Result code 9528 marks a delete; "hindext" carries the index this screen was
				// opened with.
				setResult(9528, new Intent().putExtra("hindext", id));
				finish();
			}
		});
	}
}
