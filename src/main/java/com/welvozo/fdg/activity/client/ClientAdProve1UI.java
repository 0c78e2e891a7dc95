/*
 * Fragment shown to a user who is not yet a verified advertiser. onCreateBase inflates the layout
 * and wires three taps: the privilege text and the title-bar notice button each open a web page in
 * XWebViewActivity, and the add-ad button routes to the application screen at
 * "/ad/ClientAdProve2UI". onResume and onPause forward the fragment lifecycle to StatService.
 */
package com.welvozo.fdg.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.fdg.R;
import com.welvozo.fdg.ui.xwebview.XWebViewActivity;

/**
 * 广告商--未认证
 *
 */
public class ClientAdProve1UI extends BaseFM {
    public final static String TAG = "ClientAdProve1Activity";

    private TextView privilege;//广告商特权
    private TextView addad;
    private View mBaseView;

    @Override
    public void onCreateBase() {
        // The root view is kept because the child lookups below go through it.
        mBaseView = setContentView(R.layout.ui_client_adprovead1);
        privilege=(TextView)mBaseView.findViewById(R.id.privilege);
        privilege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("title", "广告商特权");
                intent.putExtra("url", "http://www.mall-app.example/static/phoneweb/ggstq.html");
                startActivity(intent);
            }
        });
        addad=(TextView)mBaseView.findViewById(R.id.addad);
        addad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/ad/ClientAdProve2UI").navigation();
            }
        });
        getTitleView().setContent("广告商");
        getTitleView().setRightContent("公告");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the application context and, unlike the privilege page, passes no title
                // extra.
                Intent intent = new Intent(getActivity().getApplicationContext(), XWebViewActivity.class);
                intent.putExtra("url", "http://www.mall-app.example/notice/index.do");
                startActivity(intent);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());//百度统计
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());//百度统计
    }

}
