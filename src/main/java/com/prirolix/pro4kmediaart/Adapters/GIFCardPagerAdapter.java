/*
 * Builds the swipeable pages of a GIF viewer, one page per added result, in the order the results
 * were added. addCardItem grows mData and mViews together, so a result's index is also the index
 * of its page and its card. instantiateItem inflates a page and loads its GIF through bind. For
 * some positions it swaps the card for a native ad placeholder, which falls back to the card when
 * the ad fails, is clicked or is closed. mViews holds each page's CardView while that page is
 * instantiated and null otherwise, and getCardViewAt hands these out.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalbetia.togetherad.core.helper.AdHelperNativePro;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;
import com.zalsarex.waterfallAd.native_.template.NativeTemplateSimple1;

import java.util.ArrayList;
import java.util.List;

public class GIFCardPagerAdapter extends PagerAdapter implements CardAdapter {
    /**
     * Results in page order; its size is the page count.
     */
    private List<GifResult> mData;
    private String TAG = "MainActivityMainActivity";
    /**
     * One slot per result: the page's CardView while the page exists, otherwise null.
     */
    private List<CardView> mViews;
    /**
     * Elevation of the first card inflated; zero until then, and used to scale every card's
     * maximum elevation.
     */
    private float mBaseElevation;
    Context context;
    private LinearLayout nativeAdContainer;
    private LinearLayout adViewlay;

    /**
     * Both lists start empty, so getCount returns 0 until addCardItem is called.
     */
    public GIFCardPagerAdapter(Context context) {
        mData = new ArrayList();
        mViews = new ArrayList();
        this.context = context;
    }

    /**
     * A null slot is added next to the result so mViews and mData keep the same size and indices;
     * instantiateItem fills the slot later.
     */
    public void addCardItem(GifResult gifResult) {
        mViews.add(null);
        mData.add(gifResult);
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null when the page at this position is not instantiated; an index past the added
     * items throws IndexOutOfBoundsException.
     */
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    public int getCount() {
        return mData.size();
    }

    /**
     * Inflates the page, binds its GIF, picks card or ad, and records the card in mViews; the
     * returned root view is the key that isViewFromObject matches and destroyItem removes.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);

        // inflate was called with attachToRoot false, so the page is added to the pager here.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);
        FrameLayout fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);


        // Only the first card read sets the base, and later pages reuse it; e.g. a first card with
        // elevation 4 keeps the base at 4 for every page.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // every fifth page (except the first and the clicked one) shows a native ad instead of the card
        if ((position % 5) == 0 && position != 0 && position != HomeActivity.clickedpos) {

            // With ads off, ad positions stay plain cards. With clickedpos 10, pages 5 and 15 take
            // this branch while page 10 keeps its card.
            if (Constant.admob) {
                cardView.setVisibility(View.GONE);
                fl_adplaceholder.setVisibility(View.VISIBLE);
                // The ad manager takes an Activity, so the request is made only when the context
                // is one.
                if (context instanceof Activity) {
                    // The ad object comes from the shared manager, and loadNativeAd fills
                    // fl_adplaceholder, reporting through the listener below.
                    AdHelperNativePro adObject = ZalsarexAdManager.INSTANCE.getNativeAd((Activity) context);
                    ZalsarexAdManager.INSTANCE.loadNativeAd(adObject, fl_adplaceholder, new ZalsarexAdListener() {
                        @Override
                        public void onAdClicked() {
                            // On click, failure or close the placeholder is hidden and the card
                            // is shown again, so the page is never left empty.
                            fl_adplaceholder.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(String errorMsg) {
                            fl_adplaceholder.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClosed() {
                            fl_adplaceholder.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdRequest() {
                        }

                        @Override
                        public void onAdLoaded(Object ad) {
                            // Once loaded, the ad is rendered into the same placeholder with the
                            // simple template; the second listener restores the card on the same
                            // three events as the first.
                            fl_adplaceholder.setVisibility(View.VISIBLE);
                            ZalsarexAdManager.INSTANCE.showNativeAd(ad, fl_adplaceholder, new NativeTemplateSimple1(), new ZalsarexAdListener() {
                                @Override
                                public void onAdRequest() {
                                }

                                @Override
                                public void onAdLoaded(Object ad) {
                                    fl_adplaceholder.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailedToLoad(String errorMsg) {
                                    fl_adplaceholder.setVisibility(View.GONE);
                                    cardView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdClicked() {
                                    fl_adplaceholder.setVisibility(View.GONE);
                                    cardView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdClosed() {
                                    fl_adplaceholder.setVisibility(View.GONE);
                                    cardView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                }
            } else {
                // An ad position with ads turned off shows the card, like any other page.
                fl_adplaceholder.setVisibility(View.GONE);
                cardView.setVisibility(View.VISIBLE);
            }


        } else {
            // rebound non-ad pages must show the card again
            cardView.setVisibility(View.VISIBLE);

            fl_adplaceholder.setVisibility(View.GONE);
        }

        // Set on every page from the base elevation read above; CardAdapter supplies the factor.
        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        // Overwrites the null slot left by addCardItem or destroyItem with this page's card.
        mViews.set(position, cardView);
        return view;
    }

    /**
     * Detaches the page and empties its slot, so getCardViewAt returns null for it until it is
     * instantiated again.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /**
     * Loads the result's GIF into the page's image view as an animation, showing the loading
     * drawable until it arrives.
     */
    private void bind(GifResult gifResult, View view) {
        ImageView imageView = view.findViewById(R.id.imageview);


        // A null GIF value makes toLowerCase throw; the exception is swallowed here, so no image
        // is loaded for that page.
        try {
            if (gifResult.getGif().toLowerCase().startsWith("http://") || gifResult.getGif().toLowerCase().startsWith("https://")) {
                Glide.with(view)
                        .asGif().load(gifResult.getGif())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(view)
                        .asGif().load(Constant.gif_url + gifResult.getGif())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);

            }
        } catch (Exception e) {

        }

    }

    /**
     * instantiateItem returns the page's root view as the key, so the match is by identity.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
