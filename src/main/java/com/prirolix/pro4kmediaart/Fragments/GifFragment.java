/*
 * Loads a paginated, three-column grid of GIFs from the media service. onCreateView attaches a
 * scroll listener that advances currentPage and calls loadNextPage, then loads the first page when
 * a connection exists or shows the error panel with a reload button. loadFirstPage resets the
 * adapter and page, fetches page 1 and derives the page count from the total GIF count at ten per
 * page; loadNextPage appends later pages and steps the page back on failure. currentPage,
 * isLoading, isLastPage and divide are shared between the listener and both sets of callbacks, and
 * loadclicked keeps a second first-page request from starting while one is pending.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.TrendGifPaginationAdapter;
import com.prirolix.pro4kmediaart.Listeners.PaginationScrollListener;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.Models.Gifs;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class GifFragment extends Fragment {

    private static final String TAG = "MainActivity";
    RecyclerView rv;
    View view;
    LinearLayout layoutError;
    Button btnReload;
    LinearLayoutManager linearLayoutManager;
    TrendGifPaginationAdapter adapter;
    public MediaService mediaService;
    public static final int PAGE_START = 1;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int currentPage = PAGE_START;
    List<GifResult> results = new ArrayList<>();
    int totalpage, divide;
    /**
     * Static page count, set from divide after the first response and reported to the scroll
     * listener.
     */
    public static int Total_Pages = PAGE_START;
    String cat_id;
    ConnectionDetector connectionDetector;
    /**
     * True from the start of a first-page request until its failure or the end of the display
     * delay; loadFirstPage does nothing while it is set.
     */
    boolean loadclicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_gif, container, false);

        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);

        view.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);
        currentPage = PAGE_START;
        rv = view.findViewById(R.id.allwallpapers);
        // GridLayoutManager extends LinearLayoutManager, so it fits this field and the scroll
        // listener while laying out three columns.
        linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {

                // The flag is set before the request so the listener sees a load in progress;
                // loadNextPage's callbacks clear it.
                isLoading = true;
                // Incremented before the call because getGifsList reads currentPage when it builds
                // the request.
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return Total_Pages;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();
        } else {
            // Without a connection no request is made; the error panel offers the reload button
            // instead.
            layoutError.setVisibility(View.VISIBLE);
            view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the list and page before reloading; loadFirstPage repeats the same reset
                // and returns without requesting anything if a first-page request is still
                // pending.
                SplashActivity.disablefor1sec(btnReload);
                Utils.showInterstitialIfNeed(requireActivity());
                rv.setVisibility(View.GONE);
                adapter = new TrendGifPaginationAdapter(getActivity());
                rv.setAdapter(adapter);
                results.clear();
                currentPage = PAGE_START;
                adapter.notifyItemRangeRemoved(0, 0);
                adapter.clear();
                loadFirstPage();
            }
        });


        return view;
    }

    private void loadFirstPage() {
        if (!loadclicked) {
            loadclicked = true;
            Log.d(TAG, "loadFirstPagessss: ");
            view.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            adapter = new TrendGifPaginationAdapter(getActivity());
            rv.setAdapter(adapter);
            results.clear();
            currentPage = PAGE_START;
            adapter.notifyItemRangeRemoved(0, 0);
            adapter.clear();
            getGifsList().enqueue(new Callback<Gifs>() {
                @Override
                public void onResponse(Call<Gifs> call, Response<Gifs> response) {
                    // Non-2xx responses are routed to onFailure, so HTTP errors and network errors
                    // share one error path.
                    if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                    Log.e("RESPONSE bxd", "" + response);

                    totalpage = getPages(response);
                    // Pages are total GIFs divided by 10, plus one: 25 GIFs gives 2 + 1 = 3 pages,
                    // and 30 gives 3 + 1 = 4.
                    divide = totalpage / 10;
                    divide++;

                    // Got data. Send it to adapter
                    results = fetchResults(response);
                    adapter.addAll(results);
                    Total_Pages = divide;

                    layoutError.setVisibility(View.GONE);
                    // currentPage is 1 here, so the first page gets a loading footer only when
                    // divide promises a second page.
                    if (currentPage < divide) {
                        adapter.addLoadingFooter();
                    } else {
                        isLastPage = true;
                    }
                    //hide shimmer and show the list after a delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                            loadclicked = false;
                        }
                    }, 1000);
                }

                @Override
                public void onFailure(Call<Gifs> call, Throwable t) {
                    // A failed first page hides the list and shimmer and clears loadclicked so the
                    // reload button can try again.
                    layoutError.setVisibility(View.VISIBLE);
                    rv.setVisibility(View.GONE);
                    view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                    loadclicked = false;
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Both helpers read the body, so they are only called after the isSuccessful check above.
     */
    private List<GifResult> fetchResults(Response<Gifs> response) {
        Gifs gifs = response.body();
        return gifs.getResults();
    }

    private int getPages(Response<Gifs> response) {
        Gifs gifs = response.body();
        return gifs.getTotalgif();
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        getGifsList().enqueue(new Callback<Gifs>() {
            @Override
            public void onResponse(Call<Gifs> call, Response<Gifs> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                try {
                    // The footer is removed before appending so it stays at the end. With divide
                    // 3, page 2 re-adds it and page 3 sets isLastPage instead.
                    adapter.removeLoadingFooter();
                    isLoading = false;
                    results = fetchResults(response);
                    adapter.addAll(results);
                    if (currentPage != divide) adapter.addLoadingFooter();
                    else isLastPage = true;

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Gifs> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Stepping back means the next scroll-triggered load requests the same page again.
                currentPage--;
                layoutError.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each request reads currentPage and the language from SplashActivity.lang() at the moment it
     * is built, so callers set the page first.
     */
    private Call<Gifs> getGifsList() {
        return mediaService.getAllGifs(
                "YOUR_API_KEY",
                currentPage,
                SplashActivity.lang()
        );
    }
}
