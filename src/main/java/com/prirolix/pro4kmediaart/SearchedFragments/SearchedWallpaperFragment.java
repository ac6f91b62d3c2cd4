/*
 * Shows a paged three-column grid of wallpaper images matching SearchActivity.searchstring,
 * fetched page by page through the Retrofit MediaService. onCreateView sets up the grid, adapter
 * and scroll listener and calls loadFirstPage if a connection exists, while Reload calls it again.
 * loadFirstPage shows a shimmer placeholder, replaces the adapter's contents with the first page,
 * computes divide as the page count, and reveals the grid one second later. Scrolling calls
 * loadNextPage, which appends pages until currentPage equals divide; currentPage, isLoading and
 * isLastPage are shared by the listener and the callbacks.
 */
package com.prirolix.pro4kmediaart.SearchedFragments;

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

import com.prirolix.pro4kmediaart.Activities.SearchActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.SearchImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Listeners.PaginationScrollListener;
import com.prirolix.pro4kmediaart.Models.Images;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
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

public class SearchedWallpaperFragment extends Fragment {


    private static final String TAG = "MainActivity";
    public MediaService mediaService;
    RecyclerView allwallpapers;
    ConnectionDetector connectionDetector;
    /**
     * layoutError holds the Reload button shown after failures; nosearchfoundll is shown when the
     * search returns a zero total.
     */
    LinearLayout layoutError,nosearchfoundll;
    Button btnReload;
    /**
     * Kept as a field because the callbacks and the delayed Runnable look up the shimmer view
     * through it after onCreateView returns.
     */
    View view;

    int totalpage;
    /**
     * Page count derived from the first response's total; loadNextPage compares currentPage with
     * it to find the last page.
     */
    int divide;

    public static int Total_Pages = 1;

    LinearLayoutManager linearLayoutManager;

    SearchImagesPaginationAdapter adapter;

    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int TOTAL_PAGES = 14;
    /**
     * One-based page number sent with each request; lowered again when a next-page request fails.
     */
    public int currentPage = PAGE_START;
    public static final int PAGE_START = 1;

    List<ImagesResult> results = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searched_wallpaper, container, false);

        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        // The shimmer placeholder is visible from the start and is hidden only by the delayed
        // Runnable or by a first-page failure.
        view.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);

        nosearchfoundll=view.findViewById(R.id.nosearchfoundll);
        nosearchfoundll.setVisibility(View.GONE);

        currentPage = PAGE_START;
        allwallpapers = view.findViewById(R.id.allwallpapers);
        adapter = new SearchImagesPaginationAdapter(getActivity(), 1);


        // GridLayoutManager extends LinearLayoutManager, so the three-column grid fits this field
        // and the PaginationScrollListener constructor.
        linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        allwallpapers.setLayoutManager(linearLayoutManager);
        allwallpapers.setItemAnimator(new DefaultItemAnimator());

        allwallpapers.setAdapter(adapter);

        allwallpapers.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the listener asks for no further page until
                // loadNextPage's callbacks clear it.
                isLoading = true;
                // Raised before loadNextPage, since getImagesList reads currentPage when it
                // creates the call.
                currentPage += 1;

                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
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

        // Without a connection no request starts, leaving the shimmer visible with the error
        // layout until Reload is pressed.
        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();

        } else {
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SHOW AN AD
                Utils.showInterstitialIfNeed(requireActivity());

                loadFirstPage();
            }
        });
        return view;
    }

    private void loadFirstPage() {

        Log.d(TAG, "loadFirstPagessss: ");
        // Shows the placeholder and hides the grid so a reload displays the shimmer instead of the
        // old items until the delayed reveal.
        view.findViewById(R.id.shimmerGifs).setVisibility(View.VISIBLE);
        allwallpapers.setVisibility(View.GONE);
        results.clear();

        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // Non-success responses are passed to onFailure as an HttpException, so the error
                // layout appears and the null body of an unsuccessful Retrofit response is not
                // read.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }

                Log.e("RESPONSE bxd", "" + response);

                totalpage = getPages(response);
                // For a total of 42: 42 / 10 = 4, plus one gives divide = 5; a total of 0 gives
                // divide = 1, so the else branch sets isLastPage.
                divide = totalpage / 10;
                divide++;

                results = fetchResults(response);
                adapter.notifyItemRangeRemoved(0, 0);
                // Clearing before addAll means a reload replaces the grid instead of appending a
                // second copy of the first page.
                adapter.clear();
                adapter.addAll(results);

                // Held in a local so the anonymous Runnable can capture it, since Java requires
                // captured locals to be effectively final.
                int getpages = getPages(response);

                layoutError.setVisibility(View.GONE);

                Total_Pages = divide;

                if (currentPage < divide) {
                    adapter.addLoadingFooter();
                } else {

                    isLastPage = true;
                }

                // The grid and the no-results layout appear one second after the response, keeping
                // the shimmer up for that second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);
                        allwallpapers.setVisibility(View.VISIBLE);

                        if (getpages == 0) {
                            nosearchfoundll.setVisibility(View.VISIBLE);
                        }
                    }
                }, 1000);

            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                // Returns when the fragment is detached, because the code below uses getActivity()
                // for the toast and would have no activity to use.
                if (!isAdded()) return;
                view.findViewById(R.id.shimmerGifs).setVisibility(View.GONE);

                // A failed first load shows the error layout, whose Reload retries it; without a
                // connection a toast says so too.
                if (connectionDetector.isConnectingToInternet()) {
                    layoutError.setVisibility(View.VISIBLE);

                } else {
                    layoutError.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
                }
                t.printStackTrace();
            }
        });
    }

    private List<ImagesResult> fetchResults(Response<Images> response) {
        Images images = response.body();
        return images.getResults();
    }

    private int getPages(Response<Images> response) {
        Images images = response.body();
        return images.getTotalimage();
    }

    /**
     * Appends the page held in currentPage below the existing items and decides from divide
     * whether another footer is needed.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // The footer is removed before adding so the new images follow the last real item.
                adapter.removeLoadingFooter();
                isLoading = false;


                results = fetchResults(response);

                adapter.addAll(results);

                // Another footer is added until currentPage reaches divide; at that point
                // isLastPage stops the scroll listener from asking for more.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;

            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                isLoading = false;
                // Undoes the increment from loadMoreItems so the following scroll asks for this
                // page again.
                currentPage--;
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds each call from the current search text, currentPage and SplashActivity.lang(), so it
     * must be called after currentPage is updated.
     */
    private Call<Images> getImagesList() {

        return mediaService.getSearchedImages(
                //your key
                "YOUR_API_KEY",
                SearchActivity.searchstring,
                currentPage,
                SplashActivity.lang()
        );
    }

}
