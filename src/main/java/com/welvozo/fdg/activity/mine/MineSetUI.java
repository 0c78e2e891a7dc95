/*
 * Settings screen that sets its layout and title on creation, shows a fixed patch label, and shows
 * the button only when a stored User was loaded. Its public methods each take a View and open
 * another screen. They open advanced settings, reset password, the about page or the system
 * developer options. The developer options screen is followed by a delayed help popup. exit asks
 * for confirmation before restarting at the login route.
 */
package com.welvozo.fdg.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.model.User;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.CloseAppUtil;
import com.telnevan.frame.view.xdialog.XDialog2Button;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xdialog.XDaialogPopu;

/**
 * Function：功能设置
 */
@Route(path = "/mine/MineSetUI")
public class MineSetUI extends BaseUI {
    @ViewInject(R.id.button)
    Button button;
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.patch)
    TextView patch;//补丁版本号
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_set);
        getTitleView().setContent("设置");
        // The patch version is a fixed literal here, not read from anywhere.
        patch.setText("补丁版本:V0");
        // A null user means no stored login, so the button is hidden with GONE and takes no layout
        // space.
        if (user!=null)
            button.setVisibility(View.VISIBLE);
        else
            button.setVisibility(View.GONE);

    }


    public void advset(View view){
        startActivity(new Intent(this,MineAdvaSetUI.class));
    }

    //忘记密码
    public void forgetPassword(View view){
        // The reset-password route is reused with the title extra set to "修改密码".
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title","修改密码").navigation();
    }

    public void set(View view){
        try {
            // If no activity handles this settings action, startActivity throws, the catch below
            // swallows it, and the help popup is never scheduled.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            // The 500 ms delay lets the settings screen start first, so the instructions popup
            // opens on top of it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(MineSetUI.this, XDaialogPopu.class);
                    i.putExtra("msg","第一步：开启开发者选项\n第二步:打开直接进入系统\n如果直接进入系统打不开?\n手机设置-安全隐私-屏幕安全-屏幕密码-关闭密码");
                    startActivity(i);
                }
            }, 500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void pay(View view){
        startActivity(new Intent(this,MineAboutUsUI.class));
    }


    public void exit(View view){
        new XDialog2Button(this).setMsg("你确定要退出登录吗?").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                // Only confirm acts, restarting at "/login/login", while cancel leaves the session
                // unchanged.
                CloseAppUtil.restartLogin(MineSetUI.this,"/login/login");
            }

            @Override
            public void cancel() {

            }
        }).show();

    }

}
