package common;

/**
 * Fixed settings of the app's own network code.
 */
public class SimiyunConst {
	/** Sent by net.GPBUtils on every download and upload. */
	public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) pugongying/1.0";
	/** 3DES key (24 bytes) of the share links made by Des3; the server must use the same one. */
	public static final String DES3_KEY = "pugongying-share-key-24b";
}
