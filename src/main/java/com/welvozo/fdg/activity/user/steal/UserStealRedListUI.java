/*
 * Builds a two-page pager on the award-record layout, relabelling its two tabs. The first page is
 * a fragment created with an empty user id and the second with the userId extra. Tapping a label
 * or swiping changes the page, and the page listener then recolours the labels and moves the
 * indicator bar. mBanners and mFragmentList must stay in the same order, because both the listener
 * and onClick use the same index for each.
 */
package com.welvozo.fdg.activity.user.steal;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 偷取记录：第一页是全部偷取动态，第二页是我被偷的记录(可追回)，与中奖记录同一布局
 */
public class UserStealRedListUI extends BaseUI implements View.OnClickListener {
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TextView> mBanners = new ArrayList<>();
    private TextView mTitleScrollLeft;
    /**
     * Up is the colour for labels that are not selected; Down is used for the selected label and
     * for the indicator bar.
     */
    private String mTitleTextColorUp = "#131313";
    private String mTitleTextColorDown = "#ff9c00";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_red_award_record);
        getTitleView().setContent("偷取记录");
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TextView all = (TextView) findViewById(R.id.all);
        TextView my = (TextView) findViewById(R.id.my);
        all.setText("偷取动态");
        my.setText("我被偷的");
        mBanners.add(all);
        mBanners.add(my);
        all.setOnClickListener(this);
        my.setOnClickListener(this);
        // The order of these two calls fixes the page indexes that onClick maps to: 0 for the
        // first label and 1 for the second.
        mFragmentList.add(UserStealRedListLFM.newInstance(""));
        mFragmentList.add(UserStealRedListLFM.newInstance(getIntent().getStringExtra("userId")));
        mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
        // The indicator is one page wide, computed as screen width divided by page count; if
        // getWindowWith returns 1080, it is 540 wide.
        findViewById(R.id.title_scroll_right_lin).setLayoutParams(new LinearLayout.LayoutParams(AndroidUtil.getWindowWith() / mFragmentList.size(), LinearLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.title_scroll_right).setBackgroundColor(Color.parseColor(mTitleTextColorDown));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the label whose index equals the selected position gets the Down colour;
                // the spacer set next is width / count * position wide, so page 1 shifts the bar
                // by 540 and page 0 by 0.
                for (int i = 0; i < mBanners.size(); i++) {
                    mBanners.get(i).setTextColor(Color.parseColor(i == position ? mTitleTextColorDown : mTitleTextColorUp));
                }
                // 指示条移到选中的一页下面
                mTitleScrollLeft.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtil.getWindowWith() / mFragmentList.size() * position, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the first label goes to page 1.
        mViewPager.setCurrentItem(v.getId() == R.id.all ? 0 : 1);
    }

    /**
     * Serves the fragments built in onCreateBase by index; the count follows mFragmentList.size().
     */
    private class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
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
