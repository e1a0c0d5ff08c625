/*
 * Small working replacement of ActiveAndroid's Select (not served by any registry):
 * new Select().from(Type.class).where("col = ?", value).orderBy("col desc").execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public <T extends Model> From<T> from(Class<T> type) {
		return new From<T>(type);
	}
}
