/*
 * Shows a full-screen popup card with the SVIP renewal amount taken from the locally stored user,
 * sized in proportion to the window width. onCreateBase sets the layout, scales the card and its
 * images, starts the entry animation and sends both buttons to onClick. Close only finishes;
 * submit opens the store list with goodArea "1" and then finishes. No key press is passed to the
 * superclass.
 */
package com.welvozo.fdg.activity.comn.popup;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreListRUI;

public class PopupSVIPRenewUI extends BaseUI implements View.OnClickListener{
	@ViewInject(R.id.contentLayout) LinearLayout contentLayout;
	@ViewInject(R.id.remind) ImageView remind;
	@ViewInject(R.id.close) ImageView close;
	@ViewInject(R.id.money) TextView money;
	@ViewInject(R.id.submit) TextView submit;    
	@SelectTable(table=User.class) User user;
	
	@Override
	protected void onCreateBase() {
			StatusBarUtil.setTransparentForImageView(this, null);
			setContentView(R.layout.ui_comn_popup_svip_renew);
				
			// The card is three quarters of AndroidUtil.getWindowWith() wide, and its height keeps
			// a 300:385 ratio. For example, 1080 px gives 810 x 1039 px, because integer division
			// truncates 1039.5.
			contentLayout.getLayoutParams().width = AndroidUtil.getWindowWith() * 300 / 400;
			contentLayout.getLayoutParams().height = contentLayout.getLayoutParams().width * 385 / 300;
			contentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a_user_stealred_stealin_far_to_near));
			
			// The remind image is a third of the card width and the close icon a quarter of that,
			// so an 810 px card gives 270 px and 67 px.
			remind.getLayoutParams().width = contentLayout.getLayoutParams().width / 3;
			close.getLayoutParams().width = remind.getLayoutParams().width / 4;
			
			close.setOnClickListener(this);
			submit.setOnClickListener(this);
			
			// The injected user must be non-null here, because it is dereferenced without a check.
			money.setText(user.getSvipMoney());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.submit:
			Intent svip = new Intent(this,StoreListRUI.class);
			// The store list gets goodArea as the string "1". The popup finishes so that back does
			// not return to it.
			svip.putExtra("goodArea", "1");
			startActivity(svip);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	 
	
	 /**
	  * Every key returns false here and none reaches the superclass onKeyDown, so this override
	  * does no key handling.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 
			return false;
		  
	}
}
