/*
 * Shows a three-column grid of one category's images and loads more pages from a Retrofit service
 * as the user scrolls to the bottom. Before it builds its own adapter, onCreate copies
 * ImagesPaginationAdapter's static card adapter and result list into Constant, and onBackPressed
 * and onDestroy copy them back. loadFirstPage works out the page count from the first response,
 * and the scroll listener then calls loadNextPage one page at a time. The isLoading, isLastPage
 * and currentPage fields connect the listener and the two callbacks, and getImagesList reads
 * currentPage when it builds each request.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.Images;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CatWiseWallpaperActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    RecyclerView rv;
    ImagesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;

    LinearLayout linearlayout,layoutError;
    Button btnReload;
    NestedScrollView mNestedScrollView;
    LinearLayout noresultsfoundll;
    ConnectionDetector connectionDetector;

    /**
     * Replaced by the latest page's list on every successful response, so it holds one page, not
     * everything shown.
     */
    List<ImagesResult> results = new ArrayList<>();

    public static final int PAGE_START = 1;
    /**
     * Set by the scroll listener before a request and cleared in loadNextPage's callbacks, so only
     * one next-page request is in flight at a time.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Static, so every instance shares it; it is set to divide after the first page loads.
     */
    public static int Total_Pages = 1;
    public int currentPage = PAGE_START;

    public MediaService mediaService;
    String cat_id;

    int color;
    /**
     * Holds the total image count from the response, not a number of pages.
     */
    int totalpage;
    /**
     * The page count, derived in loadFirstPage and compared with currentPage to decide when paging
     * ends.
     */
    int divide;
    FrameLayout videosframelayout;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cat_wise_wallpaper);

            // Saves the adapter's static card adapter and result list into Constant before this
            // screen builds its own adapter. onBackPressed and onDestroy copy them back, and only
            // when both are non-null.
            if (ImagesPaginationAdapter.mCardAdapter != null && ImagesPaginationAdapter.imagesResults != null){
                Constant.mCardAdapter = ImagesPaginationAdapter.mCardAdapter;
                Constant.imagesResults = ImagesPaginationAdapter.imagesResults;
            }

            // A missing "color" extra gives 0, which selects the four-argument request in
            // getImagesList.
            color = getIntent().getIntExtra("color", 0);

            mNestedScrollView = findViewById(R.id.mNestedScrollView);

            noresultsfoundll = findViewById(R.id.noresultsfoundll);
            noresultsfoundll.setVisibility(View.GONE);

            linearlayout = findViewById(R.id.linearlayout);
            connectionDetector = new ConnectionDetector(this);
            linearlayout.setVisibility(View.VISIBLE);

            layoutError = findViewById(R.id.layoutError);
            btnReload = findViewById(R.id.btnReload);

            // The banner is requested only when Constant.admob is set; the listener shows the
            // container once an ad loads and hides it on failure, close or click.
            if (Constant.admob){
                try {
                    final LinearLayout adContainer = findViewById(R.id.ad_layout);
                    ZalsarexAdManager.INSTANCE.showBannerAd(CatWiseWallpaperActivity.this, adContainer, new ZalsarexAdListener() {
                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdFailedToLoad(String error) {
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Object ad) {
                            adContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdRequest() {
                        }

                        @Override
                        public void onAdClosed() {
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdClicked() {
                            adContainer.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            setTitle(getIntent().getStringExtra("catname"));
            cat_id = getIntent().getStringExtra("cat_id");
            currentPage = 1;
            videosframelayout = findViewById(R.id.videosframelayout);
            rv = findViewById(R.id.main_recycler);
            adapter = new ImagesPaginationAdapter(this, 1);
            // GridLayoutManager extends LinearLayoutManager, which is why a grid with 3 columns
            // can be stored in this field.
            linearLayoutManager = new GridLayoutManager(this, 3);

            rv.setLayoutManager(linearLayoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(adapter);


            // Load the next page once the scroll view reaches its bottom
            mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The scroll view's last child is its content; when scrollY reaches the
                    // content height minus the viewport height, the view is at the bottom. The
                    // check scrollY > oldScrollY limits this to downward scrolls.
                    View view = v.getChildAt(v.getChildCount() - 1);
                    if (view != null && scrollY >= (view.getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY) {
                        if (!isLoading && !isLastPage) {
                            isLoading = true;
                            // The page is incremented before the request because
                            // getImagesList reads currentPage when it builds the call.
                            currentPage++;
                            loadNextPage();
                        }
                    }
                }
            });

            // The service has to be created before the first load, because getImagesList calls
            // mediaService both here and from the reload button.
            mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
            // When offline, the loader is hidden and the error layout is shown. The reload button
            // then calls loadFirstPage without checking the connection again.
            if (connectionDetector.isConnectingToInternet()) {
                loadFirstPage();
            } else {
                linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                Toast.makeText(this, this.getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
            }

            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(btnReload);
                    loadFirstPage();
                }
            });

        } catch (Exception ignored) {
        }
    }

    private void loadFirstPage() {

        Log.d(TAG, "loadFirstPagessss: ");
        linearlayout.setVisibility(View.VISIBLE);
        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // A non-2xx response is passed to onFailure as an HttpException, so it shows the
                // same error layout as a network failure.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Log.e("RESPONSE bxd", "" + response);
                // Got data. Send it to adapter
                totalpage = getPages(response);
                // Integer division plus one gives the page count. For example, 45 images with a
                // limit of 20 gives 45 / 20 = 2, then 3 pages. The limit must be non-zero, or the
                // division throws.
                divide = totalpage / getLimits(response);
                divide++;

                results = fetchResults(response);

                // A total of zero shows the no-results layout, but the returned list is still
                // passed to the adapter.
                if (getPages(response) == 0) {
                    noresultsfoundll.setVisibility(View.VISIBLE);

                } else {
                    noresultsfoundll.setVisibility(View.GONE);

                }

                adapter.addAll(results);
                Total_Pages = divide;
                linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                // With 3 pages, page 1 is less than 3, so a loading footer is added. On a
                // single-page result, isLastPage is set and scrolling never requests more.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                t.printStackTrace();
                linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each of these helpers dereferences response.body(), so they are only called after the
     * isSuccessful check.
     */
    private List<ImagesResult> fetchResults(Response<Images> response) {
        Images images = response.body();
        return images.getResults();
    }


    private int getPages(Response<Images> response) {
        Images images = response.body();
        return images.getTotalimage();
    }

    private int getLimits(Response<Images> response) {
        Images images = response.body();
        return images.getLimit();
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // The footer added after the previous page is removed before the new items are
                // appended, so it ends up after the new items only if paging continues.
                adapter.removeLoadingFooter();
                isLoading = false;
                results = fetchResults(response);
                adapter.addAll(results);
                // With divide of 3, pages 2 and 3 arrive here. Page 2 adds a new footer, and page
                // 3 equals divide, so it sets isLastPage.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Undoing the increment made by the scroll listener means the next bottom scroll
                // asks for the same page again.
                currentPage--;
            }
        });
    }


    /**
     * Performs a Retrofit call for the current page of the category's images.
     */
    private Call<Images> getImagesList() {
        // When color is 1, the three-argument request is used. Any other value, including the
        // default 0, uses the four-argument form with a fixed leading string. Both forms pass
        // cat_id, currentPage and SplashActivity.lang().
        if (color == 1) {
            return mediaService.getCategoryImages(
                    cat_id,
                    currentPage,SplashActivity.lang()
            );
        } else {
            return mediaService.getCategoryImages(
                    "pXtZkdKQei4hiSgEfLG0pFW2yhAAPDCJCV8x3viuAoSuB",
                    cat_id,
                    currentPage,SplashActivity.lang()
            );
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up item finishes directly without the restore in onBackPressed, so for this
                // path the restore happens in onDestroy.
                HomeActivity.RestFragement = false;
                finish();
                return true;
            default:
                // Any other menu item shows an error toast and then falls through to the
                // superclass handler.
                Toast.makeText(CatWiseWallpaperActivity.this, this.getResources().getString(R.string._sorry_some_error_block_app), Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;

        // The copy is restored only if onCreate saved both values; otherwise the adapter's statics
        // are left as this screen set them.
        if (Constant.mCardAdapter != null && Constant.imagesResults != null){
            ImagesPaginationAdapter.mCardAdapter = Constant.mCardAdapter;
            ImagesPaginationAdapter.imagesResults = Constant.imagesResults;
        }
        super.onBackPressed();
        finish();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The same restore is repeated here so it happens even when the screen is left without
        // pressing back; not on stop, since an opened viewer still reads this screen's list.
        if (Constant.mCardAdapter != null && Constant.imagesResults != null){
            ImagesPaginationAdapter.mCardAdapter = Constant.mCardAdapter;
            ImagesPaginationAdapter.imagesResults = Constant.imagesResults;
        }
    }
}
