/*
 * Holds one product review as a row of the StoreComment table: reviewer name, review text and
 * time, each with a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商品评价
 */
@Table(name = "StoreComment")
public class StoreComment extends Model {

    public StoreComment() {
    }

    @Column(name = "name")
    private String name;
    @Column(name = "content")
    private String content;
    /**
     * A String, not a millisecond long like the date in SKBuy, so ordering on this column compares
     * text rather than numbers.
     */
    @Column(name = "addTime")
    private String addTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
