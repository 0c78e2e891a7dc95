/*
 * Shows the current user's profile, read from UserMgr, and opens the editing screens from taps.
 * Each text field shows "暂无" when its value is empty. Phone, inviter and avatar are filled once on
 * creation. onRestart reads the user again and refreshes only the nickname, the Alipay name and
 * the avatar.
 */
package com.welvozo.fdg.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;
import com.welvozo.fdg.util.Util;

public class UserCoreUI extends BaseUI{
    /**
     * Read once when the activity is constructed and replaced in onRestart, so the fields always
     * reflect the last read.
     */
    private User user = new UserMgr().get();

    @Override
    protected void onCreateBase() {

        setContentView(R.layout.ui_user_core);

        getTitleView().setContent("个人资料");


        ((TextView)findViewById(R.id.phone)).setText(!Util.isEmpty(user.getPhone()) ? user.getPhone() : "暂无");
        ((TextView)findViewById(R.id.nc)).setText(!Util.isEmpty(user.getUsername()) ? user.getUsername() : "暂无");
        ((TextView)findViewById(R.id.inviter)).setText(!Util.isEmpty(user.getInviter()) ? user.getInviter() : "暂无");
        ((TextView)findViewById(R.id.alipayName)).setText(!Util.isEmpty(user.getAlipayName()) ? user.getAlipayName() : "暂无");


        BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView) findViewById(R.id.head));
    }
    /**
     * The View parameter matches the signature Android requires for a layout onClick handler. The
     * same holds for nick, forgetPassword and pay.
     */
    public void head(View view) {
        startActivity(new Intent(this,UserCoreHeadUI.class));
    }
    public void nick(View view) {
        startActivity(new Intent(this,UserCoreNickUI.class));
    }
    public void forgetPassword(View view){
        // Goes through ARouter by path instead of an Intent. The target screen receives its title
        // in the "common_title" extra.
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
    }
    public void pay(View view) {
        startActivity(new Intent(this,UserAlipayUI.class));
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the user so that values changed while this screen was stopped appear without
        // recreating the activity.
        user = new UserMgr().get();
        ((TextView)findViewById(R.id.nc)).setText(!Util.isEmpty(user.getUsername()) ? user.getUsername() : "暂无");
        ((TextView)findViewById(R.id.alipayName)).setText(!Util.isEmpty(user.getAlipayName()) ? user.getAlipayName() : "暂无");

        BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView) findViewById(R.id.head));
    }
}
