/*
 * Pairs a numeric id with a village name; the id reads 0 and the name null until they are set.
 */
package data;

/**
 * A village/community entry.
 */
public class Cmp {
	private int id;
	private String villageName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getVillageName() {
		return villageName;
	}
	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}
}
