/*
 * Shows a confirmation dialog for saving and reports a Save tap to a listener. The constructor
 * makes the activity the listener if it implements OnSaveNativeDialogClick, and setListener can
 * replace that listener later. setSaveNativeDialog builds the dialog from a shared layout and
 * shows it. Tapping Save notifies the listener, dismisses the dialog, then opens HomeActivity four
 * seconds later and finishes the current activity.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.R;

public class SaveNativeDialogUtils {

    /**
     * Receives the Save callback. It stays null unless the activity implements the interface or
     * setListener supplies a listener.
     */
    private OnSaveNativeDialogClick interOnSaveNativeDialog;
    private Activity mActivity;


    public SaveNativeDialogUtils(Activity pActivity) {
        this.mActivity = pActivity;
        setListener(interOnSaveNativeDialog);

        // An activity that implements the callback becomes the listener automatically, so it needs
        // no separate setListener call.
        if (mActivity instanceof OnSaveNativeDialogClick)
            interOnSaveNativeDialog = (OnSaveNativeDialogClick) mActivity;

        getDeviceId();

    }

    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Reads the device's ANDROID_ID string from secure settings through the activity's content
        // resolver.
        return Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public interface OnSaveNativeDialogClick {
        void onSaveOkNativeDialogClick();
    }

    public void setSaveNativeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);


        LayoutInflater mInflater = LayoutInflater.from(mActivity);

        @SuppressLint("InflateParams")
        final View mView = mInflater.inflate(R.layout.native_dialoglayout, null);

        // This dialog does not use the layout's checkbox, so it is set to GONE below and takes no
        // space.
        final CheckBox mCb = mView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = mView.findViewById(R.id.txt_titleAlert);
        TextView txtTitleMessage = mView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtTitleMessage.setText(R.string.native_savemessage);


        //Set a layout for Title:
        mCb.setVisibility(View.GONE);
        // One params object, full width and wrap-content height, is shared by the title and
        // message. Its margins are raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);

        //Set a layout for Message:
        txtTitleMessage.setLayoutParams(params);


        builder.setView(mView);
        // The back button and taps outside cannot close the dialog; only the two buttons can.
        builder.setCancelable(false);
        builder.setPositiveButton(mActivity.getResources().getString(R.string._save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A listener must be set before Save is tapped, because it is called here without
                // a null check.
                interOnSaveNativeDialog.onSaveOkNativeDialogClick();
                //dismiss DIALOG:
                dialog.dismiss();
                /*LaunchIntent*/
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // This runs 4000 ms after the click on the thread that created the
                        // Handler, which is the UI thread here. The current activity stays open
                        // for those four seconds after the listener is notified.
                        Intent intent = new Intent(mActivity,HomeActivity.class);
                        mActivity.startActivity(intent);
                        mActivity.finish();

                    }
                },4000);

            }
        });
        // Cancel only closes the dialog and never notifies the listener.
        builder.setNegativeButton(mActivity.getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Replaces any listener picked up in the constructor; passing null clears it.
     */
    public void setListener(OnSaveNativeDialogClick onSaveNativeDialogClick) {
        this.interOnSaveNativeDialog = onSaveNativeDialogClick;
    }
}
