/*
 * Loads a list of nearby stores from the server using the coordinates saved in the local InitData
 * table, turns the JSON reply into SKNearby items, and binds each one to a row with name, sales,
 * percentage, location text, rounded image and a five-icon rating. setHttpParams reads the saved
 * latitude and longitude into the lat and lng fields, and bindItemData reads those fields again,
 * so rows can only be bound after the request parameters have been built. Tapping a row opens
 * SKStoreInfoUI with that store's id.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.SKNearby;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.ItemDecoration.SKNearbyIndexItemDecoration;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKNearbyIndexRFM extends AbsRecyclerViewFM<SKNearby> {

    /**
     * Set in setHttpParams from the rows named BaiduLat and BaiduLng, and null until that method
     * runs; bindItemData relies on it.
     */
    private InitData lat;
    private InitData lng;

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_nearby_index;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_rv_sk_nearby_index;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKNearbyIndexItemDecoration(getActivity(), 1);
    }

    @Override
    protected int setHttpPort() {
        return 3050;
    }

    @Override
    protected JSONObject setHttpParams() {
        // The whole InitData row is kept, not just its value, so the value can be checked again
        // when rows are bound.
        lat = new Select().from(InitData.class).where("name=" + "'BaiduLat'").executeSingle();
        lng = new Select().from(InitData.class).where("name=" + "'BaiduLng'").executeSingle();

        // "0" or "4.9E-324" means no location fix yet, so request one
        if ("0".equals(lat.getValue()) || "0"
                .equals(lng.getValue()) || "4.9E-324"
                .equals(lat.getValue()) || "4.9E-324"
                .equals(lng.getValue())) {
            // The BaiduLocation object is only constructed here; the request built below still
            // sends the coordinate values just read.
            new BaiduLocation(getActivity());
        }

        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat.getValue());
            json.put("lng", lng.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected List<SKNearby> handleHttpData(JSONObject json) {
        List<SKNearby> list = new ArrayList<>();
        // result is compared as a string and code as an int. When result is not "1", an empty list
        // comes back with no alert; when code is not 1, the server's msg is shown.
        if ("1".equals(json.optString("result"))) {
            json = json.optJSONObject("data");
            if (1 == json.optInt("code")) {
                JSONArray array = json.optJSONArray("list");
                if (null != array) {
                    for (int i = 0; i < array.length(); i++) {
                        json = array.optJSONObject(i);
                        SKNearby item = new SKNearby();
                        item.setStoreId(json.optString("id"));
                        item.setStoreName(json.optString("store_name"));
                        item.setSaleNum(json.optLong("selNum"));
                        item.setPath(json.optString("path"));
                        item.setStoreEvaluate(json.optDouble("store_evaluate1"));
                        item.setAreaName(json.optString("areaName"));
                        item.setDistance(json.optLong("distance"));
                        // A missing gift_integral gives 0, which bindItemData shows as "0%".
                        item.setScale(json.optInt("gift_integral", 0));
                        list.add(item);
                    }
                }
            } else {
                alert(json.optString("msg"));
            }
        }
        return list;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder hodler, int position, final SKNearby item) {
        hodler.setText(R.id.name, item.getStoreName());
        hodler.setText(R.id.selNum, "" + item.getSaleNum());
        hodler.setText(R.id.scale, item.getScale() + "%");
        // Same no-fix test as in setHttpParams, on the values read there; when it matches, every
        // row shows the area name followed by the fixed failure text instead of a distance.
        if ("0".equals(lat.getValue()) || "0"
                .equals(lng.getValue()) || "4.9E-324"
                .equals(lat.getValue()) || "4.9E-324"
                .equals(lng.getValue())) {
            hodler.setText(R.id.locationInfo, item.getAreaName() + "<" + "定位失败");
        } else {
            // A distance of 0 or less, which optLong also returns when the key is absent, shows
            // only the area name.
            if (item.getDistance() > 0) {
                hodler.setText(R.id.locationInfo, item.getAreaName() + "<" + Util.mTokm(item
                        .getDistance()));
            } else {
                hodler.setText(R.id.locationInfo, item.getAreaName());
            }
        }

        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) hodler.getView(R
                .id.image));

        hodler.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SKStoreInfoUI.class);
                intent.putExtra("id", item.getStoreId());
                startActivity(intent);
            }
        });

        // Maps store_evaluate1 onto 0 to 5 icons in steps of 0.2: for example 0.65 is not below
        // 0.6 but is below 0.8, so it gives level 3. Values of 1 or more give 5.
        int level = 0;
        if (item.getStoreEvaluate() < 0.2) {
            level = 0;
        } else if (item.getStoreEvaluate() < 0.4) {
            level = 1;
        } else if (item.getStoreEvaluate() < 0.6) {
            level = 2;
        } else if (item.getStoreEvaluate() < 0.8) {
            level = 3;
        } else if (item.getStoreEvaluate() < 1) {
            level = 4;
        } else {
            level = 5;
        }
        createGradeIcon((LinearLayout) hodler.getView(R.id.grade), level, 5);
    }

    /**
     * Clears the row first so a recycled holder never keeps icons from an earlier item, then adds
     * length square 15dp icons with a 5dp gap before every icon but the first. The first level
     * icons use the filled image, so level 3 of 5 gives three filled icons and two empty ones.
     * Each icon is tagged with its 1-based position.
     */
    public void createGradeIcon(LinearLayout l, int level, int length) {
        l.removeAllViews();
        for (int i = 1; i <= length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(getActivity
                    (), 15), Util.dip2px(getActivity(), 15));
            if (i > 1) {
                lp.leftMargin = Util.dip2px(getActivity(), 5);
            } else {
                lp.leftMargin = Util.dip2px(getActivity(), 0);
            }

            ImageView iv = new ImageView(getActivity());

            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            if (i <= level) {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            } else {
                iv.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            iv.setTag(i);
            l.addView(iv);
        }
    }
}
