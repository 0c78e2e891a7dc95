/*
 * Shows the invite screen. onCreateBase builds the title bar, picks the label of the third figure
 * from the user's svip level and wires the two summary rows. It then calls updData, which queries
 * the server with the user id and fills today, suc and sucsum. The screen starts in a loading
 * state that updData ends with either dismissLoding or showLodingFail. code asks the server for an
 * invite code behind a progress dialog, and share opens the share screen with a fixed image name.
 * Every method reads the @SelectTable user field without a null check, so it must hold a User once
 * onCreateBase starts.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.comn.share.ShareContentUI;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.xdialog.XUserYqCodeDialog;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserYqUI")
public class UserYqUI extends BaseUI {

	@ViewInject(R.id.today) TextView today;//今日
	@ViewInject(R.id.suc) TextView suc;
	@ViewInject(R.id.sucsum) TextView sucsum;

	@ViewInject(R.id.teamSum) LinearLayout teamSum;
	@ViewInject(R.id.invitationSum) LinearLayout invitationSum;
	@ViewInject(R.id.sucsumName) TextView sucsumName;

	@SelectTable(table = User.class)
	User user;
	
	/**
	 * Created in onCreateBase before any click can reach code(), which shows it around its
	 * request.
	 */
	private XSubmitDialog submitDialog;

	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this, "获取中");
		setContentView(R.layout.ui_user_yq);
		showLoding();
		getTitleView().setContent("邀请");
		getTitleView().setRightContent("收益说明", 9);
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserYqUI.this, XWebViewActivity.class);
				intent.putExtra("url", "http://www.shop.example/static/phoneweb/ader.html");
				startActivity(intent);
			}});

		// Sets the label at once from the cached svip value; updData sets it again by the same
		// rule when the reply arrives, so label and figure agree.
		if(user.getSvip() > 0){
			sucsumName.setText("团队绩效");
		}else{
			sucsumName.setText("累计邀请收益");	
		}

		teamSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users whose svip is not above 0 get no action from this row.
				if(user.getSvip() > 0){
					Intent intent = new Intent(UserYqUI.this, UserTeamLUI.class);
					intent.putExtra("title", "团队绩效");
					intent.putExtra("httpPort", 3030);
					startActivity(intent);
				}
			}});
		invitationSum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Svip users see the team list fed by request 3029 under the total-invites title;
				// all other users go to UserYqLUI.
				if(user.getSvip() > 0){
					Intent intent = new Intent(UserYqUI.this, UserTeamLUI.class);
					intent.putExtra("title", "总邀请数");
					intent.putExtra("httpPort", 3029);
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserYqUI.this, UserYqLUI.class);
					startActivity(intent);
				}
			}});

		updData();
	}

	public void share(View v){
		Intent intent = new Intent(this, ShareContentUI.class);
		intent.putExtra("imageName", "Share2DImage");
		startActivity(intent);
	}

	public void code(View v){
		JSONObject params = new JSONObject();
		try {
			params.put("userid", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown before the request; onSuccess and onFail both dismiss it, so no reply path leaves
		// it open.
		submitDialog.show();
		BaseHttp.getInstance().write(null, 2971, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				submitDialog.dismiss();
				// The invite code is shown only when result is 1 and data.code is 1. Any other
				// code alerts the server's msg, and any other result shows a fixed failure alert.
				if(1 == result.optInt("result")){
					JSONObject data = result.optJSONObject("data");
					if(1 == data.optInt("code")){
						//创建Dialog
						new XUserYqCodeDialog().show(UserYqUI.this, data.optString("inviteCode"),
								new XUserYqCodeDialog.XUserYqCodeDialogCallBack() {
							@Override
							public void confirm() {
								// Confirming the dialog moves on to UserYqCodeUI; the code on
								// display comes from inviteCode in the reply.
								Intent intent = new Intent(UserYqUI.this, UserYqCodeUI.class);
								startActivity(intent);
							}});
					}else{
						alert(data.optString("msg"));
					}
				}else{
					alert("获取失败");
				}
			}
			@Override
			public void onFail() {
				submitDialog.dismiss();
			}});
	}

	public void updData(){
		JSONObject params = new JSONObject();
		try {
			params.put("USERID", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1012, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// optString turns a numeric 1 into "1", so a result sent as either a number or
					// a string passes.
					if("1".equals(result.optString("result"))){
						// getJSONObject throws when data is absent, and the catch below turns that
						// into showLodingFail.
						JSONObject data = result.getJSONObject("data");
						// Concatenating a double prints its decimal form, so 12 shows as "12.0"; a
						// missing TODAY gives optDouble's NaN.
						today.setText(""+data.optDouble("TODAY"));
						suc.setText(""+data.optInt("SUC"));
						// Svip users see the servicers total and others see SUCSUM, both passed
						// through Util.toK.
						if(user.getSvip() > 0){
							sucsum.setText(Util.toK(data.optDouble("servicers")));
							sucsumName.setText("团队绩效");
						}else{
							sucsum.setText(Util.toK(data.optDouble("SUCSUM")));
							sucsumName.setText("累计邀请收益");
						}
						dismissLoding();
					}else{
						showLodingFail();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLodingFail();
				}
			}
			@Override
			public void onFail() {
				showLodingFail();
			}});
	}
}
