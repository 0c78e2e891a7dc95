/*
 * ActiveAndroid row in table NewTask holding one beginner task with its id, name, description and
 * a done flag.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 新手任务
 */
@Table(name = "NewTask")
public class NewTask extends Model {

    public NewTask() {
    }

    @Column(name = "nid")
    private String nid;//任务ID:T_1/T_2/T_3
    @Column(name = "des")
    private String des;
    /**
     * A boolean that defaults to false, so a freshly built task counts as not done until
     * setIsdone(true) is called or a stored value is loaded.
     */
    @Column(name = "isdone")
    private boolean isdone;
    @Column(name = "name")
    private String name;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isIsdone() {
        return isdone;
    }

    public void setIsdone(boolean isdone) {
        this.isdone = isdone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
