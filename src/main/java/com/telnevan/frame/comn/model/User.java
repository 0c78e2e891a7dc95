/*
 * ActiveAndroid model of the User table, holding account, profile, payment, bank, store and
 * membership columns. Most columns are private fields with a plain getter and setter. userid is
 * the unique key: storing another row with the same userid replaces the stored one. isDown and
 * lastShowTime are persisted columns with no accessors in this class.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "User")
public class User extends Model {

    /**
     * ActiveAndroid needs this no-argument constructor to build instances when loading rows.
     */
    public User() {
    }

    /**
     * Unique with REPLACE: storing a second row with the same userid overwrites the first instead
     * of raising a conflict.
     */
    @Column(name = "userid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String userid;
    /**
     * Each column name is given explicitly, so renaming a Java field leaves the schema alone,
     * while changing a name string points the field at a different column.
     */
    @Column(name = "acount")
    private String acount;
    @Column(name = "username")
    private String username;
    @Column(name = "phone")
    private String phone;
    @Column(name = "password")
    private String password;
    /**
     * realname, ader, vip and newtask are primitive booleans, so a new User holds false for each
     * until it is set.
     */
    @Column(name = "realname")
    private boolean realname;
    @Column(name = "ader")
    private boolean ader;
    @Column(name = "vip")
    private boolean vip;
    @Column(name = "newtask")
    private boolean newtask;
    @Column(name = "head")
    private String head;
    @Column(name = "today")
    private String today;
    /**
     * balnace and sum, like svipMoney, are Strings; callers must parse them for any arithmetic.
     */
    @Column(name = "balnace")
    private String balnace;
    @Column(name = "sum")
    private String sum;
    @Column(name = "alipayAcount")
    private String alipayAcount;
    @Column(name = "alipayName")
    private String alipayName;
    @Column(name = "inviter")
    private String inviter;
    /**
     * svip and svipShow are ints, not booleans, and start at 0.
     */
    @Column(name = "svip")
    private int svip;
    @Column(name = "svipShow")
    private int svipShow;
    @Column(name = "svipMoney")
    private String svipMoney;

    /**
     * The bank details are four separate String columns, with no check that they are filled
     * together.
     */
    @Column(name = "bankName")
    private String bankName;
    @Column(name = "bankAddress")
    private String bankAddress;
    @Column(name = "bankAccount")
    private String bankAccount;
    @Column(name = "bankMasterName")
    private String bankMasterName;

    @Column(name = "service")
    private String service;
    @Column(name = "inviterId")
    private String inviterId;

    /**
     * storeId is a String, while storeState is an int starting at 0.
     */
    @Column(name = "storeId")
    private String storeId;
    @Column(name = "storeState")
    private int storeState;
    @Column(name = "isDown")
    private int isDown;//UserMgr.getAll 的查询条件
    @Column(name = "lastShowTime")
    private long lastShowTime;//UserMgr.getAll 的排序

    /**
     * Getters and setters only touch the in-memory field; the row changes when Model.save is
     * called.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAcount() {
        return acount;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isRealname() {
        return realname;
    }

    public void setRealname(boolean realname) {
        this.realname = realname;
    }

    public boolean isAder() {
        return ader;
    }

    public void setAder(boolean ader) {
        this.ader = ader;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isNewtask() {
        return newtask;
    }

    public void setNewtask(boolean newtask) {
        this.newtask = newtask;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getBalnace() {
        return balnace;
    }

    public void setBalnace(String balnace) {
        this.balnace = balnace;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getAlipayAcount() {
        return alipayAcount;
    }

    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getSvipShow() {
        return svipShow;
    }

    public void setSvipShow(int svipShow) {
        this.svipShow = svipShow;
    }

    public String getSvipMoney() {
        return svipMoney;
    }

    public void setSvipMoney(String svipMoney) {
        this.svipMoney = svipMoney;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankMasterName() {
        return bankMasterName;
    }

    public void setBankMasterName(String bankMasterName) {
        this.bankMasterName = bankMasterName;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public int getStoreState() {
        return storeState;
    }

    /**
     * setStoreState, like every setter here, returns nothing, so calls cannot be chained as they
     * can in StoreMainBarrage.
     */
    public void setStoreState(int storeState) {
        this.storeState = storeState;
    }
}
