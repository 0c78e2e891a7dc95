/*
 * List fragment for award records, built on `AbsListViewFM`'s hooks. `newInstance` stores a user
 * id, and `setHttpParams` sends it as "userid" together with the port number from `setHttpPort`.
 * `handleHttpData` turns the JSON reply into `UserRedAwardRecordComn` items and switches the
 * loading indicator to dismissed or failed. `getView` binds each row with a rank medal or number,
 * avatar, level icon and "暂无" placeholders for blank fields.
 */
package com.welvozo.fdg.activity.user.red;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.UserRedAwardRecordComn;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRedAwardRecordLFM extends AbsListViewFM<UserRedAwardRecordComn> {
	/**
	 * Defaults to "", which is also what the "all" page in `UserRedAwardRecordUI` passes.
	 */
	private String userId = "";
	public static UserRedAwardRecordLFM newInstance(String userId) {
		UserRedAwardRecordLFM tl = new UserRedAwardRecordLFM();
		tl.userId = userId;
		return tl;
	}
	@Override
	protected int setHttpPort() {
		return 3023;
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject jsonObject= new JSONObject();
		try {
			// If `userId` is null, `JSONObject.put` removes the key, so "userid" is left out of
			// the request.
			jsonObject.put("userid",userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected void bindView(View v) {
		// The loading state starts here and is ended by `handleHttpData` or
		// `handleHttpDataFailure`.
		showLoding();
	}

	@Override
	protected int setLayoutView() {
		return R.layout.lv_fm_user_red_award_record_comn;
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	@Override
	protected List<UserRedAwardRecordComn> handleHttpData(JSONObject jsonObject) {
		List<UserRedAwardRecordComn> mAdapterList = new ArrayList<>();
		// Rows are parsed only when "result" is "1" and `data.code` is 1. Otherwise the fail state
		// is shown and an empty list is returned.
		if ("1".equals(jsonObject.optString("result"))) {
			JSONObject jsonObject1 = jsonObject.optJSONObject("data");
			if (1 == jsonObject1.optInt("code")) {
				JSONArray jsonArray = jsonObject1.optJSONArray("list");
				for (int i = 0; i <jsonArray.length() ; i++) {
					// Fields are read with `optString`, so a missing key becomes "" and later
					// shows as the "暂无" placeholder.
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					UserRedAwardRecordComn userRedAwardRecordComn = new UserRedAwardRecordComn();
					userRedAwardRecordComn.setHead(jsonObject2.optString("HEAD"));
					userRedAwardRecordComn.setTime(jsonObject2.optString("WINNINGTIME"));
					userRedAwardRecordComn.setNick(jsonObject2.optString("NICKNAME"));
					userRedAwardRecordComn.setNumber(jsonObject2.optString("GOODS"));
					userRedAwardRecordComn.setLevel(jsonObject2.optString("level"));
					mAdapterList.add(userRedAwardRecordComn);
				}
				// The loading view is dismissed even when the list is empty.
				dismissLoding();
			} else {
				showLodingFail();
			}
		}else {
			showLodingFail();
		}
		return mAdapterList;
	}

	@Override
	protected void handleHttpDataFailure() {
		// The base handler runs first, then the fail state is shown on top.
		super.handleHttpDataFailure();
		showLodingFail();
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<UserRedAwardRecordComn> list) {
		// A fresh cache is made on each call, but for a recycled view it is replaced by the one
		// stored in the tag.
		ViewCache viewCache=new ViewCache();
		if (convertView==null){
			convertView=inflater.inflate(R.layout.item_lv_user_red_award_record_comn, null);
			viewCache.tv_rank = (TextView) convertView.findViewById(R.id.rank);
			viewCache.im_head = (SimpleDraweeView) convertView.findViewById(R.id.head);
			viewCache.tv_nc = (TextView) convertView.findViewById(R.id.nc);
			viewCache.tv_time = (TextView) convertView.findViewById(R.id.time);
			viewCache.tv_number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(viewCache);
		}else{
			viewCache= (ViewCache) convertView.getTag();
		}
		UserRedAwardRecordComn userRedAwardRecordComn = list.get(position);
		// Rank is position + 1. Ranks 1–3 get a medal background and no text; others show the
		// number, so position 4 shows "5".
		switch (position+1){
			case 1:
				viewCache.tv_rank.setText("");
				viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_1);
				break;
			case 2:
				viewCache.tv_rank.setText("");
				viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_2);
				break;
			case 3:
				viewCache.tv_rank.setText("");
				viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_3);
				break;
			default:
				viewCache.tv_rank.setText(position+1+"");
				// Resource 0 clears any medal left on a recycled row.
				viewCache.tv_rank.setBackgroundResource(0);
				break;
		}
		BaseImage.getInstance().load(userRedAwardRecordComn.getHead(),viewCache.im_head);
		// Each branch sets a drawable, so a recycled row never keeps an old level icon. Any level
		// other than LV1–LV3, including "", gets the no-level icon.
		if ("LV1".equals(userRedAwardRecordComn.getLevel())){
			Drawable drawable= getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);
			viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(
					null, null, drawable,null);
		}else if ("LV2".equals(userRedAwardRecordComn.getLevel())){
			Drawable drawable= getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);
			viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(
					null, null, drawable,null);
		}else if ("LV3".equals(userRedAwardRecordComn.getLevel())){
			Drawable drawable= getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);
			viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(
					null, null, drawable,null);
		}else{
			Drawable drawable= getResources().getDrawable(R.mipmap.list_item_client_rank_nolv);
			viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(
					null, null, drawable,null);
		}
		if (Util.isEmpty(userRedAwardRecordComn.getNick())){
			viewCache.tv_nc.setText("暂无");
		}else{
			viewCache.tv_nc.setText(userRedAwardRecordComn.getNick());
		}
		if (!Util.isEmpty(userRedAwardRecordComn.getTime())){
			// The raw "WINNINGTIME" string is handed to `Util.long2Date` with a date-time pattern
			// for display.
			viewCache.tv_time.setText(Util.long2Date(userRedAwardRecordComn.getTime(), "yyyy-MM-dd HH:mm:ss"));
		}else{
			viewCache.tv_time.setText("暂无");
		}
		if (Util.isEmpty(userRedAwardRecordComn.getNumber())){
			viewCache.tv_number.setText("暂无");
		}else{
			viewCache.tv_number.setText(userRedAwardRecordComn.getNumber());
		}
		return convertView;
	}
	/**
	 * Holds the row's views so they are looked up once per inflated view and then read back from
	 * the tag.
	 */
	private final class ViewCache {
		TextView tv_rank;
		SimpleDraweeView im_head;
		TextView tv_nc;
		TextView tv_time;
		TextView tv_number;
	}
}
