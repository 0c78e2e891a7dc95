// Stand-in for ActiveAndroid's Delete query, written from its callers: new Delete().from(X.class)[.where(..)].execute()
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
