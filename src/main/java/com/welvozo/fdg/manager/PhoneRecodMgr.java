/*
 * Saves PhoneRecod rows and looks one up by phone number, returning the first match or null.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.PhoneRecod;

public class PhoneRecodMgr {

	/**
	 * Returns true only when save() throws nothing.
	 */
	public boolean save(PhoneRecod r) {
		try {
			r.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public PhoneRecod get(String phone){
		return new Select().from(PhoneRecod.class).
				where("phone=?",phone)
				.executeSingle();
	}
}
