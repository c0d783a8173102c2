/** Stand-in for ActiveAndroid's Select query (not served): SELECT * from a model's table. */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
