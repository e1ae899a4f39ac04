/*
 * A serializable holder of a category id and an extra parameter, whose setters return the bean so
 * that calls can be chained.
 */
package com.meta.common.record;

import java.io.Serializable;

/**
 * Where a visit came from: a category id and an extra parameter. It travels with navigation, game
 * launches and analytics.
 */
public class ResIdBean implements Serializable {
    private int categoryID;
    private String paramExtra;

    /**
     * A new bean has category 0 and a null extra until the setters fill them.
     */
    public static ResIdBean newBean() {
        return new ResIdBean();
    }

    /** The prefix of the keys a game's ResIdBean is stored under. */
    public static String keyPrefix() {
        // The same fixed prefix for every game; a full key adds a per-game part after it.
        return "res_id_bean_";
    }

    public ResIdBean setCategoryID(int categoryID) {
        this.categoryID = categoryID;
        return this;
    }

    public ResIdBean setParamExtra(String paramExtra) {
        this.paramExtra = paramExtra;
        return this;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getParamExtra() {
        return paramExtra;
    }
}
