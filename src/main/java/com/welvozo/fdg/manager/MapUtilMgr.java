/*
 * Caches key/value MapUtil rows: updData fetches request 1001 from the server and saves one row
 * per returned entry, and get reads a row back by its item key.
 */
package com.welvozo.fdg.manager;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.MapUtil;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONArray;
import org.json.JSONObject;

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
	
	public MapUtil get(String item){
		// Returns the first row whose item matches, or null when none does.
		return new Select().from(MapUtil.class).
				where("item=?",item)
				.executeSingle();
	}
	
	/**
	 * 从服务器更新本地配置：每项(ITEM)的值(VAL)存为一行，替换旧值
	 */
	public void updData(){
		BaseHttp.getInstance().query(1001, null, new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				// Both checks must pass, result "1" and a present data array; otherwise nothing is
				// saved.
				if("1".equals(jsonObject.optString("result")) && jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						MapUtil m = new MapUtil();
						m.setItem(jsonArray.optJSONObject(i).optString("ITEM"));
						m.setVal(jsonArray.optJSONObject(i).optString("VAL"));
						// save catches its own exceptions, so one failed row does not stop the
						// loop.
						save(m);
					}
				}
			}
		});
	}
}
