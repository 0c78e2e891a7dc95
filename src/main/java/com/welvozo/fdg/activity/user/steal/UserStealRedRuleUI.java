/*
 * Shows a rules page in a WebView inside a panel that slides up, and lets the user join or leave
 * through the submit button. The caller's boolean extra agreeFlag picks the mode in onCreateBase,
 * and onClick later reads it again to choose the result. Joining returns result code 1 with the
 * checkbox state, and leaving returns 2 with agreeFlag false. The page from the url extra loads
 * only after the slide-in animation ends; the inner client hides the progress wheel when a page
 * finishes and swaps in a bundled error page on a load error. Blank, close and back finish without
 * setting a result.
 */
package com.welvozo.fdg.activity.user.steal;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xloading.ProgressWheel;

// 规则说明
public class UserStealRedRuleUI extends BaseUI implements View.OnClickListener {
	@ViewInject(R.id.view)
	LinearLayout view;

	
	@ViewInject(R.id.layout)
	LinearLayout layout;

	@ViewInject(R.id.blank)
	TextView blank;
	@ViewInject(R.id.close)
	ImageView close;

	@ViewInject(R.id.content)
	WebView content;

	@ViewInject(R.id.contentProgressBar)
	ProgressWheel contentProgressBar;
	@ViewInject(R.id.agree)
	TextView agree;
	@ViewInject(R.id.submit)
	Button submit;
	
	/**
	 * Checkbox state for the agree line; it starts true and flips on each tap. It is sent back
	 * only when the caller's agreeFlag extra is false, because in the other mode the agree line is
	 * hidden.
	 */
	private boolean agreeFlag = true;

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_user_stealred_rule);
		blank.setOnClickListener(this);
		close.setOnClickListener(this);
		agree.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		WebSettings setting = content.getSettings();
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptEnabled(true);
		setting.setAllowFileAccess(true);
		
		content.setWebViewClient(new webViewClient());
		content.setHorizontalScrollBarEnabled(false);// 不显示水平滚动条
		content.setVerticalScrollBarEnabled(false);// 不显示垂直滚动条

		// This local read of the extra decides the mode. True means the user already takes part,
		// so the agree line is hidden and the button offers to stop participating (Mondays only).
		// False shows the agree line and a "steal now" button.
		boolean agreeFlag = getIntent().getBooleanExtra("agreeFlag",false);
		if(agreeFlag){
			agree.setVisibility(View.GONE);
			submit.setBackgroundResource(R.drawable.comn_button_red_select);
			submit.setText("停止参与(限周一)");
		}else{
			agree.setVisibility(View.VISIBLE);
			submit.setBackgroundResource(R.drawable.base_button_select);
			submit.setText("立即去偷");
		}
		
		
		// Starting the load in onAnimationEnd means the page is requested only once the panel has
		// finished sliding into place.
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.t_comn_bottom_to_origin_500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				content.loadUrl(getIntent().getStringExtra("url"));
			}
		});
		layout.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			Intent data = new Intent();
			// The mode is read from the extra, not the field. Leaving sends result 2 with false;
			// joining sends result 1 with whatever the checkbox holds. For example, untick the
			// agree line once and the caller gets 1 with false.
			if(getIntent().getBooleanExtra("agreeFlag",false)){
				data.putExtra("agreeFlag", false);
				setResult(2,data);
			}else{
				data.putExtra("agreeFlag", agreeFlag);
				setResult(1,data);
			}
			finish();
			// Passing 0, 0 right after finish turns off the window exit animation; every close
			// path here does the same.
			overridePendingTransition(0, 0);
			break;
		case R.id.blank:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.close:
			finish();
			overridePendingTransition(0, 0);
			break;
		case R.id.agree:
			// Each tap inverts the flag and swaps the icon: base_radio_up for false,
			// base_radio_down for true.
			if(agreeFlag){
				agreeFlag = false;
				agree.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
			}else{
				agreeFlag = true;
				agree.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Links open inside this WebView because shouldOverrideUrlLoading loads them itself and
	 * returns true. A load error replaces the page with the asset error page, and that page
	 * finishing also hides the progress wheel.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			contentProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			content.loadUrl("file:///android_asset/errorpage/error.html");
		}
	}
}
