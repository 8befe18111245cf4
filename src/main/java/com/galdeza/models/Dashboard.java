/*
 * A dashboard entry set only through its constructor. It pairs a header text with an int image
 * value, a NextFragment and an iconBackColor int, and the getters return them unchanged.
 */
package com.galdeza.models;

import com.galdeza.utils.NextFragment;

public class Dashboard {
    private String strHeader;
    private int intHeaderImage;
    private NextFragment nextFragment;
    private int iconBackColor;

    public int getIconBackColor() {
        return iconBackColor;
    }

    /**
     * Stores the arguments as given without checks, so a null header or NextFragment passes
     * straight through to the getters.
     */
    public Dashboard(String strHeader, int intHeaderImage, NextFragment nextFragment,int iconBackColor) {
        this.strHeader = strHeader;
        this.intHeaderImage = intHeaderImage;
        this.nextFragment = nextFragment;
        this.iconBackColor = iconBackColor;
    }

    public String getStrHeader() {
        return strHeader;
    }

    public int getIntHeaderImage() {
        return intHeaderImage;
    }

    public NextFragment getNextFragment() {
        return nextFragment;
    }

}
