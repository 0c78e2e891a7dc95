/*
 * Shows the stored user's profile fields, putting 暂无 in place of any empty value, and opens
 * screens for the head image, nickname, password, Alipay and bank details. onCreateBase fills
 * every field once. onRestart re-reads the User row, refreshes the nickname, Alipay, bank and head
 * image, then sends a broadcast.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.activity.user.UserAlipayUI;
import com.welvozo.fdg.activity.user.UserCoreHeadUI;
import com.welvozo.fdg.util.Util;

@Route(path = "/mine/MineMainUI")
public class MineMainUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_core);
        // The phone and nickname lines both show the username; inviter and service are filled only
        // here, not in onRestart.
        getTitleView().setContent("个人资料");
        ((TextView) findViewById(R.id.phone)).setText(Util.isEmpty(user.getUsername()) ? "暂无" : user.getUsername());
        ((TextView) findViewById(R.id.nc)).setText(Util.isEmpty(user.getUsername()) ? "暂无" : user.getUsername());
        ((TextView) findViewById(R.id.inviter)).setText(Util.isEmpty(user.getInviter()) ? "暂无" : user.getInviter());
        ((TextView) findViewById(R.id.service)).setText(Util.isEmpty(user.getService()) ? "暂无" : user.getService());
        ((TextView) findViewById(R.id.alipayName)).setText(Util.isEmpty(user.getAlipayName()) ? "暂无" : user.getAlipayName());
        ((TextView) findViewById(R.id.bankName)).setText(Util.isEmpty(user.getBankName()) ? "暂无" : user.getBankName());
        BaseImage.getInstance().loadSetErrorImage(user.getHead(), (SimpleDraweeView) findViewById(R.id.head), R.mipmap.base_image_face);
    }

    /**
     * These public handlers take a View, the form a layout's android:onClick needs, and nothing in
     * this class calls them. Head, nickname, Alipay and bank open activities by class, while
     * password reset goes through ARouter with a common_title.
     */
    public void head(View v) {
        startActivity(new Intent(this, UserCoreHeadUI.class));
    }

    public void nick(View v) {
        startActivity(new Intent(this, MineNickUI.class));
    }

    public void forgetPassword(View v) {
        ARouter.getInstance()
                .build("/login/ResetPassword")
                .withString("common_title", "修改密码")
                .navigation();
    }

    public void pay(View v) {
        startActivity(new Intent(this, UserAlipayUI.class));
    }

    public void bank(View v) {
        startActivity(new Intent(this, MinePayBankInfoUI.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the row instead of keeping the injected user, so values saved while this screen
        // was stopped appear. Phone, inviter and service keep the text set in onCreateBase.
        user = new Select().from(User.class).executeSingle();
        ((TextView) findViewById(R.id.nc)).setText(Util.isEmpty(user.getUsername()) ? "暂无" : user.getUsername());
        ((TextView) findViewById(R.id.alipayName)).setText(Util.isEmpty(user.getAlipayName()) ? "暂无" : user.getAlipayName());
        ((TextView) findViewById(R.id.bankName)).setText(Util.isEmpty(user.getBankName()) ? "暂无" : user.getBankName());
        BaseImage.getInstance().loadSetErrorImage(user.getHead(), (SimpleDraweeView) findViewById(R.id.head), R.mipmap.base_image_face);
        // Broadcasts an explicit action carrying pageName "user" and flag 2 for any receiver
        // registered for it.
        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
        intent.putExtra("pageName", "user");
        intent.putExtra("flag", 2);
        this.sendBroadcast(intent);
    }
}
