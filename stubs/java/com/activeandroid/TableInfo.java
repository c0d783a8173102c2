/** Part of the ActiveAndroid stand-in (not served): maps a model class to its table, columns and values. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    public static final String ID = "Id";
    private static final Map<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<>();

    private final Class<? extends Model> type;
    private final String name;
    private final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        name = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    public String getName() {
        return name;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
        }
        return sql.append(')').toString();
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> t) {
        if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                || t == long.class || t == Long.class || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        throw new IllegalArgumentException("Unsupported column type " + t.getName());
    }

    /** The value as stored: booleans as 1/0, enums by name, related models by id. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    public ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = toSqlValue(field.get(model));
                String column = columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Float) {
                    values.put(column, (Float) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = (T) constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(columnName(field));
                Class<?> t = field.getType();
                Object value;
                if (cursor.isNull(index)) {
                    value = null;
                } else if (t == boolean.class || t == Boolean.class) {
                    value = cursor.getLong(index) != 0;
                } else if (t == int.class || t == Integer.class) {
                    value = cursor.getInt(index);
                } else if (t == long.class || t == Long.class) {
                    value = cursor.getLong(index);
                } else if (t == float.class || t == Float.class) {
                    value = cursor.getFloat(index);
                } else if (t == double.class || t == Double.class) {
                    value = cursor.getDouble(index);
                } else if (t.isEnum()) {
                    value = Enum.valueOf((Class<Enum>) t, cursor.getString(index));
                } else if (Model.class.isAssignableFrom(t)) {
                    value = new Select().from((Class<? extends Model>) t)
                            .where(ID + " = ?", cursor.getLong(index)).executeSingle();
                } else {
                    value = cursor.getString(index);
                }
                if (value != null || !t.isPrimitive()) {
                    field.set(model, value);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't load " + type.getName(), e);
        }
    }
}
