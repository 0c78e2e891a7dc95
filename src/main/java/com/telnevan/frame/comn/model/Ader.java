/*
 * ActiveAndroid row in table Ader holding the current user's advertiser record: ids, a balance,
 * several integer counters, a real-name state and a service-money flag. The record is tied to its
 * user through userid, which has a setter but no getter here and is matched only in queries.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 当前用户的广告商信息
 */
@Table(name = "Ader")
public class Ader extends Model {

    public Ader() {
    }

    @Column(name = "aderid")
    private String aderid;//广告商ID
    @Column(name = "userid")
    private String userid;//所属用户ID,按此查询
    @Column(name = "mainad")
    private String mainad;//主广告ID
    /**
     * The balance is a double, so repeated additions can drift, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round before showing it.
     */
    @Column(name = "money")
    private double money;
    /**
     * These counters are plain ints that stay 0 until set or loaded.
     */
    @Column(name = "nownum")
    private int nownum;
    @Column(name = "nowoknum")
    private int nowoknum;
    @Column(name = "adnum")
    private int adnum;
    @Column(name = "yestnum")
    private int yestnum;
    @Column(name = "yestoknum")
    private int yestoknum;
    @Column(name = "realnameState")
    private int realnameState;//实名认证状态
    @Column(name = "serviceMoney")
    private boolean serviceMoney;
    /**
     * isDown and lastShowTime have no accessors in this class, so an Ader created and saved
     * through its setters stores 0 in both columns.
     */
    @Column(name = "isDown")
    private int isDown;//查询条件isDown=1
    @Column(name = "lastShowTime")
    private long lastShowTime;//排序用

    public String getAderid() {
        return aderid;
    }

    public void setAderid(String aderid) {
        this.aderid = aderid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMainad() {
        return mainad;
    }

    public void setMainad(String mainad) {
        this.mainad = mainad;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getNownum() {
        return nownum;
    }

    public void setNownum(int nownum) {
        this.nownum = nownum;
    }

    public int getNowoknum() {
        return nowoknum;
    }

    public void setNowoknum(int nowoknum) {
        this.nowoknum = nowoknum;
    }

    public int getAdnum() {
        return adnum;
    }

    public void setAdnum(int adnum) {
        this.adnum = adnum;
    }

    public int getYestnum() {
        return yestnum;
    }

    public void setYestnum(int yestnum) {
        this.yestnum = yestnum;
    }

    public int getYestoknum() {
        return yestoknum;
    }

    public void setYestoknum(int yestoknum) {
        this.yestoknum = yestoknum;
    }

    public int getRealnameState() {
        return realnameState;
    }

    public void setRealnameState(int realnameState) {
        this.realnameState = realnameState;
    }

    public boolean isServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(boolean serviceMoney) {
        this.serviceMoney = serviceMoney;
    }
}
