/*
 * Reads and writes local profit data: one Profit row for the summary, and a Profit7Day table that
 * get7Day reads in full and clean7Day empties.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Profit;
import com.telnevan.frame.comn.model.Profit7Day;

import java.util.List;

public class ProfitMgr {

	public boolean save(Profit p) {
		try {
			p.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public Profit get(){
		// Returns the first Profit row, or null when the table is empty.
		return new Select().from(Profit.class).
				executeSingle();
	}
	
	public List<Profit7Day> get7Day(){
		return new Select().from(Profit7Day.class).
				execute();
	}
	
	public void clean7Day(){
		new Delete().from(Profit7Day.class).
		execute();
	}
}
