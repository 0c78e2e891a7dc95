/*
 * Holds one invited user as a row of the YqUser table: phone, type, name, registration time and
 * new-user task flag, each with a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 邀请的用户
 */
@Table(name = "YqUser")
public class YqUser extends Model {

    public YqUser() {
    }

    @Column(name = "phone")
    private String phone;
    /**
     * A String, so the ordinary-user check is a text comparison with "0", not a numeric one.
     */
    @Column(name = "type")
    private String type;//0普通用户,其余广告商
    @Column(name = "name")
    private String name;
    @Column(name = "time")
    private long time;//注册时间,毫秒
    /**
     * Unset defaults to 0, which counts as task not completed.
     */
    @Column(name = "newTask")
    private int newTask;//1为已完成新手任务

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNewTask() {
        return newTask;
    }

    public void setNewTask(int newTask) {
        this.newTask = newTask;
    }
}
