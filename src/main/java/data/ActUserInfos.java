/*
 * Holds two lists of ActUserInfo, info and infoed, which are set and read only as whole lists.
 * Neither is initialised, so both are null until set.
 */
package data;

import java.util.List;

public class ActUserInfos {

	private List<ActUserInfo> info;
	private List<ActUserInfo> infoed;
	
	public List<ActUserInfo> getInfo() {
		return info;
	}
	public void setInfo(List<ActUserInfo> info) {
		this.info = info;
	}
	public List<ActUserInfo> getInfoed() {
		return infoed;
	}
	public void setInfoed(List<ActUserInfo> infoed) {
		this.infoed = infoed;
	}
	
	
}
