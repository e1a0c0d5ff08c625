/*
 * Reads FSFDItem rows from the local ActiveAndroid database, each query returning rows newest
 * first by date_post. The is_favorite column splits the table: 1 marks favourites and 0 cached
 * items.
 */
package com.daldaren.cybevan;

import com.activeandroid.query.Select;

import java.util.List;

public class FSFDDbUtils {

	/**
	 * Matches the bvId whatever the favourite flag, so a cached copy also counts as found.
	 */
	public static List<FSFDItem> getFilmItemById(String videoId) {
        return new Select()
        .from(FSFDItem.class)
        .where("bvId = ?", videoId)
        .orderBy("date_post desc")
        .execute();
    }
	public static List<FSFDItem> getFavoriteFilmItemById(String videoId) {
        return new Select()
        .from(FSFDItem.class)
        .where("bvId = ? and is_favorite = ?", videoId,1)
        .orderBy("date_post desc")
        .execute();
    }
	public static List<FSFDItem> getAll() {
        return new Select()
        .from(FSFDItem.class)
        .orderBy("date_post desc")
        .execute();
    }
	public static List<FSFDItem> getAllFavorite() {
        return new Select()
        .from(FSFDItem.class)
        .where("is_favorite = ?",1)
        .orderBy("date_post desc")
        .execute();
    }
	public static List<FSFDItem> getAllCached() {
        return new Select()
        .from(FSFDItem.class)
        .where("is_favorite = ?",0)
        .orderBy("date_post desc")
        .execute();
    }
}
