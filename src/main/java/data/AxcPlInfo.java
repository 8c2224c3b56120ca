/*
 * Carries one comment as six plain text fields, each with a getter and setter; nothing is
 * validated, so an unset field reads null.
 */
package data;

/**
 * One comment on a post; toname/tonickName name the user replied to.
 */
public class AxcPlInfo {
	private String id;
	private String userName;
	private String nickName;
	/**
	 * Comment text is stored as given, with no length or empty check.
	 */
	private String content;
	private String toname;
	private String tonickName;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getToname() {
		return toname;
	}
	public void setToname(String toname) {
		this.toname = toname;
	}

	public String getTonickName() {
		return tonickName;
	}
	public void setTonickName(String tonickName) {
		this.tonickName = tonickName;
	}
}
