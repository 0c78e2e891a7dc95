/*
 * Collects the parts of a new advert on one screen and submits them as one write request. A start
 * button fans three buttons out along a quarter circle and back, and each of those opens a
 * settings screen for a result. onActivityResult stores each returned Bundle in this activity's
 * own Intent as bundle10, bundle20 or bundle30, chosen by result code, while result code 1
 * delivers the uploaded image. commit later packs those bundles and the bitmap into one JSON
 * object sent as request 2007. The flag array and isOpen are shared by the start button handler
 * and the animation listeners so the fan cannot be toggled while it is moving.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.Ader;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.AderMgr;
import com.welvozo.fdg.ui.xdialog.XSubmitDialog;
import com.welvozo.fdg.ui.ximageupload.XimageUploadActivity;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;
import com.welvozo.fdg.util.ImageUtil;
import com.welvozo.fdg.util.UriUtil;
import com.welvozo.fdg.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ui_client_adadd)
public class ClientAdAddUI extends BaseUI {
	@ViewInject(R.id.title)
	LinearLayout title;

	@SelectTable(table = User.class)
	User user;

	private Button[] items;
	private boolean[] flag;
	/**
	 * Starts as a divisor: initButtons replaces it with the window width divided by 8, the fan
	 * radius in pixels, so initButtons must run only once.
	 */
	private int r = 8;
	private float angle;
	private int maxTimeSpent = 400;
	private int minTimeSpent = 100;
	private int intervalTimeSpent;
	/**
	 * True while the buttons are fanned out; the start button picks open or close animations from
	 * it, and adImage closes the fan when it is set.
	 */
	private boolean isOpen = false;
	private ImageView adImage;
	private Bitmap adImageBitmap;
	private XSubmitDialog submitDialog;

	@Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);
		// The status bar view goes at index 0 of this layout's own title bar, because
		// setTitleIsShow turns the base title off.
		title.addView(StatusBarUtil.createStatusBarView(this, 0), 0);
		submitDialog = new XSubmitDialog(this);
		title.findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ClientAdAddUI.this, XWebViewActivity.class);
				it.putExtra("url", "http://www.adshop.example/static/phoneweb/admoney.html");
				startActivity(it);
			}
		});
		adImage = (ImageView) this.findViewById(R.id.ad_image);
		this.initButtons();
	}

	public void adImage(View v) {
		if (this.isOpen == true) {
			// An open fan is closed through the start button's own handler before leaving, which
			// runs the close animations and resets isOpen.
			this.findViewById(R.id.btnStart).performClick();
		}
		Intent it = new Intent(ClientAdAddUI.this, XimageUploadActivity.class);
		it.putExtra("title", "上传广告");
		it.putExtra("width", 610);
		it.putExtra("height", 960);
		// The upload screen is asked for a 610 by 960 image, and its answer is handled under
		// result code 1 in onActivityResult.
		startActivityForResult(it, 1);
	}

	public void btnLook(View v) {
		if (adImageBitmap == null) {
			alert("请先上传广告图片");
		} else {
			Bundle bundle20 = new Bundle();
			// bundle20 exists only after ClientAdAddLeftActionUI has returned code 20; otherwise
			// the empty Bundle yields null for both extras.
			if (this.getIntent().getExtras() != null && this.getIntent().getExtras().getBundle("bundle20") != null) {
				bundle20 = this.getIntent().getExtras().getBundle("bundle20");
			}
			Intent it = new Intent(this, ClientAdAddImageUI.class);
			it.putExtra("LEFT_ACTION", bundle20.getString("leftAction"));
			it.putExtra("LEFT_VALUE", bundle20.getString("leftValue"));
			startActivity(it);
		}
	}

	public void pass(View v) {
		Intent it = new Intent(this, ClientAdAddLeftActionUI.class);
		if (this.getIntent().getExtras() != null) {
			// The left action screen gets this screen's extras, including any stored bundles, but
			// is started without a request code, so its result does not reach onActivityResult
			// here.
			it.putExtras(this.getIntent().getExtras());
		}
		startActivity(it);
	}

	public void commit(View v) {
		// Taps within Util.isFastClick's window are ignored so the write is not sent twice.
		if (Util.isFastClick()) {
			return;
		}
		submitDialog.show();
		Bundle bundle10 = new Bundle();
		if (this.getIntent().getExtras() != null) {
			// getBundle returns null when that settings screen has never returned, replacing the
			// empty Bundle, so each block below is guarded and its keys are left out of the
			// request.
			bundle10 = this.getIntent().getExtras().getBundle("bundle10");
		}
		Bundle bundle20 = new Bundle();
		if (this.getIntent().getExtras() != null) {
			bundle20 = this.getIntent().getExtras().getBundle("bundle20");
		}
		Bundle bundle30 = new Bundle();
		if (this.getIntent().getExtras() != null) {
			bundle30 = this.getIntent().getExtras().getBundle("bundle30");
		}

		Ader ader = new AderMgr().get(user.getUserid());
		JSONObject object = new JSONObject();
		try {
			object.put("ADVERTISERS_ID", ader.getAderid());
			if (adImageBitmap != null) {
				byte[] adImageBytes = ImageUtil.Bitmap2Bytes(adImageBitmap);
				// The image is optional and ADPICTURE is absent without it; the bitmap is turned
				// into bytes and Base64-encoded so it can travel inside the JSON.
				object.put("ADPICTURE", Base64.encodeToString(adImageBytes, 0, adImageBytes.length, Base64.DEFAULT));
			}
			if (bundle10 != null) {
				object.put("AD_DESCRITE", bundle10.getString("description"));
				object.put("STARTTIME", bundle10.getString("starttime"));
				object.put("ENDTIME", bundle10.getString("endtime"));
				object.put("MONEY", bundle10.getString("money"));
			}
			if (bundle20 != null) {
				object.put("LEFT_ACTION", bundle20.getString("leftAction"));
				object.put("LEFT_VALUE", bundle20.getString("leftValue"));
			}
			if (bundle30 != null) {
				object.put("CITY", bundle30.getString("CITY"));
				object.put("SEX", bundle30.getString("SEX"));
				object.put("PROFESSION", bundle30.getString("PROFESSION"));
				object.put("AGE", bundle30.getString("AGE"));
				object.put("CARE_FIELD", bundle30.getString("CARE_FIELD"));
				object.put("ISMY", bundle30.getString("ISMY"));
				object.put("LNG", bundle30.getString("LNG"));
				object.put("LAT", bundle30.getString("LAT"));
				object.put("DISTANCE", bundle30.getString("DISTANCE"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dialog shown before the request is dismissed in both callbacks; on result "1" a data
		// code of "1" closes the screen, and the server's msg is shown either way.
		BaseHttp.getInstance().write(this, 2007, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject map) {
				submitDialog.dismiss();
				if ("1".equals(map.optString("result"))) {
					map = map.optJSONObject("data");
					if ("1".equals(map.optString("code"))) {
						finish();
					}
					alert(map.optString("msg"));
				}
			}

			@Override
			public void onFail() {
				submitDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code tells which sub-screen returned: image upload or one of the three settings pages
		switch (resultCode) {
		case 1:
			// The file path is resolved from the returned URI and decoded at sample size 1, that
			// is full resolution, then passed through ImageUtil.zoom before display and upload.
			adImageBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, data.getData()), this.getBitmapOption(1));
			adImageBitmap = ImageUtil.zoom(adImageBitmap, 200);
			adImage.setImageBitmap(adImageBitmap);
			break;
		case 10:
			// Extras kept on getIntent stay available to commit, btnLook and pass, which all read
			// this activity's Intent.
			this.getIntent().putExtra("bundle10", data.getExtras());
			break;
		case 20:
			this.getIntent().putExtra("bundle20", data.getExtras());
			break;
		case 30:
			this.getIntent().putExtra("bundle30", data.getExtras());
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// A garbage collection is requested before the decode; inPurgeable is a deprecated hint
		// letting the decoded pixels be reclaimed.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * 初始化按钮控件
	 */
	private void initButtons() {
		// For example, a value of 1080 from AndroidUtil.getWindowWith makes r = 1080 / 8 = 135.
		r = AndroidUtil.getWindowWith(this) / r;
		items = new Button[3];
		flag = new boolean[items.length];
		items[0] = (Button) findViewById(R.id.btn1);
		items[1] = (Button) findViewById(R.id.btn2);
		items[2] = (Button) findViewById(R.id.btn3);
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(clickListener);
			flag[i] = true;// 初始化flag
		}

		// With three buttons and the 400 and 100 ms limits this is (400 - 100) / 3 = 100 ms.
		intervalTimeSpent = (maxTimeSpent - minTimeSpent) / items.length; // 计算动画之间的时间间隔

		// For three buttons this is PI / 4, so button i sits i * 45 degrees from vertical: with r
		// = 135, button 0 moves 0 right and 135 up, button 1 moves 95 and 95, button 2 moves 135
		// right and 0 up, a quarter arc from up to right.
		angle = (float) (Math.PI / ((items.length - 1) * 2)); // 计算弧度值

		findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = 0;
				// Each flag is false from an animation's start until its end listener, so the
				// count equals the length only when no button is moving.
				for (boolean b : flag) {
					if (b == true) {
						count++;
					}
				}
				if (count == flag.length) {// 必须所有按钮都处于未移动的状态
					// 根据标志位判断按钮是要展开还是要合并
					if (isOpen == false) {
						isOpen = true;
						for (int i = 0; i < items.length; i++) {
							flag[i] = false;
							items[i].startAnimation(animTranslateUp(i));
						}
					} else {
						isOpen = false;
						for (int i = 0; i < items.length; i++) {
							flag[i] = false;
							items[i].startAnimation(animTranslateDown(i));
						}
					}
				}
			}
		});
	}

	/**
	 * 按钮点击事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// After the scale feedback each button opens its settings screen with request code 10,
			// 20 or 30; onActivityResult files answers by result code, and ClientAdAddLeftActionUI
			// answers with 20.
			v.startAnimation(animScale()); // 按钮点击时动画
			switch (v.getId()) {
			case R.id.btn1:
				Intent it = new Intent(ClientAdAddUI.this, ClientAdAddDescUI.class);
				startActivityForResult(it, 10);
				break;
			case R.id.btn2:
				Intent it1 = new Intent(ClientAdAddUI.this, ClientAdAddLeftActionUI.class);
				startActivityForResult(it1, 20);
				break;
			case R.id.btn3:
				Intent it3 = new Intent(ClientAdAddUI.this, ClientAdAddIfUI.class);
				startActivityForResult(it3, 30);
				break;
			}
		}
	};

	/**
	 * 按钮缩放动画
	 * 
	 * @return 动画效果
	 */
	private Animation animScale() {
		// The button grows to 1.2 times about its centre in 200 ms and, with one reversed repeat,
		// shrinks back, 400 ms in all.
		Animation anim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		// 设置插补器
		anim.setInterpolator(ClientAdAddUI.this, android.R.anim.accelerate_decelerate_interpolator);
		anim.setRepeatMode(Animation.REVERSE);// 设置反方向执行
		anim.setRepeatCount(1);// 重复次数
		anim.setDuration(200);
		anim.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		anim.setFillBefore(false);
		return anim;
	}

	/**
	 * 按钮向上移动动画
	 * 
	 * @param index
	 *            开始动画的按钮位于一组按钮的位置
	 * @return 动画效果
	 */
	private Animation animTranslateUp(final int index) {
		this.findViewById(R.id.btnStart).setBackgroundResource(R.mipmap.activity_client_addad_main_set_down);
		final int xLenth = (int) (r * Math.sin(angle * index));
		final int yLenth = (int) (r * Math.cos(angle * index));
		Animation animation = new TranslateAnimation(0, xLenth, 0, -yLenth);
		// Opening durations are 100, 200 and 300 ms for buttons 0 to 2, so the buttons arrive one
		// after another.
		animation.setDuration(minTimeSpent + intervalTimeSpent * index);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 动画执行完后根据动画执行前后按钮的位置设置按钮的现位置
				int left = items[index].getLeft() + xLenth;
				int top = items[index].getTop() - yLenth;
				int width = items[index].getWidth();
				int height = items[index].getHeight();
				// A translate animation shifts only the drawing, not the view's bounds, so the
				// listener clears it and moves the real bounds by the same offset; clearing first
				// stops fillAfter from adding the offset twice, and the button becomes clickable
				// where it is drawn.
				items[index].clearAnimation();
				items[index].layout(left, top, left + width, top + height);
				flag[index] = true;// 标志位设置
			}
		});
		return animation;
	}

	/**
	 * 按钮向下移动的动画
	 * 
	 * @param index
	 *            开始动画的按钮位于一组按钮的位置
	 * @return 动画效果
	 */
	private Animation animTranslateDown(final int index) {
		this.findViewById(R.id.btnStart).setBackgroundResource(R.mipmap.activity_client_addad_main_set_up);
		final int xLenth = (int) (r * Math.sin(angle * index));
		final int yLenth = (int) (r * Math.cos(angle * index));
		// Mirrors the opening animation with negated offsets, and durations of 400, 300 and 200 ms
		// for buttons 0 to 2, so each button returns to its starting bounds.
		Animation animation = new TranslateAnimation(0, -xLenth, 0, yLenth);
		animation.setDuration(maxTimeSpent - intervalTimeSpent * index);
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				int left = items[index].getLeft() - xLenth;
				int top = items[index].getTop() + yLenth;
				int width = items[index].getWidth();
				int height = items[index].getHeight();
				items[index].clearAnimation();
				items[index].layout(left, top, left + width, top + height);
				flag[index] = true;
			}
		});
		return animation;
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
}
