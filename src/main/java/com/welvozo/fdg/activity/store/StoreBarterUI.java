/*
 * Shows the barter section: a fixed layout with its title set.
 */
package com.welvozo.fdg.activity.store;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;

public class StoreBarterUI extends BaseUI{
	
	@Override
	protected void onCreateBase()
	{
		setContentView(R.layout.ui_store_barter);
		getTitleView().setContent("易物专区");
	}
}
