/*
 * A Serializable holder for a titled list of PictureInfo images tied to an infoid, with an int
 * index kept beside the list.
 */
package data;

import java.io.Serializable;
import java.util.List;

public class AxcImgInfo implements Serializable {
	
	private int infoid;
	private String title;
	/**
	 * The index is never checked against imgs, so it can lie outside the list's range.
	 */
	private int index;
	private List<PictureInfo> imgs;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getInfoid() {
		return infoid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}
	public List<PictureInfo> getImgs() {
		return imgs;
	}
	public void setImgs(List<PictureInfo> imgs) {
		this.imgs = imgs;
	}
	
	
}
