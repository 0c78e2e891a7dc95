/*
 * Shows a swipeable image carousel with one page per URL and a row of dots marking the current
 * page. newInstance puts the URL array into the fragment arguments, and onCreateView reads it back
 * before inflating the layout. loadtopImage then builds all image views and dots up front, sets
 * the pager height and attaches the adapter and page listener. The adapter hands out the prebuilt
 * views, and the listener moves the highlight from the previous dot to the newly selected one.
 */
package com.welvozo.fdg.ui.xscrollimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.welvozo.fdg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 公用的图片轮播控件图片
 */

public class XScrollImageFM extends Fragment {
    private FrameLayout frameLayout;
    private ViewPager viewPager;
    private LinearLayout viewid;//轮播图片圆点
    private int currentItem = 0;// 当前图片的座标
    private String[] mImageUrls;
    private List<ImageView> mImageViews;// 滑动的图片集合
    private List<View> dots;// 图片标题正文的那些点
    private int defaultImage = R.drawable.base_image_default;


    /**
     * The URLs travel in the arguments bundle, so they are available again when the system
     * recreates the fragment.
     */
    public static XScrollImageFM newInstance(String[] images) {
        XScrollImageFM fm = new XScrollImageFM();
        Bundle args = new Bundle();
        args.putStringArray("mImageUrls", images);
        fm.setArguments(args);
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Expects the fragment to be created through newInstance with a non-null array, because
        // loadtopImage reads its length before any null check.
        mImageUrls = getArguments().getStringArray("mImageUrls");

        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fm_xscrollimage, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.public_vp);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.public_vp_f);
        viewid = (LinearLayout) rootView.findViewById(R.id.public_viewid);
        loadtopImage();
        return rootView;
    }

    public void loadtopImage() {
        mImageViews = new ArrayList<ImageView>();
        for (int i = 0; i < mImageUrls.length; i++) {
            SimpleDraweeView view = new SimpleDraweeView(getActivity());
            // Empty or null URLs get the default drawable instead of a network load, so
            // mImageViews always has exactly one view per URL.
            if (!TextUtils.isEmpty(mImageUrls[i])) {
                BaseImage.getInstance().load(mImageUrls[i], view);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                view.setImageResource(defaultImage);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mImageViews.add(view);
        }
        // 热点布局设置
        dots = new ArrayList<View>();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pager frame gets one third of the screen height, for example 640 pixels on a
        // 1920-pixel screen.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dm.heightPixels / 3));
        if (mImageUrls != null && mImageUrls.length > 0) {
            for (int i = 0; i < mImageUrls.length; i++) {
                View dotView = new View(getActivity());
                // Dot size and margins are raw pixels: 10 by 10 with 3 on each side.
                FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                        10, 10);
                dotParams.leftMargin = 3;
                dotParams.rightMargin = 3;
                dotView.setLayoutParams(dotParams);
                dotView.setBackgroundResource(R.drawable.view_xscrollimage_point_up);
                dots.add(dotView);
                viewid.addView(dotView);
            }
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        getResources();
        // Highlights the first dot to match the pager's initial page 0, which is also the
        // listener's starting oldPosition.
        if (!dots.isEmpty()) {
            dots.get(0).setBackgroundResource(R.drawable.view_xscrollimage_point_down);
        }
    }

    /**
     * 适配器
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count equals both the URL count and the size of mImageViews, so each
            // position indexes both lists.
            return mImageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the same prebuilt view every time a page is created. destroyItem only
            // detaches it, so returning to a page reuses the already loaded image.
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }
    }

    /**
     * 滚动监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Index of the dot currently highlighted, so it can be reset when another page is
         * selected.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            // dots has one entry per page, so both oldPosition and position are valid indexes
            // here.
            dots.get(oldPosition).setBackgroundResource(R.drawable.view_xscrollimage_point_up);
            dots.get(position).setBackgroundResource(R.drawable.view_xscrollimage_point_down);
            oldPosition = position;
        }
    }
}
