/*
 * Lists the user's saved shipping addresses and lets them pick, delete, add or edit one. The list
 * comes from request 3006, whose only parameter is the user id of the locally stored user, read
 * once in the constructor. Tapping a row hands that address back to the caller with result code 1
 * and closes the screen. Long-pressing a row asks for confirmation, sends a delete request on 4001
 * and refreshes the list whatever the outcome. Add and edit both open StoreAddressAddUI for a
 * result, and onActivityResult reloads the list.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Address;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**收货地址管理
 */
public class StoreAddressManageLUI extends AbsListViewUI<Address>{
	/**
	 * First User row from the local database, read at construction; setHttpParams sends its user
	 * id.
	 */
	private User user;
	/**
	 * Progress dialog for deletes; it is created in bindView, before any long press can use it.
	 */
	private XSubmitDialog subDialog;
	
	public StoreAddressManageLUI()
	{
		user=new Select().from(User.class).executeSingle();
	}
	
	@Override
	protected void bindView()
	{
		showLoding();
		getTitleView().setContent("收货地址");
		subDialog=new XSubmitDialog(this, "删除中");
		// Both list listeners read the adapter at position-1, so list row 1 maps to adapter item
		// 0.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id)
			{
				//选择地址，返回订单
				Address address=(Address) getAdapter().getItem(position-1);
				Intent intent = new Intent();  
				intent.putExtra("id", address.getNid());
				// Area and detail are joined with no separator: area "AB" and detail "12" give
				// "AB12".
				intent.putExtra("address", address.getArea()+address.getAddressInfo());
				intent.putExtra("phone", address.getPhone());
				intent.putExtra("name", address.getName());
				// The result code is 1, not RESULT_OK, so the calling screen must test for 1.
				StoreAddressManageLUI.this.setResult(1, intent);  
				StoreAddressManageLUI.this.finish();
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
			{
				final Address model=(Address) getAdapter().getItem(position-1);
				new XDialog2Button(StoreAddressManageLUI.this)
					.setMsg("删除地址")
					.setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
						
						@Override
						public void confirm() {
							//删除
							JSONObject json=new JSONObject();
							// A JSONException is only logged, and the request is still sent with
							// whatever fields were set.
							try {
								json.put("id",model.getNid());
								json.put("delete","1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Shown just before the write and dismissed in both callbacks, so it
							// cannot stay open after a reply.
							subDialog.show();
							BaseHttp.getInstance().write(StoreAddressManageLUI.this,4001,json,new HttpCallBack(){
								@Override
								public void onSuccess(JSONObject json)
								{
									subDialog.dismiss();
									if(1==json.optInt("result"))
									{
										// Success needs result and code to both be 1. Any other
										// reply is handled the same way as onFail.
										if(1==json.optJSONObject("data").optInt("code"))
										{
											getListView().startRefresh();
											return;
										}
									}
									alert("删除失败");
									// The list is refreshed after a failure too, so it matches the
									// server's current state.
									getListView().startRefresh();
								}
								@Override
								public void onFail()
								{
									subDialog.dismiss();
									alert("删除失败");
									getListView().startRefresh();
								}
							});
						}
						
						@Override
						public void cancel() {}
					}).show();
				//返回true，不用去执行OnItemClickListener的点击事件
				return true;
			}
		});
		
		//添加地址
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(StoreAddressManageLUI.this,StoreAddressAddUI.class);
				// Request code 1; onActivityResult ignores the request code and checks only
				// resultCode.
				startActivityForResult(intent,1);
			}
		});
	}

	@Override
	protected JSONObject setHttpParams()
	{
		JSONObject json=new JSONObject();
		try {
			json.put("userId", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	protected void handleHttpDataFailure()
	{
		// The base class's failure handling runs first, then the screen switches to its
		// load-failed state.
		super.handleHttpDataFailure();
		//加载失败
		showLodingFail();
	}

	@Override
	protected List<Address> handleHttpData(JSONObject json)
	{
		List<Address> list=new ArrayList<Address>();
		// Any positive result is accepted here, while the delete reply must be exactly 1.
		if(json.optInt("result")>0)
		{
			JSONObject data=json.optJSONObject("data");
			if(1==data.optInt("code"))
			{
				JSONArray infos=data.optJSONArray("addrList");
				if(null!=infos&&infos.length()>0)
				{
					for(int i=0;i<infos.length();i++)
					{
						JSONObject item=infos.optJSONObject(i);
						Address model=new Address();
						model.setNid(item.optString("id"));
						model.setArea(item.optString("area"));
						model.setAddressInfo(item.optString("area_info"));
						model.setPhone(item.optString("mobile"));
						model.setName(item.optString("trueName"));
						model.setAreaID(item.optString("area_id"));
						model.setUserID(item.optString("user_id"));
						list.add(model);
					}
				}
			}
		}
		// The loading indicator is dismissed on every path, including when an empty list is
		// returned.
		dismissLoding();
		return list;
	}

	@Override
	protected View getView(int position,View convertView,ViewGroup parent,LayoutInflater layoutInflater,List<Address> list)
	{
		ViewCache viewCache;
		// New rows are inflated once and store their views in a ViewCache tag; recycled rows reuse
		// that tag.
		if(convertView==null)
		{
			viewCache =new ViewCache();
			convertView=layoutInflater.inflate(R.layout.item_lv_store_address_manage,null);
			viewCache.name=(TextView)convertView.findViewById(R.id.name);
			viewCache.phone=(TextView)convertView.findViewById(R.id.phone);
			viewCache.addressInfo=(TextView)convertView.findViewById(R.id.addressInfo);
			viewCache.updAddress=(LinearLayout)convertView.findViewById(R.id.updAddress);
			convertView.setTag(viewCache);
		}
		else 
		{
			viewCache=(ViewCache)convertView.getTag();
		}
		final Address model=list.get(position);
		
		viewCache.name.setText(model.getName());
		viewCache.phone.setText(model.getPhone());
		viewCache.addressInfo.setText(model.getArea()+model.getAddressInfo());
		//修改地址
		viewCache.updAddress.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				Intent intent=new Intent(StoreAddressManageLUI.this,StoreAddressAddUI.class);
				intent.putExtra("name", model.getName());
				intent.putExtra("phone", model.getPhone());
				intent.putExtra("areaName", model.getArea());
				intent.putExtra("areaId", model.getAreaID());
				intent.putExtra("address", model.getAddressInfo());
				intent.putExtra("userId", model.getUserID());
				intent.putExtra("id",model.getNid());
				// false tells the editor it is changing an existing address, identified by the id
				// extra.
				intent.putExtra("addOrUpd",false);
				startActivityForResult(intent,1);
			}
		});
		return convertView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add or edit reloads the list.
		if(resultCode==RESULT_OK)
		{
			getListView().startRefresh();
		}
	}

	@Override
	protected int setHttpPort()
	{
		// Request code of the list load; deletes use 4001.
		return 3006;
	}

	@Override
	protected int setLayoutView()
	{
		return R.layout.ui_store_address_manage_list;
	}
	
	/**
	 * Row view holder, kept as the row view's tag.
	 */
	private final class ViewCache {
		public TextView name;
		public TextView phone;
		public TextView addressInfo;
		//查看修改地址
		public LinearLayout updAddress;
	}
}
