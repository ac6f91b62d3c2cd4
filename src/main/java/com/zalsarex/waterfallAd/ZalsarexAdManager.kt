/*
 * Wraps a multi-provider ad library behind one object. It sets up four ad networks and their
 * position id tables, then runs banner, interstitial, splash and native requests. For each request
 * it logs the library callbacks and forwards them to a ZalsarexAdListener. One initTogetherAd
 * overload must run before any request, because it fills the shared id maps whose keys match the
 * position names used here ("ad_banner", "ad_inter", "ad_splash", "ad_native_simple"). Options on
 * CsjProvider are global and are set again just before each banner, splash or native request.
 * Native ads take three calls in order: getNativeAd builds a helper, loadNativeAd fetches an ad
 * and hands the first one to the listener, and showNativeAd renders that object.
 */
package com.zalsarex.waterfallAd

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.zalbetia.togetherad.baidu.TogetherAdBaidu
import com.zalbetia.togetherad.core.TogetherAd
import com.zalbetia.togetherad.core.custom.native_.BaseNativeTemplate
import com.zalbetia.togetherad.core.helper.AdHelperBanner
import com.zalbetia.togetherad.core.helper.AdHelperInter
import com.zalbetia.togetherad.core.helper.AdHelperNativePro
import com.zalbetia.togetherad.core.helper.AdHelperSplash
import com.zalbetia.togetherad.core.listener.BannerListener
import com.zalbetia.togetherad.core.listener.InterListener
import com.zalbetia.togetherad.core.listener.NativeListener
import com.zalbetia.togetherad.core.listener.NativeViewListener
import com.zalbetia.togetherad.core.listener.SplashListener
import com.zalbetia.togetherad.core.utils.ScreenUtil
import com.zalbetia.togetherad.core.utils.dp
import com.zalbetia.togetherad.core.utils.px2dp
import com.zalbetia.togetherad.csj.TogetherAdCsj
import com.zalbetia.togetherad.csj.provider.CsjProvider
import com.zalbetia.togetherad.gdt.TogetherAdGdt
import com.zalbetia.togetherad.ks.TogetherAdKs

object ZalsarexAdManager {

    /**
     * Initialises all four providers with no condition and installs fixed id tables. Each of the
     * four tables has an entry for the same twelve position keys. Calling this overload again
     * replaces the tables and the ratio map.
     */
    fun initTogetherAd(
        context: Context
    ){
        // CSJ is the only provider here whose init also takes the app name, which is read from
        // string resources.
        TogetherAdCsj.init(context, AdProviderType.CSJ.type, "YOUR_CSJ_APP_ID", context.getString(R.string.app_name))
        TogetherAdGdt.init(context, AdProviderType.GDT.type, "YOUR_GDT_APP_ID")
        TogetherAdBaidu.init(context, AdProviderType.BAIDU.type, "YOUR_BAIDU_APP_ID")
        TogetherAdKs.init(context, AdProviderType.KS.type, "YOUR_KS_APP_ID")

        TogetherAdCsj.idMapCsj = mutableMapOf(
            "ad_splash" to "801121648",
            "ad_native_express_simple" to "901121134",
            "ad_native_express_recyclerview" to "901121125",
            "ad_native_simple" to "901121737",
            "ad_native_recyclerview" to "901121737",
            "ad_banner" to "901121246",
            "ad_inter" to "945509693",
            "ad_reward" to "901121365",
            "ad_full_video" to "901121073",
            "ad_splash_and_native" to "901121737",
            "ad_hybrid_express" to "901121134", //Csj 自渲染和模板复用同一id
            "ad_hybrid_vertical_premovie" to "901121073", //同全屏视频
        )

        TogetherAdGdt.idMapGDT = mutableMapOf(
            "ad_splash" to "8863364436303842593",
            "ad_native_express_simple" to "9061615683013706",
            "ad_native_express_recyclerview" to "9061615683013706",
            "ad_native_simple" to "6040749702835933",
            "ad_native_recyclerview" to "6040749702835933",
            "ad_banner" to "4080052898050840",
            "ad_inter" to "1050691202717808",
            "ad_reward" to "2090845242931421",
            "ad_full_video" to "9051949928507973",
            "ad_splash_and_native" to "8863364436303842593",
            "ad_hybrid_express" to "5060295460765937",
            "ad_hybrid_vertical_premovie" to "6040749702835933", //gdt 同信息流广告
        )

        TogetherAdKs.idMapKs = mutableMapOf(
            "ad_splash" to 4000000042L,
            "ad_native_express_simple" to 0L,
            "ad_native_express_recyclerview" to 0L,
            "ad_native_simple" to 0L,
            "ad_native_recyclerview" to 0L,
            "ad_banner" to 0L,
            "ad_inter" to 90009002L,
            "ad_reward" to 90009001L,
            "ad_full_video" to 90009002L,
            "ad_splash_and_native" to 0L,
            "ad_hybrid_express" to 0L,
            "ad_hybrid_vertical_premovie" to 0L,
        )

        TogetherAdBaidu.idMapBaidu = mutableMapOf(
            "ad_splash" to "2058622",
            "ad_native_express_simple" to "",
            "ad_native_express_recyclerview" to "",
            "ad_native_simple" to "2058628",
            "ad_native_recyclerview" to "2058628",
            "ad_banner" to "2015351",
            "ad_inter" to "2403633",
            "ad_reward" to "5925490",
            "ad_full_video" to "",
            "ad_splash_and_native" to "2058628",
            "ad_hybrid_express" to "",
            "ad_hybrid_vertical_premovie" to "",
        )

        // Each provider gets the same value of 1. linkedMapOf keeps the insertion order GDT, CSJ,
        // KS, BAIDU for any code that iterates the map.
        TogetherAd.publicProviderRatio = linkedMapOf<String?, Int>().apply {
            put(AdProviderType.GDT.type, 1)
            put(AdProviderType.CSJ.type, 1)
            put(AdProviderType.KS.type, 1)
            put(AdProviderType.BAIDU.type, 1)
        }
        TogetherAd.printLogEnable = false
        TogetherAd.maxFetchDelay = 8000
    }

