/*
 * Shows a failure page whose title, heading and message all come from Intent extras, and is
 * reachable through the ARouter path below. The resubmit button opens StoreSaleUI and finishes
 * this page, so going back from StoreSaleUI skips the failure page.
 */
package com.welvozo.fdg.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

@Route(path="/store/StoreSaleFailUI")
public class StoreSaleFailUI extends BaseUI {

	@ViewInject(R.id.titleContext)
	TextView titleContext;
	@ViewInject(R.id.msg)
	TextView msg;
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_sale_fail);
		getTitleView().setContent(getIntent().getStringExtra("titleText"));
		titleContext.setText(getIntent().getStringExtra("titleContext"));
		msg.setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.reSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StoreSaleFailUI.this, StoreSaleUI.class));
				finish();
			}
		});
	}
}
