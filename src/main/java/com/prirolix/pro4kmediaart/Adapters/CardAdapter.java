/*
 * Defines what a paged card source must provide: page count, the card view at each position, and a
 * base elevation.
 */
package com.prirolix.pro4kmediaart.Adapters;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();

}