    /**
     * Same as the overload above, but the id maps come from the caller and each provider is
     * set up only if enabled.
     */
    fun initTogetherAd(
        context: Context,
        enableAdMap: Map<String, Boolean>,
        adPosMap: Map<String, Map<String, String>>
    ){

        // Comparing with `== true` treats a missing key like false, so that provider is skipped.
        // If a provider is enabled but has no entry in adPosMap, the `!!` throws a
        // NullPointerException out of this method, and the providers after it are never set up.
        if(enableAdMap[AdProviderType.CSJ.type] == true){
            TogetherAdCsj.init(context, AdProviderType.CSJ.type, "YOUR_CSJ_APP_ID", context.getString(R.string.app_name))
            TogetherAdCsj.idMapCsj = adPosMap[AdProviderType.CSJ.type]!!
        }

        if(enableAdMap[AdProviderType.GDT.type] == true){
            TogetherAdGdt.init(context, AdProviderType.GDT.type, "YOUR_GDT_APP_ID")
            TogetherAdGdt.idMapGDT = adPosMap[AdProviderType.GDT.type]!!
        }

        if(enableAdMap[AdProviderType.KS.type] == true){
            // KS setup is the only one wrapped in runCatching. A missing KS map, or an id that is
            // not a whole number such as "12a", throws. The stack trace is printed and Baidu setup
            // still runs. If the failure happens after init, idMapKs keeps whatever it held
            // before. A value like "4000000042" becomes 4000000042L.
            runCatching {
                TogetherAdKs.init(context, AdProviderType.KS.type, "YOUR_KS_APP_ID")
                // Ks expects numeric position ids
                TogetherAdKs.idMapKs = mutableMapOf<String, Long>().apply {
                    for(entry in adPosMap[AdProviderType.KS.type]!!.entries){
                        put(entry.key, entry.value.toLong())
                    }
                }
            }.onFailure { it.printStackTrace() }
        }

        if(enableAdMap[AdProviderType.BAIDU.type] == true){
            TogetherAdBaidu.init(context, AdProviderType.BAIDU.type, "YOUR_BAIDU_APP_ID")
            TogetherAdBaidu.idMapBaidu = adPosMap[AdProviderType.BAIDU.type]!!
        }

        // Ratios are set for all four providers, whatever enableAdMap says.
        TogetherAd.publicProviderRatio = linkedMapOf<String?, Int>().apply {
            put(AdProviderType.GDT.type, 1)
            put(AdProviderType.CSJ.type, 1)
            put(AdProviderType.KS.type, 1)
            put(AdProviderType.BAIDU.type, 1)
        }
        TogetherAd.printLogEnable = false
        TogetherAd.maxFetchDelay = 8000
    }

