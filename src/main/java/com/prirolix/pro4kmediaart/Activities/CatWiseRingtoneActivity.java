/*
 * Pages through one category's ringtones: loadPage fetches currentPage and appends it to the
 * adapter, and the scroll listener advances the page when the bottom is reached. isLoading and
 * isLastPage stop a second request while one is pending or after the last page. The adapter's
 * static list, context and footer flag are saved when the activity object is built and are put
 * back in finish, so the home screen's rows come back as they were.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.Ringtones;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ringtones of one category (extras "catname" and "cat_id") as ringtone rows, 10 a page; the
 * next page loads when the scroll view reaches its bottom. The twin of CatWiseWallpaperActivity,
 * whose layout it shares.
 */
public class CatWiseRingtoneActivity extends AppCompatActivity {

    RingtonesPaginationAdapter adapter;
    LinearLayout linearlayout, layoutError, noresultsfoundll;
    MediaService mediaService;
    String cat_id;
    /**
     * 1-based page number sent to the API, and advanced only by the scroll listener.
     */
    int currentPage = 1;
    /**
     * Total page count, set from the first response only.
     */
    int divide;
    /**
     * isLoading blocks new page requests while one is in flight, and isLastPage blocks them once
     * divide pages have arrived.
     */
    boolean isLoading, isLastPage;
    /**
     * The rows' adapter keeps its list and context in statics, so the Ringtones tab's rows get
     * theirs back when this screen closes.
     */
    final List<RingtonesResult> homeList = RingtonesPaginationAdapter.ringtonesResultList;
    /**
     * These fields are set when the object is constructed, which is before onCreate creates this
     * screen's adapter.
     */
    final Context homeContext = RingtonesPaginationAdapter.context;
    final boolean homeLoadingAdded = RingtonesPaginationAdapter.isLoadingAdded;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_wise_wallpaper);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("catname"));
        cat_id = getIntent().getStringExtra("cat_id");
        linearlayout = findViewById(R.id.linearlayout);
        layoutError = findViewById(R.id.layoutError);
        noresultsfoundll = findViewById(R.id.noresultsfoundll);
        RecyclerView rv = findViewById(R.id.main_recycler);
        adapter = new RingtonesPaginationAdapter(this, 1);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);

        NestedScrollView mNestedScrollView = findViewById(R.id.mNestedScrollView);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The last child is the scrolled content, and the bottom is reached when scrollY
                // covers its height minus the viewport. With 3000 px of content in a 1200 px view,
                // this fires at scrollY 1800 or more.
                View view = v.getChildAt(v.getChildCount() - 1);
                if (view != null && scrollY >= (view.getMeasuredHeight() - v.getMeasuredHeight()) && scrollY > oldScrollY
                        && !isLoading && !isLastPage) {
                    // Set before the request so further scroll events during it cannot advance
                    // currentPage again.
                    isLoading = true;
                    currentPage++;
                    loadPage();
                }
            }
        });
        findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page and does not advance it.
                SplashActivity.disablefor1sec(v);
                loadPage();
            }
        });
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            loadPage();
        } else {
            linearlayout.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads currentPage. The first page gives the page count; a later one replaces the loading
     * footer.
     */
    private void loadPage() {
        linearlayout.setVisibility(View.VISIBLE);
        layoutError.setVisibility(View.GONE);
        mediaService.getCategoryWiseRingtones("YOUR_API_KEY", cat_id, currentPage, SplashActivity.lang()).enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                Ringtones ringtones = response.body();
                if (currentPage == 1) {
                    // 25 ringtones give 25/10 + 1 = 3 pages. 0 gives 1 page, so the no-results
                    // view shows and isLastPage is set below without a footer.
                    divide = ringtones.getTotalringtones() / 10 + 1;
                    noresultsfoundll.setVisibility(ringtones.getTotalringtones() == 0 ? View.VISIBLE : View.GONE);
                } else {
                    // Drops the loading footer so the new rows follow the last real row.
                    adapter.removeLoadingFooter();
                }
                adapter.addAll(ringtones.getResults());
                linearlayout.setVisibility(View.GONE);
                isLoading = false;
                // Adds a footer while more pages remain. For divide 3, pages 1 and 2 get one and
                // page 3 sets isLastPage.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                t.printStackTrace();
                linearlayout.setVisibility(View.GONE);
                // Shows the error layout with its reload button, which calls loadPage again for
                // the same page.
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void finish() {
        // Home keeps the page it shows (see its onRestart).
        HomeActivity.RestFragement = false;
        // Restores the values saved at construction, so the home screen's rows get back their
        // list, context and footer state.
        RingtonesPaginationAdapter.ringtonesResultList = homeList;
        RingtonesPaginationAdapter.context = homeContext;
        RingtonesPaginationAdapter.isLoadingAdded = homeLoadingAdded;
        super.finish();
    }
}
