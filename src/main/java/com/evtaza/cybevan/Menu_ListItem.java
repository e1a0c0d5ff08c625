package com.evtaza.cybevan;

/**
 * One entry of the genres menu: a name and an image resource.
 */
public class Menu_ListItem {
	private String name;
	private int image;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
