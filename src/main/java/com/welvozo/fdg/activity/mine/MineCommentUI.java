/*
 * Screen for posting a comment; on creation it only sets its title text.
 */
package com.welvozo.fdg.activity.mine;

import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 发表评论
 */
public class MineCommentUI extends BaseUI{
    @Override
    protected void onCreateBase() {
        getTitleView().setContent("发表评论");
    }

}
