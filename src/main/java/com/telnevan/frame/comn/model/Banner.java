/*
 * ActiveAndroid row in table Banner describing one shop carousel image: its id, image URL, how a
 * tap opens it and the content to open.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商城轮播图
 */
@Table(name = "Banner")
public class Banner extends Model {

    public Banner() {
    }

    @Column(name = "banner_id")
    private String banner_id;
    @Column(name = "url")
    private String url;//图片地址
    /**
     * Stored as the text codes OPEN_1 or OPEN_2, so callers branch on it with string equals and
     * read open_content according to it.
     */
    @Column(name = "open_way")
    private String open_way;//打开方式:OPEN_1网页,OPEN_2商品
    @Column(name = "open_content")
    private String open_content;

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpen_way() {
        return open_way;
    }

    public void setOpen_way(String open_way) {
        this.open_way = open_way;
    }

    public String getOpen_content() {
        return open_content;
    }

    public void setOpen_content(String open_content) {
        this.open_content = open_content;
    }
}
