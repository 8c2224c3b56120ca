/*
 * Holds one project's id, name, image reference and description as plain fields. It is
 * Serializable with no serialVersionUID declared, so changing the fields stops copies serialized
 * earlier from reading back.
 */
package data;

import java.io.Serializable;

/**
 * One project: id, name, image and description.
 */
public class ProjectInfo implements Serializable {
	private int id;
	private String projectName;
	private String projectImg;
	private String ades;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectImg() {
		return projectImg;
	}
	public void setProjectImg(String projectImg) {
		this.projectImg = projectImg;
	}

	public String getAdes() {
		return ades;
	}
	public void setAdes(String ades) {
		this.ades = ades;
	}
}
