/*
 * Shows a two-pane product-category browser. The left list holds top-level categories. The right
 * list holds subcategory groups, each with a grid of leaf categories. onCreateBase sends request
 * 3002 with no body, then fills fList and immediately requests the first entry's subcategories
 * with the same code plus level and goodsType_id; that response fills sList and the right pane.
 * Tapping a left row moves the highlight index and reloads the right pane, and tapping a grid cell
 * opens StoreListRUI with the leaf's id. fList and sList are shared between the HTTP callbacks and
 * the adapters, which read them by position.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xgridview.XGridView;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTypeUI extends BaseUI {
	private ListView fListView;
	private ListView sListView;

	/**
	 * Each map holds the strings name, id and level; the list is rebuilt from scratch on every
	 * successful top-level response.
	 */
	private List<HashMap<String, Object>> fList;
	/**
	 * One map per group, with typeName and, only when the group has children, an items list of
	 * name/id/path maps; it is replaced whole on every successful subcategory response.
	 */
	private List<HashMap<String, Object>> sList;

	@SuppressLint("NewApi")
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_type);
		// The loader is cleared only in the top-level callback: dismissed when result is 1,
		// otherwise replaced by the failure view.
		showLoding();
		getTitleView().setContent("搜索商品名称");
		getTitleView().setRightContent("搜索");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreTypeUI.this,
						StoreSearchUI.class));
			}
		});
		// Tapping the title text opens search the same way the right-hand button does.
		titleView.findViewById(R.id.comn_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(StoreTypeUI.this,
								StoreSearchUI.class));
					}
				});
		fListView = (ListView) findViewById(R.id.fListView);
		sListView = (ListView) findViewById(R.id.sListView);
		fListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		sListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// With request type 0 the empty level and id are not used.
		loadNetworkData(0, "", "");
	}

	// RequestType 0 loads the top-level categories, otherwise the subcategories of the given one
	private void loadNetworkData(int RequestType, String level, String id) {
		if (RequestType == 0) {
			BaseHttp.getInstance().query(3002, null,
					new HttpCallBack() {
						@Override
						public void onSuccess(JSONObject result) {
							// Both the outer result and data.code must equal 1; if only the code
							// differs, no adapter is set but the loader is still dismissed.
							if (1 == result.optInt("result")) {
								JSONObject data = result.optJSONObject("data");
								if (1 == data.optInt("code")) {
									JSONArray array = data
											.optJSONArray("goodsClass");
									fList = new ArrayList<HashMap<String, Object>>();
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.optJSONObject(i);
											HashMap<String, Object> map = new HashMap<String, Object>();
											map.put("name", object
													.optString("className"));
											map.put("id", object
													.optString("goodsType_id"));
											map.put("level",
													object.optString("level"));
											fList.add(map);
										}

										sListView
												.setBackgroundColor(getResources()
														.getColor(R.color.white));

										// Preloads the first category's subcategories, matching
										// fListViewAdapter's initial index of 0.
										loadNetworkData(1, fList.get(0)
												.get("level").toString(), fList
												.get(0).get("id").toString());
									} else {
										// With no categories the right pane is never requested,
										// and the left pane takes the common background.
										fListView
												.setBackgroundColor(getResources()
														.getColor(
																R.color.comn_bg));
									}
									// The adapter is set even for an empty fList, so the left pane
									// is simply blank.
									fListView.setAdapter(new fListViewAdapter(
											StoreTypeUI.this, fList,
											R.layout.item_lv_store_type_f,
											new String[] { "name" },
											new int[] { R.id.content }));
								}
								dismissLoding();
							} else {
								showLodingFail();
							}
						}

						@Override
						public void onFail() {
							showLodingFail();
						}
					});
		} else {
			JSONObject object = new JSONObject();
			try {
				object.put("level", level);
				object.put("goodsType_id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This callback never touches the loading indicator, so the right pane keeps its
			// previous content unless a successful response arrives.
			BaseHttp.getInstance().query(3002, object,
					new HttpCallBack() {
						@Override
						public void onSuccess(JSONObject result) {
							if (1 == result.optInt("result")) {
								JSONObject data = result.optJSONObject("data");
								if (1 == data.optInt("code")) {
									JSONArray array = data
											.optJSONArray("goodsClass");
									sList = new ArrayList<HashMap<String, Object>>();
									if (array != null && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.optJSONObject(i);
											HashMap<String, Object> map = new HashMap<String, Object>();
											// Group titles come from "name", while leaf entries
											// below use "className".
											map.put("typeName",
													object.optString("name"));
											JSONArray otherArray = object
													.optJSONArray("goodsClassList");
											// Groups without children get no "items" key, which
											// sListViewAdapter reads as null and uses to hide the
											// grid.
											if (otherArray != null
													&& otherArray.length() > 0) {
												List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
												for (int j = 0; j < otherArray
														.length(); j++) {
													JSONObject iOobject = otherArray
															.optJSONObject(j);
													HashMap<String, String> sMap = new HashMap<String, String>();
													sMap.put("name",
															iOobject.optString("className"));
													sMap.put("id",
															iOobject.optString("goodsType_id"));
													sMap.put("path",
															iOobject.optString("photoUrl"));
													items.add(sMap);
												}
												map.put("items", items);
											}
											sList.add(map);
										}
									}
									sListView
											.setAdapter(new sListViewAdapter(
													StoreTypeUI.this,
													sList,
													R.layout.item_lv_store_type_s,
													new String[] { "typeName" },
													new int[] { R.id.typeName }));
								}
							}
						}
					});
		}
	}

	/**
	 * Binds each group title through SimpleAdapter, then builds a fresh grid adapter for that
	 * row's leaf categories.
	 */
	private class sListViewAdapter extends SimpleAdapter {
		public sListViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			XGridView gridView = (XGridView) view.findViewById(R.id.gview);
			// Reads sList directly; this matches the adapter's own data because both are set from
			// the same list in one response.
			List<HashMap<String, String>> items = (List<HashMap<String, String>>) sList
					.get(position).get("items");
			if (items != null && items.size() > 0) {
				gridView.setVisibility(View.VISIBLE);

				// Only the first leaf's path decides the grid background: white if it has a photo,
				// common background if not.
				if (!Util.isEmpty(items.get(0).get("path"))) {
					gridView.setBackgroundResource(R.color.white);
				} else {
					gridView.setBackgroundResource(R.color.comn_bg);
				}

				gridView.setAdapter(new sGridViewAdapter(StoreTypeUI.this,
						items, R.layout.item_gv_store_type_s,
						new String[] { "name" }, new int[] { R.id.name }));
			} else {
				gridView.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Binds a leaf name per cell and shows a photo when the leaf has a path.
	 */
	private class sGridViewAdapter extends SimpleAdapter {
		private List<HashMap<String, String>> resourceList;

		public sGridViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
			// Keeps a typed reference to the same list so path and id can be read per position.
			resourceList = (List<HashMap<String, String>>) data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Cells with a photo get 5dp vertical padding and a visible image; cells without one
			// get 20dp padding and no image.
			if (!Util.isEmpty(resourceList.get(position).get("path"))) {
				((TextView) view.findViewById(R.id.name)).setPadding(0,
						Util.dip2px(StoreTypeUI.this, 5), 0,
						Util.dip2px(StoreTypeUI.this, 5));

				view.findViewById(R.id.image).setVisibility(View.VISIBLE);
				// square image, a third of the right-hand pane's width
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(((AndroidUtil.getWindowWith(StoreTypeUI.this)
								- Util.dip2px(StoreTypeUI.this, 15)) / 4 * 3 - Util
								.dip2px(StoreTypeUI.this, 20)) / 3 - Util.dip2px(
								StoreTypeUI.this, 5)),
						(((AndroidUtil.getWindowWith(StoreTypeUI.this)
								- Util.dip2px(StoreTypeUI.this, 15)) / 4 * 3 - Util
								.dip2px(StoreTypeUI.this, 20)) / 3 - Util.dip2px(
								StoreTypeUI.this, 5)));
				view.findViewById(R.id.image).setLayoutParams(params);

				// The photo URL is handed to BaseImage, which loads it into the Drawee view.
				BaseImage.getInstance().load(resourceList.get(position).get("path"),
						(SimpleDraweeView) view.findViewById(R.id.image));
			} else {
				((TextView) view.findViewById(R.id.name)).setPadding(0,
						Util.dip2px(StoreTypeUI.this, 20), 0,
						Util.dip2px(StoreTypeUI.this, 20));
				view.findViewById(R.id.image).setVisibility(View.GONE);
			}

			// The listener goes on the R.id.item child, not the whole cell, and captures the final
			// position to look up the leaf id.
			view.findViewById(R.id.item).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(StoreTypeUI.this,
									StoreListRUI.class);
							intent.putExtra("id", resourceList.get(position)
									.get("id"));
							startActivity(intent);
						}
					});
			return view;
		}
	}

	/**
	 * Highlights the selected top-level row and reloads the right pane when another row is tapped.
	 */
	private class fListViewAdapter extends SimpleAdapter {
		/**
		 * Selected row; it starts at 0 because the first category's subcategories are loaded
		 * automatically.
		 */
		private int index = 0;

		public fListViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from,
				int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			TextView textView = (TextView) view.findViewById(R.id.content);
			// The selected row uses the common background with the application colour; every other
			// row is white with grey text.
			if (position == index) {
				view.setBackgroundColor(getResources().getColor(R.color.comn_bg));
				textView.setTextColor(getResources().getColor(
						R.color.application_color));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				textView.setTextColor(Color.parseColor("#666666"));
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// notifyDataSetChanged re-runs getView for every visible row, so the old
					// highlight is cleared and the new one drawn.
					index = position;
					fListViewAdapter.this.notifyDataSetChanged();
					// Each tap sends a new request, even on the row already selected; whichever
					// response arrives last sets the right pane.
					loadNetworkData(1,
							fList.get(position).get("level").toString(), fList
									.get(position).get("id").toString());
				}
			});
			return view;
		}
	}

	/**
	 * Supplies the store-specific title bar layout whose title view onCreateBase configures.
	 */
	@Override
	public int setTitleLayout() {
		return R.layout.comn_title_store;
	}
}
