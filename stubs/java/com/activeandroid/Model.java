/*
 * Small working replacement of ActiveAndroid's Model (not served by any registry): a row of the
 * table named by the subclass's @Table, its @Column fields as columns. Every value is bound as a
 * parameter.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
	private Long mId;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	/** Inserts a new row, or updates the row this object was read from or saved to. */
	public final Long save() {
		SQLiteDatabase db = ActiveAndroid.database(getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field field : ActiveAndroid.columns(getClass())) {
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(this);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = ActiveAndroid.tableName(getClass());
		if (mId == null) {
			mId = db.insert(table, null, values);
		} else {
			db.update(table, values, "Id = ?", new String[] { mId.toString() });
		}
		return mId;
	}

	public final void delete() {
		if (mId != null) {
			ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()),
					"Id = ?", new String[] { mId.toString() });
			mId = null;
		}
	}

	/** The rows of the given type whose foreignKey column holds this row's id. */
	protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
		return query(type, foreignKey + " = ?", new Object[] { mId }, null);
	}

	/** Reads the rows of the given type; the stand-in's Select runs through it. */
	public static <T extends Model> List<T> query(Class<T> type, String where, Object[] args, String orderBy) {
		String[] bound = null;
		if (args != null) {
			bound = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				bound[i] = String.valueOf(args[i]);
			}
		}
		SQLiteDatabase db = ActiveAndroid.database(type);
		Cursor cursor = db.query(ActiveAndroid.tableName(type), null, where, bound, null, null, orderBy);
		List<T> rows = new ArrayList<T>();
		try {
			List<Field> fields = ActiveAndroid.columns(type);
			while (cursor.moveToNext()) {
				T row = type.newInstance();
				((Model) row).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
				for (Field field : fields) {
					int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
					Class<?> t = field.getType();
					if (cursor.isNull(index) && !t.isPrimitive()) {
						field.set(row, null);
					} else if (t == int.class || t == Integer.class) {
						field.set(row, cursor.getInt(index));
					} else if (t == long.class || t == Long.class) {
						field.set(row, cursor.getLong(index));
					} else if (t == boolean.class || t == Boolean.class) {
						field.set(row, cursor.getInt(index) != 0);
					} else {
						field.set(row, cursor.getString(index));
					}
				}
				rows.add(row);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
