/*
 * Holds one home-page carousel slide as a row of the ShopMainBanner table: an image url, a value
 * that is either a product id or a web address, and a type.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商城首页轮播图
 */
@Table(name = "ShopMainBanner")
public class ShopMainBanner extends Model {

    public ShopMainBanner() {
    }

    /**
     * Written through setType only, and no getter reads it back.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "url")
    private String url;//图片地址
    @Column(name = "value")
    private String value;//商品ID或网页地址

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
