/*
 * Holds one product in a product list as a row of the StoreList table through ActiveAndroid: name,
 * current and original price, sale count, id, image path, dBi amount and stock. Each column has a
 * getter and setter, and nothing computes one field from another.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商品列表
 */
@Table(name = "StoreList")
public class StoreList extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor.
     */
    public StoreList() {
    }

    @Column(name = "name")
    private String name;
    /**
     * Prices and the sale count are kept as Strings while dBi is a double and stock an int, so
     * math that mixes them must parse the String ones first.
     */
    @Column(name = "price1")
    private String price1;//现价
    @Column(name = "price2")
    private String price2;//原价
    @Column(name = "number")
    private String number;//销量
    @Column(name = "nid")
    private String nid;//商品ID
    @Column(name = "path")
    private String path;
    @Column(name = "dBi")
    private double dBi;//可报销金额
    /**
     * An int that defaults to 0 when never set, which reads the same as sold out.
     */
    @Column(name = "stock")
    private int stock;//库存

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getdBi() {
        return dBi;
    }

    public void setdBi(double dBi) {
        this.dBi = dBi;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
