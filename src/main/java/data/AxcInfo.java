/*
 * A plain data holder for one entry. It holds an id, several text fields, an int plts and three
 * lists of PictureInfo, AxcZanInfo and AxcPlInfo objects. Every member is read and written only
 * through getters and setters with no checks. Unlike its neighbours, it does not implement
 * Serializable.
 */
package data;

import java.util.List;

public class AxcInfo {
	private int id;
	/**
	 * Starts as an empty string rather than null, so reading it before setUsername never yields
	 * null.
	 */
	private String username="";
	private String fbdate;
	private String content;
	private int plts;
	/**
	 * These three lists start as null, and the setters store the given reference, so callers share
	 * the same list and must check for null.
	 */
	private List<PictureInfo> imgs;
	private List<AxcZanInfo> zanInfos;
	private List<AxcPlInfo> plInfos;
	/**
	 * Defaults to 0 until set; xb has no initialiser and also starts at 0.
	 */
	private int frd=0;
	private int xb;
	private String fbname;
	private String userimg;
	private String zdString;
	
	
	
	public String getZdString() {
		return zdString;
	}
	public void setZdString(String zdString) {
		this.zdString = zdString;
	}
	public int getFrd() {
		return frd;
	}
	public void setFrd(int frd) {
		this.frd = frd;
	}
	public int getXb() {
		return xb;
	}
	public void setXb(int xb) {
		this.xb = xb;
	}
	public String getFbname() {
		return fbname;
	}
	public void setFbname(String fbname) {
		this.fbname = fbname;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public List<AxcZanInfo> getZanInfos() {
		return zanInfos;
	}
	public void setZanInfos(List<AxcZanInfo> zanInfos) {
		this.zanInfos = zanInfos;
	}
	
	public List<AxcPlInfo> getPlInfos() {
		return plInfos;
	}
	public void setPlInfos(List<AxcPlInfo> plInfos) {
		this.plInfos = plInfos;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFbdate() {
		return fbdate;
	}
	public void setFbdate(String fbdate) {
		this.fbdate = fbdate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getPlts() {
		return plts;
	}
	public void setPlts(int plts) {
		this.plts = plts;
	}
	public List<PictureInfo> getImgs() {
		return imgs;
	}
	public void setImgs(List<PictureInfo> imgs) {
		this.imgs = imgs;
	}
}
