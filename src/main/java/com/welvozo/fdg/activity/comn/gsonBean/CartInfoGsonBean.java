/*
 * Nested public fields mirror a cart response. result and data sit at the top level, and data
 * carries code and msg plus a list of stores. Each store holds its cart summary, shipping fees and
 * choices, invoice and express selections, and its list of goods.
 */
package com.welvozo.fdg.activity.comn.gsonBean;

import java.util.List;

public class CartInfoGsonBean  {

    public Data data;
    /**
     * Boxed types let an absent value stay null, which is distinct from 0, so readers must
     * null-check them before unboxing.
     */
    public Integer result;

    public static class Data {

        public Integer code;
        public String msg;
        public List<StoreList> storeList;

        public static class StoreList {

            public StoreCart storeCart;
            public Integer size;
            public Double express_trans_fee;
            public String isPackageMail;
            public Double mail_trans_fee;
            public Double ems_trans_fee;
            /**
             * Unlike the boxed fields above, these start at 0 or the empty string, so an object
             * that is never filled still reads as no invoice and no express choice.
             */
            public Integer invoiceValue = 0;
            public String invoiceUnitName = "";

            public String msg = "";
            public String expressName = "";
            public String expressKey = "";
            /**
             * Written as 0D so that the literal autoboxes directly to Double; a plain 0 is an int
             * and would not compile here.
             */
            public Double expressValue = 0D;
            public List<GoodsCart> goodsCart;

            public static class StoreCart {

                public String id;
                public Double total_price;
                public Double gift_d_coins;
                public Integer outline;
                public String store_name;
                public String store_telephone;
            }

            public static class GoodsCart {

                public String id;
                public String goods_name;
                public Integer count;
                public Double price;
                public Double gift_d_coins;
                public Integer good_area;
                public Integer use_integral_set;
                public Integer use_integral_value;
                public String spec_info;
                public String path;

            }
        }
    }
}
