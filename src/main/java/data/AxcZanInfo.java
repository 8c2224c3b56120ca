/*
 * Holds the account name and display name of one user who liked a post; both stay null until set.
 */
package data;

/**
 * One like on a post.
 */
public class AxcZanInfo {
	private String userName;
	private String nickName;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
