/*
 * Downloads a user's task list and stores it locally: initData sends request 1011 with the user's
 * id, and the success callback turns each returned entry into a NewTask saved through save, which
 * getAll later reads back.
 */
package com.welvozo.fdg.manager;

import android.util.Log;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.NewTask;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewtaskMgr{
	
	/**
	 * 初始化数据 
	 */
	public void initData (User u){
		JSONObject json = new JSONObject();
		// If the put fails, the request still goes out, just without USERID.
		try {
			json.put("USERID", u.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1011 , json , new HttpCallBack(){
			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {

					if("1".equals(jsonObject.optString("result"))){
						// getJSONArray throws when data is missing; the catch below prints it and
						// no rows are saved.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							NewTask n = new NewTask();
							n.setNid(jsonArray.optJSONObject(i).optString("NID"));
							n.setDes(jsonArray.optJSONObject(i).optString("DES"));
							n.setIsdone(jsonArray.getJSONObject(i).optBoolean("ISDONE"));
							n.setName(jsonArray.getJSONObject(i).optString("NAME"));
							// Qualified with the outer instance because this code runs inside the
							// anonymous callback.
							NewtaskMgr.this.save(n);
						}
					}else{
						Log.w("xysh","从服务器下载任务出错");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
		
	}

	public boolean save(NewTask d) {
		try {
			d.save();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public List<NewTask> getAll(){
		return new Select().from(NewTask.class).execute();
	}
}
