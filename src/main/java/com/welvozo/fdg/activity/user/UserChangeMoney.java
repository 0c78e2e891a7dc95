/*
 * Lets the user request a payout of part or all of the balance. onResume reloads the stored user,
 * shows the balance and sets flag from whether both payment account fields are filled. While they
 * are missing, the account row opens UserAlipayUI; once filled, the row shows the account and
 * name. submit takes a View, so it serves as a click handler. It refuses while flag is set or the
 * amount is empty, then sends userid and price under request code 4006 and shows the outcome in an
 * alert.
 */
package com.welvozo.fdg.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销
 *
 */
public class UserChangeMoney extends BaseUI {
	LinearLayout ll_alipay;
	TextView alipayName;// 支付宝账户信息
	TextView money;// 可报销金额
	EditText et_money;// 输入的报销金额
	TextView all;// 全部报销
	TextView close;// 重输
	TextView msg;// 提示信息
	TextView version;

	/**
	 * Starts true, so submit refuses until onResume has checked the saved account.
	 */
	private boolean flag = true;// 是否未填写支付宝账户信息
	/**
	 * Read once at construction, then replaced on every onResume, so the "all" button uses the
	 * latest balance.
	 */
	private User user = new UserMgr().get();

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_chagemoney);
		getTitleView().setContent("报销");

		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		alipayName = (TextView) findViewById(R.id.alipayName);
		money = (TextView) findViewById(R.id.money);
		all = (TextView) findViewById(R.id.all);
		close = (TextView) findViewById(R.id.close);
		msg = (TextView) findViewById(R.id.msg);
		et_money = (EditText) findViewById(R.id.et_money);
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the balance text unchanged into the amount field. The watcher then shows
				// the clear button.
				et_money.setText(user.getBalnace());

			}
		});
		et_money.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so the keyboard opens here only if it was
		// hidden.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		et_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls made by the "all" and clear
				// buttons.
				if (!Util.isEmpty(et_money.getText())) {
					close.setVisibility(View.VISIBLE);
				} else {
					close.setVisibility(View.GONE);
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_money.setText("");
			}
		});
	}

	/**
	 * 报销
	 */
	public void submit(View view) {
		if (flag) {
			msg.setText("请先填写支付宝信息！");
		} else if (Util.isEmpty(et_money.getText())) {
			msg.setText("请输入返现金额！");
		} else {
			JSONObject data = new JSONObject();
			try {
				data.put("userid", user.getUserid());
				// The field's text is sent as entered. The only local check is that it is not
				// empty.
				data.put("price", et_money.getText());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			BaseHttp.getInstance().write(this, 4006, data, new HttpCallBack() {

				@Override
				public void onSuccess(JSONObject result) {
					// Same two-level check as the other screens, result 1 then data.code 1, but
					// compared as ints here.
					if (1 == result.optInt("result")) {
						JSONObject data = result.optJSONObject("data");
						if (1 == data.optInt("code")) {
							alert("报销成功");
						} else {
							alert(data.optString("msg"));
						}
					} else {
						alert("报销失败");
					}
				}

			});
		}
	}

	@Override
	protected void onResume() {
		user = new UserMgr().get();
		// 可报销金额
		if (user != null) {
			money.setText("可报销金额" + user.getBalnace());
		}
		// flag is true when no user is stored or either account field is empty. For example, a
		// name with no account still counts as missing.
		if (user == null || Util.isEmpty(user.getAlipayName())
				|| Util.isEmpty(user.getAlipayAcount())) {
			flag = true;
		} else {
			flag = false;
		}
		if (flag) {
			ll_alipay.setClickable(true);
			// While the account is unfilled, each resume sets a new listener that replaces the
			// previous one.
			ll_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserChangeMoney.this,
							UserAlipayUI.class);
					startActivity(intent);
				}
			});
		} else {
			ll_alipay.setClickable(false);
			// Account and name appear separated by a blank line.
			alipayName.setText(user.getAlipayAcount()
					+ "\n\n" + user.getAlipayName());
		}
		super.onResume();
	}
}
