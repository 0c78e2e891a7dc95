/*
 * Persists User rows locally; get returns the first stored user or null, and del removes every
 * user row.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.User;

import java.util.List;

public class UserMgr {

	public boolean save(User d) {
		try {
			d.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public List<User> getAll(){
		// Filters to isDown "1" and sorts by lastShowTime, oldest first.
		return new Select().from(User.class).
				where("isDown=?","1")
				.orderBy("lastShowTime asc")
				.execute();
	}
	
	public User get(){
		return new Select().from(User.class).
				executeSingle();
	}
	
	public void del(){
		new Delete().from(User.class).
		execute();
	}
	
}
