/*
 * Holds one entry of the member home page as a row of the VipIndex table: distance, emapName,
 * avatar, itemval and nickname. All are Strings with a getter and setter each.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 会员首页条目
 */
@Table(name = "VipIndex")
public class VipIndex extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor.
     */
    public VipIndex() {
    }

    /**
     * A String here, unlike the long meters in SKNearby, so it keeps whatever text it was set to
     * and sorts as text unless parsed.
     */
    @Column(name = "distance")
    private String distance;
    @Column(name = "emapName")
    private String emapName;
    @Column(name = "head")
    private String head;
    @Column(name = "itemval")
    private String itemval;
    @Column(name = "nickName")
    private String nickName;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEmapName() {
        return emapName;
    }

    public void setEmapName(String emapName) {
        this.emapName = emapName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getItemval() {
        return itemval;
    }

    public void setItemval(String itemval) {
        this.itemval = itemval;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
