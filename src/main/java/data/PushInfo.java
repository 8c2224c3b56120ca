/*
 * Carries one decoded push as plain fields that callers set and read; nothing here checks that
 * type is a known kind.
 */
package data;

/**
 * One decoded push: news, activity or live (type), with its ids and title image.
 */
public class PushInfo {
	/**
	 * nid and id are two separate ints, and both read 0 until set.
	 */
	private int nid;
	private int id;
	private int type;
	private String content;
	private String titteimgString;

	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getTitteimgString() {
		return titteimgString;
	}
	public void setTitteimgString(String titteimgString) {
		this.titteimgString = titteimgString;
	}
}
