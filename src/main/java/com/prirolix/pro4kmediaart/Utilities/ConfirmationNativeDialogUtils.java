/*
 * Builds and shows a confirmation dialog from the layout shared with the save dialog, hiding its
 * checkbox and relabelling its title and message. The listener is the activity itself, picked up
 * at construction when it implements OnConfirmNativeDialogClick. The dialog cannot be cancelled,
 * so only Yes, which reports to the listener, or No, which reports nothing, closes it.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirolix.pro4kmediaart.R;

/**
 * Shows a non-cancelable confirmation that editing is done, using the same layout as the save
 * dialog; Yes notifies the listener.
 */
public class ConfirmationNativeDialogUtils {

    private OnConfirmNativeDialogClick interOnConfirmNativeDialog;
    private Activity mActivity;

    public ConfirmationNativeDialogUtils(Activity pActivity) {
        this.mActivity = pActivity;
        if (mActivity instanceof OnConfirmNativeDialogClick)
            interOnConfirmNativeDialog = (OnConfirmNativeDialogClick) mActivity;
    }

    public interface OnConfirmNativeDialogClick {
        void onConfirmOkNativeDialogClick();
    }

    public void setConfirmNativeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);

        LayoutInflater mInflater = LayoutInflater.from(mActivity);

        // Inflated without a parent, because the AlertDialog supplies its own container through
        // setView.
        @SuppressLint("InflateParams") final View mView = mInflater.inflate(R.layout.native_dialoglayout, null);

        final CheckBox mCb = mView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = mView.findViewById(R.id.txt_titleAlert);
        TextView txtTitleMessage = mView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtTitleMessage.setText(R.string.native_confirmmessage);

        // The checkbox serves only the save dialog and is hidden here.
        mCb.setVisibility(View.GONE);
        // One params object is shared by title and message, giving both full width and the same
        // 35-pixel left inset; the margins are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtTitleMessage.setLayoutParams(params);

        builder.setView(mView);
        builder.setCancelable(false);
        builder.setPositiveButton(mActivity.getResources().getString(R.string._yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called before the dialog is dismissed.
                interOnConfirmNativeDialog.onConfirmOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mActivity.getResources().getString(R.string._no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only closes the dialog; the listener hears nothing.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
