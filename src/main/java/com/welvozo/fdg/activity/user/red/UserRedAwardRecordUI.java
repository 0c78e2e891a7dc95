/*
 * Award-record screen with two pages. Page 0 lists records for an empty user id and page 1 lists
 * records for the "userId" intent extra, both as `UserRedAwardRecordLFM`. The labels, indicator
 * sizing, page listener and adapter work as in `UserChangeMoneyUI`, but a page change here only
 * recolours the labels.
 */
package com.welvozo.fdg.activity.user.red;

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

@Route(path = "/user/UserRedAwardRecordUI")
public class UserRedAwardRecordUI extends BaseUI implements View.OnClickListener {
    public ViewPager mViewPager;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TextView mTitleScrollLeft;
	private TextView mTitleScrollRight;
	private LinearLayout mTitleScrollRightLin;
	private String mTitleTextColorUp = "#131313";
	private String mTitleTextColorDown = "#ff9c00";
    /**
     * The order of this list must match the page order: "all" is index 0 and "my" is index 1.
     */
    private List<TextView> mBanners = new ArrayList<TextView>();
@Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_red_award_record);
        getTitleView().setContent("中奖记录");
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mBanners.add((TextView) findViewById(R.id.all));
        mBanners.add((TextView) findViewById(R.id.my));
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.my).setOnClickListener(this);
        mFragmentList.add(UserRedAwardRecordLFM.newInstance(""));
        // A missing extra yields null, so that fragment's request leaves out "userid".
        mFragmentList.add(UserRedAwardRecordLFM.newInstance(getIntent().getStringExtra("userId")));
        mTitleScrollLeft =(TextView) findViewById(R.id.title_scroll_left);
        mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
        mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
        // With two fragments, 1081 gives (1081 − 1) / 2 = 540 px for the indicator container.
        mTitleScrollRightLin.setLayoutParams(new LinearLayout.LayoutParams( (AndroidUtil.getWindowWith()-1)/mFragmentList.size(),LinearLayout.LayoutParams.MATCH_PARENT));
        mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The initial page does not trigger `onPageSelected`, so label colours come from the
        // layout until the first page change.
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
            // The selected label gets the highlight colour and every other label gets the plain
            // colour.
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
                // For page 1 with two fragments and 1081: 1080 / 2 × 1 + 1 = 541.
                lefMargin = (AndroidUtil.getWindowWith()-1)/mFragmentList.size()*position+(mFragmentList.size()-1);
            }
            if (positionOffsetPixels != 0) {
                // Offset 270 with 1081 and two fragments gives 270 × 1080 / 1081 = 269, then / 2 =
                // 134, which is added to the margin.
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
}
