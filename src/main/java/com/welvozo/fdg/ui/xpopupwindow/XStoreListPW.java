/*
 * Shows a full-screen popup with a two-column list built from dataList, where each row map holds
 * name1/name2 texts and "1"/"0" flags selected1/selected2. Tapping a cell flips its flag in
 * dataList in place and restyles it, allowing at most five selected cells across all rows and both
 * columns. Confirm joins the selected names with commas and stores them as "values" in the items
 * entry whose "name" equals the first row's "ifName". If no such entry exists, a new one is added,
 * and then CallBack.confirm is called. Reset stores an empty "values" the same way and calls
 * CallBack.reset. Both buttons dismiss the popup.
 */
package com.welvozo.fdg.ui.xpopupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 店铺列表筛选窗口
 */

public class XStoreListPW extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    private ListView listView;
    /**
     * Rows for the list. The adapter reads them, and the click handlers write the selection flags
     * back into these same maps.
     */
    private List<HashMap<String, String>> dataList;
    /**
     * Filter entries shared with the caller, each with "name" and "values". Confirm and reset
     * change this list in place and hand it back through CallBack.
     */
    private List<HashMap<String, String>> items;
    private CallBack callBack;

    /**
     * Receives the updated items. confirm also gets the comma-joined selection, which is empty
     * when nothing was chosen or dataList is empty.
     */
    public interface CallBack{
        void confirm(List<HashMap<String, String>> items, String values);
        void reset(List<HashMap<String, String>> items);
    }

    public XStoreListPW(Context context, List<HashMap<String, String>> dataList, List<HashMap<String, String>> items, CallBack callBack) {
        // Starts full-screen in both directions. The showAsDropDown overrides shrink the height on
        // API 24 and up.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.dataList = dataList;
        this.items = items;
        this.callBack = callBack;
        initPopupWindowView();
    }


    @SuppressLint("NewApi")
    public void initPopupWindowView() {
        contentView= LayoutInflater.from(context).inflate(R.layout.view_xstore_list_pw, null, false);

        // 点击其他区域关闭筛选框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }
        });

        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.confirm).setOnClickListener(this);

        listView = (ListView) contentView.findViewById(R.id.listView);
        // SimpleAdapter copies the name1/name2 values into the two TextViews. getView then styles
        // each cell from the row's flags.
        listViewAdapter adapter = new listViewAdapter(context, dataList, R.layout.item_lv_xstore_list_pw,
                new String[]{"name1", "name2"}, new int[]{R.id.name1, R.id.name2});
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        this.setContentView(contentView);
    }

    private class listViewAdapter extends SimpleAdapter implements View.OnClickListener {

        public listViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            final TextView name1 = (TextView) view.findViewById(R.id.name1);
            final TextView name2 = (TextView) view.findViewById(R.id.name2);

            // Flags are read from dataList at the same position SimpleAdapter bound, so text and
            // selection state always come from one row map.
            HashMap<String, String> map = dataList.get(position);

            // A cell whose bound text is empty is hidden with INVISIBLE rather than GONE, so the
            // other column keeps its place. The container's tag holds the row index that onClick
            // uses to find the map to update.
            if(!Util.isEmpty(name1.getText().toString())){
                view.findViewById(R.id.name1Lin).setVisibility(View.VISIBLE);
                view.findViewById(R.id.name1Lin).setTag(position);
                if ("1".equals(map.get("selected1"))) {
                    // Selected style: check icon on the right, orange text and a visible
                    // underline. The underline's visibility is what onClick later reads as the
                    // selected state.
                    name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                    name1.setTextColor(Color.parseColor("#ff9c00"));
                    view.findViewById(R.id.name1Line).setVisibility(View.VISIBLE);
                } else {
                    name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    name1.setTextColor(Color.parseColor("#666666"));
                    view.findViewById(R.id.name1Line).setVisibility(View.INVISIBLE);
                }
            }else{
                view.findViewById(R.id.name1Lin).setVisibility(View.INVISIBLE);
            }

            if(!Util.isEmpty(name2.getText().toString())){
                view.findViewById(R.id.name2Lin).setVisibility(View.VISIBLE);
                view.findViewById(R.id.name2Lin).setTag(position);
                if ("1".equals(map.get("selected2"))) {
                    name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                    name2.setTextColor(Color.parseColor("#ff9c00"));
                    view.findViewById(R.id.name2Line).setVisibility(View.VISIBLE);
                } else {
                    name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    name2.setTextColor(Color.parseColor("#666666"));
                    view.findViewById(R.id.name2Line).setVisibility(View.INVISIBLE);
                }
            }else{
                view.findViewById(R.id.name2Lin).setVisibility(View.INVISIBLE);
            }

            // Listeners are set on every bind because convertView may be a recycled row. The tag
            // set above tells which row a click belongs to.
            view.findViewById(R.id.name1Lin).setOnClickListener(this);
            view.findViewById(R.id.name2Lin).setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            // v is the cell container, so the findViewById calls search only inside that one cell.
            int id = v.getId();
            if (id == R.id.name1Lin) {
                // Current state is taken from the underline's visibility, not from dataList.
                // Deselecting is always allowed and writes "0" to that row's selected1.
                if(v.findViewById(R.id.name1Line).getVisibility()==View.VISIBLE){
                    ((TextView)v.findViewById(R.id.name1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ((TextView)v.findViewById(R.id.name1)).setTextColor(Color.parseColor("#666666"));
                    v.findViewById(R.id.name1Line).setVisibility(View.INVISIBLE);
                    dataList.get((Integer)v.getTag()).put("selected1","0");
                }else{
                    // Counts every "1" flag in both columns of all rows. With 4 selected the tap
                    // is accepted and makes 5; with 5 selected the tap only shows the toast.
                    int count=0;
                    for(int i=0;i<dataList.size();i++){
                        HashMap<String, String> map = dataList.get(i);
                        if ("1".equals(map.get("selected1")))count++;
                        if ("1".equals(map.get("selected2")))count++;
                    }
                    if(count<5){
                        ((TextView)v.findViewById(R.id.name1)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                        ((TextView)v.findViewById(R.id.name1)).setTextColor(Color.parseColor("#ff9c00"));
                        v.findViewById(R.id.name1Line).setVisibility(View.VISIBLE);
                        dataList.get((Integer)v.getTag()).put("selected1","1");
                    }else{
                        Toast toast = Toast.makeText(context, "最多可选5项", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            } else if (id == R.id.name2Lin) {
                // Same toggle and five-item limit as the first column, applied to selected2 and
                // the second column's views.
                if(v.findViewById(R.id.name2Line).getVisibility()==View.VISIBLE){
                    ((TextView)v.findViewById(R.id.name2)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ((TextView)v.findViewById(R.id.name2)).setTextColor(Color.parseColor("#666666"));
                    v.findViewById(R.id.name2Line).setVisibility(View.INVISIBLE);
                    dataList.get((Integer)v.getTag()).put("selected2","0");
                }else{
                    int count=0;
                    for(int i=0;i<dataList.size();i++){
                        HashMap<String, String> map = dataList.get(i);
                        if ("1".equals(map.get("selected1")))count++;
                        if ("1".equals(map.get("selected2")))count++;
                    }
                    if(count<5){
                        ((TextView)v.findViewById(R.id.name2)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.comn_hook_blue, 0);
                        ((TextView)v.findViewById(R.id.name2)).setTextColor(Color.parseColor("#ff9c00"));
                        v.findViewById(R.id.name2Line).setVisibility(View.VISIBLE);
                        dataList.get((Integer)v.getTag()).put("selected2","1");
                    }else{
                        Toast.makeText(context, "最多可选5项", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset) {
            // The filter name comes from the first row's "ifName", so this path expects dataList
            // to hold at least one row. The selection flags in dataList are left unchanged here.
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("name",dataList.get(0).get("ifName"));
            map.put("values","");

            if(items!=null&&items.size()>0){
                // Linear search for an entry with the same name. If several match, the last one
                // wins.
                int idx=-1;
                for(int i=0;i<items.size();i++){
                    if(map.get("name").equals(items.get(i).get("name"))){
                        idx=i;
                    }
                }
                if(idx<0){
                    items.add(map);
                }else{
                    // An existing entry keeps its identity and only has "values" overwritten, so
                    // the caller's references to it stay valid.
                    items.get(idx).put("values",map.get("values"));
                }
            }else{
                items.add(map);
            }

            callBack.reset(items);
            dismiss();
        } else if (id == R.id.confirm) {
            // With no rows there is no filter name, so items is left untouched and confirm
            // receives an empty string.
            if(dataList!=null&&dataList.size()>0){
                HashMap<String, String> map=new HashMap<String, String>();
                map.put("name",dataList.get(0).get("ifName"));
                map.put("values","");

                // Every selected name is appended with a leading comma, in row order with name1
                // before name2. For example, A selected in row 0 and C in row 1 gives ",A,C".
                for(int i=0;i<dataList.size();i++){
                    HashMap<String, String> map2 = dataList.get(i);
                    if("1".equals(map2.get("selected1"))){
                        map.put("values",map.get("values")+","+map2.get("name1"));
                    }
                    if("1".equals(map2.get("selected2"))){
                        map.put("values",map.get("values")+","+map2.get("name2"));
                    }
                }
                // Drops the leading comma, turning ",A,C" into "A,C". When nothing is selected,
                // "values" stays "" and that empty value is still stored in items.
                if(map.get("values").length()>0){
                    map.put("values",map.get("values").substring(1,map.get("values").length()));
                }

                // Same find-or-append merge as in reset, so each filter name maps to one entry
                // updated by both buttons.
                if(items!=null&&items.size()>0){
                    int idx=-1;
                    for(int i=0;i<items.size();i++){
                        if(map.get("name").equals(items.get(i).get("name"))){
                            idx=i;
                        }
                    }
                    if(idx<0){
                        items.add(map);
                    }else{
                        items.get(idx).put("values",map.get("values"));
                    }
                }else{
                    items.add(map);
                }

                callBack.confirm(items,map.get("values"));

            }else{
                callBack.confirm(items,"");
            }

            dismiss();
        }
    }


    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and up, the height is set to the space from the anchor's visible bottom to the
        // screen bottom. For example, a 1920-pixel screen with the anchor ending at 300 gives
        // 1620, so the popup fills the area below the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        // Animation style 0 makes the popup appear and disappear without animation.
        this.setAnimationStyle(0);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same height calculation as the single-argument overload. The offsets are passed through
        // unchanged.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        this.setAnimationStyle(0);
        super.showAsDropDown(anchor, xoff, yoff);
    }


}
