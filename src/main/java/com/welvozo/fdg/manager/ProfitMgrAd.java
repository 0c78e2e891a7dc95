package com.welvozo.fdg.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Profit7DayAd;
import com.telnevan.frame.comn.model.ProfitAd;

import java.util.List;

public class ProfitMgrAd {

	public boolean save(ProfitAd p) {
		try {
			p.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * Takes the last saved ProfitAd row, the one the seven-day rows belong to, or null when there
	 * is none.
	 */
	public ProfitAd get(){
		return new Select().from(ProfitAd.class).orderBy("Id DESC").
				executeSingle();
	}
	
	public List<Profit7DayAd> get7Day(){
		return new Select().from(Profit7DayAd.class).
				execute();
	}
	
	/**
	 * Deletes every Profit7DayAd row.
	 */
	public void clean7Day(){
		new Delete().from(Profit7DayAd.class).
		execute();
	}
}
