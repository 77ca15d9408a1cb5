// Stand-in for LitePal's model base (LitePal is not served here): each mapped class is a table
// named after the class, each instance field a column named after the field, "id" the key.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DataSupport {

    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> T findFirst(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            List<T> list = query(modelClass, conditions[0], args, "1");
            return list.isEmpty() ? null : list.get(0);
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = query(modelClass, "id = ?", new String[] {String.valueOf(id)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> modelClass, long id) {
        return LitePal.getDatabase().delete(modelClass.getSimpleName(), "id = ?",
                new String[] {String.valueOf(id)});
    }

    /** Inserts a new row (id 0) or updates the row of this id; false when the database refuses. */
    public synchronized boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(getClass())) {
                if ("id".equals(f.getName())) {
                    idField = f;
                    continue;
                }
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    // A Date or other object is written here as its toString text.
                    values.put(f.getName(), v.toString());
                }
            }
            String table = getClass().getSimpleName();
            // A model without an id field is always inserted and never learns its row id, where
            // LitePal keeps the saved id in its base class so a second save updates.
            long id = idField == null ? 0 : idField.getLong(this);
            if (id > 0) {
                return db.update(table, values, "id = ?", new String[] {String.valueOf(id)}) > 0;
            }
            id = db.insertOrThrow(table, null, values);
            if (idField != null) {
                idField.setLong(this, id);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            if ("id".equals(f.getName())) {
                continue;
            }
            // Any field not String, float or double becomes an INTEGER column, a List or another
            // model included, where LitePal maps those as associations.
            Class<?> t = f.getType();
            sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                    : t == float.class || t == double.class ? " REAL" : " INTEGER");
            Column column = f.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        return sql.append(")").toString();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null,
                selection, args, null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T item = newInstance(modelClass);
                for (Field f : columns(modelClass)) {
                    int i = cursor.getColumnIndex(f.getName());
                    Class<?> t = f.getType();
                    // Only String and these primitives are filled; Date, boxed, short and char
                    // fields stay as the constructor left them, where LitePal reads all of these
                    // back.
                    if (i < 0) {
                        continue;
                    } else if (t == String.class) {
                        f.set(item, cursor.isNull(i) ? null : cursor.getString(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(item, cursor.getInt(i) != 0);
                    } else if (t == int.class) {
                        f.setInt(item, cursor.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(item, cursor.getLong(i));
                    } else if (t == float.class) {
                        f.setFloat(item, cursor.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(item, cursor.getDouble(i));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** Builds a model through its first constructor with default arguments; the row fills it. */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> constructor = modelClass.getDeclaredConstructors()[0];
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == boolean.class ? Boolean.FALSE
                    : types[i].isPrimitive() ? (Object) 0 : null;
        }
        constructor.setAccessible(true);
        return modelClass.cast(constructor.newInstance(args));
    }
}
