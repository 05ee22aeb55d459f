/*
 * Guard reply: a classification id, a list of users and the guard types on offer. Each type holds
 * an id, a name and a diamonds amount.
 */
package com.raltedex.live.model;

import java.util.List;


public class App_guardModel extends BaseActModel {
    private int classification_id;
    private List<UserModel> list;
    private List<GuardType> types;

    public int getClassification_id() {
        return classification_id;
    }

    public List<UserModel> getList() {
        return list;
    }

    public List<GuardType> getTypes() {
        return types;
    }

    /**
     * One row of the reply's types array.
     */
    public static class GuardType {
        private int id;
        private String name;
        private long diamonds;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getDiamonds() {
            return diamonds;
        }
    }
}
