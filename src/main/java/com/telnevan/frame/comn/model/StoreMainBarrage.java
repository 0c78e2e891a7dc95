/*
 * ActiveAndroid model mapped to the StoreMainBarrage table. Its setters return this so calls
 * chain, for example new StoreMainBarrage().setNid(a).setMsg(b).
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreMainBarrage")
public class StoreMainBarrage extends Model {
    /**
     * ActiveAndroid needs this no-argument constructor to build instances when loading rows.
     */
    public StoreMainBarrage() {
    }

    @Column(name = "nid")
    private String nid;
    @Column(name = "num")
    private String num;
    @Column(name = "msg")
    private String msg;
    /**
     * Boxed Integer, so isShow stays null until it is set, unlike a primitive int.
     */
    @Column(name = "isShow")
    private Integer isShow;
    /**
     * lid is unique, and a conflicting insert replaces the stored row, so saving a record whose
     * lid already exists overwrites that row; this class has no getter or setter for it.
     */
    @Column(name = "lid",unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String lid;

    public String getNid() {
        return nid;
    }

    public StoreMainBarrage setNid(String nid) {
        this.nid = nid;return this;
    }

    public String getNum() {
        return num;
    }

    public StoreMainBarrage setNum(String num) {
        this.num = num;return this;
    }

    public String getMsg() {
        return msg;
    }

    public StoreMainBarrage setMsg(String msg) {
        this.msg = msg;return this;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public StoreMainBarrage setIsShow(Integer isShow) {
        this.isShow = isShow;return this;
    }

}
