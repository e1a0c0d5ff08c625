/*
 * Small working replacement of ActiveAndroid (not served by any registry): opens the app's SQLite
 * store and creates each Model table from its @Table and @Column annotations on first use.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
	private static final String DB_NAME = "Application.db";
	private static SQLiteDatabase sDatabase;
	private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		sDatabase = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		sCreated.clear();
	}

	/** The open store, with the table of the given model class created if it was not there. */
	static synchronized SQLiteDatabase database(Class<? extends Model> type) {
		if (sCreated.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(tableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				Class<?> t = field.getType();
				boolean integer = t == int.class || t == long.class || t == boolean.class
						|| t == Integer.class || t == Long.class || t == Boolean.class;
				sql.append(", ").append(field.getAnnotation(Column.class).name())
						.append(integer ? " INTEGER" : " TEXT");
			}
			sDatabase.execSQL(sql.append(")").toString());
		}
		return sDatabase;
	}

	static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	/** The @Column fields of the class and its superclasses below Model. */
	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