    /**
     * Requests the "ad_banner" position straight into adContainer. The listener gets
     * onAdLoaded(null) because the view goes into the container, not back to the caller.
     */
    fun showBannerAd(
        context: Activity,
        adContainer: ViewGroup,
        zalsarexAdListener: ZalsarexAdListener
    ){
        // Clears any earlier banner first, so repeated calls do not stack views in the container.
        adContainer.removeAllViews()

        // 30 * 1000 = 30000 is stored on shared CSJ banner state, so every later CSJ banner
        // request uses it too.
        CsjProvider.Banner.slideIntervalTime = 30 * 1000
        // The accepted size is the full screen width by one eighth of that width, both converted
        // from px to dp. For example, a 1080 px wide screen gives 1080 px and 135 px before
        // conversion, an 8:1 strip.
        CsjProvider.Banner.setExpressViewAcceptedSize(
            context.px2dp(ScreenUtil.getDisplayMetricsWidth(context)),
            context.px2dp(ScreenUtil.getDisplayMetricsWidth(context) / 8)
        )

        AdHelperBanner.show(context, "ad_banner", adContainer, object : BannerListener{
            override fun onAdStartRequest(providerType: String) {
                Log.d("Noah_Ad", "\n开始请求了，$providerType")
                zalsarexAdListener.onAdRequest()
            }

            override fun onAdLoaded(providerType: String) {
                Log.d("Noah_Ad", "请求到了，$providerType")
                zalsarexAdListener.onAdLoaded(null)
            }

            // onAdFailedToLoad fires for each provider that fails and again from onAdFailedAll.
            // One request can therefore report several failures, and only onAdFailedAll marks the
            // end of all attempts.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.d("Noah_Ad", "单个广告请求失败, $providerType, $failedMsg")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            override fun onAdFailedAll(failedMsg: String?) {
                Log.d("Noah_Ad", "全部请求失败了")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            override fun onAdClicked(providerType: String) {
                Log.d("Noah_Ad", "点击了，$providerType")
                zalsarexAdListener.onAdClicked()
            }

            override fun onAdExpose(providerType: String) {
                Log.d("Noah_Ad", "曝光了，$providerType")
                zalsarexAdListener.onAdImpression()
            }

            override fun onAdClose(providerType: String) {
                Log.d("Noah_Ad", "关闭了，$providerType")
                zalsarexAdListener.onAdClosed()
            }

        })
    }

