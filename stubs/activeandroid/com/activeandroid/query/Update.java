// Stand-in for ActiveAndroid's Update query, written from its callers: new Update(X.class).set("..").where("..").execute()
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    public Set set(String set) {
        return new Set(mType, set);
    }
}
