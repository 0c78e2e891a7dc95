/*
 * Takes a recharge card password typed by the user and submits it, together with the stored user's
 * id, as one JSON request through the shared BaseHttp instance. The go handler first rejects blank
 * input, then builds the payload and reads the reply in onSuccess. The reply is checked on two
 * levels, and only full success closes the screen.
 */
package com.welvozo.fdg.activity.mine;

import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function：积分充值
 */
@Route(path = "/mine/MineScoreRecharge")
@ContentView(R.layout.ui_mine_score_recharge)
public class MineScoreRecharge extends BaseUI {

	@ViewInject(R.id.id_cart)
	EditText idCart;//密码充值

	@SelectTable(table = User.class)
	User user;

	@Override
	protected void onCreateBase() {
		getTitleView().setContent("积分充值");
	}


	@OnClick(R.id.goo)
	public void go(){

		// Text is trimmed before the check, so input of only spaces counts as empty and no request
		// is sent.
		if (Util.isEmpty(idCart.getText().toString().trim())){
			alert("请填写充值卡密码");
			return;
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("cardpwd",idCart.getText().toString().trim());
			// The user id comes from the field filled through the SelectTable annotation.
			obj.put("user_id",user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request goes out with 4102 as its request code, and the reply is handled
		// asynchronously in the callback below.
		BaseHttp.getInstance().write(this, 4102, obj, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject obj) {
				// The outer result must equal "1" and then data.code must also equal "1", and each
				// failing level shows its own msg text.
				if ("1".equals(obj.optString("result"))){

					JSONObject data = obj.optJSONObject("data");

					if ("1".equals(data.optString("code"))){
						alert( "充值成功");
						// The screen closes only on success, so after a rejected password the user
						// can edit and resubmit.
						finish();
					}else {
						alert(data.optString("msg"));
					}
				}else {
					alert(obj.optString("msg"));
				}
			}
		});
	}

}
