/*
 * Describes one merchant in the supermarket store list as a row of the SKStoreList table, with the
 * same columns as SKNearby plus typeValue. Each column has a getter and setter except typeValue,
 * which has only a setter. The class holds no logic.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 超市商家列表
 */
@Table(name = "SKStoreList")
public class SKStoreList extends Model {

    /**
     * ActiveAndroid builds objects from table rows through this no-argument constructor.
     */
    public SKStoreList() {
    }

    @Column(name = "storeId")
    private String storeId;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "saleNum")
    private long saleNum;
    @Column(name = "path")
    private String path;
    /**
     * Rating stays a fraction, so 0.9 on a five-star scale is 4.5 stars.
     */
    @Column(name = "storeEvaluate")
    private double storeEvaluate;//评分0-1
    @Column(name = "areaName")
    private String areaName;
    /**
     * Whole meters in a long, so 2300 means 2.3 km.
     */
    @Column(name = "distance")
    private long distance;//距离,单位米
    @Column(name = "scale")
    private int scale;
    /**
     * Written only through setTypeValue, and no getter returns it. Rows of different categories
     * share this one table and differ only in this column.
     */
    @Column(name = "typeValue")
    private String typeValue;//分类ID,按此查询

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(long saleNum) {
        this.saleNum = saleNum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getStoreEvaluate() {
        return storeEvaluate;
    }

    public void setStoreEvaluate(double storeEvaluate) {
        this.storeEvaluate = storeEvaluate;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
}
