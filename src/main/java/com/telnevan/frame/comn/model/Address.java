/*
 * ActiveAndroid row in table Address storing a shipping address: its own id, the area text and
 * area id, the street detail, the contact name and phone, and the owning user id, each as a text
 * column with a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 收货地址
 */
@Table(name = "Address")
public class Address extends Model {

    /**
     * Needed by ActiveAndroid to create instances when reading rows.
     */
    public Address() {
    }

    /**
     * nid is a separate column from the Id that ActiveAndroid's Model keeps for each row, so
     * lookups by address id must query this column.
     */
    @Column(name = "nid")
    private String nid;//地址ID
    @Column(name = "area")
    private String area;
    @Column(name = "addressInfo")
    private String addressInfo;
    @Column(name = "phone")
    private String phone;
    @Column(name = "name")
    private String name;
    @Column(name = "areaID")
    private String areaID;
    @Column(name = "userID")
    private String userID;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
