/*
 * Holds one launch-screen ad as a row of the WelcomeAd table: remote image url, click target,
 * local image path and a download flag. The local path and flag have their own setters apart from
 * the url, so a row can be saved before its image is on the device.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 启动页广告
 */
@Table(name = "WelcomeAd")
public class WelcomeAd extends Model {

    public WelcomeAd() {
    }

    @Column(name = "url")
    private String url;//图片地址
    @Column(name = "onClickUrl")
    private String onClickUrl;//点击打开的地址或商品ID
    @Column(name = "localUrl")
    private String localUrl;//本地图片路径
    /**
     * Unset defaults to 0, meaning not downloaded.
     */
    @Column(name = "isDown")
    private int isDown;//1为图片已下载

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOnClickUrl() {
        return onClickUrl;
    }

    public void setOnClickUrl(String onClickUrl) {
        this.onClickUrl = onClickUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }
}
