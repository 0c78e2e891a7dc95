/*
 * ActiveAndroid table PhoneRecod with one phone text column and no accessors in this class.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 通讯录记录
 */
@Table(name = "PhoneRecod")
public class PhoneRecod extends Model {

    public PhoneRecod() {
    }

    @Column(name = "phone")
    private String phone;//按此查询
}
