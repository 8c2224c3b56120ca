package data;

import java.io.Serializable;

/**
 * One picture of a post: its address and caption.
 */
public class PictureInfo implements Serializable {
	/**
	 * Both fields stay null until set. Being Serializable, this can be put in an Intent or Bundle.
	 */
	private String imgurl;
	private String txt;

	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
}
