/*
 * A Serializable record made of plain accessors plus two behaviours. modifyContent rewrites every
 * img tag in the HTML content so that a click calls demo.openImage with the image address. It also
 * gathers the server and local-file addresses of the images into two strings joined by "|||". It
 * reads the content field, so setContentString must run first. storageNews hands the whole record
 * to CommDb.addHsList and returns its result.
 */
package data;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.IntelComInfo;

public class HsInfo implements Serializable {

	private int id;
	private int infoid;
	private String timeString;// 预约时间字段
	private String title;
	private String contentString;
	private String rcap;// 容量
	private String addresString;// 地点
	private String fzr;// 负责人
	private String telString;// 联系电话
	private int numberPeople;
	private int haveSignUp;
	private String endtiem;// 结束时间
	private String starttime;// 报名开始时间
	private String bsttime;// 预约开始时间
	private String bendtime;// 预约结束时间
	private String tititeimg;
	private String ybmrsString;
	private String zgString;// 预约期限
	private String imgobjecturl;
	private String imgsourceurl;
	private int type;

	private List<ShowLdUserInfo> showLdUserInfos;
	
	
	
	public List<ShowLdUserInfo> getShowLdUserInfos() {
		return showLdUserInfos;
	}

	public void setShowLdUserInfos(List<ShowLdUserInfo> showLdUserInfos) {
		this.showLdUserInfos = showLdUserInfos;
	}

	public String getImgobjecturl() {
		return imgobjecturl;
	}

	public void setImgobjecturl(String imgobjecturl) {
		this.imgobjecturl = imgobjecturl;
	}

	public String getImgsourceurl() {
		return imgsourceurl;
	}

	public void setImgsourceurl(String imgsourceurl) {
		this.imgsourceurl = imgsourceurl;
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

	public String getContentString() {
		return contentString;
	}

	public void setContentString(String contentString) {
		this.contentString = contentString;
	}

	public String getRcap() {
		return rcap;
	}

	public void setRcap(String rcap) {
		this.rcap = rcap;
	}

	public String getAddresString() {
		return addresString;
	}

	public void setAddresString(String addresString) {
		this.addresString = addresString;
	}

	public String getFzr() {
		return fzr;
	}

	public void setFzr(String fzr) {
		this.fzr = fzr;
	}

	public String getTelString() {
		return telString;
	}

	public void setTelString(String telString) {
		this.telString = telString;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtiem() {
		return endtiem;
	}

	public void setEndtiem(String endtiem) {
		this.endtiem = endtiem;
	}

	public String getBsttime() {
		return bsttime;
	}

	public void setBsttime(String bsttime) {
		this.bsttime = bsttime;
	}

	public String getBendtime() {
		return bendtime;
	}

	public void setBendtime(String bendtime) {
		this.bendtime = bendtime;
	}

	public String getYbmrsString() {
		return ybmrsString;
	}

	public void setYbmrsString(String ybmrsString) {
		this.ybmrsString = ybmrsString;
	}

	public String getZgString() {
		return zgString;
	}

	/**
	 * Group 1 of the case-insensitive, non-greedy pattern is the src value. Java strings are
	 * immutable, so the matcher keeps walking the original text while contentText collects the
	 * edits, and the result is saved only after the loop. A null content makes pattern.matcher
	 * throw NullPointerException.
	 */
	public void modifyContent() { // 转换图片信息
		String contentText = getContentString();
		Pattern pattern = Pattern.compile("<img.*?src=\"(.*?)\".*?>",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(contentText);
		while (matcher.find()) {
			String imgUrl = matcher.group(1);

			String[] imgUrlArray=imgUrl.split("\\/");
			// The last slash-separated segment becomes the local file name: src "up/a/b.jpg" gives
			// b.jpg. A src made only of slashes splits into an empty array, and this lookup then
			// throws.
			String imgformat=imgUrlArray[imgUrlArray.length-1];
			String string="/sdcard/ci123/cireader/cireader_temp_img/"+imgformat;
			
			 
			// Group 0 is the whole original tag, and it is the text that gets replaced.
			String delUrldate = matcher.group(0);
			
			String urlString="onclick=demo.openImage('"+imgUrl+"')";
			int zz=38;
			Log.v("比例",zz+""); 
			
			// The rebuilt tag keeps only the onclick handler and src, so any other attributes of
			// the original tag are dropped.
			String modeString="<img    "+urlString+"   src=\""+imgUrl+"\" />"; 
			Log.v("图片地址", delUrldate+"-------"+modeString); 
			// String.replace swaps every occurrence. A tag repeated word for word is rewritten on
			// its first match; the later match then replaces nothing but still adds its addresses
			// below.
			contentText = contentText.replace(delUrldate, modeString);
			
			// Seeds both address strings with this image only while no source address is set,
			// which in practice means the first image.
			if (this.getImgsourceurl()==null||this.getImgsourceurl()==""||this.getImgsourceurl().equals("")) {
				setImgsourceurl(IntelComInfo.serverURLString2+imgUrl);
				 Log.v("图片地址", imgUrl+"-------"+matcher.group(0)); 
				setImgobjecturl(string);
			}
			
			// This runs for every image, the first one included. With one image whose src is
			// img/b.jpg and P standing for IntelComInfo.serverURLString2, the source string
			// becomes P+img/b.jpg|||P+img/b.jpg. The local string is built the same way from the
			// /sdcard path.
			setImgsourceurl(getImgsourceurl()+"|||" + IntelComInfo.serverURLString2
					+imgUrl);
			setImgobjecturl(getImgobjecturl()+"|||"+string);
			
		}
		
		
		setContentString(contentText);
		 
		
	}

	public void setZgString(String zgString) {
		this.zgString = zgString;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getInfoid() {
		return infoid;
	}

	public void setInfoid(int infoid) {
		this.infoid = infoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public String getTititeimg() {
		return tititeimg;
	}

	public void setTititeimg(String tititeimg) {
		this.tititeimg = tititeimg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 收藏当前新闻
	 */
	public boolean storageNews(Context context) {// 存收藏
		// Returns CommDb.addHsList's result for this record unchanged.
		return CommDb.addHsList(context, this);
	}

}
