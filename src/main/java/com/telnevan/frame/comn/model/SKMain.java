/*
 * Holds one product shown on the supermarket home page as a row of the SKMain table through
 * ActiveAndroid. Id, name, image path, store price and buy type can be read back through getters.
 * Goods price, sale count, the two points settings and the buy-type label have setters only.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 超市首页商品
 */
@Table(name = "SKMain")
public class SKMain extends Model {

    /**
     * ActiveAndroid needs this no-argument constructor to build objects from table rows.
     */
    public SKMain() {
    }

    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * goodsPrice and storePrice are independent double columns, and nothing here derives one from
     * the other.
     */
    @Column(name = "goodsPrice")
    private double goodsPrice;
    @Column(name = "goodsSalenum")
    private long goodsSalenum;
    @Column(name = "path")
    private String path;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "goodsUseIntegralSet")
    private int goodsUseIntegralSet;
    @Column(name = "goodsUseIntegralValue")
    private long goodsUseIntegralValue;
    /**
     * An unset field stays 0, which by the rule in the note counts as points rather than red
     * packet.
     */
    @Column(name = "goodsBuyType")
    private int goodsBuyType;//2为红包,其余为积分
    /**
     * Set separately from goodsBuyType, and nothing in this class ties the label to the numeric
     * code, so both setters are called to keep them matching.
     */
    @Column(name = "goodsBuyTypeStr")
    private String goodsBuyTypeStr;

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

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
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

    public void setGoodsUseIntegralSet(int goodsUseIntegralSet) {
        this.goodsUseIntegralSet = goodsUseIntegralSet;
    }

    public void setGoodsUseIntegralValue(long goodsUseIntegralValue) {
        this.goodsUseIntegralValue = goodsUseIntegralValue;
    }

    public int getGoodsBuyType() {
        return goodsBuyType;
    }

    public void setGoodsBuyType(int goodsBuyType) {
        this.goodsBuyType = goodsBuyType;
    }

    public void setGoodsBuyTypeStr(String goodsBuyTypeStr) {
        this.goodsBuyTypeStr = goodsBuyTypeStr;
    }
}
