/*
 * Plain holder for three strings, nickname, gh and telno, each with a getter and a setter and each
 * null until set.
 */
package data;

public class ShowLdUserInfo {
	private String nickname;
	private String gh;
	private String telno;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGh() {
		return gh;
	}

	public void setGh(String gh) {
		this.gh = gh;
	}

	public String getTelno() {
		return telno;
	}

	public void setTelno(String telno) {
		this.telno = telno;
	}

}
