/*
 * Advertiser verification-pending page. It shows a service-fee panel only while the stored
 * advertiser record says the fee is unpaid. It also offers a dial button, a pay button and a
 * notice link in the title bar. Paying opens ClientPaymentUI for a result, and a returned result
 * code of 1 hides the fee panel without re-reading the record.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.manager.MapUtilMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

/**
 * 广告商-认证中
 */
public class ClientNameIdent2FM extends BaseFM{
	
	public static final String TAG = "ClientNameIdent";

	private View mBaseView;
	private LinearLayout serviceMoney;
	
	private MapUtilMgr mum = new MapUtilMgr();
	private User user = new Select().from(User.class).executeSingle();
	private Ader ader;
	
	@Override
	public void onCreateBase() {
		mBaseView = setContentView(R.layout.ui_client_nameident);
		serviceMoney = (LinearLayout) mBaseView.findViewById(R.id.service_money);
		if(user != null){
			// With no stored user, the panel keeps its layout visibility. With a user, the record
			// must exist, because isServiceMoney is called on it directly.
			ader = new AderMgr().get(user.getUserid());
			if(ader.isServiceMoney()){
				serviceMoney.setVisibility(View.GONE);
			}else{
				serviceMoney.setVisibility(View.VISIBLE);
			}
		}
		mBaseView.findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//用intent启动拨打电话  
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:023xxxxxx"));  
				// Opens the dialer with the number filled in instead of placing the call, so no
				// call permission is involved.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		((Button) mBaseView.findViewById(R.id.pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//支付页面
				Intent t = new Intent(getActivity(), ClientPaymentUI.class);
				// Request code 1 is never checked on return, because onActivityResult looks only
				// at the result code.
				startActivityForResult(t, 1);
			}
		});
		
		getTitleView().setContent("广告商");
		
		getTitleView().setRightContent("公告");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent t = new Intent(getActivity().getApplicationContext(),XWebViewActivity.class);
				t.putExtra("url", "http://www.shop.example/notice/index.do") ;
				startActivity(t);	
			}
		});	
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancel, leaves the panel as it is.
		if(resultCode == 1){
			serviceMoney.setVisibility(View.GONE);
		}
	}
}
