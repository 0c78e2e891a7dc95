/*
 * Keeps the locally stored Banner rows: save one, delete every row, or read them all back
 * unordered.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.model.Banner;

import java.util.List;

public class BannerMgr {

	/**
	 * Returns true when save() raises no exception; any exception is printed and false is
	 * returned.
	 */
	public boolean save(Banner d) {
		try {
			d.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public void delAll(){
		new Delete().from(Banner.class).
		execute();
	}
	
	/**
	 * 获取所有banner！！
	 * @return
	 */
	public List<Banner> getAll(){
		return new Select().from(Banner.class)
				.execute();
	}
}
