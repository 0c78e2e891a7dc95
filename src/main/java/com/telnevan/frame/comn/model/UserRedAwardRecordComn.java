/*
 * Holds one red-packet win record as a row of the UserRedAwardRecordComn table: avatar, time,
 * nickname, number and level, each with a getter and setter.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 红包中奖记录
 */
@Table(name = "UserRedAwardRecordComn")
public class UserRedAwardRecordComn extends Model {

    public UserRedAwardRecordComn() {
    }

    @Column(name = "head")
    private String head;
    /**
     * A String, so records ordered on this column sort as text and the value is never parsed here.
     */
    @Column(name = "time")
    private String time;
    @Column(name = "nick")
    private String nick;
    @Column(name = "number")
    private String number;
    /**
     * Arrives as text such as LV2, so comparing levels numerically means parsing the digits after
     * LV.
     */
    @Column(name = "level")
    private String level;//LV1/LV2/LV3

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
