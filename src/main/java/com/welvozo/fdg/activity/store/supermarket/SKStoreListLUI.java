/*
 * Lists the stores of one category, given by the "id" extra of the starting intent. The overrides
 * give the base list screen its layouts, a SQL filter, the request port and body. handleHttpData
 * turns the reply into SKStoreList models, and getView binds each one to a recycled row with a
 * star rating drawn by createGradeIcon. Tapping the title opens StoreSearchUI, and tapping a row
 * opens SKStoreInfoUI.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.SKStoreList;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreSearchUI;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表
 */
public class SKStoreListLUI extends AbsListViewUI<SKStoreList> {
    /**
     * Shared by the title and its right-hand button, so both open the same search screen with
     * source 1 and this hint.
     */
    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SKStoreListLUI.this, StoreSearchUI.class);
            intent.putExtra("source", 1);
            intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
            startActivity(intent);
        }
    };

    @Override
    protected int setLayoutView() {
        return R.layout.ui_sk_store_list;
    }

    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_store;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("搜寻附近的吃喝玩乐");
        getTitleView().setRightContent("搜索");
        getTitleView().setOnClickListener(titleOnClickListener);
        getTitleView().setRightOnclickListener(titleOnClickListener);
    }

    @Override
    protected From setSqlParams(From from) {
        // Filters the local query to rows whose typeValue equals the "id" extra, which is the
        // value handleHttpData writes into every parsed model.
        return from.where("typeValue=?", String.valueOf(getIntent().getStringExtra("id")));
    }

    @Override
    protected int setHttpPort() {
        return 3053;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject js = new JSONObject();
        try {
            // A JSONException is only printed, so the object is returned with whichever keys were
            // already put.
            js.put("clas", getIntent().getStringExtra("id"));//条目ID
            js.put("key",getIntent().getStringExtra("search"));//搜索内容
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    protected List<SKStoreList> handleHttpData(JSONObject JSON) {
        List<SKStoreList> list = new ArrayList<>();
        // A list is built only when result is the string "1" and data.code is 1. A code other than
        // 1 shows the server's msg, while any other result returns the empty list with no message.
        if ("1".equals(JSON.optString("result"))) {
            JSONObject data = JSON.optJSONObject("data");
            if (1 == data.optInt("code")) {
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mapjson = jsonArray.optJSONObject(i);
                        SKStoreList model = new SKStoreList();
                        model.setStoreId(mapjson.optString("id"));
                        model.setStoreName(mapjson.optString("store_name"));
                        model.setSaleNum(mapjson.optLong("selNum"));
                        model.setPath(mapjson.optString("path"));
                        model.setStoreEvaluate(mapjson.optDouble("store_evaluate1"));
                        model.setAreaName(mapjson.optString("areaName"));
                        model.setDistance(mapjson.optLong("distance"));
                        model.setScale(mapjson.optInt("gift_integral",0));
                        // Each model is stamped with the category id so it satisfies the typeValue
                        // filter in setSqlParams.
                        model.setTypeValue(getIntent().getStringExtra("id"));
                        list.add(model);
                    }
                }
            } else {
                alert(data.optString("msg"));
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<SKStoreList> data) {
        ViewCache viewCache;
        // The child views are looked up only when a row is first inflated and are cached in its
        // tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_sk_store_list, null);
            viewCache = new ViewCache();
            viewCache.name = (TextView) convertView.findViewById(R.id.name);
            viewCache.selNum = (TextView) convertView.findViewById(R.id.selNum);
            viewCache.locationInfo = (TextView) convertView.findViewById(R.id.locationInfo);
            viewCache.scale = (TextView) convertView.findViewById(R.id.scale);
            viewCache.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            viewCache.grade = (LinearLayout) convertView.findViewById(R.id.grade);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        SKStoreList model = data.get(position);
        viewCache.name.setText(model.getStoreName());
        viewCache.selNum.setText(model.getSaleNum() + "");
        // A positive distance is appended after "<" in the form Util.mTokm returns. A zero or
        // missing distance, which optLong reads as 0, shows only the area name.
        if (model.getDistance() > 0) {
            viewCache.locationInfo.setText(model.getAreaName() + "<" + Util.mTokm(model.getDistance()));
        }else {
            viewCache.locationInfo.setText(model.getAreaName());
        }
        viewCache.scale.setText(model.getScale()+"%");
        BaseImage.getInstance().loadRounded(model.getPath(), viewCache.image);
        // The listener is replaced on every bind because a recycled row must open the store now at
        // this position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SKStoreListLUI.this, SKStoreInfoUI.class);
                intent.putExtra("id", model.getStoreId());
                startActivity(intent);
            }
        });
        //评星
        int score = 0;
        // The evaluation is bucketed in steps of 0.2. For example, 0.65 passes none of the first
        // three tests and stops at < 0.8, which gives 3 lit stars. Any value of 1 or more gives
        // all 5.
        if (model.getStoreEvaluate() < 0.2) {
            score = 0;
        } else if (model.getStoreEvaluate() < 0.4) {
            score = 1;
        } else if (model.getStoreEvaluate() < 0.6) {
            score = 2;
        } else if (model.getStoreEvaluate() < 0.8) {
            score = 3;
        } else if (model.getStoreEvaluate() < 1) {
            score = 4;
        } else {
            score = 5;
        }
        createGradeIcon(viewCache.grade, score, 5);
        return convertView;
    }

    /**
     * Lights the first count of the number stars. A count above number lights them all, and a
     * count of 0 or less lights none.
     */
    public void createGradeIcon(LinearLayout linear, int count, int number) {
        // Clearing first is needed because the layout comes from a recycled row. Without it, each
        // bind would add another set of stars.
        linear.removeAllViews();
        for (int i = 1; i <= number; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(this, 15), Util.dip2px(this, 15));
            if (i > 1) {
                params.leftMargin = Util.dip2px(this, 5);
            } else {
                params.leftMargin = Util.dip2px(this, 0);
            }
            ImageView star = new ImageView(this);
            star.setLayoutParams(params);
            star.setAdjustViewBounds(true);
            if (i <= count) {
                star.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            } else {
                star.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            star.setTag(i);
            linear.addView(star);
        }
    }

    private final class ViewCache {
        TextView name;
        TextView selNum;
        TextView locationInfo;
        TextView scale;
        LinearLayout grade;
        SimpleDraweeView image;
    }
}
