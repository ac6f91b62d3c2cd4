/*
 * Holds one int passed in at construction, returned unchanged by getText.
 */
package com.prirolix.pro4kmediaart.Models;

public class CardItem {

    private int mTextResource;

    public CardItem(int text) {
        mTextResource = text;
    }

    public int getText() {
        return mTextResource;
    }
}
