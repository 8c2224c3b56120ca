package data;

/**
 * An article's body with its comment and like counts.
 */
public class InfoContent {
	private String contentString;
	/**
	 * pl is the comment count and zan the like count. Both are 0 until set.
	 */
	private int pl;
	private int zan;

	public String getContentString() {
		return contentString;
	}
	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public int getPl() {
		return pl;
	}
	public void setPl(int pl) {
		this.pl = pl;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}
}
