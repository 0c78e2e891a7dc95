/*
 * Shows the membership page: a header whose image, texts and button depend on the member status in
 * the reply, above a two-column grid of ranking entries. setHttpParams puts the stored location
 * and the first local User into the request. handleHttpData updates the header widgets held in
 * fields and parses rankingList into VipIndex models, and bindItemData fills each cell.
 * bindItemData reads lat and lng, so it relies on setHttpParams having run first. The header
 * button opens VipInfoUI.
 */
package com.welvozo.fdg.activity.store.vip;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.InitData;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.comn.model.VipIndex;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.view.xrecyclerview.RecyclerViewHolder;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.ItemDecoration.MainIndexItemDecoration;
import com.welvozo.fdg.util.Util;
import com.welvozo.fdg.util.baidu.BaiduLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/VipIndexLUI")
public class VipIndexLUI extends AbsRecyclerViewUI<VipIndex> {
    /**
     * Read when the instance is built. This is the first User row in the local database, which may
     * be absent, so setHttpParams sends userid only when it is present.
     */
    private User user = new Select().from(User.class).executeSingle();
    private View headView;
    ImageView topBg;
    TextView topText1;
    TextView topText2;
    TextView topText3;
    TextView btn;
    /**
     * Set in setHttpParams and read again in bindItemData to decide whether distances can be
     * shown.
     */
    private InitData lat;
    private InitData lng;

    @Override
    protected int setLayoutId() {
        return R.layout.ui_vip_index;
    }

    @Override
    protected int setItemLayoutId() {
        return R.layout.item_rv_vip;
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two columns, with horizontal scrolling turned off in the layout manager.
        return new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }//禁止横向滑动
        };
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new MainIndexItemDecoration(this, 2);
    }

    @Override
    protected void bindView() {
        showLoding();
        getTitleView().setContent("钻石会员");
        // The header is inflated once and its widgets are kept in fields, because handleHttpData
        // rewrites them from each reply.
        headView = inflater.inflate(R.layout.head_rv_vip, null);
        topBg = (ImageView) headView.findViewById(R.id.topBg);
        topText1 = (TextView) headView.findViewById(R.id.topText1);
        topText2 = (TextView) headView.findViewById(R.id.topText2);
        topText3 = (TextView) headView.findViewById(R.id.topText3);
        btn = (TextView) headView.findViewById(R.id.btn);
        getAdapter().setHeaderView(headView);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VipIndexLUI.this,VipInfoUI.class));
            }
        });
    }

    @Override
    protected int setHttpPort() {
        return 3046;
    }

    @Override
    protected int setNoDateBackground() {
        return 0;
    }

    @Override
    protected JSONObject setHttpParams() {
        lat = new Select().from(InitData.class).where("name='BaiduLat'").executeSingle();
        lng = new Select().from(InitData.class).where("name='BaiduLng'").executeSingle();
        // The strings "0" and "4.9E-324" in either stored coordinate count as no location. In that
        // case a BaiduLocation is created with this activity, but the request below still sends
        // the stored values.
        if ("0".equals(lat.getValue()) || "0".equals(lng.getValue())||"4.9E-324".equals(lat.getValue()) || "4.9E-324".equals(lng.getValue())) {
            new BaiduLocation(this);
        }
        JSONObject js = new JSONObject();
        try {
            // userid is added only when a local user exists, while lng and lat are always sent.
            if (!Util.isEmpty(user)) {
                js.put("userid", user.getUserid());
            }
            js.put("lng", lng.getValue());
            js.put("lat", lat.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected List<VipIndex> handleHttpData(JSONObject JSON) {
        // Loading is dismissed for every reply that reaches this method, before the reply is
        // checked. handleHttpDataFailure shows the failure state instead.
        dismissLoding();
        List<VipIndex> list = new ArrayList<>();
        if ("1".equals(JSON.optString("result"))) {
            JSONObject data = JSON.optJSONObject("data");
            if (1 == data.optInt("code")) {
                // isVip picks one of three header layouts. With 0, all three texts show, with
                // savings formatted by Util.doubleFormat plus the end time. With 1, the first and
                // third texts are hidden and the user is asked to join. With 2, the second
                // background is used, the raw savings show, and the third text is hidden. Any
                // other value leaves the header as it was.
                switch (data.optInt("isVip")){
                    case 0:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top1);
                        topText1.setVisibility(View.VISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.VISIBLE);
                        topText2.setText("节省¥"+Util.doubleFormat(data.optString("money")));
                        topText3.setText("会员到期时间:" + data.optString("endTime"));
                        btn.setText("立即续费会员");
                        break;
                    case 1:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top1);
                        topText1.setVisibility(View.INVISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.INVISIBLE);
                        topText2.setText("还未成为会员");
                        btn.setText("立即成为会员");
                        break;
                    case 2:
                        topBg.setImageResource(R.mipmap.ui_store_vip_index_top2);
                        topText1.setVisibility(View.VISIBLE);
                        topText2.setVisibility(View.VISIBLE);
                        topText3.setVisibility(View.INVISIBLE);
                        topText2.setText("节省¥"+data.optString("money"));
                        btn.setText("立即续费会员");
                        break;
                }
                // Ranking entries are parsed even when isVip matched no case, and a missing
                // rankingList yields an empty list.
                JSONArray jsonArray = data.optJSONArray("rankingList");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject mapjson = jsonArray.optJSONObject(i);
                        VipIndex model = new VipIndex();
                        model.setDistance(mapjson.optString("distance"));
                        model.setEmapName(mapjson.optString("emapName"));
                        model.setHead(mapjson.optString("head"));
                        model.setItemval(mapjson.optString("itemval"));
                        model.setNickName(mapjson.optString("nickName"));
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
    protected void bindItemData(RecyclerViewHolder holder, int position, VipIndex vipIndex) {
        // The distance cell shows the failure text when either stored coordinate is a sentinel or
        // the entry has no distance. Otherwise the server's distance string is shown as is.
        if ("0".equals(lat.getValue()) || "0".equals(lng.getValue())||"4.9E-324".equals(lat.getValue()) || "4.9E-324".equals(lng.getValue())) {
            holder.setText(R.id.distance,"<定位失败");
        }else {
            if (Util.isEmpty(vipIndex.getDistance())) {
                holder.setText(R.id.distance,"<定位失败");
            }else {
                holder.setText(R.id.distance,vipIndex.getDistance());
            }
        }
        // itemval is formatted through Util.doubleFormat before the prefix is added.
        holder.setText(R.id.name, "已赚¥" + Util.doubleFormat(vipIndex.getItemval()));
        holder.setText(R.id.from, "来自" + vipIndex.getEmapName() + "的," + vipIndex.getNickName());
        BaseImage.getInstance().load(vipIndex.getHead(), (SimpleDraweeView) holder.getView(R.id.head));
    }
}
