/*
 * Stand-in for LitePal's DataSupport: a small object-row mapper over Android's own SQLite. Each
 * model class gets a table named after it, its fields (text, whole and real numbers) as columns
 * and its id field as the row id; conditions are a where clause with ? placeholders and its values.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps each model object to a row of a table named after its lowercased class name, with every
 * non-static, non-transient field other than id as a column. save inserts a row and sets id,
 * findAll reads rows ordered by id, and the conditions for deleteAll and isExist are a where
 * clause followed by its ? values. Unlike LitePal, which builds and upgrades tables from its
 * litepal.xml mapping, every call here issues CREATE TABLE IF NOT EXISTS, so an existing table
 * never gains columns for fields added later.
 */
public class DataSupport {

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
            long rowId = Connector.getDatabase().insert(table(getClass()), null, values);
            Field id = idField(getClass());
            if (rowId != -1 && id != null) {
                id.set(this, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
            }
            return rowId != -1;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = Connector.getDatabase().query(table(modelClass), null, null, null, null, null, "id");
        List<Field> columns = fields(modelClass);
        Field id = idField(modelClass);
        if (id != null) {
            columns.add(id);
        }
        try {
            while (cursor.moveToNext()) {
                T row = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(table(modelClass), where(conditions), whereArgs(conditions));
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        Cursor cursor = Connector.getDatabase().query(table(modelClass), new String[]{"id"},
                where(conditions), whereArgs(conditions), null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    private static String where(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        return conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == boolean.class || type == Boolean.class) return "true".equals(cursor.getString(index));
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == boolean.class || type == Boolean.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return "INTEGER";
    }

    /** Creates the class's table on first use and returns its name. */
    private static String table(Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        Connector.getDatabase().execSQL(sql.append(')').toString());
        return name;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field id = c.getDeclaredField("id");
                id.setAccessible(true);
                return id;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The persisted fields of the class and its superclasses below DataSupport, id left out. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.getName().equals("id")) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
