/*
 * Holds one record of a stolen red packet as a row of the UserStealRedComn table. It keeps the
 * amount, the avatar and nickname of a left and a right party, the time, the recovery state and
 * the recovered amount. All nine fields have a getter and setter, and the class adds no logic.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 偷红包记录
 */
@Table(name = "UserStealRedComn")
public class UserStealRedComn extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor.
     */
    public UserStealRedComn() {
    }

    @Column(name = "nid")
    private String nid;
    /**
     * money and backMoney are both Strings, so comparing the stolen and recovered amounts needs
     * both parsed first.
     */
    @Column(name = "money")
    private String money;
    @Column(name = "rightHead")
    private String rightHead;
    @Column(name = "rightNick")
    private String rightNick;
    @Column(name = "leftHead")
    private String leftHead;
    @Column(name = "leftNick")
    private String leftNick;
    @Column(name = "time")
    private String time;
    /**
     * An unset state defaults to 0, which by the note means not yet recovered. Values outside 0 to
     * 2 are not rejected here.
     */
    @Column(name = "state")
    private int state;//追回状态:0未追回,1已追回,2追回失败
    @Column(name = "backMoney")
    private String backMoney;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRightHead() {
        return rightHead;
    }

    public void setRightHead(String rightHead) {
        this.rightHead = rightHead;
    }

    public String getRightNick() {
        return rightNick;
    }

    public void setRightNick(String rightNick) {
        this.rightNick = rightNick;
    }

    public String getLeftHead() {
        return leftHead;
    }

    public void setLeftHead(String leftHead) {
        this.leftHead = leftHead;
    }

    public String getLeftNick() {
        return leftNick;
    }

    public void setLeftNick(String leftNick) {
        this.leftNick = leftNick;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(String backMoney) {
        this.backMoney = backMoney;
    }
}
