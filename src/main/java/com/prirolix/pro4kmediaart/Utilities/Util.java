/*
 * Static shortcuts for a connectivity check through ConnectionDetector and a short toast.
 */
package com.prirolix.pro4kmediaart.Utilities;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static boolean verificaConexao(Context context) {
        // A new detector per call; it keeps no state.
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    public static void initToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
