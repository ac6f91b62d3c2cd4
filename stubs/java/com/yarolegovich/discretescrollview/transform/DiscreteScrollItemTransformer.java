// Stand-in for the discrete-scrollview library (com.yarolegovich), written from the app's calls.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes a card by its place: position 0 is the centred card, -1/1 a card one width left/right. */
public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
