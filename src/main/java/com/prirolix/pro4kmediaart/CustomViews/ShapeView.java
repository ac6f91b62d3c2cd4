/*
 * A plain View subclass that adds no drawing of its own; disableAll() only clears its selected
 * state.
 */
package com.prirolix.pro4kmediaart.CustomViews;

import android.content.Context;
import android.view.View;

/** A shape laid on the edited picture; the editor deselects it with the other items. */
public class ShapeView extends View {

    public ShapeView(Context context) {
        super(context);
    }

    public void disableAll() {
        setSelected(false);
    }
}
