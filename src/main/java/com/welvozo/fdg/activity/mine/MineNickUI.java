/*
 * Lets the user edit their nickname and save it to the server. The current user is read from
 * UserMgr when the screen is created, and the field is pre-filled with the current name. On save
 * the trimmed text is checked, then sent with the user id as request 2068. Only a reply whose
 * result and code are both "1" updates and saves the local user. It then also broadcasts a
 * page-change notice.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MineNickUI extends BaseUI {

	private User user = new UserMgr().get();
	private EditText userName;
	private XSubmitDialog submitDialog;
	
	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_user_core_nick);
		getTitleView().setContent("昵称");
		getTitleView().setRightContent("保存");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nc = userName.getText().toString().trim();
				// The length is checked after trimming: "  ab  " becomes "ab" and passes, while an
				// empty or 11-character name is rejected.
				if(nc.length() <= 0 || nc.length() > 10){
					alert("昵称长度在1-10个字符之内");
					return;
				}
				JSONObject param = new JSONObject();
				try {
					param.put("userid", user.getUserid());
					param.put("nickname", nc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is dismissed in both onSuccess and onFail, so it closes
				// however the request ends.
				submitDialog.show();
				BaseHttp.getInstance().write(MineNickUI.this, 2068, param, new HttpCallBack() {
					@Override
					public void onSuccess(JSONObject json) {
						submitDialog.dismiss();
						if("1".equals(json.optString("result"))){
							JSONObject data = json.optJSONObject("data");
							if("1".equals(data.optString("code"))){
								user.setUsername(nc);
								user.save();
								userName.setText(nc);
								alert(data.optString("msg"));
								// Tells a receiver listening for this action that the "user" page
								// changed, so it can show the new nickname.
								Intent _intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
								_intent.putExtra("pageName", "user");
								_intent.putExtra("flag", 1);
								sendBroadcast(_intent);
							}else{
								alert(data.optString("msg"));
							}
						}else{
							alert("修改失败");
						}
					}
					@Override
					public void onFail() {
						submitDialog.dismiss();
						alert("修改失败");
					}
				});
			}
		});
		// The field is looked up after the listener is set, but this is fine because the listener
		// only reads it on a later click.
		userName = (EditText) findViewById(R.id.userName);
		userName.setText(user.getUsername());
		userName.setSelection(user.getUsername().length());
	}

}
