/*
 * Shows a screen whose pages come from `mFragmentList` in a ViewPager, with two clickable labels,
 * a sliding indicator and a title-bar action that opens `UserChangeMoneyLUI`. `onCreateBase` finds
 * the views and fills the fragment list. It then sizes the indicator from
 * `AndroidUtil.getWindowWith()` and the fragment count, and only after that attaches the adapter
 * and page listener. When a page is selected, its index is stored in the static `position`,
 * `reflash` is called, and the labels are recoloured. `onRestart` also calls `reflash`, and
 * `reflash` reaches the fragment through `tx2`.
 */
package com.welvozo.fdg.activity.user.changemoney;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/user/UserChangeMoneyUI")
public class UserChangeMoneyUI extends BaseUI  implements View.OnClickListener{

	/**
	 * Static, so every instance of this class shares it and it keeps its value for the life of the
	 * process. It starts at 0, so `reflash` takes the first branch until a page change writes a
	 * new index.
	 */
	public static  int position = 0;
	/**
	 * `reflash` dereferences this field, so it must be assigned in `onCreateBase` before
	 * `onRestart` or a page change can call `reflash`.
	 */
	private UserChangeMoney2 tx2;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	public ViewPager mViewPager;
	private TextView mTitleScrollLeft;
	private TextView mTitleScrollRight;
	private LinearLayout mTitleScrollRightLin;
	/**
	 * The "Up" colour is for labels that are not selected; the "Down" colour is for the selected
	 * label and the indicator bar.
	 */
	private String mTitleTextColorUp = "#131313";
	private String mTitleTextColorDown = "#ff9c00";
	/**
	 * The order of this list must match the page indexes, because `onPageSelected` compares its
	 * loop index with the page position.
	 */
	private List<TextView> mBanners = new ArrayList<TextView>();
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_changemoney);
		getTitleView().setContent("提现");
		getTitleView().setRightContent("提现记录");
		getTitleView().getRightContent().setTextSize(9);
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserChangeMoneyUI.this, UserChangeMoneyLUI.class);
				startActivity(intent);
			}
		});
		mViewPager= (ViewPager) findViewById(R.id.viewPager);
		mBanners.add((TextView) findViewById(R.id.all));
		mBanners.add((TextView) findViewById(R.id.my));
		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.my).setOnClickListener(this);
		 tx2 = new UserChangeMoney2();
		// The list has to be filled before the next lines divide by its size and before the
		// adapter reads it.
		mFragmentList.add(tx2);
		mTitleScrollLeft =(TextView) findViewById(R.id.title_scroll_left);
		mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
		mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
		// Indicator width is (`getWindowWith()` − 1) / fragment count. For example, 1081 with the
		// single fragment added here gives a 1080 px container.
		mTitleScrollRightLin.setLayoutParams(new LinearLayout.LayoutParams( (AndroidUtil.getWindowWith()-1)/mFragmentList.size(),LinearLayout.LayoutParams.MATCH_PARENT));
		mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));
		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// `onPageSelected` does not fire for the initial page, so the labels keep their layout
		// colours until the first page change.
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.all:
				mViewPager.setCurrentItem(0);
				break;

			case R.id.my:
				mViewPager.setCurrentItem(1);
				break;

			default:
				break;
		}
	}
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// The static index is written before `reflash` runs, so `reflash` sees the newly
			// selected page.
			UserChangeMoneyUI.position = position;
			reflash();
			for (int i = 0; i < mBanners.size(); i++) {
				if (i == position) {
					mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorDown));
				} else {
					mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorUp));
				}
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int lefMargin;
			if (position == 0) {
				lefMargin = 0;
			} else {
				// For a page after the first, the margin is the page width times `position` plus
				// (size − 1). For example, 1081 and one fragment at position 1 gives 1080 × 1 + 0
				// = 1080.
				lefMargin = (AndroidUtil.getWindowWith()-1)/mFragmentList.size()*position+(mFragmentList.size()-1);
			}
			// A zero pixel offset leaves the spacer unchanged, so at rest it keeps the width from
			// the last drag.
			if (positionOffsetPixels != 0) {
				// Integer math runs left to right. For example, offset 540 with 1081 and one
				// fragment gives 540 × 1080 / 1081 = 539, then / 1 = 539, and that is added to the
				// margin.
				LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(lefMargin+positionOffsetPixels*(AndroidUtil.getWindowWith()-1)/AndroidUtil.getWindowWith()/mFragmentList.size(),LinearLayout.LayoutParams.MATCH_PARENT);
				mTitleScrollLeft.setLayoutParams(leftLayoutParams);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	private class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}
		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}
	@Override
	protected void onRestart() {
		// Reloading runs before `super.onRestart()`, using whatever index `position` last held.
		reflash();
		super.onRestart();
	}
	/**
	 * Both branches call `tx2.reflash()`. Any other value of `position` reloads nothing.
	 */
	public void reflash() {
		if (position == 0){
            tx2.reflash();
        }else if(position == 1){
            tx2.reflash();
        }
	}
}
