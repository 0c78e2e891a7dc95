/*
 * Shows a success page whose title, heading and message are taken from Intent extras, and is
 * registered under an ARouter path. The confirm button only closes the page, returning to whatever
 * screen lies beneath it.
 */
package com.welvozo.fdg.activity.store;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

@Route(path="/store/StoreSaleSuccessUI")
public class StoreSaleSuccessUI extends BaseUI {

	@ViewInject(R.id.titleContext)
	TextView titleContext;
	@ViewInject(R.id.msg)
	TextView msg;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_store_sale_success);
		getTitleView().setContent(getIntent().getStringExtra("titleText"));
		titleContext.setText(getIntent().getStringExtra("titleContext"));
		msg.setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