    /**
     * Only builds the helper for "ad_inter" with the listener bound to it, then returns it. The
     * caller keeps the returned AdHelperInter to drive the interstitial.
     */
    fun getInterstitialAd(
        activity: Activity,
        zalsarexAdListener: ZalsarexAdListener
    ): AdHelperInter {
        // Callbacks map to ZalsarexAdListener the same way as in showBannerAd. Per-provider and
        // all-failed errors are both reported.
        return AdHelperInter(activity, "ad_inter", object : InterListener {
            override fun onAdStartRequest(providerType: String) {
                Log.d("nh_ad", "on ad start request $providerType")
                zalsarexAdListener.onAdRequest()
            }

            override fun onAdFailedAll(failedMsg: String?) {
                Log.d("nh_ad", "on ad failed all $failedMsg")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.d("nh_ad", "on ad failed $providerType, failed msg")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            override fun onAdLoaded(providerType: String) {
                Log.d("nh_ad", "on ad loaded $providerType")
                zalsarexAdListener.onAdLoaded(null)
            }

            override fun onAdClicked(providerType: String) {
                Log.d("nh_ad", "on ad click $providerType")
                zalsarexAdListener.onAdClicked()
            }

            override fun onAdExpose(providerType: String) {
                Log.d("nh_ad", "on ad expose $providerType")
                zalsarexAdListener.onAdImpression()
            }

            override fun onAdClose(providerType: String) {
                Log.d("nh_ad", "on ad close $providerType")
                zalsarexAdListener.onAdClosed()
            }

        })
    }

    /**
     * Shows "ad_splash" in adContainer. Unlike showBannerAd, this method does not clear the
     * container first.
     */
    fun requestSplashAd(
        context: Activity,
        adContainer: ViewGroup,
        zalsarexAdListener: ZalsarexAdListener
    ){
        // The CSJ splash image size is the screen width by the screen height minus 100f.dp
        // converted to Int. This value is stored on shared CSJ state.
        CsjProvider.Splash.setImageAcceptedSize(ScreenUtil.getDisplayMetricsWidth(context), ScreenUtil.getDisplayMetricsHeight(context) - 100f.dp.toInt())
        AdHelperSplash.show(context, "ad_splash", adContainer, object : SplashListener{
            override fun onAdStartRequest(providerType: String) {
                Log.d("nh_ad", "\n开屏广告开始请求，$providerType")
                zalsarexAdListener.onAdRequest()
            }

            override fun onAdLoaded(providerType: String) {
                Log.d("nh_ad", "开屏广告请求好了，$providerType")
                zalsarexAdListener.onAdLoaded(null)
            }

            override fun onAdClicked(providerType: String) {
                Log.d("nh_ad", "开屏广告被点击了，$providerType")
                zalsarexAdListener.onAdClicked()
            }

            override fun onAdExposure(providerType: String) {
                Log.d("nh_ad", "开屏广告曝光了，$providerType")
                zalsarexAdListener.onAdImpression()
            }

            override fun onAdFailed(providerType: String, failedMsg: String?) {
                Log.d("nh_ad", "开屏广告单个提供商请求失败了，$failedMsg, $providerType")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            override fun onAdFailedAll(failedMsg: String?) {
                Log.d("nh_ad", "全部请求失败了")
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
            }

            // Dismissal is the splash's end event and is reported to the listener as onAdClosed.
            override fun onAdDismissed(providerType: String) {
                Log.d("nh_ad", "开屏广告点了跳过或者倒计时结束， $providerType")
                zalsarexAdListener.onAdClosed()
            }

        })
    }

    /**
     * Builds the native helper for "ad_native_simple" and passes the 1 unchanged to
     * AdHelperNativePro. Hand the result to loadNativeAd.
     */
    fun getNativeAd(context: Activity): AdHelperNativePro{
        return AdHelperNativePro(context, "ad_native_simple", 1)
    }

    /**
     * Before each request, this writes 5 to the global CSJ native type. It then fetches through
     * the given helper and toggles adContainer's visibility to match the outcome.
     */
    fun loadNativeAd(
        adHelperNative: AdHelperNativePro,
        adContainer: ViewGroup,
        zalsarexAdListener: ZalsarexAdListener
    ){
//         字节信息流
        CsjProvider.Native.nativeAdType = 5

        adHelperNative.getList(object : NativeListener{
            // Only adList[0] is forwarded, and any other ads in the list are dropped. That object
            // is what showNativeAd expects later. Setting the container to VISIBLE undoes a GONE
            // set by an earlier failure.
            override fun onAdLoaded(providerType: String, adList: List<Any>) {
                adContainer.visibility = View.VISIBLE
                val adObject = adList[0]
                zalsarexAdListener.onAdLoaded(adObject)
                Log.d("nh_ad", "\n 原生广告开始加载成功")
            }

            override fun onAdStartRequest(providerType: String) {
                zalsarexAdListener.onAdRequest()
                Log.d("nh_ad", "\n 原生广告开始请求")
            }

            override fun onAdFailedAll(failedMsg: String?) {
                adContainer.visibility = View.GONE
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
                Log.d("nh_ad", "\n 原生广告开始加载失败")
            }

            // A single provider's failure already hides the container and reports a failure. If a
            // later provider then loads, onAdLoaded makes the container visible again.
            override fun onAdFailed(providerType: String, failedMsg: String?) {
                adContainer.visibility = View.GONE
                zalsarexAdListener.onAdFailedToLoad(failedMsg)
                Log.d("nh_ad", "\n 原生广告开始加载失败")
            }

        })
    }

    /**
     * Renders an object from loadNativeAd into adContainer using nativeTemplate. A null object
     * returns at once, with no callbacks. This path forwards only exposure and click; it reports
     * no load, failure or close events.
     */
    fun showNativeAd(
        adObject: Any?,
        adContainer: ViewGroup,
        nativeTemplate: BaseNativeTemplate,
        zalsarexAdListener: ZalsarexAdListener
    ){
        if (adObject == null)
            return

        AdHelperNativePro.show(adObject, adContainer, nativeTemplate, object : NativeViewListener {
            override fun onAdExposed(providerType: String) {
                zalsarexAdListener.onAdImpression()
                Log.d("nh_ad", "\n 原生广告开始展示成功")
            }

            override fun onAdClicked(providerType: String) {
                zalsarexAdListener.onAdClicked()
                Log.d("nh_ad", "\n 原生广告点击成功")
            }
        })
    }
}
