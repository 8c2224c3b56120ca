/*
 * A Serializable record of one activity's details, read and written through plain accessors with
 * no checks. Its only behaviour is storageNews, which passes the whole object to CommDb.addactList
 * together with the caller's Context and returns that call's result.
 */
package data;

import android.content.Context;

import java.io.Serializable;

/**
 * Every field is a String or an int, and both serialize by default, so the whole record can be
 * written out as one object.
 */
public class ActData implements Serializable {

	private String id;
	private String title;
	private String content;
	private String imgurl;
	private String acttime;
	private String actendtime;
	private String address;//地点
	private String actzr;//主持
	/**
	 * Starts at 0 until a caller sets it; the other int fields also start at 0 because they have
	 * no initialiser.
	 */
	private int isread=0;
	private String endSignUpString;
	private String tel;//联系电话
	private int haveSignUp;
	private String sttimeString;
	private int numberPeople;
	private int hend;
	
	
	
	public int getHend() {
		return hend;
	}
	public void setHend(int hend) {
		this.hend = hend;
	}
	public int getNumberPeople() {
		return numberPeople;
	}
	public void setNumberPeople(int numberPeople) {
		this.numberPeople = numberPeople;
	}
	public int getHaveSignUp() {
		return haveSignUp;
	}
	public void setHaveSignUp(int haveSignUp) {
		this.haveSignUp = haveSignUp;
	}
	public String getSttimeString() {
		return sttimeString;
	}
	public void setSttimeString(String sttimeString) {
		this.sttimeString = sttimeString;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getEndSignUpString() {
		return endSignUpString;
	}
	public void setEndSignUpString(String endSignUpString) {
		this.endSignUpString = endSignUpString;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getActtime() {
		return acttime;
	}
	public void setActtime(String acttime) {
		this.acttime = acttime;
	}
	public String getActendtime() {
		return actendtime;
	}
	public void setActendtime(String actendtime) {
		this.actendtime = actendtime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getActzr() {
		return actzr;
	}
	public void setActzr(String actzr) {
		this.actzr = actzr;
	}
	/**
	 * Delegates entirely to CommDb.addactList with this object and returns its boolean unchanged,
	 * so success or failure is decided there.
	 */
	public boolean storageNews(Context context) {//存收藏
		return CommDb.addactList(context, this);
	}

	
	
}
