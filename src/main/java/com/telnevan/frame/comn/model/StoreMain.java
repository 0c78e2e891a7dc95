/*
 * Holds one recommended product on the shop home page as a row of the StoreMain table: id, name,
 * two prices, sale count, image path, dBi amount and stock. Unlike StoreList, prices are doubles
 * and the sale count is a long, so rows compare numerically without parsing.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商城首页推荐商品
 */
@Table(name = "StoreMain")
public class StoreMain extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor.
     */
    public StoreMain() {
    }

    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * goodsPrice and storePrice are separate columns, and nothing here derives one from the other
     * or checks which is larger.
     */
    @Column(name = "goodsPrice")
    private double goodsPrice;
    @Column(name = "goodsSalenum")
    private long goodsSalenum;
    @Column(name = "path")
    private String path;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "dBi")
    private double dBi;//可报销金额
    /**
     * Defaults to 0 when never set, the same value as an item with no stock left.
     */
    @Column(name = "stock")
    private int stock;//库存

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public long getGoodsSalenum() {
        return goodsSalenum;
    }

    public void setGoodsSalenum(long goodsSalenum) {
        this.goodsSalenum = goodsSalenum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getStorePrice() {
        return storePrice;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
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
