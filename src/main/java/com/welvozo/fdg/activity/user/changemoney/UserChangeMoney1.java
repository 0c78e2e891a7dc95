/*
 * Withdrawal form fragment. onCreateBase finds the views, wires the fill-all, help, submit and
 * clear buttons, focuses the amount field and calls reflash. reflash reads the stored user, shows
 * the balance and sets flag from whether both the Alipay name and account are filled. submit
 * refuses to send while flag is true or the amount is empty, and otherwise posts request 4006 with
 * type 1. The user field is read once when the fragment is built, while reflash reads its own
 * fresh copy, so the fill-all button and submit use the earlier record.
 */
package com.welvozo.fdg.activity.user.changemoney;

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
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMoney1 extends BaseFM {

	private View mBaseView;
	public TextView msg,alipayName,version,all,money,tixian,close;
	EditText et_money;
	LinearLayout ll_alipay;
	/**
	 * True means the Alipay details are missing. It starts true, so submit stays blocked until
	 * reflash finds both fields filled.
	 */
	public boolean flag = true;
	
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
		all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the balance string unchanged into the field; through the watcher below,
                // this also shows the clear button.
                et_money.setText(user.getBalnace());
            }
        });
		tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url", "http://www.shop.example/phoneweb/42.html");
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
		// Toggles the soft keyboard right after the amount field takes focus.
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
        et_money.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            // Keeps the clear button in step with the field: visible while it has text and gone
            // once it is empty, so clearing through close also hides close.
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

	// 提交
	public void submit() {
		// Checked first, so a missing Alipay account is reported even when no amount has been
		// typed.
		if(flag){
			msg.setText("请先填写支付宝信息！");
			return;
		}
		if(Util.isEmpty(et_money.getText())){
			msg.setText("请输入报销金额！");
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userid", user.getUserid());
			// price is taken straight from the field, with no numeric check before sending.
			params.put("price", et_money.getText());
			params.put("type","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(getActivity(),4006, params,new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				// Success needs result 1 and data.code 1. Any other code alerts the server's msg,
				// and any other result shows a fixed failure text.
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
			}});
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
	
	public void reflash() {
		User user = new UserMgr().get();
		if(user != null)
		money.setText("可报销金额" + user.getBalnace());
		// Both the Alipay name and the account must be non-empty to clear flag; one blank field
		// keeps submit blocked.
		if (!Util.isEmpty(user.getAlipayName())
				&& !Util.isEmpty(user.getAlipayAcount())) {
			flag = false;
		}else{
			flag = true;
		}
		
		// Only while details are missing does the row open UserAlipayUI. Once they are filled, the
		// row is made unclickable and shows the account above the name, with a blank line between
		// them.
		if (flag) {
			ll_alipay.setClickable(true);
			ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserAlipayUI.class);
                    startActivity(intent);
                }
            });
		} else {
			ll_alipay.setClickable(false);
			alipayName.setText(user.getAlipayAcount() + "\n\n"
					+ user.getAlipayName());
		}
	}

}
