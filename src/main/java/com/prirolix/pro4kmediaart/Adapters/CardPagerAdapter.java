/*
 * Supplies ViewPager pages that each show one ImagesResult image inside a card, loaded with Glide.
 * Some positions show a native ad in a placeholder frame instead of the card. mData and mViews are
 * parallel lists. addCardItem appends a null slot to mViews for each item, instantiateItem fills
 * that slot with the page's card, and destroyItem sets it back to null, so getCardViewAt only
 * returns a card for pages that are currently attached. The base elevation is read from the first
 * card inflated, and every card's maximum elevation is then set to eight times that value.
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

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalbetia.togetherad.core.helper.AdHelperNativePro;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;
import com.zalsarex.waterfallAd.native_.template.NativeTemplateSimple1;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    /**
     * Items by page index, kept at the same size and order as mViews.
     */
    private List<ImagesResult> mData;
    /**
     * Stays zero until the first page is instantiated, then holds that card's elevation from the
     * layout.
     */
    private float mBaseElevation;
    private List<CardView> mViews;
    private String TAG = "MainActivity";
    Context context;
    private LinearLayout adViewlay;
    private LinearLayout nativeAdContainer;

    /**
     * Both lists start empty. The context is checked later to decide whether an Activity is
     * available for loading ads.
     */
    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.context = context;
    }

    /**
     * Appending a null slot keeps mViews as long as mData, so mViews.set(position, ...) in
     * instantiateItem stays in range. notifyDataSetChanged makes the pager read getCount again.
     */
    public void addCardItem(ImagesResult item) {
        mViews.add(null);
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to getCount() - 1 throw IndexOutOfBoundsException from the list.
     */
    public ImagesResult getItem(int position) {
        return mData.get(position);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * instantiateItem returns the inflated root view as the page key, so a reference comparison is
     * enough to match a view to its page.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // Inflating with attachToRoot false and then calling addView attaches the root exactly
        // once; that same root is returned as the page key.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);
        container.addView(view);
        // The image is bound before the ad decision, so on ad pages the hidden card already has
        // its image if a later ad callback shows it again.
        bind(mData.get(position), view);


        CardView cardView = view.findViewById(R.id.cardView);
        FrameLayout fl_adplaceholder = view.findViewById(R.id.fl_adplaceholder);

        // These defaults (card shown, placeholder hidden) apply to every ordinary page; only the
        // ad branch below changes them.
        cardView.setVisibility(View.VISIBLE);
        fl_adplaceholder.setVisibility(View.GONE);


        // The elevation is captured once, from the first card inflated, and reused for all later
        // pages. If the layout elevation is zero, the read simply repeats each time with the same
        // result.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        // every fifth page (except the first and the clicked one) shows a native ad
        if (position % 5 == 0 && position != 0 && position != HomeActivity.clickedpos) {

            // With Constant.admob false, an ad position keeps the defaults above and shows the
            // card like any other page.
            if (Constant.admob) {
                // The card is hidden before the ad request starts, so the placeholder fills the
                // page until a callback brings the card back.
                cardView.setVisibility(View.GONE);

                if (Constant.admob) {
                    fl_adplaceholder.setVisibility(View.VISIBLE);
                    // Ads need an Activity. With any other Context no request is made, and the
                    // page keeps the card hidden and the placeholder visible.
                    if (context instanceof Activity) {
                        // The helper returned for this activity is passed straight into
                        // loadNativeAd below.
                        final AdHelperNativePro adHelperNativePro = ZalsarexAdManager.INSTANCE.getNativeAd(((Activity) context));
                        // The callbacks fire after this method returns. A failure, click or
                        // close hides the placeholder and makes the card visible again.
                        ZalsarexAdManager.INSTANCE.loadNativeAd(adHelperNativePro,
                                fl_adplaceholder, new ZalsarexAdListener() {

                                    @Override
                                    public void onAdLoaded(Object ad) {
                                        // A loaded ad is handed to showNativeAd, which renders it
                                        // into the same frame using the NativeTemplateSimple1
                                        // layout, with its own listener.
                                        fl_adplaceholder.setVisibility(View.VISIBLE);

                                        ZalsarexAdManager.INSTANCE.showNativeAd(ad, fl_adplaceholder, new NativeTemplateSimple1(), new ZalsarexAdListener() {
                                            @Override
                                            public void onAdFailedToLoad(@Nullable String error) {
                                                // If rendering fails, the page falls back to the
                                                // image card.
                                                fl_adplaceholder.setVisibility(View.GONE);
                                                cardView.setVisibility(View.VISIBLE);

                                            }

                                            @Override
                                            public void onAdLoaded(@Nullable Object ad) {
                                                fl_adplaceholder.setVisibility(View.VISIBLE);

                                            }


                                            @Override
                                            public void onAdRequest() {

                                            }

                                            @Override
                                            public void onAdImpression() {

                                            }

                                            @Override
                                            public void onAdClicked() {
                                                // The card comes back in place of the ad.
                                                fl_adplaceholder.setVisibility(View.GONE);
                                                cardView.setVisibility(View.VISIBLE);

                                            }

                                            @Override
                                            public void onAdClosed() {
                                                // Once the ad is closed, the card replaces it for as
                                                // long as this page stays instantiated.
                                                fl_adplaceholder.setVisibility(View.GONE);
                                                cardView.setVisibility(View.VISIBLE);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAdFailedToLoad(@Nullable String error) {
                                        // If loading fails, the placeholder is dropped and the
                                        // already-bound image card is shown.
                                        fl_adplaceholder.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAdClicked() {
                                        // A click hides the placeholder and shows the card again.
                                        fl_adplaceholder.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                    }

                                    @Override
                                    public void onAdRequest() {

                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // A closed ad restores the card in the same way as a
                                        // failed load.
                                        fl_adplaceholder.setVisibility(View.GONE);
                                        cardView.setVisibility(View.VISIBLE);

                                    }


                                });

                    }


                } else {
                    fl_adplaceholder.setVisibility(View.GONE);
                    cardView.setVisibility(View.VISIBLE);


                }
            }


        } else {
            cardView.setVisibility(View.VISIBLE);
            fl_adplaceholder.setVisibility(View.GONE);


        }


        // This runs for every page, including ad pages. For example, a base elevation of 4 gives a
        // maximum elevation of 32.
        cardView.setMaxCardElevation(mBaseElevation * CardAdapter.MAX_ELEVATION_FACTOR);
        // This fills the null slot that addCardItem reserved, so getCardViewAt can reach the card
        // while the page is attached.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view that instantiateItem returned for this position.
        container.removeView((View) object);
        // Resetting the slot to null makes getCardViewAt report the page as gone, and the list no
        // longer refers to the detached card.
        mViews.set(position, null);
    }

    /**
     * Chooses the image source from the item's path and starts an asynchronous Glide load into the
     * card's image view.
     */
    private void bind(ImagesResult item, View view) {

        // here we get the images to set in each cardview.
        ImageView imageView = view.findViewById(R.id.imageview);
        // Any exception here, such as a NullPointerException when getImage returns null, is
        // swallowed, and the page simply shows no loaded image.
        try {
            if (!item.getImage().toLowerCase().startsWith("http://") &&
                    !item.getImage().toLowerCase().startsWith("https://")) {
                // The request is tied to the view's lifecycle. The loading drawable shows until
                // the image arrives, and DiskCacheStrategy.ALL caches both the original and the
                // resized image.
                Glide.with(view)
                        .load(Constant.image_url + item.getImage())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(view)
                        .load(item.getImage())
                        .placeholder(R.drawable.loading)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

}
