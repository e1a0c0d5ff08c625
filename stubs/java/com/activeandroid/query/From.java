/*
 * Small working replacement of ActiveAndroid's From (not served by any registry): collects the
 * where clause, its values (bound as parameters) and the order, then reads the rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public final class From<T extends Model> {
	private final Class<T> mType;
	private String mWhere;
	private Object[] mArgs;
	private String mOrderBy;

	From(Class<T> type) {
		mType = type;
	}

	public From<T> where(String clause, Object... args) {
		mWhere = clause;
		mArgs = args;
		return this;
	}

	public From<T> orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public List<T> execute() {
		return Model.query(mType, mWhere, mArgs, mOrderBy);
	}
}
