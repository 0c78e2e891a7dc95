/*
 * Edits the nickname. The title bar's right button reads the trimmed text and, if it is 1 to 10
 * characters, sends userid and nickname under request code 2068 while a submit dialog is shown.
 * When result and data.code are both "1", the name is saved on the local user, written back into
 * the field, and the same refresh broadcast as UserCoreHeadUI is sent. Other outcomes show a
 * message.
 */
package com.welvozo.fdg.activity.user;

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

public class UserCoreNickUI extends BaseUI {

	private User user = new UserMgr().get();

	private XSubmitDialog submitDialog;
	private EditText userName;

	@Override
	protected void onCreateBase() {
		submitDialog = new XSubmitDialog(this);
		setContentView(R.layout.ui_user_core_nick);
		getTitleView().setContent("昵称");
		getTitleView().setRightContent("保存");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimming happens first, so "  ab  " is checked and sent as "ab", and a field of
				// only spaces counts as empty.
				final String nc = userName.getText().toString().trim();

				// length counts UTF-16 chars, so ten Chinese characters pass and an eleventh is
				// rejected.
				if (nc.length() > 0 && nc.length() <= 10) {

					JSONObject data = new JSONObject();
					try {
						data.put("userid", user.getUserid());
						data.put("nickname", nc);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					submitDialog.show();
					BaseHttp.getInstance().write(
							UserCoreNickUI.this,
							2068,
							data,
							new HttpCallBack() {

								@Override
								public void onSuccess(JSONObject result) {
									submitDialog.dismiss();

									if ("1".equals(result.optString("result"))) {

										JSONObject data = result
												.optJSONObject("data");
										if ("1".equals(data.optString("code"))) {

											user.setUsername(nc);
											user.save();
											// The trimmed value is written back so the field
											// matches what was saved.
											userName.setText(nc);
											alert(data.optString("msg"));

											// 刷新
											Intent intent = new Intent(
													"com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
											intent.putExtra("pageName", "user");
											intent.putExtra("flag", 1);
											sendBroadcast(intent);
										} else {
											alert(data.optString("msg"));
										}
									} else {
										alert("修改失败");
									}
								}

								@Override
								public void onFail() {
									submitDialog.dismiss();
									alert("修改失败");
								}
							});
				} else {
					alert("昵称长度在1-10个字符之内");
				}

			}
		});
		// The field is looked up after the listener is set. This works because the listener reads
		// it only when tapped.
		userName = (EditText) findViewById(R.id.userName);
		userName.setText(user.getUsername());
	}
}
