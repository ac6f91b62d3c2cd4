/*
 * Reports whether an app with the given package name is installed on the device.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.content.Context;
import android.content.pm.PackageManager;

public class getlistpackage {
    public static boolean doesPackageExist(String targetPackage,Context mContext) {

        PackageManager pm = mContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; otherwise
            // the method returns true.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
