package com.welvozo.fdg.activity.store.supermarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 商家的全部商品:交给StoreListRUI(httpPort 3005,storeId为goods_store_id)
 */
public class SKGoodsInfoLUI extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 按类名打开,StoreListRUI经搜索界面又回到本包
        Intent intent = new Intent().setClassName(this, "com.welvozo.fdg.activity.store.StoreListRUI");
        intent.putExtra("httpPort", 3005);
        intent.putExtra("storeId", getIntent().getStringExtra("goods_store_id"));
        startActivity(intent);
        finish();
    }
}
