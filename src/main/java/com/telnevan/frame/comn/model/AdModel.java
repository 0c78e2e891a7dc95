/*
 * ActiveAndroid row in table AdModel holding one advertiser's ad with its text, picture, money,
 * time range and state, all stored as string columns. Instances are filled through setters and
 * persisted through ActiveAndroid; several columns have setters but no getters, so they are
 * written here and read back only through database queries.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 广告主的广告清单条目
 */
@Table(name = "AdModel")
public class AdModel extends Model {

    /**
     * ActiveAndroid builds rows through this no-argument constructor when it loads query results,
     * so it must stay.
     */
    public AdModel() {
    }

    @Column(name = "adid")
    private String adid;
    @Column(name = "createTime")
    private String createTime;
    @Column(name = "descrite")
    private String descrite;
    @Column(name = "endTime")
    private String endTime;
    @Column(name = "leftAction")
    private String leftAction;
    @Column(name = "leftValue")
    private String leftValue;
    @Column(name = "leftName")
    private String leftName;
    /**
     * Money is text, so sums or comparisons need parsing first; for example "10.5" and "9" compare
     * as strings with "9" greater.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "picture")
    private String picture;
    @Column(name = "startTime")
    private String startTime;
    /**
     * Compare against the state codes with equals, since the value is a String.
     */
    @Column(name = "state")
    private String state;//状态:AD_USE/AD_INIT/AD_STOP/AD_NOT
    @Column(name = "staticName")
    private String staticName;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescrite() {
        return descrite;
    }

    public void setDescrite(String descrite) {
        this.descrite = descrite;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLeftAction(String leftAction) {
        this.leftAction = leftAction;
    }

    public void setLeftValue(String leftValue) {
        this.leftValue = leftValue;
    }

    public String getLeftName() {
        return leftName;
    }

    public void setLeftName(String leftName) {
        this.leftName = leftName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStaticName(String staticName) {
        this.staticName = staticName;
    }
}
