/*
 * Shows a confirmation dialog for setting a wallpaper and reports a Set tap to a listener. The
 * constructor makes the activity the listener if it implements OnWallpaperNativeDialogClick, and
 * setListener can replace that listener later. setWallpaperNativeDialog builds the dialog from the
 * same shared layout as the save dialog, with a wallpaper message. Set notifies the listener and
 * then dismisses; Cancel only dismisses.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prirolix.pro4kmediaart.R;

public class WallpaperNativeDialogUtils {

    /**
     * Receives the Set callback. It is null unless the activity implements the interface or
     * setListener supplies a listener.
     */
    private OnWallpaperNativeDialogClick interOnWallapaperNativeDialog;
    private Activity mActivity;



    public WallpaperNativeDialogUtils(Activity pActivity) {
        this.mActivity = pActivity;
        setListener(interOnWallapaperNativeDialog);
        // An activity that implements the callback is adopted as the listener automatically.
        if (mActivity instanceof OnWallpaperNativeDialogClick)
            interOnWallapaperNativeDialog = (OnWallpaperNativeDialogClick) mActivity;
        getDeviceId();
    }

    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Reads the device's ANDROID_ID string from secure settings through the activity's content
        // resolver.
        return Settings.Secure.getString(mActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

    }

    public interface OnWallpaperNativeDialogClick{
        void onWallpaperOkNativeDialogClick();

    }
    public void setWallpaperNativeDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);


            LayoutInflater mInflater = LayoutInflater.from(mActivity);

            @SuppressLint("InflateParams") final View mView = mInflater.inflate(R.layout.native_dialoglayout, null);

            // This dialog hides the layout's checkbox, but the checkbox still gets the shared
            // layout params below.
            final CheckBox mCb = mView.findViewById(R.id.chk_deletecreation);
            TextView txtTitle = mView.findViewById(R.id.txt_titleAlert);
            TextView txtTitleMessage = mView.findViewById(R.id.txt_titleMessage);
            txtTitle.setText(R.string.native_confirmationtitle);
            txtTitleMessage.setText(R.string.native_wallpapermessage);

            //Set a layout for Title:
            mCb.setVisibility(View.GONE);
            // One params object, full width and wrap-content height, with margins in raw pixels,
            // is applied to the title, the message and the hidden checkbox.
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
            mCb.setLayoutParams(params);

            builder.setView(mView);
            // Only the buttons can close the dialog; the back button and outside taps do not.
            builder.setCancelable(false);
            builder.setPositiveButton(mActivity.getResources().getString(R.string._set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        // A listener must already be set, since it is called without a null check
                        // before the dialog is dismissed.
                        interOnWallapaperNativeDialog.onWallpaperOkNativeDialogClick();
                        dialog.dismiss();
                }
            });

            builder.setNegativeButton(mActivity.getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            builder.show();

    }

    /**
     * Overrides the listener chosen in the constructor; null clears it.
     */
    public void setListener(OnWallpaperNativeDialogClick onWallpaperNativeDialogClick) {
        this.interOnWallapaperNativeDialog = onWallpaperNativeDialogClick;
    }
}
