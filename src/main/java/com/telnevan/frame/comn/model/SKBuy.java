/*
 * Records one in-store purchase as a row of the SKBuy table through ActiveAndroid: store name,
 * amount spent, bonus points and a timestamp. Each value sits behind a plain getter and setter,
 * with no logic between them.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 到店消费记录
 */
@Table(name = "SKBuy")
public class SKBuy extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor, so keep
     * it if other constructors are added.
     */
    public SKBuy() {
    }

    @Column(name = "storeName")
    private String storeName;
    @Column(name = "money")
    private double money;
    @Column(name = "integral")
    private long integral;//赠送积分
    @Column(name = "date")
    private long date;//毫秒时间

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
