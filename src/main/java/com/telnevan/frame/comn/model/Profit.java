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
}
