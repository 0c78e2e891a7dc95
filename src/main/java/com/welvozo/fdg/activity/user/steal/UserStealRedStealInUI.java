/*
 * Plays a stealing animation while request 4011 tries to take a bonus from another user, then
 * shows the outcome. The avatar, name and both ids come from the launching intent's extras, and
 * steal runs once from onCreateBase. A reply with result 1 and code 1 swaps to the success panel
 * showing the bonus; any other code shows the server's msg in a toast and closes. close is reached
 * from both close buttons, from back and from that failure path, and returns result code 3
 * carrying the last code.
 */
package com.welvozo.fdg.activity.user.steal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.view.toast.BaseToast;
import com.welvozo.fdg.R;

import org.json.JSONException;
import org.json.JSONObject;

// 实时偷红包
public class UserStealRedStealInUI extends BaseUI implements View.OnClickListener {
	@ViewInject(R.id.view)
	LinearLayout view;

	@ViewInject(R.id.close)
	ImageView close;

	@ViewInject(R.id.close1)
	ImageView close1;

	@ViewInject(R.id.stealIn)
	LinearLayout stealIn;
	@ViewInject(R.id.stealSuccess)
	LinearLayout stealSuccess;
	@ViewInject(R.id.money)
	TextView money;

	@ViewInject(R.id.headIcon)
	SimpleDraweeView headIcon;

	@ViewInject(R.id.headName)
	TextView headName;
	
	/**
	 * Server code from the steal reply. It stays 0 until a reply with result 1 arrives, so closing
	 * before then reports 0.
	 */
	int code = 0;

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_user_stealred_steal_in);
		// The in-progress panel loops its animation, and the success panel stays hidden until a
		// code of 1 arrives.
		stealIn.setVisibility(View.VISIBLE);
		stealIn.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.a_user_stealred_stealin_repeat));

		stealSuccess.setVisibility(View.GONE);
		view.setOnClickListener(this);
		close.setOnClickListener(this);
		close1.setOnClickListener(this);

		BaseImage.getInstance().load(getIntent().getStringExtra("headIcon"),
				headIcon);
		headName.setText(getIntent().getStringExtra("headName"));
		steal();
	}

	public void steal() {
		JSONObject params = new JSONObject();
		try {
			params.put("stealUserId", getIntent().getStringExtra("userid"));
			params.put("peopleId", getIntent().getStringExtra("peopleId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BaseHttp.getInstance().write(null, 4011, params, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				int result = object.optInt("result");

				// A reply whose result isn't 1 changes nothing, which leaves the in-progress panel
				// up until the user closes it.
				if (1 == result) {
					JSONObject data = object.optJSONObject("data");
					code = data.optInt("code");
					if (1 == code) {
						stealIn.setVisibility(View.GONE);
						stealSuccess.setVisibility(View.VISIBLE);
						stealSuccess.startAnimation(AnimationUtils
								.loadAnimation(UserStealRedStealInUI.this,
										R.anim.a_user_stealred_stealin_far_to_near));
						money.setText(data.optString("bonus"));
					} else {
						BaseToast.getInstance()
								.setView(R.layout.base_view_toast_yllow)
								.setMsg(R.id.content,
										data.optString("msg")).show();
						close();
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Taps on the root view are consumed and ignored.
		case R.id.view:
			break;
		case R.id.close:
			close();
			break;
		case R.id.close1:
			close();
			break;
		default:
			break;
		}

	}

	public void close() {
		// The launching intent is reused as the result data, so the caller gets its own extras
		// back along with code.
		Intent intent = getIntent();
		intent.putExtra("code", code);
		this.setResult(3, intent); // 设置结果并退出

		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
