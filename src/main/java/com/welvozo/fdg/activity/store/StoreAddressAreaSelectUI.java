/*
 * Lets the user pick a region by drilling down a province, city and district hierarchy kept in the
 * local shopping_area SQLite table, and hands the choice back to the caller as an activity result.
 * The fields fatherId, fatherName, fatherLeaf and flag hold the current parent row and depth. Item
 * taps, the key handler and the header taps change them and then call loadLocalDate, which lists
 * the children of fatherId and calls refreshAdapter to rebuild the list and the header chain. The
 * title's right button confirms, fetches the current level from the server, merges it into the
 * table with saveOrUpdArea and reloads.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.ShopArea;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddressAreaSelectUI extends BaseUI {

	private SimpleAdapter adapter;
	private ListView listView;
	/**
	 * Code of the previously chosen area from the caller; loadArea cuts it into 3, 6 and 9
	 * character prefixes for the three levels.
	 */
	private String areaCode;
	/**
	 * Previous choice in the form written by save, names joined by commas with a trailing "|".
	 */
	private String areaValue;
	private String[] areaName;
	/**
	 * "1" is the parent_id of top-level rows, since synchronousArea stores an empty server
	 * parent_id as "1".
	 */
	private String fatherId="1",fatherName="";
	/**
	 * Leaf values are "1" when a row's level is "2". The per-level copies are stored by
	 * refreshAdapter so the key handler and header taps can restore fatherLeaf when moving up.
	 */
	private String shengLeaf="0",shiLeaf="0",quLeaf="0",fatherLeaf = "0";
	/**
	 * Depth of the list being shown: 1 lists top-level rows, 2 children of a province, 3 children
	 * of a city, 4 children of a district.
	 */
	private int flag=1;
	
	private TextView sheng,shi,qu,shengValue,shiValue,quValue;
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();

	@Override
	@SuppressLint("NewApi")
	protected void onCreateBase() {
			// Without extras the fields keep their defaults, so the picker starts at the top
			// level.
			if (getIntent().getExtras() != null) {
				areaCode = getIntent().getExtras().getString("areaCode");
				areaValue = getIntent().getExtras().getString("areaValue");
			}
			setContentView(R.layout.ui_store_address_area_select);
			getTitleView().setContent("区域选择");
			getTitleView().setRightContent("更新");
			getTitleView().setRightOnclickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The message names the current parent when one is set, otherwise it refers to
					// all province-level areas.
					String s = "更新全国省级区域";
					if(!"".equals(fatherName)){
						s = "更新"+fatherName+"下所有区域";
					}
					new XDialog2Button(StoreAddressAreaSelectUI.this)
						.setMsg(s)
						.setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
							@Override
							public void confirm() {
								synchronousArea();
							}
							@Override
							public void cancel() {
							}
						})
						.show();
				}
			});
			listView = (ListView) findViewById(R.id.list);
			listView.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
			sheng = (TextView) findViewById(R.id.sheng);
			shengValue = (TextView) findViewById(R.id.shengValue);
			shi = (TextView) findViewById(R.id.shi);
			shiValue = (TextView) findViewById(R.id.shiValue);
			qu = (TextView) findViewById(R.id.qu);
			quValue = (TextView) findViewById(R.id.quValue);
			// loadArea must run first because it sets fatherId and flag, which the query in
			// loadLocalDate uses.
			loadArea();
			loadLocalDate();
	}
	
	private void loadArea(){
		// Example: areaValue "A,B|" becomes ["A","B"]; with areaCode "123456789" the province code
		// is "123", the city code "123456", fatherId ends as "123456" and flag as 3. The leaf
		// flags are not set here, so fatherLeaf stays "0".
		if(!"".equals(areaValue)&&areaValue!=null){
			areaValue = areaValue.replace("|", "");
			areaName = areaValue.split(",");
			for(int i=0;i<areaName.length;i++){
				switch (i) {
				case 0:
					sheng.setText(areaName[i]);
					sheng.setVisibility(View.VISIBLE);
					shengValue.setText(areaCode.substring(0,3*i+3));
					fatherId = areaCode.substring(0,3*i+3);
					fatherName = areaName[i];
					flag = 2;
					break;
				case 1:
					shi.setText(areaName[i]);
					shi.setVisibility(View.VISIBLE);
					shiValue.setText(areaCode.substring(0,3*i+3));
					fatherId = areaCode.substring(0,3*i+3);
					fatherName = areaName[i];
					flag = 3;
					break;
				case 2:
					qu.setText(areaName[i]);
					qu.setVisibility(View.VISIBLE);
					quValue.setText(areaCode.substring(0,3*i+3));
					fatherId = areaCode.substring(0,3*i+3);
					fatherName = areaName[i];
					flag = 4;
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void loadLocalDate(){
		// The finally block opens and queries the database even when createDataBase throws an
		// IOException.
		BaiduDBHelper helper = new BaiduDBHelper(this);
		Cursor cursor;
		SQLiteDatabase db;
		try {
			helper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			db = helper.getWritableDatabase();
			// Only rows not marked deleted are listed, matching the "0" value synchronousArea
			// stores for rows whose deleteStatus is false.
			cursor = db.rawQuery("select  * from shopping_area t where t.parent_id=? and t.deleteStatus='0'", new String[]{fatherId});
			list.clear();
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("name", cursor.getString(cursor.getColumnIndex("areaName")));
				// A row at level "2" is treated as the last level, so choosing it enables save.
				if("2".equals(cursor.getString(cursor.getColumnIndex("level")))){
					map.put("leaf", "1");
				}else{
					map.put("leaf", "0");
				}
				list.add(map);
			}
			refreshAdapter();
			cursor.close();
			db.close();
		}
	}

	public void refreshAdapter() {
		// The adapter is rebuilt on each call from the shared list field, which loadLocalDate has
		// just refilled.
		adapter = new SimpleAdapter(this, list, R.layout.item_lv_store_address_area_select, new String[]{"name"},new int[] {R.id.area});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new myOnItemClickListener());
		// The header for the current parent is shown and the deeper ones are cleared; fatherLeaf
		// is copied into the slot for this depth so moving back up can restore it.
		switch (flag) {
		case 1:
			sheng.setText("");
			sheng.setVisibility(View.GONE);
			shengValue.setText("");
			shi.setText("");
			shi.setVisibility(View.GONE);
			shiValue.setText("");
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			shengLeaf = fatherLeaf;
			break;
		case 2:
			sheng.setText(fatherName);
			sheng.setVisibility(View.VISIBLE);
			shengValue.setText(fatherId);
			shi.setText("");
			shi.setVisibility(View.GONE);
			shiValue.setText("");
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			shiLeaf = fatherLeaf;
			break;
		case 3:
			shi.setText(fatherName);
			shi.setVisibility(View.VISIBLE);
			shiValue.setText(fatherId);
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			quLeaf = fatherLeaf;
			break;
		case 4:
			qu.setText(fatherName);
			qu.setVisibility(View.VISIBLE);
			quValue.setText(fatherId);
			break;
		default:
			break;
		}
		
	}

	/**
	 * A tap moves one level down: the tapped row becomes the parent and its children are loaded. A
	 * tap at flag 4 raises flag to 5, which refreshAdapter and onKeyDown both leave unchanged.
	 */
	public class myOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			flag++;
			fatherName = list.get(position).get("name").toString();
			fatherId = list.get(position).get("id").toString();
			fatherLeaf = list.get(position).get("leaf").toString();
			 loadLocalDate();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// keyCode is not checked, so every key-down event moves up one level and restores the
		// parent from the header views, or finishes the activity at the top level.
		switch (flag) {
		case 1:
			finish();
			break;
		case 2:
			fatherLeaf = shengLeaf;
			fatherName = "";
			fatherId = "1";
			flag-=1;
			list.clear();
			loadLocalDate();
			break;
		case 3:
			fatherLeaf = shiLeaf;
			fatherName = sheng.getText().toString();
			fatherId = shengValue.getText().toString();
			flag-=1;
			list.clear();
			loadLocalDate();
			break;
		case 4:
			fatherLeaf = quLeaf;
			fatherName = shi.getText().toString();
			fatherId = shiValue.getText().toString();
			flag-=1;
			list.clear();
			loadLocalDate();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Header taps jump straight to a level. The province header returns to the top-level list,
	 * while the city and district headers reload the children of the province or city shown.
	 */
	public void shengClick(View view) {
		fatherLeaf = "0";
		fatherName = "";
		fatherId = "1";
		flag=1;
		list.clear();
		loadLocalDate();
	}

	public void shiClick(View view) {
		fatherLeaf = shengLeaf;
		fatherName = sheng.getText().toString();
		fatherId = shengValue.getText().toString();
		flag=2;
		list.clear();
		loadLocalDate();
	}

	public void quClick(View view) {
		fatherLeaf = shiLeaf;
		fatherName = shi.getText().toString();
		fatherId = shiValue.getText().toString();
		flag=3;
		list.clear();
		loadLocalDate();
	}

	public void save(View view) {
		// fatherLeaf is "1" only after a row at level "2" has been tapped or restored from a leaf
		// slot.
		if("0".equals(fatherLeaf)){
			alert("区域未选择完整,请继续选择");
		}else{
			Intent i = new Intent();
			i.putExtra("area", sheng.getText().toString() + shi.getText().toString() + qu.getText().toString());
			i.putExtra("areaValue", sheng.getText().toString() + "," + shi.getText().toString() + "," + qu.getText().toString()+ "|");
			// The district code is returned when a district is shown, otherwise the city code.
			i.putExtra("areaCode", Util.isEmpty(quValue.getText().toString()) ? shiValue.getText().toString() : quValue.getText().toString());
			// With a district shown, each level maps to its own fields.
			if(!Util.isEmpty(qu.getText().toString())&&!Util.isEmpty(qu.getText().toString())){
				i.putExtra("provinceName", sheng.getText().toString());
				i.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
				i.putExtra("cityName", shi.getText().toString());
				i.putExtra("cityId", Integer.parseInt(shiValue.getText().toString()));
				i.putExtra("areaName", qu.getText().toString());
				i.putExtra("areaId", Integer.parseInt(quValue.getText().toString()));
			}else{
				// With only two levels, the province is also sent as the city and the city as the
				// area.
				i.putExtra("provinceName", sheng.getText().toString());
				i.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
				i.putExtra("cityName", sheng.getText().toString());
				i.putExtra("cityId", Integer.parseInt(shengValue.getText().toString()));
				i.putExtra("areaName", shi.getText().toString());
				i.putExtra("areaId", Integer.parseInt(shiValue.getText().toString()));
			}
			setResult(RESULT_OK, i);
			finish();
		}
	}
	
	private void synchronousArea(){
		JSONObject jso = new JSONObject();
		try {
			// At the top level the request asks for level "0"; deeper, it asks by the current
			// parent's id.
			if("1".equals(fatherId)){
				jso.put("level", "0");
			}else{
				jso.put("id", fatherId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Nothing changes unless both response result and data code are 1.
		BaseHttp.getInstance().query(3011, jso, new HttpCallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				int result = response.optInt("result");
				if(1==result){
					JSONObject data = response.optJSONObject("data");
					int code = data.optInt("code");
					if(1==code){
						
						List<ShopArea> areaList = new ArrayList<ShopArea>();
						JSONArray allArea = data.optJSONArray("area");
						JSONObject allAreaObject;
						ShopArea areaObject;
						
						for(int i=0;i<allArea.length();i++){
							allAreaObject = allArea.optJSONObject(i);
							areaObject = new ShopArea();
							areaObject.id = allAreaObject.optString("id");
							areaObject.areaName = allAreaObject.optString("areaName");
							areaObject.level = allAreaObject.optString("level");
							// The server's boolean deleteStatus is stored as the string "1" or "0"
							// used by the local queries.
							if(allAreaObject.optBoolean("deleteStatus")){
								areaObject.delete = "1";
							}else{
								areaObject.delete = "0";
							}
							// An empty parent_id is stored as "1" so the row appears in the
							// top-level list.
							if(Util.isEmpty(allAreaObject.optString("parent_id"))){
								areaObject.parentId = "1";
							}else{
								areaObject.parentId = allAreaObject.optString("parent_id");
							}
							areaList.add(areaObject);
						}
						saveOrUpdArea(areaList);
					}
				}
			}
		});
	}
	
	/**
	 * 传递已经转换好的列表,涵盖对区域表的操作
	 * **/
	public void saveOrUpdArea(List<ShopArea> list){
		BaiduDBHelper helper = new BaiduDBHelper(this);
		Cursor cursor;
		SQLiteDatabase db;
		try {
			helper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			db = helper.getWritableDatabase();
			if(list.size()>0){
				for(final ShopArea area : list){
					cursor = db.rawQuery("select  * from shopping_area t where t.id=?", new String[]{area.id});
					// Existing rows are updated only when level, name, delete flag or parent
					// differ from the server values.
					if(cursor.getCount()>0){//如果存在信息,那么修改(level,delete,name,parentId 任一不同,直接修改)
						cursor.moveToFirst();
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", cursor.getString(cursor.getColumnIndex("id")));
						map.put("delete", cursor.getString(cursor.getColumnIndex("deleteStatus")));
						map.put("name", cursor.getString(cursor.getColumnIndex("areaName")));
						map.put("level", cursor.getString(cursor.getColumnIndex("level")));
						map.put("parentId", cursor.getString(cursor.getColumnIndex("parent_id")));
						if( !map.get("level").toString().equals(area.level)
							||!map.get("name").toString().equals(area.areaName)
							||!map.get("delete").toString().equals(area.delete)
							||!map.get("parentId").toString().equals(area.parentId)){
							db.execSQL("update shopping_area set level=?,deleteStatus=?,areaName=?,parent_id=? where id=?",
									new Object[]{area.level, area.delete, area.areaName, area.parentId, area.id});
						}
					}else{
						// New rows get fixed values for addTime, sequence and common.
						db.execSQL("insert into shopping_area (id, addTime, deleteStatus, areaName, level, sequence, parent_id, common)"+ 
								" values (?, 'insert', ?, ?, ?, '0', ?, 0)",
								new Object[]{area.id, area.delete, area.areaName, area.level, area.parentId});
					}
					cursor.close();
				}
			}
			db.close();
			// Reloading after db.close shows the merged rows for the current parent.
			loadLocalDate();
		}
	}
}
