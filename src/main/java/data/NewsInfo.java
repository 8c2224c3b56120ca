/*
 * Serializable, mutable value object for one news item or post, carrying text, image and video
 * fields, ids, flags and timestamps through plain getters and setters. modifyContent rewrites the
 * HTML in content so that each image tag calls a JavaScript openImage handler. It also gathers the
 * server image URLs and the matching local cache paths into two strings joined by "|||".
 * storageNews and updateReadStatus pass the whole object to CommDb to insert it or update its read
 * state.
 */
package data;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.IntelComInfo;

/**
 * 新闻类实现序列化，以便于传递
 * 
 */
public class NewsInfo implements Serializable {

	/**
	 * Starts at 0 explicitly; the other int fields also start at 0 and the String fields at null.
	 */
	private int sfqt = 0;
	private int omg;
	private String fxbbq;
	private String zw;
	private String qzztel;
	private String wdfx;
	private String zgbbq;
	private String bbqpz;
	private String dtime1;
	private String dtime2;
	private String dtime3;
	private String dtime4;
	private String dtime5;
	
	
	private int zpzt;
	private String price;
	
	
	
	private String gcname;
	private int isComment;
	private int hongdian;
	
	/**
	 * Public field that also has accessors, so direct writes and setQxb change the same value.
	 */
	public boolean qxb=false;
	/** Screen size, set by ReadNewsActivity before it lays out the article. */
	public int width;
	/**
	 * Public like width, and read and written directly with no accessors.
	 */
	public int height;
	
	
	private int iszp;
	
	private int sfff;
	private int isadmin;
	private int layoutid;
	
	
	
	
	public int getSfqt() {
		return sfqt;
	}

	public void setSfqt(int sfqt) {
		this.sfqt = sfqt;
	}

	public int getOmg() {
		return omg;
	}

	public void setOmg(int omg) {
		this.omg = omg;
	}

	public String getFxbbq() {
		return fxbbq;
	}

	public void setFxbbq(String fxbbq) {
		this.fxbbq = fxbbq;
	}

	public String getZw() {
		return zw;
	}

	public void setZw(String zw) {
		this.zw = zw;
	}

	public String getQzztel() {
		return qzztel;
	}

	public void setQzztel(String qzztel) {
		this.qzztel = qzztel;
	}

	public String getWdfx() {
		return wdfx;
	}

	public void setWdfx(String wdfx) {
		this.wdfx = wdfx;
	}

	public String getZgbbq() {
		return zgbbq;
	}

	public void setZgbbq(String zgbbq) {
		this.zgbbq = zgbbq;
	}

	public String getBbqpz() {
		return bbqpz;
	}

	public void setBbqpz(String bbqpz) {
		this.bbqpz = bbqpz;
	}

	public String getDtime1() {
		return dtime1;
	}

	public void setDtime1(String dtime1) {
		this.dtime1 = dtime1;
	}

	public String getDtime2() {
		return dtime2;
	}

	public void setDtime2(String dtime2) {
		this.dtime2 = dtime2;
	}

	public String getDtime3() {
		return dtime3;
	}

	public void setDtime3(String dtime3) {
		this.dtime3 = dtime3;
	}

	public String getDtime4() {
		return dtime4;
	}

	public void setDtime4(String dtime4) {
		this.dtime4 = dtime4;
	}

	public String getDtime5() {
		return dtime5;
	}

	public void setDtime5(String dtime5) {
		this.dtime5 = dtime5;
	}

	public int getZpzt() {
		return zpzt;
	}

