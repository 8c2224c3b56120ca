package jpushdemo;

/**
 * Helpers for the push message extras.
 */
public class ExampleUtil {

	/** True for null or for text that is only blanks. */
	public static boolean isEmpty(String s) {
		// trim only strips characters up to U+0020, not every Unicode blank.
		return s == null || s.trim().length() == 0;
	}
}
