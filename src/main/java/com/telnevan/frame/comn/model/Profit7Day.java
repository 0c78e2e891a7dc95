package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 近7天收益
 */
@Table(name = "Profit7Day")
public class Profit7Day extends Model {

    public Profit7Day() {
    }
}
