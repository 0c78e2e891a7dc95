/*
 * Shows a filter panel over a list of filter groups passed in as "dataList", with minimum and
 * maximum price fields in the list header. Each group is a map with a "name" and an optional
 * "items" list of option maps that carry "name", "selected" and "parentIndex". gridViewAdapter
 * toggles "selected" directly in the option maps that datalist holds, capped at five per group.
 * Confirm validates the prices and reads those flags back out into comma-joined values per group.
 * Reset returns the same shape with every value and both prices empty. Closing by the close area
 * or back key finishes without setting a result.
 */
package com.welvozo.fdg.activity.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xgridview.XGridView;
import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商户列表筛选页面
 */
public class StoreListScreenUI extends BaseUI implements OnClickListener {
    /**
     * Shared state: the list adapter reads group maps from here, grid clicks write selection flags
     * into their nested option lists, and onClick reads both to build the result.
     */
    private ArrayList<HashMap<String, Object>> datalist = new ArrayList<>();
    private LinearLayout layout, head, shutDown;
    private ListView listView;
    private EditText minPrice, maxPrice;

    @SuppressLint("NewApi")
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);

        // Each Parcelable is cast to HashMap, so the caller must pass HashMap entries. A null or
        // empty extra leaves datalist empty, and only the price header is shown.
        ArrayList<Parcelable> each = getIntent().getParcelableArrayListExtra("dataList");
        if (each!=null && each.size() > 0) {
            for (int i = 0; i < each.size(); i++) {
                datalist.add((HashMap<String, Object>) each.get(i));
            }
        }

        setContentView(R.layout.ui_store_list_screen);
        shutDown = (LinearLayout) findViewById(R.id.shutDown);
        shutDown.setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.layout);
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_ui_store_list_screen_start));

        listView = (ListView) findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        head = (LinearLayout) lif.inflate(R.layout.head_lv_store_list_screen, null);

        minPrice = (EditText) head.findViewById(R.id.minPrice);
        // A missing price extra gives setText(null), which leaves the field blank.
        minPrice.setText(getIntent().getStringExtra("minPrice"));
        maxPrice = (EditText) head.findViewById(R.id.maxPrice);
        maxPrice.setText(getIntent().getStringExtra("maxPrice"));

        // The header is added before setAdapter, which older ListView versions require. The
        // ListView offsets positions by the header, so adapter positions still index datalist
        // directly.
        listView.addHeaderView(head);
        listView.setAdapter(new listViewAdapter(this, datalist, R.layout.item_lv_store_list_screen, new String[]{"name"}, new int[]{R.id.name}));
    }


    public void onClick(View view) {
        Intent intent = new Intent();
        // Rebuilt on every click, this gives one entry per group in datalist order with empty
        // values. Each group must have a non-null "name", or toString throws.
        List<HashMap<String, String>> item = new ArrayList<>();
        List<HashMap<String, String>> name = new ArrayList<>();
        for (int i = 0; i < datalist.size(); i++) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("name", datalist.get(i).get("name").toString());
            entry.put("values", "");
            name.add(entry);
        }

        switch (view.getId()) {
            case R.id.shutDown://收起筛选页面
                // No setResult is called here, so the caller receives RESULT_CANCELED.
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.confirm://确定
                // The two prices must be given together or not at all. Whitespace-only input
                // counts as empty after trim.
                if (!Util.isEmpty(minPrice.getText().toString().trim()) && Util.isEmpty(maxPrice.getText().toString().trim())) {
                    alert("请输入最高价");
                    break;
                }

                if (Util.isEmpty(minPrice.getText().toString().trim()) && !Util.isEmpty(maxPrice.getText().toString().trim())) {
                    alert("请输入最低价");
                    break;
                }

                if (!Util.isEmpty(minPrice.getText().toString().trim()) && !Util.isEmpty(maxPrice.getText().toString().trim())) {
                    if (!Util.isNumber(minPrice.getText().toString().trim())
                            || !Util.isNumber(maxPrice.getText().toString().trim())) {
                        alert("价格只能为数字");
                        break;
                    }

                    // Only the minimum is checked for sign. A negative maximum below a valid
                    // minimum is caught by the next check.
                    if (Long.parseLong(minPrice.getText().toString().trim()) < 0) {
                        alert("最低价不能小于0");
                        break;
                    }

                    // For example, min 50 and max 20 is rejected, while 20 and 50, or 30 and 30,
                    // pass.
                    if (Long.parseLong(minPrice.getText().toString().trim()) > Long.parseLong(maxPrice.getText().toString().trim())) {
                        alert("最低价不能大于最高价");
                        break;
                    }
                }

                // For a group with options A (selected "1"), B ("0") and C ("1"), values grows
                // from "" to ",A" to ",A,C". Dropping the leading comma then gives "A,C". Groups
                // with nothing selected are left out of item but still appear in name with "".
                if (datalist != null && datalist.size() > 0) {
                    for (int i = 0; i < datalist.size(); i++) {
                        HashMap<String, String> entry = new HashMap<>();
                        entry.put("name", datalist.get(i).get("name").toString());
                        entry.put("values", "");

                        List<HashMap<String, String>> options = (List<HashMap<String, String>>) datalist.get(i).get("items");
                        if (options != null && options.size() > 0) {
                            for (int j = 0; j < options.size(); j++) {
                                if ("1".equals(options.get(j).get("selected"))) {
                                    entry.put("values", entry.get("values") + "," + options.get(j).get("name"));
                                }
                            }

                            if (entry.get("values").length() > 0) {
                                entry.put("values", (String) entry.get("values").subSequence(1, entry.get("values").length()));
                                item.add(entry);
                            }
                        }
                        // name and datalist share index i, so every group's value is mirrored into
                        // name whether or not it was added to item.
                        name.get(i).put("values", entry.get("values"));
                    }
                }

                intent.putParcelableArrayListExtra("items", (ArrayList) item);
                intent.putParcelableArrayListExtra("names", (ArrayList) name);
                // Prices are returned trimmed and may be empty, meaning no price filter.
                intent.putExtra("minPrice", minPrice.getText().toString().trim());
                intent.putExtra("maxPrice", maxPrice.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.reset://重置
                // Reset skips validation and returns the untouched names list, so every group's
                // values are "" and both prices are empty.
                intent.putParcelableArrayListExtra("items", (ArrayList) item);
                intent.putParcelableArrayListExtra("names", (ArrayList) name);
                intent.putExtra("minPrice", "");
                intent.putExtra("maxPrice", "");
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Binds each group's "name" through SimpleAdapter, then fills the group's grid with its
     * options.
     */
    private class listViewAdapter extends SimpleAdapter {
        public listViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        public View getView(int posotion, View contentview, ViewGroup parent) {
            View view = super.getView(posotion, contentview, parent);

            XGridView gview = (XGridView) view.findViewById(R.id.gview);
            // posotion indexes datalist because datalist is this adapter's data list.
            List<HashMap<String, String>> items = (List<HashMap<String, String>>) datalist.get(posotion).get("items");
            if (items != null && items.size() > 0) {
                gview.setVisibility(View.VISIBLE);
                // A new grid adapter is created on each bind but wraps the same option list from
                // datalist, so selections survive view recycling.
                gview.setAdapter(new gridViewAdapter(StoreListScreenUI.this, items, R.layout.item_gv_store_list_screen, new String[]{"name"}, new int[]{R.id.name}));
            } else {
                // Groups without options show only their name.
                gview.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Adapter for one group's options. data is the same list object stored under that group's
     * "items".
     */
    private class gridViewAdapter extends SimpleAdapter implements OnClickListener {
        private List<HashMap<String, String>> data;

        @SuppressWarnings("unchecked")
        public gridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.data = (List<HashMap<String, String>>) data;
        }

        public View getView(int posotion, View contentview, ViewGroup parent) {
            View view = super.getView(posotion, contentview, parent);

            TextView name = (TextView) view.findViewById(R.id.name);
            // The option's flag, its index and its group index are stored as tags on the TextView,
            // so onClick can find the backing maps. Each option needs "selected" and
            // "parentIndex", or the toString calls throw.
            name.setTag(R.id.tag_selected, data.get(posotion).get("selected"));
            name.setTag(R.id.tag_index, posotion);
            name.setTag(R.id.tag_parent_index, data.get(posotion).get("parentIndex"));

            // Styling follows the stored "selected" flag, so a recycled view is repainted for its
            // current option.
            if ("1".equals(name.getTag(R.id.tag_selected).toString())) {
                name.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                name.setTextColor(Color.parseColor("#ff9c00"));
                name.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_blue, 0, 0, 0);
            } else {
                name.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                name.setTextColor(Color.parseColor("#666666"));
            }
            // The listener sits on the item container. onClick looks up the name TextView inside
            // it.
            view.findViewById(R.id.item).setOnClickListener(this);
            return view;
        }

        public void onClick(View view) {
            TextView name = (TextView) view.findViewById(R.id.name);
            // Deselecting is always allowed and writes "0" into both the tag and the option map.
            if ("1".equals(name.getTag(R.id.tag_selected).toString())) {
                name.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                name.setTextColor(Color.parseColor("#666666"));

                name.setTag(R.id.tag_selected, "0");
                data.get((Integer) name.getTag(R.id.tag_index)).put("selected", "0");
                // The list is stored back under "items" of the group at parentIndex, so
                // parentIndex must be that group's position in datalist.
                datalist.get(Integer.parseInt(name.getTag(R.id.tag_parent_index).toString())).put("items", data);
            } else {
                // The limit is counted per group over this adapter's options. With five already
                // selected, a sixth tap only shows the alert and changes nothing.
                int selectedCount = 0;
                for (int i = 0; i < data.size(); i++) {
                    if ("1".equals(data.get(i).get("selected"))) {
                        selectedCount++;
                    }
                }

                if (selectedCount < 5) {
                    name.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                    name.setTextColor(Color.parseColor("#ff9c00"));
                    name.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_blue, 0, 0, 0);
                    name.setTag(R.id.tag_selected, "1");
                    data.get((Integer) name.getTag(R.id.tag_index)).put("selected", "1");
                    datalist.get(Integer.parseInt(name.getTag(R.id.tag_parent_index).toString())).put("items", data);
                } else {
                    alert("最多可选5项");
                }
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the panel like the close area: no animation and no result, and
            // the event is consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                overridePendingTransition(0, 0);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean setTitleIsShow() {
        return false;
    }
}
