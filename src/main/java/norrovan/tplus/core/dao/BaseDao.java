/*
 * Maps an entity class onto a SQLite table named after the class. Each instance field of type
 * String, int, long, boolean, double or float, boxed or not, becomes a column; fields are gathered
 * from the class and its superclasses. The constructor collects those fields and creates the
 * table, and every later statement relies on that field list and its order. Writes turn booleans
 * into 1 or 0 and bind values as arguments. Reads build entities through the no-argument
 * constructor and copy each non-null column back by field type.
 */
package norrovan.tplus.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类对应一张表（表名为类名，列名为字段名），字段为字符串、数值或布尔值。
 * 表在第一次创建dao时建立
 */
public abstract class BaseDao<T> {
	private Class<T> clazz;
	private DatabaseConnection connection;
	private String tableName;
	private List<Field> fields = new ArrayList<Field>();

	public BaseDao(Class<T> clazz, DBApplication application) {
		this(clazz, application.getDB());
	}

	public BaseDao(Class<T> clazz, DatabaseConnection connection) {
		this.clazz = clazz;
		this.connection = connection;
		this.tableName = clazz.getSimpleName();
		// Walks up to, but not including, Object, so inherited fields become columns too.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static, transient and synthetic fields are left out of the table, and so are
				// fields of any unmapped type, such as a list.
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| columnType(field.getType()) == null) {
					continue;
				}
				// Needed so that private fields can be read and set reflectively in columnValue
				// and toList.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		// Runs from the constructor, so creating a dao opens the database. IF NOT EXISTS makes
		// repeated dao creation harmless, but it leaves the columns of an existing table as they
		// were.
		createTable();
	}

	private SQLiteDatabase db() {
		return connection.getWritableDatabase();
	}

	private static String columnType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		// Booleans share INTEGER with whole numbers; columnValue stores them as 1 or 0, and toList
		// reads any non-zero value as true.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	public void createTable() {
		// A class Note with fields title (String) and done (boolean) gives CREATE TABLE IF NOT
		// EXISTS "Note" ("title" TEXT, "done" INTEGER).
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ")
					.append(columnType(field.getType()));
		}
		db().execSQL(sql.append(")").toString());
	}

	public void deleteTable() {
		db().execSQL("DROP TABLE IF EXISTS \"" + tableName + "\"");
	}

	private Object columnValue(Field field, Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				return ((Boolean) value) ? 1 : 0;
			}
			return value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void insert(T entity) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			names.append(i == 0 ? "\"" : ", \"").append(fields.get(i).getName()).append('"');
			marks.append(i == 0 ? "?" : ", ?");
			args[i] = columnValue(fields.get(i), entity);
		}
		// Every mapped field, null or not, gets a column name and a placeholder, in the same order
		// as the field list.
		db().execSQL("INSERT INTO \"" + tableName + "\" (" + names + ") VALUES (" + marks + ")", args);
	}

	public void insert(List<T> entities) {
		SQLiteDatabase db = db();
		// Runs all inserts in one transaction on the same database, so either every entity is
		// written or, on an exception, none is.
		db.beginTransaction();
		try {
			for (T entity : entities) {
				insert(entity);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 只更新实体中不为null的字段
	 */
	public void update(T entity, String where, String[] whereArgs) {
		StringBuilder sets = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : fields) {
			Object value = columnValue(field, entity);
			// Primitive fields are never null, so they are always written, and a false boolean is
			// written as 0; only null object fields are skipped.
			if (value != null) {
				sets.append(args.isEmpty() ? "\"" : ", \"").append(field.getName()).append("\" = ?");
				args.add(value);
			}
		}
		// With nothing to set the SET clause would be empty, so the call does nothing.
		if (args.isEmpty()) {
			return;
		}
		// whereArgs go after the SET values, matching the order of the placeholders: those in SET
		// come first in the SQL, then those in where.
		if (whereArgs != null) {
			for (String arg : whereArgs) {
				args.add(arg);
			}
		}
		db().execSQL("UPDATE \"" + tableName + "\" SET " + sets + " WHERE " + where, args.toArray());
	}

	/**
	 * @param where 查询条件，可带order by
	 */
	public ArrayList<T> rawQuery(String where) {
		// where is inserted after WHERE as it stands, for example "age > 3 order by age"; a
		// condition is always required because the SQL always has WHERE.
		return toList(db().rawQuery("SELECT * FROM \"" + tableName + "\" WHERE " + where, null));
	}

	public List<T> getItems(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return toList(db().query("\"" + tableName + "\"", null, selection, selectionArgs, groupBy, having, orderBy));
	}

	public int queryDataNum(String selection, String[] selectionArgs) {
		Cursor cursor = db().query("\"" + tableName + "\"", new String[] { "count(*)" }, selection, selectionArgs,
				null, null, null);
		try {
			// An empty cursor counts as 0 rows.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void rawDelete(String where) {
		db().execSQL("DELETE FROM \"" + tableName + "\" WHERE " + where);
	}

	public void deleteItems(String whereClause, String[] whereArgs) {
		db().delete("\"" + tableName + "\"", whereClause, whereArgs);
	}

	public void clear() {
		db().delete("\"" + tableName + "\"", null, null);
	}

	private ArrayList<T> toList(Cursor cursor) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// Requires a no-argument constructor on the entity class; without one, the catch below
			// turns the failure into a RuntimeException.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					// Columns absent from the result or holding NULL leave the field at the value
					// its constructor gave it.
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(entity, cursor.getInt(index) != 0);
					} else if (type == double.class || type == Double.class) {
						field.set(entity, cursor.getDouble(index));
					} else {
						// Only float or Float fields reach this branch, since columnType admits no
						// other types.
						field.set(entity, cursor.getFloat(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
