/*
 * ActiveAndroid row in table CartGoods holding one shopping-cart line together with the store it
 * belongs to. Goods fields and store fields sit in the same row, so grouping lines by store means
 * grouping rows on storeID. Money values are doubles, counts and times are longs, codes are ints,
 * and several columns have setters only and are read back through database queries.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 购物车商品
 */
@Table(name = "CartGoods")
public class CartGoods extends Model {

    /**
     * ActiveAndroid instantiates rows through this no-argument constructor when reading results.
     */
    public CartGoods() {
    }

    /**
     * cartId is its own column, distinct from the Id column ActiveAndroid adds to every Model row.
     */
    @Column(name = "cartId")
    private String cartId;
    /**
     * Attribute ids and names are each a single string per line, so several attributes must
     * already be joined into one value before being set.
     */
    @Column(name = "goodsAttrIds")
    private String goodsAttrIds;
    @Column(name = "goodsAttrNames")
    private String goodsAttrNames;
    @Column(name = "goodsIcon")
    private String goodsIcon;
    @Column(name = "goodsId")
    private String goodsId;
    @Column(name = "goodsName")
    private String goodsName;
    /**
     * Quantity and stock are longs; a line total computed as goodsPrice * goodsNumber is a double,
     * e.g. 9.9 * 3 gives 29.700000000000003, so round before display.
     */
    @Column(name = "goodsNumber")
    private long goodsNumber;//数量
    @Column(name = "goodsPrice")
    private double goodsPrice;
    @Column(name = "goodsState")
    private int goodsState;
    @Column(name = "goodsStock")
    private long goodsStock;
    @Column(name = "storePrice")
    private double storePrice;
    @Column(name = "cartGoodsState")
    private int cartGoodsState;
    /**
     * createTime is a long here, unlike the text time columns in other models in this package.
     */
    @Column(name = "createTime")
    private long createTime;
    @Column(name = "userId")
    private String userId;
    /**
     * goodsUseIntegralSet is an int code and goodsUseIntegralValue a long amount; only the code
     * has a getter in this class.
     */
    @Column(name = "goodsUseIntegralSet")
    private int goodsUseIntegralSet;
    @Column(name = "goodsUseIntegralValue")
    private long goodsUseIntegralValue;
    @Column(name = "goodsBuyType")
    private int goodsBuyType;//2为红包,其余为积分
    @Column(name = "dBi")
    private double dBi;//可报销金额
    /**
     * goodsBuyTypeStr is a separate text column that is not derived from goodsBuyType here, so
     * both must be set to stay consistent.
     */
    @Column(name = "goodsBuyTypeStr")
    private String goodsBuyTypeStr;
    /**
     * The store columns repeat on every line of the same store, so changing a store's name or
     * totals means updating each of its rows.
     */
    @Column(name = "storeID")
    private String storeID;
    @Column(name = "storeSCID")
    private String storeSCID;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "storeUpdateTime")
    private long storeUpdateTime;
    /**
     * storeTtotalPrice is a double stored as given; nothing in this class recomputes it from the
     * lines' prices and counts.
     */
    @Column(name = "storeTtotalPrice")
    private double storeTtotalPrice;
    @Column(name = "storeNumber")
    private long storeNumber;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGoodsAttrIds(String goodsAttrIds) {
        this.goodsAttrIds = goodsAttrIds;
    }

    public String getGoodsAttrNames() {
        return goodsAttrNames;
    }

    public void setGoodsAttrNames(String goodsAttrNames) {
        this.goodsAttrNames = goodsAttrNames;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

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

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public void setGoodsStock(long goodsStock) {
        this.goodsStock = goodsStock;
    }

    public void setStorePrice(double storePrice) {
        this.storePrice = storePrice;
    }

    public void setCartGoodsState(int cartGoodsState) {
        this.cartGoodsState = cartGoodsState;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGoodsUseIntegralSet() {
        return goodsUseIntegralSet;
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

    public double getdBi() {
        return dBi;
    }

    public void setdBi(double dBi) {
        this.dBi = dBi;
    }

    public void setGoodsBuyTypeStr(String goodsBuyTypeStr) {
        this.goodsBuyTypeStr = goodsBuyTypeStr;
    }

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public String getStoreSCID() {
        return storeSCID;
    }

    public void setStoreSCID(String storeSCID) {
        this.storeSCID = storeSCID;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreUpdateTime(long storeUpdateTime) {
        this.storeUpdateTime = storeUpdateTime;
    }

    public void setStoreTtotalPrice(double storeTtotalPrice) {
        this.storeTtotalPrice = storeTtotalPrice;
    }

    public void setStoreNumber(long storeNumber) {
        this.storeNumber = storeNumber;
    }
}
