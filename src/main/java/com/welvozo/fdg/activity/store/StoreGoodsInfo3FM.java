/*
 * Shows one product's comments in a paged list, with four rating tabs that each show a count and
 * act as filters. onCreateBase binds the views and starts the first page load. loadNetworkData
 * sends the goods id from the hosting activity's intent, the current rating filter, the page and
 * the limit. It then fills the tab counts and either replaces the list adapter on a refresh or
 * appends rows on a load-more. onClick changes the shared state filter and restyles the tabs
 * before starting a list refresh, and each nonempty page also replaces every locally stored
 * StoreComment row.
 */
package com.welvozo.fdg.activity.store;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.StoreComment;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.view.xlistview.XListView;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsInfo3FM extends BaseFM implements View.OnClickListener,
		XListView.IXListViewListener {
	private View mBaseView;
	private XListViewAdapter mAdapter;
	private XListView mListView;
	private LinearLayout mListViewBg;
	/**
	 * Three paging values handed to the list view; loadNetworkData takes the second as page and
	 * the third as limit, so the first request asks for page 1 with up to 20 comments.
	 */
	private int[] pageInfo = new int[] { 1, 1, 20 };
	private TextView allName, goodName, generalName, poorName;
	private TextView all, good, general, poor;
	/**
	 * Rating filter sent with every request, set by onClick: empty for all, "1" for good, "0" for
	 * general and "-1" for poor.
	 */
	private String state = "";

	@Override
	protected void onCreateBase() {
		mBaseView = setContentView(R.layout.item_vp_store_goods_info_3);
		// The loading view opened here is closed by dismissLoding, or turned into the failure view
		// by showLodingFail, once a reply arrives.
		showLoding();
		allName = (TextView) mBaseView.findViewById(R.id.allName);
		all = (TextView) mBaseView.findViewById(R.id.all);

		goodName = (TextView) mBaseView.findViewById(R.id.goodName);
		good = (TextView) mBaseView.findViewById(R.id.good);

		generalName = (TextView) mBaseView.findViewById(R.id.generalName);
		general = (TextView) mBaseView.findViewById(R.id.general);

		poorName = (TextView) mBaseView.findViewById(R.id.poorName);
		poor = (TextView) mBaseView.findViewById(R.id.poor);

		mBaseView.findViewById(R.id.allLin).setOnClickListener(this);
		mBaseView.findViewById(R.id.goodLin).setOnClickListener(this);
		mBaseView.findViewById(R.id.generalLin).setOnClickListener(this);
		mBaseView.findViewById(R.id.poorLin).setOnClickListener(this);

		mListView = (XListView) mBaseView.findViewById(R.id.xListView);
		mListViewBg = (LinearLayout) mBaseView.findViewById(R.id.xlistViewBg);
		initListView();
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	private void initListView() {
		mListView.setMListViewListener(this);
		mListView
				.setPageInfo(pageInfo[0], pageInfo[1], pageInfo[2]);
		// The placeholder background stays visible until a reply brings at least one comment.
		mListViewBg.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
		mListViewBg.setVisibility(View.VISIBLE);
		loadNetworkData(pageInfo[1], pageInfo[2], true);
	}

	@Override
	public void loadNetworkData(final int pageCurrent, final int pageSize,
			final boolean isRefresh) {
		JSONObject param = new JSONObject();
		try {
			param.put("goods_id", getActivity().getIntent().getStringExtra("id"));
			param.put("state", state);
			param.put("page", pageCurrent);
			param.put("limit", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(3016, param, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				List<StoreComment> mList = new ArrayList<StoreComment>();
				// Both the outer result and the inner code must equal 1; otherwise the failure
				// view is shown and mList stays empty, so the code below takes its empty branch.
				int result = jsonObject.optInt("result");
				if (1 == result) {
					JSONObject dataObj = jsonObject.optJSONObject("data");
					int code = dataObj.optInt("code");
					if (1 == code) {
						// The four tab counts are shown exactly as the server's strings.
						all.setText(dataObj.optString("all"));
						good.setText(dataObj.optString("good"));
						general.setText(dataObj.optString("general"));
						poor.setText(dataObj.optString("poor"));
						JSONArray mComment = dataObj.optJSONArray("evaluate");
						// A reply without an "evaluate" array lists no comments.
						for (int i = 0; mComment != null && i < mComment.length(); i++) {
							JSONObject comment = mComment.optJSONObject(i);
							StoreComment com = new StoreComment();
							com.setName(comment.optString("userName"));
							com.setContent(comment.optString("evaluate_info"));
							// addTime is passed through Util.long2Date with the pattern
							// "yyyy.MM.dd" before it is stored on the comment.
							com.setAddTime(Util.long2Date(comment.optString("addTime"), "yyyy.MM.dd"));
							mList.add(com);
						}
						StoreGoodsInfo3FM.this.dismissLoding();
					} else {
						StoreGoodsInfo3FM.this.showLodingFail();
					}
				} else {
					StoreGoodsInfo3FM.this.showLodingFail();
				}

				if (mList.size() > 0) {
					// Deleting every StoreComment row before saving leaves the local table holding
					// only the latest nonempty page, not the whole list.
					new Delete().from(StoreComment.class).execute();
					for (StoreComment comment : mList) {
						comment.save();
					}
					// A short page marks the end: with a limit of 20, a reply of 13 comments turns
					// pull-to-load off, while exactly 20 leaves it on.
					if (mList.size() < pageSize) {
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					// A refresh builds a new adapter over mList; a load-more appends to the
					// existing adapter's list, which is the very list object it was built with,
					// and then notifies it.
					if (isRefresh) {
						mAdapter = new XListViewAdapter(getActivity(), mList);
						mListView.setAdapter(mAdapter);
						mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
					} else {
						mAdapter.getList().addAll(mList);
						mAdapter.notifyDataSetChanged();
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListViewBg.setBackgroundResource(0);
					mListViewBg.setVisibility(View.GONE);
				} else {
					// An empty refresh shows an empty adapter with the placeholder back; an empty
					// load-more keeps the current rows. Either way pull-to-load is turned off.
					if (isRefresh) {
						mAdapter = new XListViewAdapter(getActivity(), mList);
						mListView.setAdapter(mAdapter);
						mListView.setRefreshTime(Util
								.getNewTime("yyyy-MM-dd HH:mm:ss"));
						mListViewBg
								.setBackgroundResource(R.mipmap.xlistview_default_back_icon);
						mListViewBg.setVisibility(View.VISIBLE);
					}
					mListView.setPullLoadEnable(false);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (mAdapter != null && mAdapter.getCount() != 0) {
					}
				}
			}

			@Override
			public void onFail() {
				// On a failed request the refresh and load-more indicators are still stopped, so
				// the list does not stay in a loading state.
				StoreGoodsInfo3FM.this.showLodingFail();

				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (mAdapter != null && mAdapter.getCount() != 0) {
				}
			}
		});
	}

	/**
	 * All eight labels are reset to grey first so only the tapped tab's pair ends up highlighted;
	 * an unknown id leaves state unchanged but still starts a refresh.
	 */
	public void onClick(View v) {
		all.setTextColor(Color.parseColor("#666666"));
		allName.setTextColor(Color.parseColor("#666666"));
		good.setTextColor(Color.parseColor("#666666"));
		goodName.setTextColor(Color.parseColor("#666666"));
		general.setTextColor(Color.parseColor("#666666"));
		generalName.setTextColor(Color.parseColor("#666666"));
		poor.setTextColor(Color.parseColor("#666666"));
		poorName.setTextColor(Color.parseColor("#666666"));
		switch (v.getId()) {
		case R.id.allLin:
			state = "";
			all.setTextColor(Color.parseColor("#ff9c00"));
			allName.setTextColor(Color.parseColor("#ff9c00"));
			break;
		case R.id.goodLin:
			state = "1";
			good.setTextColor(Color.parseColor("#ff9c00"));
			goodName.setTextColor(Color.parseColor("#ff9c00"));
			break;
		case R.id.generalLin:
			state = "0";
			general.setTextColor(Color.parseColor("#ff9c00"));
			generalName.setTextColor(Color.parseColor("#ff9c00"));
			break;
		case R.id.poorLin:
			state = "-1";
			poor.setTextColor(Color.parseColor("#ff9c00"));
			poorName.setTextColor(Color.parseColor("#ff9c00"));
			break;
		default:
			break;
		}
		// Starts the list's refresh so the newly chosen state goes out with the next request.
		mListView.startRefresh();
	}

	/**
	 * Adapter over a plain list of StoreComment; each item id is simply its position.
	 */
	protected class XListViewAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<StoreComment> list;

		public XListViewAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			list = new ArrayList<StoreComment>();
		}

		public XListViewAdapter(Context context, List<StoreComment> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		public List<StoreComment> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewCache cache;
			// Row views are inflated once and their text views cached in a ViewCache tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				cache = new ViewCache();
				convertView = inflater.inflate(
						R.layout.item_lv_store_goodsinfo_comment, null);
				cache.name = (TextView) convertView.findViewById(R.id.name);
				cache.content = (TextView) convertView.findViewById(R.id.content);
				cache.addTime = (TextView) convertView.findViewById(R.id.addTime);
				cache.line = (TextView) convertView.findViewById(R.id.line);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			final StoreComment cc = list.get(position);
			cache.name.setText(cc.getName());
			// Empty content falls back to a fixed placeholder text.
			cache.content.setText(Util.isEmpty(cc.getContent()) ? "暂无" : cc.getContent());
			cache.addTime.setText(cc.getAddTime());
			// Every row gets 10dp of left and bottom padding, converted to pixels for the current
			// screen, and its divider view is always hidden.
			convertView.setPadding(Util.dip2px(getActivity(), 10), 0, 0,
					Util.dip2px(getActivity(), 10));
			cache.line.setVisibility(View.GONE);
			return convertView;
		}

	}

	/**
	 * Holder for one row's text views, stored as that row view's tag.
	 */
	private final class ViewCache {
		TextView name, content, addTime;
		TextView line;
	}

}
