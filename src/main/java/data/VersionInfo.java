/*
 * Plain holder for app version details: a download path, the current version, the update version,
 * an MD5 string and an update text. Each is a String with a getter and a setter and stays null
 * until set. No method here validates, compares or computes any of these values.
 */
package data;

/**
 * 版本信息类
 * 
 */
public class VersionInfo {
	private String downloadpathString;
	private String curversionString;
	private String updatevesrionString;
	
	public String getUpdateMd5codeString() {
		return updateMd5codeString;
	}

	public void setUpdateMd5codeString(String updateMd5codeString) {
		this.updateMd5codeString = updateMd5codeString;
	}

	/**
	 * Stored exactly as given; nothing in this class checks its format or length.
	 */
	private String updateMd5codeString;

	public String getDownloadpathString() {
		return downloadpathString;
	}

	public void setDownloadpathString(String downloadpathString) {
		this.downloadpathString = downloadpathString;
	}

	public String getCurversionString() {
		return curversionString;
	}

	public void setCurversionString(String curversionString) {
		this.curversionString = curversionString;
	}

	public String getUpdatevesrionString() {
		return updatevesrionString;
	}

	public void setUpdatevesrionString(String updatevesrionString) {
		this.updatevesrionString = updatevesrionString;
	}

	public String getUpdateString() {
		return updateString;
	}

	public void setUpdateString(String updateString) {
		this.updateString = updateString;
	}

	private String updateString;

}
