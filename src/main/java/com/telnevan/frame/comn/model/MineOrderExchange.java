/*
 * ActiveAndroid row in table MineOrderExchange holding one shipped exchange order: image, name,
 * count, order id, total price and the courier company name, code and tracking number. Every
 * column is text, so count and totalPrice must be parsed before arithmetic. order_status has a
 * setter but no getter here, so it is written into the row and read back only through queries.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 已发货的兑换订单
 */
@Table(name = "MineOrderExchange")
public class MineOrderExchange extends Model {

    /**
     * Required by ActiveAndroid to build instances when loading rows.
     */
    public MineOrderExchange() {
    }

    @Column(name = "image")
    private String image;
    @Column(name = "order_status")
    private String order_status;
    @Column(name = "name")
    private String name;
    @Column(name = "count")
    private String count;
    @Column(name = "orderid")
    private String orderid;
    @Column(name = "totalPrice")
    private String totalPrice;
    /**
     * The company name is for display while company_mark holds the courier's code; the two are set
     * independently and nothing here checks that they match.
     */
    @Column(name = "company_name")
    private String company_name;//快递公司名称
    @Column(name = "company_mark")
    private String company_mark;//快递公司编码
    @Column(name = "courierCode")
    private String courierCode;//快递单号

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCompany_mark() {
        return company_mark;
    }

    public void setCompany_mark(String company_mark) {
        this.company_mark = company_mark;
    }

    public String getCourierCode() {
        return courierCode;
    }

    public void setCourierCode(String courierCode) {
        this.courierCode = courierCode;
    }
}
