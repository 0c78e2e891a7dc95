/*
 * Withdrawal form fragment that pays out to either a bank card or an Alipay account, depending on
 * the user's svip level. onCreateBase wires the fill-all, help, submit and clear controls and ends
 * with reflash. reflash reloads the stored User through an ActiveAndroid Select into the user
 * field, shows the formatted balance and fills the destination row, icon and hint. submit checks
 * the destination that matches the svip branch, rejects empty, non-numeric and non-positive
 * amounts, and posts request 4014 with type 2. Because reflash replaces the field, the fill-all
 * button and submit see the record as of the last reflash.
 */
package com.welvozo.fdg.activity.user.changemoney;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.mine.MinePayBankInfoUI;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMoney2 extends BaseFM {

	private View mBaseView;
	public TextView msg,alipayName,version,all,money,tixian,close;
	EditText et_money;
	LinearLayout ll_alipay;
	ImageView icon;
	
	/**
	 * Set at construction and replaced by each reflash. It is null when no User row exists, and
	 * all three readers (the fill-all click, reflash and submit) check for that.
	 */
	private User user = new UserMgr().get();

	@Override
	protected void onCreateBase() {
		mBaseView = setContentView(R.layout.ui_user_chagemoney);

		ll_alipay = (LinearLayout) mBaseView.findViewById(R.id.ll_alipay);
		alipayName = (TextView) mBaseView.findViewById(R.id.alipayName);
		money = (TextView) mBaseView.findViewById(R.id.money);
		all = (TextView) mBaseView.findViewById(R.id.all);
		tixian = (TextView) mBaseView.findViewById(R.id.tixian);
		close = (TextView) mBaseView.findViewById(R.id.close);
		msg = (TextView) mBaseView.findViewById(R.id.msg);
		et_money = (EditText) mBaseView.findViewById(R.id.et_money);
		icon = (ImageView) mBaseView.findViewById(R.id.icon);
		all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                et_money.setText(user.getBalnace());
                // Puts the cursor after the pasted balance, for example at index 6 for "120.50".
                et_money.setSelection(user.getBalnace().length());
            }
        });
		tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url", "http://www.shop.example/phoneweb/43.html");
                startActivity(intent);
            }
        });
		mBaseView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
		// 输入法
		et_money.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
        et_money.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void afterTextChanged(Editable s) {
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
		reflash();
	}

	public void reflash() {
		// Reads whichever single User row executeSingle returns from the local table.
		user = new Select().from(User.class).executeSingle();
		// An absent user or an empty balance shows ¥0.00 instead of calling doubleFormat.
		if(user != null && !Util.isEmpty(user.getBalnace())){
            money.setText("可提现金额:¥"+Util.doubleFormat(user.getBalnace()));
        }else{
            money.setText("可提现金额:¥0.00");
        }
		if (user == null) {
			return;
		}
		// From here user is known to be non-null.
		if(user.getSvip() > 0){
			// For svip users, only the bank name decides whether card details count as filled;
			// once filled, the row lists the account, then the bank name and the holder.
			if(Util.isEmpty(user.getBankName())){
				msg.setText("请先填写银行卡信息！");
				msg.setVisibility(View.VISIBLE);
				alipayName.setText("请填写提现银行卡帐号");
			}else{
				msg.setText("");
				msg.setVisibility(View.GONE);
				alipayName.setText(user.getBankAccount() + "\n\n" + user.getBankName() + " | " + user.getBankMasterName());
			}
			// The row opens the editor for the current destination whether or not the details are
			// filled.
			ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Intent intent = new Intent(getActivity(), MinePayBankInfoUI.class);
                    startActivity(intent);
                }
            });
			icon.setImageResource(R.mipmap.change_money_yhk);
		}else{
			// Only the Alipay name is checked here, the same field that submit tests.
			if(Util.isEmpty(user.getAlipayName())){
				msg.setText("请先填写支付宝信息！");
				msg.setVisibility(View.VISIBLE);
				alipayName.setText("请填写提现支付宝帐号");
			}else{
				msg.setText("");
				msg.setVisibility(View.GONE);
				alipayName.setText(user.getAlipayAcount() + "\n\n" + user.getAlipayName());
			}
			ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	Intent intent = new Intent(getActivity(), UserAlipayUI.class);
                    startActivity(intent);
                }
            });
			icon.setImageResource(R.mipmap.change_money_zfb);
		}
	}

	// 提交
	public void submit() {
		if (user == null) {
			return;
		}
		// Applies reflash's destination rule to the current user field, so submit stops with a
		// hint when the matching details are empty.
		if(user.getSvip() > 0){
			if(Util.isEmpty(user.getBankName())){
				msg.setText("请先填写银行卡信息");
				return;
			}
		}else{
			if(Util.isEmpty(user.getAlipayName())){
				msg.setText("请先填写支付宝信息");
				return;
			}
		}
		if(Util.isEmpty(et_money.getText())){
			msg.setText("请输入提现金额");
			return;
		}
		// Text that is not a number, such as a lone ".", is treated as a missing amount.
		double amount;
		try {
			// For example, "12.5" passes, "." lands in the catch, and "0" or "-3" reach the check
			// below and are rejected.
			amount = Double.parseDouble(et_money.getText().toString());
		} catch (NumberFormatException e) {
			msg.setText("请输入提现金额");
			return;
		}
		if(amount <= 0){
			msg.setText("提现金额必须大于0");
			return;
		}
		JSONObject params = new JSONObject();
		try {
			// The raw field text, not the parsed amount, is sent as price; this request uses the
			// key user_id.
			params.put("user_id", user.getUserid());
			params.put("price", et_money.getText());
			params.put("type","2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(getActivity(),4014, params,new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				// Uses the same two-level check as the invite screen: result 1 and data.code 1
				// mean success, otherwise the server's msg or a fixed failure alert is shown.
				if (1 == result.optInt("result")) {
					JSONObject data = result.optJSONObject("data");
					if (1 == data.optInt("code")) {
						alert("提现成功");
					} else {
						alert(data.optString("msg"));
					}
				} else {
					alert("提现失败");
				}
			}});
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
	

}
