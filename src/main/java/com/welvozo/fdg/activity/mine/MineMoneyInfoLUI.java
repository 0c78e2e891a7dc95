/*
 * Shows a list of money transactions, with a header for the balance and an optional action button,
 * all driven by Intent extras. The inherited list screen is set up through overrides: the request
 * port and parameters come from the extras and the stored user. The JSON reply is turned into
 * MineBalance records, with amounts signed by their operation type. Each record is drawn into a
 * recycled row view. The list is refreshed again whenever the screen restarts.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.MineBalance;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.Util;
import com.welvozo.fdg.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细
 */
@Route(path = "/mine/MineMoneyInfoLUI")
public class MineMoneyInfoLUI extends AbsListViewUI<MineBalance> {

    @ViewInject(R.id.top_button)
    private TextView topButton;

    /**
     * Builds a rounded rectangle filled with the app colour, used as the top button's background;
     * a new drawable is made on each call.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.application_color));
        return drawable;
    }

    @Override
    protected void bindView() {
        // A missing or empty "title" extra falls back to the default heading, and "money" falls
        // back to "0.0".
        getTitleView().setContent(Util.isEmpty(getIntent().getStringExtra("title")) ? "明细" : getIntent().getStringExtra("title"));

        money.setText(Util.isEmpty(getIntent().getStringExtra("money")) ? "0.0" : getIntent().getStringExtra("money"));

        // The button appears only when a route address is supplied, and its label comes from
        // "button1_name". The click reads the address from the Intent again at click time and
        // navigates to it.
        if (!Util.isEmpty(getIntent().getStringExtra("button1_address"))) {
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(getIntent().getStringExtra("button1_name"));
            topButton.setBackgroundDrawable(getBadgeDrawable(getApplicationContext()));
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance()
                            .build(getIntent().getStringExtra("button1_address"))
                            .navigation();
                }
            });
        } else {
            topButton.setVisibility(View.GONE);
        }
    }

    @ViewInject(R.id.money)
    private TextView money;
    /**
     * Filled in by the framework's SelectTable injection from the stored User table; setHttpParams
     * reads its id.
     */
    @SelectTable(table = User.class)
    private User user;

    @Override
    protected int setHttpPort() {
        // Without a "port" extra the request port is 0.
        return getIntent().getIntExtra("port", 0);
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", user.getUserid());
            // The query mode defaults to "balance" when no "type" extra is given.
            param.put("mode", Util.isEmpty(getIntent().getStringExtra("type")) ? "balance" : getIntent().getStringExtra("type"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    protected List<MineBalance> handleHttpData(JSONObject json) {
        List<MineBalance> list = new ArrayList<>();
        // Rows are parsed only when both the outer "result" and the inner "code" are positive.
        // Otherwise, or when the array is absent, an empty list is returned.
        if (json.optInt("result") > 0) {
            JSONObject data = json.optJSONObject("data");
            if (data.optInt("code") > 0) {
                JSONArray array = data.optJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        MineBalance balance = new MineBalance();
                        // The sign is taken from op_type: money 12.5 with op_type "-" is stored as
                        // -12.5, and any other op_type keeps it positive.
                        if ("-".equals(item.optString("op_type"))) {
                            balance.setMoney(-item.optDouble("money"));
                        } else {
                            balance.setMoney(item.optDouble("money"));
                        }
                        balance.setDate(item.optLong("createTime"));
                        balance.setName(item.optString("content"));
                        list.add(balance);
                    }
                }
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View view, ViewGroup parent, LayoutInflater inflater,
                           List<MineBalance> list) {
        // A fresh holder is made on each call, but for a recycled view it is replaced by the one
        // kept in the view's tag. That way findViewById runs only when a row is first inflated.
        ViewCache cache = new ViewCache();
        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_mine_balance, null);
            cache.week = (TextView) view.findViewById(R.id.week);
            cache.time = (TextView) view.findViewById(R.id.time);
            cache.money = (TextView) view.findViewById(R.id.money);
            cache.name = (TextView) view.findViewById(R.id.name);
            cache.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(cache);
        } else {
            cache = (ViewCache) view.getTag();
        }
        MineBalance info = list.get(position);
        cache.week.setText(Util.getWeek(new Date(info.getDate())));
        cache.time.setText(Util.long2DateString("" + info.getDate(), "HH:mm"));
        // The name line puts the full timestamp before the entry's content text, while the time
        // field shows only hours and minutes.
        cache.name.setText(Util.long2DateString("" + info.getDate(), "yyyy.MM.dd HH:mm:ss") + " " + info.getName());
        // Every row uses the same icon, taken from the "icon" extra or the default mipmap.
        cache.icon.setImageResource(getIntent().getIntExtra("icon", R.mipmap.ui_mine_ljxf));
        // Only strictly positive amounts get a leading "+"; zero and negative values are shown
        // exactly as formatted.
        if (info.getMoney() > 0) {
            cache.money.setText("+" + Util.doubleFormat(info.getMoney()));
        } else {
            cache.money.setText("" + Util.doubleFormat(info.getMoney()));

        }
        return view;
    }

    private final class ViewCache {
        TextView week;
        TextView time;
        TextView money;
        TextView name;
        ImageView icon;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list when the user comes back to this screen, so entries changed elsewhere
        // show up.
        getListView().startRefresh();
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_mine_money_info_list;
    }
}
