/*
 * Holds one notice row as eleven plain fields with no logic. Being Serializable, it can be passed
 * whole between components.
 */
package data;

import java.io.Serializable;

/**
 * One comment/like notice on a post (a row of table lyinfo).
 */
public class LyPushInfo implements Serializable {
	/**
	 * Integer rather than int, so id and infoid can hold null. No serialVersionUID is declared, so
	 * adding or removing fields changes the computed one, and copies serialized earlier no longer
	 * read back.
	 */
	private Integer id;
	private Integer infoid;
	private String title;
	private String dtime;
	/**
	 * A plain int that defaults to 0 until setDread is called.
	 */
	private int dread;
	private String dname;
	private String myname;
	private String headimg;
	private String nickname;
	private String toName;
	private String tonickName;

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getInfoid() {
		return infoid;
	}
	public void setInfoid(Integer infoid) {
		this.infoid = infoid;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDtime() {
		return dtime;
	}
	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public int getDread() {
		return dread;
	}
	public void setDread(int dread) {
		this.dread = dread;
	}

	public String getDname() {
		return dname;
	}
	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getMyname() {
		return myname;
	}
	public void setMyname(String myname) {
		this.myname = myname;
	}

	public String getHeadimg() {
		return headimg;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToName() {
		return toName;
	}
	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getTonickName() {
		return tonickName;
	}
	public void setTonickName(String tonickName) {
		this.tonickName = tonickName;
	}
}
