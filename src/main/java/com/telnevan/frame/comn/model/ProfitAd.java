/*
 * ActiveAndroid row in table ProfitAd holding delivery statistics for one ad: two double amounts
 * and three int counts, each with a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 广告投放统计
 */
@Table(name = "ProfitAd")
public class ProfitAd extends Model {

    /**
     * ActiveAndroid uses this no-argument constructor to create instances when loading rows.
     */
    public ProfitAd() {
    }

    // 同一广告再次保存时替换旧行
    @Column(name = "adid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String adid;
    /**
     * Both amounts are doubles, so a difference such as predictmoney minus aleradynumey can carry
     * rounding error, e.g. 1.1 - 1.0 gives 0.10000000000000009.
     */
    @Column(name = "predictmoney")
    private double predictmoney;
    @Column(name = "aleradynumey")
    private double aleradynumey;
    @Column(name = "leftnum")
    private int leftnum;
    /**
     * The three counts are ints that stay 0 until set or loaded.
     */
    @Column(name = "rightnum")
    private int rightnum;
    @Column(name = "clicknum")
    private int clicknum;

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public double getPredictmoney() {
        return predictmoney;
    }

    public void setPredictmoney(double predictmoney) {
        this.predictmoney = predictmoney;
    }

    public double getAleradynumey() {
        return aleradynumey;
    }

    public void setAleradynumey(double aleradynumey) {
        this.aleradynumey = aleradynumey;
    }

    public int getLeftnum() {
        return leftnum;
    }

    public void setLeftnum(int leftnum) {
        this.leftnum = leftnum;
    }

    public int getRightnum() {
        return rightnum;
    }

    public void setRightnum(int rightnum) {
        this.rightnum = rightnum;
    }

    public int getClicknum() {
        return clicknum;
    }

    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }
}
