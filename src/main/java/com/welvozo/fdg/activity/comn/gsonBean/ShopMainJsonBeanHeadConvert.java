/*
 * Turns the floor-based shop home response into a ShopMainJsonBean. Only when code is "1" does it
 * walk floorList. Each floor's type is looked up in convertTypeArray, which gives one or more row
 * types with a module name and an item count. The floor's modeList is padded with default beans or
 * trimmed to the total of those counts. It is then sliced in order into one ItemInfoListBean per
 * row type, and convertItemContentList maps each bean to a content entry with a checked title
 * colour.
 */
package com.welvozo.fdg.activity.comn.gsonBean;

import com.welvozo.fdg.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ShopMainJsonBeanHeadConvert {

    public String result = "";

    public Data data;

    public ShopMainJsonBean toShopMainJsonBean() {
        ShopMainJsonBean shopMainJsonBean = new ShopMainJsonBean();
        // data must be non-null here, and so must floorList when code is "1"; otherwise a
        // NullPointerException is thrown.
        shopMainJsonBean.code = data.code;
        shopMainJsonBean.msg = data.msg;
        // Any other code leaves itemInfoList null rather than empty.
        if ("1".equals(data.code)){// 返回数据正确
            shopMainJsonBean.itemInfoList = convertItemInfoList(data.floorList);
        }
        return shopMainJsonBean;
    }

    /**
     * Floors are processed in list order, and each one can add zero, one or several rows to the
     * result.
     */
    public List<ShopMainJsonBean.ItemInfoListBean> convertItemInfoList(List<Data.Item> floorList) {
        List<ShopMainJsonBean.ItemInfoListBean> itemInfoList = new ArrayList<>();
        for (Data.Item item : floorList) {
            // A null or unlisted type returns null, and the whole floor is dropped.
            TypeInfo typeInfo = convertTypeArray(item.type);
            // 未知的楼层类型直接跳过
            if (typeInfo == null) {
                continue;
            }

            // 判断数据和规则是否一致 对modeList进行操作
            int total = 0;
            // total sums the fixed counts. A count of 0 means the row takes all remaining beans,
            // so banner with {0} gives total 0 and no resizing is done.
            for (int i = 0; i < typeInfo.typeName.length; i++) {
                total += typeInfo.typeNumber[i];
            }
            // A null modeList is replaced with an empty list so the size checks and slicing below
            // work; this changes the input item itself.
            if (item.modeList == null) {
                item.modeList = new ArrayList<>();
            }
            // Example: m5_1 has counts {2, 3}, so total is 5. A floor with 3 beans gets 2 default
            // beans appended, and a floor with 7 beans is cut to its first 5.
            if (total != 0 && total != item.modeList.size()) {
                if (item.modeList.size() < total) {
                    int temp = item.modeList.size();
                    for (int i = 0; i < total - temp; i++) {
                        Data.Item.Bean bean = new Data.Item.Bean();
                        bean.clickType = "0";
                        bean.clickValue = "";
                        bean.picture = "";
                        bean.subPicture = "";
                        bean.subTitle = "";
                        bean.subTitleColor = "#666666";
                        bean.title = "";
                        bean.titleColor = "#131313";
                        item.modeList.add(bean);
                    }
                } else if (item.modeList.size() > total) {
                    // subList returns a view backed by the original list, and that view becomes
                    // the item's modeList.
                    item.modeList = item.modeList.subList(0, total);
                }
            }


            // 把 item 转为 ShopMainJsonBean的itemInfoListBean
            if (typeInfo != null) {
                int startNext = 0;
                for (int i = 0; i < typeInfo.typeName.length; i++) {
                    // Row types are skipped once the beans run out, so a row is never built with
                    // an empty slice.
                    if (startNext < item.modeList.size()) {

                        ShopMainJsonBean.ItemInfoListBean itemInfoListBean = new ShopMainJsonBean.ItemInfoListBean();
                        itemInfoListBean.itemType = typeInfo.typeName[i];
                        itemInfoListBean.module = typeInfo.module[i];
                        int itemCount = typeInfo.typeNumber[i];
                        // A count of 0 takes every bean. endTo is then clamped to the list size,
                        // so a 0-count row after other rows gets only what is left.
                        if (itemCount == 0) {
                            itemCount = item.modeList.size();
                        }
                        int endTo = itemCount + startNext;
                        if (endTo > item.modeList.size()) {
                            endTo = item.modeList.size();
                        }
                        // Example: m7_1 has counts {3, 4} and 7 beans. type_211 gets beans 0 to 2
                        // and type_1111 gets beans 3 to 6. Every entry in a floor shares that
                        // floor's background.
                        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = convertItemContentList(item.modeList.subList(startNext, endTo), item.background);
                        itemInfoListBean.itemContentList = itemContentList;
                        startNext = endTo;
                        itemInfoList.add(itemInfoListBean);
                    }
                }
            }
        }
        return itemInfoList;
    }

    public List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> convertItemContentList(List<Data.Item.Bean> itemModel, String background) {
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = new ArrayList<>();
        for (Data.Item.Bean bean : itemModel) {
            ShopMainJsonBean.ItemInfoListBean.ItemContentListBean itemContentListBean = new ShopMainJsonBean.ItemInfoListBean.ItemContentListBean();
            itemContentListBean.imageUrl = bean.picture;
            itemContentListBean.clickUrl = bean.clickValue;
            itemContentListBean.clickType = bean.clickType;
            itemContentListBean.itemTitle = bean.title;
            // The title colour is kept only when it is # followed by exactly six hex digits;
            // otherwise the default is used. The subtitle colour below falls back only when
            // Util.isEmpty reports it as empty, and its format is not checked.
            itemContentListBean.itemTitleColor = bean.titleColor != null && bean.titleColor.matches("^#([0-9a-fA-F]{6})$") ? bean.titleColor : "#131313";
            itemContentListBean.itemSubTitle = bean.subTitle;
            itemContentListBean.itemSubTitleColor = Util.isEmpty(bean.subTitleColor) ? "#666666" : bean.subTitleColor;
            // The subscript and sub picture are always blank. The bean's subPicture is stored in
            // itemRecommendedLanguage instead.
            itemContentListBean.itemSubscript = "";
            itemContentListBean.itemSubPicture = "";
            itemContentListBean.itemBackgroundImageUrl = background;
            itemContentListBean.itemRecommendedLanguage = bean.subPicture;
            itemContentList.add(itemContentListBean);
        }
        return itemContentList;
    }

    /**
     * Parallel arrays where index i describes row i: its item type, module name and bean count,
     * with 0 meaning all remaining beans. All three arrays must have the same length, because the
     * loops index module and typeNumber by typeName.length.
     */
    public class TypeInfo {
        public String[] typeName;
        public String[] module;
        public int[] typeNumber;

        public TypeInfo(String[] typeName, String[] module, int[] typeNumber) {
            this.typeName = typeName;
            this.module = module;
            this.typeNumber = typeNumber;
        }
    }

    /**
     * Single-row types either take all beans (count 0) or take a fixed count. The multi-row types
     * m4_2, m5_1, m7_1, m8_1 and m10_1 split one floor into consecutive rows.
     */
    public TypeInfo convertTypeArray(String itemType) {
        if (itemType == null) {
            return null;
        }
        switch (itemType) {
            case "banner":
                return new TypeInfo(new String[]{"topBanner"}, new String[]{"topBanner"}, new int[]{0});
            case "banner1":
                return new TypeInfo(new String[]{"type_middleBanner"}, new String[]{"loveLife"}, new int[]{0});
            case "type":
                return new TypeInfo(new String[]{"iconList"}, new String[]{"loveLife"},  new int[]{0});
            case "photo":
                return new TypeInfo(new String[]{"photo"}, new String[]{"photo"}, new int[]{1});
            case "zixun":
                return new TypeInfo(new String[]{"jdBulletin"}, new String[]{"jdBulletin"}, new int[]{0});
            case "title":
                return new TypeInfo(new String[]{"type_head"}, new String[]{"type_head"}, new int[]{1});
            case "m2_1":
                return new TypeInfo(new String[]{"type_22"}, new String[]{"enjoyQuality"}, new int[]{2});
            case "m3_1":
                return new TypeInfo(new String[]{"showEvent"}, new String[]{"showEvent"}, new int[]{3});
            case "m3_2":
                return new TypeInfo(new String[]{"newUserReduce"}, new String[]{"newUserReduce"}, new int[]{0});
            case "m4_1":
                return new TypeInfo(new String[]{"type_1111"}, new String[]{"loveLife"}, new int[]{4});
            case "m4_2":
                return new TypeInfo(new String[]{"type_22", "type_22"}, new String[]{"enjoyQuality", "enjoyQuality"}, new int[]{2, 2});
            case "m5_1":
                return new TypeInfo(new String[]{"type_22", "type_211"}, new String[]{"enjoyQuality", "ranking"}, new int[]{2, 3});
            case "m7_1":
                return new TypeInfo(new String[]{"type_211", "type_1111"}, new String[]{"ranking", "loveLife"}, new int[]{3, 4});
            case "m8_1":
                return new TypeInfo(new String[]{"type_22", "type_22", "type_1111"}, new String[]{"enjoyQuality", "enjoyQuality", "loveLife"}, new int[]{2, 2, 4});
            case "m10_1":
                return new TypeInfo(new String[]{"type_211", "type_211", "type_1111"}, new String[]{"ranking", "ranking", "loveLife"}, new int[]{3, 3, 4});
            default:
        }
        return null;
    }

    public static class Data {

        /**
         * These defaults apply when the data is never filled in, and they avoid a null code in the
         * "1".equals check.
         */
        public String code = "";
        public String msg = "";
        public List<Item> floorList;

        public static class Item {
            public String type = "";
            public int floor;
            public String background = "";
            public List<Bean> modeList;

            public static class Bean {
                public String picture = "";
                public String subTitle = "";
                public String title = "";
                public String clickValue = "";
                public String subPicture = "";
                /**
                 * These defaults match the colours and click type given to padding beans and to
                 * title colours that fail the format check.
                 */
                public String titleColor = "#131313";
                public String subTitleColor = "#666666";
                public String clickType = "0";
            }
        }
    }
}
