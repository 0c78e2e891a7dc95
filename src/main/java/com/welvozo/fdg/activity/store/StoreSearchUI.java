/*
 * Search input screen that opens one of two result lists depending on the "source" extra, then
 * closes itself so back returns to the screen that opened the search.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.fdg.util.Util;

/**
 * 搜索:source为1时搜附近商家(SKStoreListLUI),否则搜商品(StoreListRUI);searchHint为输入框提示
 */
@ContentView(R.layout.ui_store_search)
public class StoreSearchUI extends BaseUI {

    @ViewInject(R.id.searchText)
    EditText searchText;

    @Override
    protected void onCreateBase() {
        getTitleView().setContent("搜索");
        // Without a non-empty searchHint extra the hint from the layout stays.
        if (!Util.isEmpty(getIntent().getStringExtra("searchHint"))) {
            searchText.setHint(getIntent().getStringExtra("searchHint"));
        }
    }

    @OnClick(R.id.search)
    public void searchClick(View v) {
        String text = searchText.getText().toString().trim();
        if (Util.isEmpty(text)) {
            alert("请输入搜索内容");
            return;
        }
        Intent intent;
        // A missing source defaults to 0, so goods search is the fallback. The two targets read
        // different extra keys: "search" for stores and "goodsName" for goods.
        if (1 == getIntent().getIntExtra("source", 0)) {
            intent = new Intent(this, SKStoreListLUI.class);
            intent.putExtra("search", text);
        } else {
            intent = new Intent(this, StoreListRUI.class);
            intent.putExtra("goodsName", text);
        }
        startActivity(intent);
        finish();
    }
}
