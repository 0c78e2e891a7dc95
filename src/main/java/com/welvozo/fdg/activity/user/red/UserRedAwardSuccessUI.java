/*
 * Full-screen notice that shows the "msg" extra and closes without animation when the `disappear`
 * text is tapped or back is pressed; no result is set.
 */
package com.welvozo.fdg.activity.user.red;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;

public class UserRedAwardSuccessUI  extends BaseUI{
	@ViewInject(R.id.disappear)
	TextView disappear;
	@ViewInject(R.id.msg)
	TextView msg;

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_user_red_award_success);
		msg.setText(getIntent().getStringExtra("msg"));
		disappear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down back event is handled. Returning true consumes it so the base class
		// does not also act on it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
