/*
 * Lazily loads and caches the logged-in User and its Ader row from the local database behind one
 * shared instance. getUser reads only while the BaseSP login flag is true, and getAder looks up by
 * that cached user's id, so it returns null until getUser has loaded a user.
 */
package com.welvozo.fdg.login;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.BaseSP;

/**
 * 用户信息管理
 */
public class UserManager {

    private static UserManager _instance;

    public static UserManager getInstance() {
        synchronized (UserManager.class) {
            if (_instance == null) {
                _instance = new UserManager();
            }
            return _instance;
        }
    }

    private static User mUser;

    public User getUser() {
        synchronized (User.class) {
            if (mUser == null && BaseSP.getInstance().getBoolean("login", false)) {
                // Takes the first User row; once cached, the login flag is no longer checked.
                mUser = new Select().from(User.class).executeSingle();
            }
            return mUser;
        }
    }

    private static Ader mAder;

    public Ader getAder() {
        synchronized (Ader.class) {
            if (mAder == null && mUser != null) {
                mAder = new Select().from(Ader.class).where("userid=?", mUser.getUserid()).executeSingle();
            }
            return mAder;
        }
    }

}
