/*
 * ActiveAndroid row in table Profit7DayAd pairing a date string with an int click count, the
 * ad-clicks counterpart of Profit7Day, which keeps its amount as text instead.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 广告近7天点击数
 */
@Table(name = "Profit7DayAd")
public class Profit7DayAd extends Model {

    public Profit7DayAd() {
    }

    @Column(name = "xtime")
    private String xtime;//日期
    @Column(name = "ynum")
    private int ynum;//点击数

    public String getXtime() {
        return xtime;
    }

    public void setXtime(String xtime) {
        this.xtime = xtime;
    }

    public int getYnum() {
        return ynum;
    }

    public void setYnum(int ynum) {
        this.ynum = ynum;
    }
}
