/*
 * Full-screen notice that shows the "msg" intent extra and closes with no transition when the user
 * taps the image, presses back, or shakes the device. A shake also sets result code 1. The
 * accelerometer listener is registered in `onResume` and removed in `onPause`, so shake events
 * arrive only while the screen is in the foreground.
 */
package com.welvozo.fdg.activity.user.red;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;

public class UserRedAwardFailUI extends BaseUI {
	@ViewInject(R.id.disappear)
	ImageView disappear;
	@ViewInject(R.id.msg)
	TextView msg;
	private SensorManager mSensorManager;
	private ShakeListenerUtils shakeUtils;
	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		setContentView(R.layout.ui_user_red_award_faill);
		// One listener instance is created and reused, because `unregisterListener` must receive
		// the same object that was registered.
		shakeUtils=new ShakeListenerUtils();
		// If the extra is absent, `getStringExtra` returns null, which `TextView` shows as empty
		// text.
		msg.setText(getIntent().getStringExtra("msg"));
		disappear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Calling this right after `finish()` with 0, 0 suppresses the exit animation.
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
		// 返回键直接关闭页面,不带动画
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	@Override
	public void onPause() {
		super.onPause();
		// `mSensorManager` is assigned in `onResume`, which always runs before `onPause`, so it is
		// set here.
		mSensorManager.unregisterListener(shakeUtils);
	}
	//利用重力感应器，监测摇一摇。
	public class ShakeListenerUtils implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;

			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// 17 m/s² on any single axis counts as a shake. Gravity alone is about 9.8, so a
				// still device does not trigger it; values (3, 18.2, 9) trigger through the y
				// axis.
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
					// Only the shake path sets a result. A tap or back press leaves the default
					// `RESULT_CANCELED`.
					setResult(1);
					finish();
					overridePendingTransition(0, 0);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}
}
