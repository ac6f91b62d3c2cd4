/*
 * Wraps a title-less, non-cancellable Dialog that holds only a spinner. The caller shows it before
 * the work starts and dismisses it afterwards.
 */
package com.prirolix.pro4kmediaart.Services;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal spinner over the given activity while a download runs. The user cannot cancel it; the
 * download's outcome dismisses it.
 */
public class ProgressLoader {

    private final Dialog dialog;

    public ProgressLoader(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ProgressBar with no style set is the indeterminate circular spinner.
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
