/*
 * Holds one system dictionary entry as a row of the SysZd table: display name, value, parent id
 * and a selection flag. There are no setters, so entries are filled through the four-argument
 * constructor. Three getters read them back, and parentID has none.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 系统字典
 */
@Table(name = "SysZd")
public class SysZd extends Model {

    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public SysZd() {
    }

    @Column(name = "name")
    private String name;
    @Column(name = "value")
    private String value;
    @Column(name = "parentID")
    private String parentID;//上级ID,按此查询
    @Column(name = "isSelected")
    private boolean isSelected;

    public SysZd(String name, String value, String parentID, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.parentID = parentID;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean getIsSelected() {
        return isSelected;
    }
}
