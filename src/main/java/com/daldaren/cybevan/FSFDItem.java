/*
 * Stores one record of the PHONES table through ActiveAndroid, with each annotated public field
 * mapped to the column named beside it. All columns hold strings except is_favorite, an int.
 * Records come from the no-argument constructor when the library loads rows, or from the full
 * constructor in code.
 */
package com.daldaren.cybevan;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "PHONES")
public class FSFDItem extends Model implements Serializable {
    /**
     * Fixed so serialized records stay readable while the fields keep their shape.
     */
    private static final long serialVersionUID = 1L;

	@Column(name = "bvId")
	public String bvId;

	@Column(name = "title")
	public String title;

	@Column(name = "noidung")
	public String noidung;

	@Column(name = "nhasx")
	public String nhasx;

	@Column(name = "model_name")
	public String model_name;

	@Column(name = "model_code")
	public String model_code;

	@Column(name = "chipset")
	public String chipset;

	@Column(name = "image_url")
	public String image_url;

	@Column(name = "download_url1")
	public String download_url1;

	@Column(name = "download_url2")
	public String download_url2;

	@Column(name = "android_version")
	public String android_version;

	@Column(name = "rom_type")
	public String rom_type;

	@Column(name = "flash_noidung")
	public String flash_noidung;

	@Column(name = "viewer")
	public String viewer;

	@Column(name = "date_post")
	public String date_post;

	@Column(name = "is_favorite")
	public int is_favorite;

	/**
	 * ActiveAndroid builds records through this constructor when loading query results.
	 */
	public FSFDItem() {
		super();
	}

	/**
	 * Sets every string column; is_favorite keeps its default of 0. Nothing is written to the
	 * database until the record is saved.
	 */
	public FSFDItem(String bvId, String title, String noidung, String nhasx,
					String model_name, String model_code, String chipset, String image_url,
					String download_url1, String download_url2, String android_version,
					String rom_type, String flash_noidung, String viewer, String date_post) {
		super();
		this.bvId = bvId;
		this.title = title;
		this.noidung = noidung;
		this.nhasx = nhasx;
		this.model_name = model_name;
		this.model_code = model_code;
		this.chipset = chipset;
		this.image_url = image_url;
		this.download_url1 = download_url1;
		this.download_url2 = download_url2;
		this.android_version = android_version;
		this.rom_type = rom_type;
		this.flash_noidung = flash_noidung;
		this.viewer = viewer;
		this.date_post = date_post;
	}

	/**
	 * ActiveAndroid's getMany selects FSFDItem rows whose "PHONES" column holds this record's id.
	 */
	public List<FSFDItem> items() {
		return getMany(FSFDItem.class, "PHONES");
	}
}
