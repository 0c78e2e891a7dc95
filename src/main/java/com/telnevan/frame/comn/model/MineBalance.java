/*
 * ActiveAndroid row in table MineBalance holding one balance-detail entry: a double amount, a name
 * and a millisecond timestamp.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 余额明细
 */
@Table(name = "MineBalance")
public class MineBalance extends Model {

    public MineBalance() {
    }

    @Column(name = "money")
    private double money;
    /**
     * Milliseconds as a long, ready for java.util.Date or a Calendar without parsing, unlike the
     * text time columns elsewhere in this package.
     */
    @Column(name = "date")
    private long date;//毫秒时间
    @Column(name = "name")
    private String name;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
