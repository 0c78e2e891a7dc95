/*
 * Screen that shows a notice with a close control and offers a single way out. The title's left
 * button, the close view and the back key all call close(). close() calls UserMgr.del() and then
 * CloseAppUtil.closeApp, so leaving this screen always goes through both steps.
 */
package com.welvozo.fdg.activity.comn;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.CloseAppUtil;
import com.welvozo.fdg.R;
import com.welvozo.fdg.manager.UserMgr;

public class RootUI extends BaseUI {

    @ViewInject(R.id.close)
    TextView close;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.comn_root);
        getTitleView().setContent("风险提醒");
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * The order is deletion first, then closeApp, so del() is called before the app-closing call
     * starts.
     */
    public void close() {
        new UserMgr().del();
        CloseAppUtil.closeApp(RootUI.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled. Returning true consumes it, so the
        // default back handling never runs, and every other key falls through to BaseUI.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
