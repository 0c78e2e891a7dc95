/*
 * Turns the recommended goods response into a ShopMainJsonBean, with one shopItem row per good and
 * one content entry per row. ShopMainJsonBean has no price or count fields, so the good's numbers
 * are written as text into display fields. Store price goes into itemTitleColor, goods price into
 * itemSubTitle, gift coins into itemSubscript, inventory into itemSubPicture and sale count into
 * itemRecommendedLanguage. Code that reads shopItem rows must take the values back from those
 * fields.
 */
package com.welvozo.fdg.activity.comn.gsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页获取商品列表进行转换
 */

public class ShopMainJsonBeanItemConvert {

    public String result = "";

    public Data data;

    public ShopMainJsonBean toShopMainJsonBean() {
        ShopMainJsonBean shopMainJsonBean = new ShopMainJsonBean();
        // data must be non-null. Only code "1" fills the list; any other code leaves itemInfoList
        // null.
        shopMainJsonBean.code = data.code;
        shopMainJsonBean.msg = data.msg;
        if ("1".equals(data.code)){// 返回数据正确
            shopMainJsonBean.itemInfoList = convertItemInfoList(data.recommendedGoods);
        }
        return shopMainJsonBean;
    }

    public List<ShopMainJsonBean.ItemInfoListBean> convertItemInfoList(List<Data.Item> recommendedGoods) {
        List<ShopMainJsonBean.ItemInfoListBean> itemInfoList = new ArrayList<>();
        // recommendedGoods must be non-null when code is "1", or the loop throws
        // NullPointerException.
        for (Data.Item item : recommendedGoods) {
            ShopMainJsonBean.ItemInfoListBean itemInfoListBean = new ShopMainJsonBean.ItemInfoListBean();
            itemInfoListBean.itemType = "shopItem";
            itemInfoListBean.module = "";
            List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = convertItemContentList(item);
            itemInfoListBean.itemContentList = itemContentList;
            itemInfoList.add(itemInfoListBean);
        }
        return itemInfoList;
    }

    public List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> convertItemContentList(Data.Item item) {
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = new ArrayList<>();
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean itemContentListBean = new ShopMainJsonBean.ItemInfoListBean.ItemContentListBean();
        itemContentListBean.imageUrl = item.path;
        itemContentListBean.clickUrl = item.goods_id;
        // The click type is fixed to "6", and the good's id is used as the click value.
        itemContentListBean.clickType = "6";
        itemContentListBean.itemTitle = item.goods_name;
        // Concatenating with "" gives Java's string form, so a double of 10 becomes "10.0" and
        // 12.5 becomes "12.5". A null Integer inventory would become "null".
        itemContentListBean.itemTitleColor = item.store_price + "";
        itemContentListBean.itemSubTitle = item.goods_price + "";
        itemContentListBean.itemSubscript = item.gift_d_coins + "";
        itemContentListBean.itemSubPicture = item.goods_inventory + "";
        itemContentListBean.itemBackgroundImageUrl = "";
        itemContentListBean.itemRecommendedLanguage = item.goods_salenum + "";
        itemContentList.add(itemContentListBean);
        return itemContentList;
    }


    public static class Data {
        public String code = "";
        public String msg = "";
        public List<Item> recommendedGoods;

        public static class Item {
            /**
             * Private fields with no setters. The enclosing class can still read them, because
             * Java allows access to the private members of a nested class. The initial values
             * stand in for anything not filled.
             */
            private String goods_id = "";
            private double goods_price = 0.0;
            private double store_price = 0.0;
            private String path = "";
            private String goods_name = "";
            private long goods_salenum = 0;
            private double gift_d_coins = 0.0;
            private Integer goods_inventory = 0;
        }
    }
}
