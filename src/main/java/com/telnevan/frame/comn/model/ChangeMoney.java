/*
 * ActiveAndroid row in table ChangeMoney holding one withdrawal record with its time, amount and
 * status, all kept as text.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 提现记录
 */
@Table(name = "ChangeMoney")
public class ChangeMoney extends Model {

    public ChangeMoney() {
    }

    @Column(name = "buy_time")
    private String buy_time;
    @Column(name = "money")
    private String money;
    /**
     * The status codes are strings such as "-1", so test them with equals rather than parsing
     * unless a number is needed.
     */
    @Column(name = "state")
    private String state;//提现状态:-1失败,0待处理,2成功

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
