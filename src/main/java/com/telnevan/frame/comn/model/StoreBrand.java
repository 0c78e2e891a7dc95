/*
 * Holds one brand entry as a row of the StoreBrand table through ActiveAndroid: its initial
 * letter, icon, name and brand id, each behind a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 品牌
 */
@Table(name = "StoreBrand")
public class StoreBrand extends Model {

    public StoreBrand() {
    }

    /**
     * Kept as its own column, so a brand list can be grouped or sorted by letter without
     * recomputing it from name.
     */
    @Column(name = "flag")
    private String flag;//首字母
    @Column(name = "icon")
    private String icon;
    @Column(name = "name")
    private String name;
    @Column(name = "nid")
    private String nid;//品牌ID

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
