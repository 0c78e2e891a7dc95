/*
 * ActiveAndroid row in table Profit holding three earnings figures as text, with a getter and
 * setter for each; parse them before adding or comparing, since "100" sorts before "20" as
 * strings.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 收益
 */
@Table(name = "Profit")
public class Profit extends Model {

    public Profit() {
    }

    @Column(name = "today")
    private String today;//今日收益
    @Column(name = "sum")
    private String sum;//累计收益
    @Column(name = "commission")
    private String commission;//佣金收益

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }
}
