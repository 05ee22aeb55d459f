/*
 * Wish reply nested two levels deep, so a caller reads wishing_well and then its list before
 * reaching any row. Each row holds a gift id, a name, an icon and two counts. Only prop_count has
 * a setter, so a row already held can be updated without fetching a new reply.
 */
package com.raltedex.live.model;

import java.util.List;

/** The room's wish: wishing_well.wishing_well_detail, one row a wished gift. */
public class WishListModel extends BaseActModel {
    private WishingWellBean wishing_well;

    public WishingWellBean getWishing_well() {
        return wishing_well;
    }

    public static class WishingWellBean {
        private List<WishingWellDetailBean> wishing_well_detail;

        public List<WishingWellDetailBean> getWishing_well_detail() {
            return wishing_well_detail;
        }

        public static class WishingWellDetailBean {
            private int id;
            private String name;
            private String icon;
            private int prop_count;
            /**
             * finish_count has no setter, so only a new reply changes it.
             */
            private int finish_count;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getProp_count() {
                return prop_count;
            }

            /**
             * CustomMsgGift carries a wish_detail_id and a new prop_count, which match a row's
             * getId and this setter.
             */
            public void setProp_count(int prop_count) {
                this.prop_count = prop_count;
            }

            public int getFinish_count() {
                return finish_count;
            }
        }
    }
}
