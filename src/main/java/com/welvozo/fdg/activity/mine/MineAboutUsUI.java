/*
 * Fills an about screen with the app version, a fixed patch label, website and phone text, and on
 * click either opens the website in the in-app web view or hands the number to the dialer.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

/**
 * 关于我们
 */
public class MineAboutUsUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.version)
    TextView version;
    @ViewInject(R.id.patch)
    TextView patch;
    @ViewInject(R.id.website)
    TextView website;
    @ViewInject(R.id.phone)
    TextView phone;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_aboutus);
        getTitleView().setContent("关于我们");
        version.setText("当前版本:V" + AndroidUtil.getVersionName(this));
        patch.setText("补丁版本:V" + 0);
        website.setText("http://www.shop.example");
        phone.setText("023xxxxxx");
        // The phone row is hidden, so a tap on it cannot reach the dial case while it stays gone.
        findViewById(R.id.phoneLin).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneLin:
                // ACTION_DIAL only puts the number into the dialer and does not place the call, so
                // no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "023xxxxxx"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.websiteLin:
                Intent intents = new Intent(this, XWebViewActivity.class);
                // The page address travels to the web view screen as the url extra.
                intents.putExtra("url", "http://www.shop.example");
                startActivity(intents);
                break;
        }
    }
}
