/*
 * Common model for the shop main page list. It holds a code and msg status plus one
 * ItemInfoListBean per row. Each row has an itemType, a module name and content entries. Both
 * ShopMainJsonBeanHeadConvert and ShopMainJsonBeanItemConvert fill it, and getSpanSize turns a
 * row's itemType into a grid span.
 */
package com.welvozo.fdg.activity.comn.gsonBean;

import java.util.List;

public class ShopMainJsonBean {

    public String code;
    public String msg;

    public List<ItemInfoListBean> itemInfoList;

    public static class ItemInfoListBean {
        public String itemType;
        public String module;
        /**
         * 转换  SpanCount
         * @return
         */
        public int getSpanSize() {
            if (itemType == null) {
                return 4;
            }
            switch (itemType) {
                case "recommended_ware":
                    return 2;
                case "topBanner":
                case "enjoyQuality":
                case "new":
                case "ranking":
                case "boutique":
                case "newUserReduce":
                case "loveLife":
                case "showEvent":
                case "topOne":
                case "topRecommended":
                case "photo":
                case "jdBulletin":
                default:
                    return 4;
            }
        }

        public List<ItemContentListBean> itemContentList;

        public static class ItemContentListBean {
            /**
             * Some fields hold data other than their names suggest. For shopItem rows,
             * ShopMainJsonBeanItemConvert writes prices and counts as text into the title colour,
             * subtitle, subscript, sub picture and recommended language fields.
             */
            public String imageUrl;
            public String clickUrl;
            public String clickType;
            public String itemTitle;
            public String itemTitleColor;
            public String itemSubTitle;
            public String itemSubTitleColor;
            public String itemSubPicture;
            public String itemSubscript;
            public String itemRecommendedLanguage;
            public String itemBackgroundImageUrl;
        }
    }


}
