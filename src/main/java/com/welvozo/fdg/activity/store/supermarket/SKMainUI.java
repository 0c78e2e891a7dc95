/*
 * Hosts the supermarket screen with two bottom tabs, home and nearby, each backed by a fragment
 * created with the activity. A tab click sets current, restyles both buttons through setButton and
 * swaps fragments with switchFragment. switchFragment hides fromFragment and then shows the
 * target, adding it first if needed. onCreateBase sets up the title bar, whose body and right
 * button both open the store search, and then clicks the home tab to show the first page.
 */
package com.welvozo.fdg.activity.store.supermarket;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.store.StoreSearchUI;

public class SKMainUI extends BaseUI implements View.OnClickListener {
    @ViewInject(R.id.mainBtn)
    LinearLayout mainBtn;
    @ViewInject(R.id.nearbyBtn)
    LinearLayout nearbyBtn;
    @SelectTable(table = User.class)
    User user;

    public User getUser_2() {
        return user;
    }

    /**
     * Both fragments are created once and reused on every switch rather than recreated.
     */
    SKMainIndexRFM mainRFM = new SKMainIndexRFM();
    SKNearbyIndexRFM nearbyRFM = new SKNearbyIndexRFM();

    /**
     * Starts as mainRFM so that the first switch, made by performClick in onCreateBase, has a
     * fragment to hide.
     */
    Fragment fromFragment = mainRFM;
    /**
     * The selected tab, 0 for home and 1 for nearby. onClick sets it before calling setButton,
     * which reads it.
     */
    int current = 0;

    private int mainIndex = 0;//主页选择，0为首页，1为附近

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.ui_sk_main);
        getTitleView().setContent("搜寻附近的吃喝玩乐");
        getTitleView().setRightContent("搜索");
        getTitleView().setOnClickListener(titleOnClickListener);
        getTitleView().setRightOnclickListener(titleOnClickListener);
        initXUpdateButtonDialog();
        mainBtn.setOnClickListener(this);
        nearbyBtn.setOnClickListener(this);
        // Goes through onClick so the home tab gets its highlight and mainRFM is added.
        mainBtn.performClick();
    }

    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_store;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainBtn://跳入首页
                current = 0;
                setButton(view);
                switchFragment(mainRFM);
                break;
            case R.id.nearbyBtn://跳入附近
                current = 1;
                setButton(view);
                switchFragment(nearbyRFM);
                break;
        }
    }

    /**
     * Shared by the title body and its right button. It opens search with the same source and hint
     * as the search bar in SKMainIndexRFM.
     */
    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SKMainUI.this, StoreSearchUI.class);
            intent.putExtra("source", 1);
            intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
            startActivity(intent);
        }
    };

    public void dayOnClick(View view) {
    }

    /**
     * Shows the tab fragment picked by mainIndex again.
     */
    public void updateMainPage() {
        switch (mainIndex) {
            case 0:
                switchFragment(mainRFM);
                break;
            case 1:
                switchFragment(nearbyRFM);
                break;
        }
    }

    /**
     * this.fromFragment is the one being hidden. A fragment is
     * added on its first switch and only shown afterwards. It is added with its class name as tag.
     * Commits allow state loss so a switch after state saving does not throw.
     */
    public void switchFragment(Fragment toFragment) {
        if (!toFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(this.fromFragment)
                    .add(R.id.fl_content, toFragment, toFragment.getClass().getName())
                    .show(toFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(this.fromFragment)
                    .show(toFragment).commitAllowingStateLoss();
        }
        // Updated only after the transaction is committed, so the next switch hides this fragment.
        this.fromFragment = toFragment;
    }

    /**
     * Resets both tabs to the grey unselected look first, then highlights only the tab named by
     * current. Any value other than 0 or 1 leaves both grey.
     */
    private void setButton(View view) {
        ((ImageView) mainBtn.findViewById(R.id.mainBtnI)).setImageResource(R.mipmap.ui_main_page_icon_up);
        ((TextView) mainBtn.findViewById(R.id.mainBtnT)).setTextColor(Color.parseColor("#666666"));
        ((ImageView) nearbyBtn.findViewById(R.id.nearbyBtnI)).setImageResource(R.mipmap.comn_location_up);
        ((TextView) nearbyBtn.findViewById(R.id.nearbyBtnT)).setTextColor(Color.parseColor("#666666"));
        switch (current) {
            case 0:
                ((ImageView) mainBtn.findViewById(R.id.mainBtnI)).setImageResource(R.mipmap.ui_main_page_icon_down);
                ((TextView) mainBtn.findViewById(R.id.mainBtnT)).setTextColor(Color.parseColor("#ff6243"));
                break;
            case 1:
                ((ImageView) nearbyBtn.findViewById(R.id.nearbyBtnI)).setImageResource(R.mipmap.comn_location_down);
                ((TextView) nearbyBtn.findViewById(R.id.nearbyBtnT)).setTextColor(Color.parseColor("#ff6243"));
                break;
        }
    }
}
