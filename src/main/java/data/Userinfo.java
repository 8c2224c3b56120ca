package data;

import java.io.Serializable;

/**
 * The saved account (a row of table accounts) and the login form's fields; Serializable so it can travel in a Bundle.
 */
public class Userinfo implements Serializable {
	/**
	 * All text fields stay null until set. There is no serialVersionUID, so changing the fields
	 * changes the one the runtime computes.
	 */
	private String userName;
	private String token;
	private String secuString;
	private String pwd;
	private String nickName;
	/**
	 * Defaults to 0 until setFrd runs.
	 */
	private int frd;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	public String getSecuString() {
		return secuString;
	}
	public void setSecuString(String secuString) {
		this.secuString = secuString;
	}

	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setFrd(int frd) {
		this.frd = frd;
	}
}
