package com.welvozo.fdg.manager;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.MapUtil;

public class MapUtilMgr {

	public boolean save(MapUtil m) {
		try {
			m.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Returns null when no row has this item, otherwise a single row.
	 */
	public MapUtil get(String item){
		return new Select().from(MapUtil.class).
				where("item=?",item)
				.executeSingle();
	}
	
	public void updData(){
		
	}
}
