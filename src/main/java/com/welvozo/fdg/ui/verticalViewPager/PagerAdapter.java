package com.welvozo.fdg.ui.verticalViewPager;

/**
 * 竖向翻页的适配器：与support包的PagerAdapter同一契约
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
