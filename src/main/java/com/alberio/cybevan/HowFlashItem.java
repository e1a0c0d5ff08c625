/*
 * ActiveAndroid model for one row of the HowFlash table. It is Serializable so it can travel as
 * the VIDEO_OBJECT extra to HowFlashDetail. flash_noidung holds the HTML body that HowFlashInfo
 * displays. flash_id and viewer fill the viewer-count endpoint.
 */
package com.alberio.cybevan;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "HowFlash")
public class HowFlashItem extends Model implements Serializable {
	private static final long serialVersionUID = 1L;
	@Column(name = "flash_id") public String flash_id;
	@Column(name = "flash_name") public String flash_name;
	@Column(name = "flash_image")public String flash_image;
	@Column(name = "flash_noidung") public String flash_noidung;
	@Column(name = "viewer") public String viewer;
	/**
	 * The constructors never set this field, so new items start at 0.
	 */
	@Column(name = "is_favorite") public int is_favorite;

		/**
		 * ActiveAndroid needs a no-argument constructor to build instances from query results.
		 */
		public HowFlashItem() {
		super();
	}


	public HowFlashItem(String flash_id, String flash_name, String flash_img, String flash_noidung, String viewer) {
		super();
		this.flash_id = flash_id;
		this.flash_name = flash_name;
		this.flash_image = flash_img;
		this.flash_noidung = flash_noidung;
		this.viewer = viewer;
	}

	/**
	 * Uses ActiveAndroid's getMany to return HowFlashItem rows whose "HowFlash" column holds this
	 * row's id.
	 */
	public List<HowFlashItem> items() {
		return getMany(HowFlashItem.class, "HowFlash");
	}

}
