// Stand-in for the TogetherAd ad SDK, which can't be had: it never has an ad to give.
package com.zalbetia.togetherad.core.utils

import android.content.Context
import android.content.res.Resources

object ScreenUtil {
    fun getDisplayMetricsWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDisplayMetricsHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

fun Context.px2dp(px: Int): Float = px / resources.displayMetrics.density
