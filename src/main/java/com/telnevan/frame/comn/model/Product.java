/*
 * ActiveAndroid row in table Product holding one goods item: ids, name, description, picture,
 * price, sales, stock, location and distance, plus a type column. Every column is text, so numeric
 * values such as price, stock and distance need parsing before arithmetic or sorting. pid, use,
 * info, type, lat and lng have setters but no getters, so they are written here and read back only
 * through queries.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 商品
 */
@Table(name = "Product")
public class Product extends Model {

    /**
     * Kept so ActiveAndroid can instantiate rows when reading results.
     */
    public Product() {
    }

    @Column(name = "pid")
    private String pid;//商品ID,按此查询
    @Column(name = "name")
    private String name;
    @Column(name = "des")
    private String des;
    @Column(name = "pic")
    private String pic;
    @Column(name = "price")
    private String price;
    @Column(name = "sales")
    private String sales;
    @Column(name = "use")
    private String use;
    @Column(name = "info")
    private String info;
    @Column(name = "type")
    private String type;//按此查询和删除
    @Column(name = "stock")
    private String stock;
    /**
     * Coordinates are stored as strings; parse them with Double.parseDouble before any distance
     * calculation.
     */
    @Column(name = "lat")
    private String lat;
    @Column(name = "lng")
    private String lng;
    /**
     * As text, distances sort wrongly without parsing: "10.2" comes before "9.5" in string order.
     */
    @Column(name = "distance")
    private String distance;//距离,单位千米
    @Column(name = "detailedAddr")
    private String detailedAddr;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDetailedAddr() {
        return detailedAddr;
    }

    public void setDetailedAddr(String detailedAddr) {
        this.detailedAddr = detailedAddr;
    }
}
