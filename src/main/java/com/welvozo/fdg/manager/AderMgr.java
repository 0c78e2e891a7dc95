/*
 * Saves, lists, finds and wipes Ader rows in the local ActiveAndroid table; each call runs its own
 * query and keeps no state.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Ader;

import java.util.List;

public class AderMgr {

	public boolean save(Ader d) {
		try {
			d.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public List<Ader> getAll(){
		// Only rows whose isDown column equals "1" are returned, oldest lastShowTime first.
		return new Select().from(Ader.class).
				where("isDown=?","1")
				.orderBy("lastShowTime asc")
				.execute();
	}
	
	public Ader get(String userid){
		return new Select().from(Ader.class).
				where("userid=?",userid)
				.executeSingle();
	}
	
	public void del(){
		new Delete().from(Ader.class).
		execute();
	}
}
