package photolib;

import com.intel.huke.iworld.SelectPicActivity;

/**
 * The photo picker of the upload forms: takes or picks one picture and returns RESULT_OK with its
 * path in the String extra "photo_path", as SelectPicActivity does.
 */
public class MainPhActivity extends SelectPicActivity {
}
