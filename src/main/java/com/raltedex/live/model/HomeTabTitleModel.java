/*
 * One home tab, an id and its title, as listed by InitActModel and HomeTabTitleModel2.
 */
package com.raltedex.live.model;

public class HomeTabTitleModel {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