	public void setZpzt(int zpzt) {
		this.zpzt = zpzt;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGcname() {
		return gcname;
	}

	public void setGcname(String gcname) {
		this.gcname = gcname;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public int getHongdian() {
		return hongdian;
	}

	public void setHongdian(int hongdian) {
		this.hongdian = hongdian;
	}

	public boolean isQxb() {
		return qxb;
	}

	public void setQxb(boolean qxb) {
		this.qxb = qxb;
	}

	public int getIszp() {
		return iszp;
	}

	public void setIszp(int iszp) {
		this.iszp = iszp;
	}

	public int getSfff() {
		return sfff;
	}

	public void setSfff(int sfff) {
		this.sfff = sfff;
	}

	public int getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(int isadmin) {
		this.isadmin = isadmin;
	}

	public int getLayoutid() {
		return layoutid;
	}

	public void setLayoutid(int layoutid) {
		this.layoutid = layoutid;
	}

	/**
	 * Returns the same constant as getSerialVersionUID below.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	private int functionid;
	public int getFunctionid() {
		return functionid;
	}

	public void setFunctionid(int functionid) {
		this.functionid = functionid;
	}

	private int toplevel;
	
	public int getToplevel() {
		return toplevel;
	}

	public void setToplevel(int toplevel) {
		this.toplevel = toplevel;
	}

	private int nid;

	public int getNid() {
		return nid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	private String username;// 发布人用户名
	private String toname;// 评论人用户名
	private String tonickname;// 评论人昵称

	public String getToname() {
		return toname;
	}

	public void setToname(String toname) {
		this.toname = toname;
	}

	public String getTonickname() {
		return tonickname;
	}

	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}

	private String typeString;

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	/**
	 * Boxed Integer, so it can be null; unboxing a null value into an int throws
	 * NullPointerException.
	 */
	private Integer topType;

	public Integer getTopType() {
		return topType;
	}

	public void setTopType(Integer topType) {
		this.topType = topType;
	}

	private String imgzString;

	public String getImgzString() {
		return imgzString;
	}

	public void setImgzString(String imgzString) {
		this.imgzString = imgzString;
	}

	private String videoString;

	public String getVideoString() {
		return videoString;
	}

	public void setVideoString(String videoString) {
		this.videoString = videoString;
	}

	private int check;

	public int getCheck() {
		return check;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	private int comments;

	public void setCheck(int check) {
		this.check = check;
	}

	private String flvurlString;

	public String getFlvurlString() {
		return flvurlString;
	}

	public void setFlvurlString(String flvurlString) {
		this.flvurlString = flvurlString;
	}

	private String puptime;

	public String getPuptime() {
		return puptime;
	}

	private String desc;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setPuptime(String puptime) {
		this.puptime = puptime;
	}

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	private int iword_news_id;
	private String imgobjecturl;
	private String imgsourceurl;

	public int getIword_news_id() {
		return iword_news_id;
	}

	public void setIword_news_id(int iword_news_id) {
		this.iword_news_id = iword_news_id;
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

	private String titleimg;

	public String getTitleimg() {
		return titleimg;
	}

	public void setTitleimg(String titleimg) {
		this.titleimg = titleimg;
	}

	public boolean isIsread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}

	private boolean isread;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String title;
	private int id;

	/**
	 * With a fixed UID, serialized instances still deserialize after compatible field changes, but
	 * changing this number makes objects serialized earlier unreadable as this class.
	 */
	static final long serialVersionUID = 1905L;

	

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * 将内容中的图片标签改写为可点击打开的形式，并记录图片的源地址和本地缓存路径
	 */
	public void modifyContent() {
		// content must be set before this call, because the matcher below throws
		// NullPointerException on null. The matcher keeps scanning the original text while
		// imgsrrcStrings is rebuilt, so replacements never shift later matches.
		String imgsrrcStrings = getContent();
		// Lazy, case-insensitive match of a whole img tag that captures the first double-quoted
		// src value; for <IMG class="a" src="/up/x.jpg"> group 1 is /up/x.jpg and group 0 is the
		// full tag.
		Pattern img = Pattern.compile(
				"<img.*?src=\"(.*?)\".*?>", Pattern.CASE_INSENSITIVE);
		Matcher matchImg = img.matcher(imgsrrcStrings);
		while (matchImg.find()) {

			String dwonpathString = null;
			String imgpathString = matchImg.group(1);
			// The local cache path is the last /-separated segment placed under a fixed sdcard
			// folder, so /up/x.jpg gives /sdcard/ci123/cireader/cireader_temp_img/x.jpg. split
			// drops trailing empty segments, so a path ending in / uses the segment before it.
			String[] splitStrings = imgpathString.split("\\/");
			dwonpathString = splitStrings[splitStrings.length - 1];
			dwonpathString = "/sdcard/ci123/cireader/cireader_temp_img/"
					+ dwonpathString;

			String oldString = matchImg.group(0);

			String onclickstr = "onclick=\"demo.openImage(this.getAttribute('src'))\"";

			int bil = 38;
			Log.v("比例", bil + "");
			// The replacement tag keeps only the onclick handler and src, so other attributes of
			// the original tag, such as class or width, are dropped. The onclick calls openImage
			// on a JavaScript object named demo with the image's src.
			String newString = "<img    " + onclickstr + "   src=\""
					+ imgpathString + "\" />";

			Log.v("图片地址", oldString + "-------" + newString);

			// String.replace swaps every identical occurrence of this tag at once; when a repeated
			// tag is matched later, its replace finds nothing left to change.
			imgsrrcStrings = imgsrrcStrings.replace(oldString, newString);

			// Seeds both strings from this image when the source string is null or empty; the
			// append below still runs for this same image. Each URL is the src path prefixed with
			// IntelComInfo.serverURLString2.
			if (getImgsourceurl() == null || getImgsourceurl() == ""
					|| getImgsourceurl().equals("")) {
				setImgsourceurl(IntelComInfo.serverURLString2 + imgpathString);
				Log.v("图片地址", imgpathString + "-------" + matchImg.group(0));
				setImgobjecturl(dwonpathString);
			}

			// Each image appends "|||" plus its URL to one string and "|||" plus its local path to
			// the other, in the same order.
			setImgsourceurl(getImgsourceurl() + "|||"
					+ IntelComInfo.serverURLString2 + imgpathString);
			setImgobjecturl(getImgobjecturl() + "|||" + dwonpathString);
		}
		// Content is written back once, after every tag is rewritten; until then getContent still
		// returns the original text.
		setContent(imgsrrcStrings);

	}

	/**
	 * 存储新闻
	 * 
	 * @param context
	 */
	public boolean storageNews(Context context) {

		// Returns the result of CommDb.addNewsList for this object, converted through
		// Boolean.valueOf and unboxed.
		return Boolean.valueOf(CommDb.addNewsList(context, this));

	}

	/**
	 * 更新已读状态
	 * 
	 * @param context
	 */
	public boolean updateReadStatus(Context context) {

		// Returns the result of CommDb.updateread for this object unchanged.
		return CommDb.updateread(context, this);

	}

}
