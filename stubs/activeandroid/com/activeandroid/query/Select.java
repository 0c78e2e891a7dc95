// Stand-in for ActiveAndroid's Select query, written from its callers: new Select().from(X.class)...
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
