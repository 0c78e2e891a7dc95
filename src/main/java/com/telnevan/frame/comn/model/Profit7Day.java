/*
 * ActiveAndroid row in table Profit7Day holding one entry of a seven-day earnings series: a date
 * string and that day's amount, also kept as text.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 近7天收益
 */
@Table(name = "Profit7Day")
public class Profit7Day extends Model {

    public Profit7Day() {
    }

    @Column(name = "xtime")
    private String xtime;//日期
    @Column(name = "money")
    private String money;//当天收益

    public String getXtime() {
        return xtime;
    }

    public void setXtime(String xtime) {
        this.xtime = xtime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
