/*
 * Shows one user's uploaded wallpapers in a three-column grid that loads further pages from the
 * media API on scroll. onCreateView sets up the grid, adapter and a PaginationScrollListener, then
 * requests page 1 when online or shows the error layout. The first response's image total sets
 * divide, the last page number. Later scroll-triggered requests fetch currentPage and append to
 * the adapter. The listener overrides and the Retrofit callbacks share isLoading, isLastPage and
 * currentPage, and loadNextPage depends on divide from loadFirstPage.
 */
package com.prirolix.pro4kmediaart.UsersFragments;

import android.os.Bundle;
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

import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.UserImagesPaginationAdapter;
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

public class UsersWallpaperFragment extends Fragment {
    ConnectionDetector connectionDetector;
    private static final String TAG = "MainActivity";
    RecyclerView allwallpapers;
    public MediaService mediaService;
    UserImagesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * The callbacks set these flags, and the scroll listener reads them back through its
     * overrides.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    int totalpage;
    /**
     * getTotalPageCount returns this value, while the callbacks end paging using divide.
     */
    public int TOTAL_PAGES = 14;
    public static final int PAGE_START = 1;
    LinearLayout layoutError ;
    Button btnReload ;
    LinearLayout nouploadll;
    /**
     * getImagesList sends this page number with every request.
     */
    public int currentPage = PAGE_START;
    /**
     * The last page number, which loadFirstPage computes from the image total.
     */
    int divide;
    /**
     * Static, so one value is shared by all instances and rewritten by each first-page load.
     */
    public static int Total_Pages = 1;
    List<ImagesResult> results = new ArrayList<>();
    /**
     * Set to the image total from the first response when that total is nonzero.
     */
    public int totalwallpapers=0;


    public UsersWallpaperFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_wallpaper_users, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError =view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        nouploadll =view.findViewById(R.id.nouploadll);
        nouploadll.setVisibility(View.GONE);


        // Fragment instances keep their fields across view recreation, so paging restarts at page
        // 1 here.
        currentPage = PAGE_START;
        allwallpapers = view.findViewById(R.id.allwallpapers);
        adapter = new UserImagesPaginationAdapter(getActivity(), PAGE_START);
        // GridLayoutManager extends LinearLayoutManager, so this three-column grid fits the
        // field's type and the listener constructor.
        linearLayoutManager = new GridLayoutManager(getActivity(),3);

        allwallpapers.setLayoutManager(linearLayoutManager);
        allwallpapers.setItemAnimator(new DefaultItemAnimator());
        allwallpapers.setAdapter(adapter);

        allwallpapers.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marked loading before the request so more scrolling doesn't issue a duplicate.
                // The request's callbacks reset it.
                isLoading = true;
                // getImagesList reads currentPage when the call is built, so the increment must
                // happen before loadNextPage.
                currentPage++;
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
        // This must exist before loadFirstPage runs, because getImagesList uses it.
        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        if (connectionDetector.isConnectingToInternet())
            loadFirstPage();
        else {
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }

        // Reload may show an interstitial through Utils, then repeats the first-page request.
        btnReload.setOnClickListener(v -> {
            Utils.showInterstitialIfNeed(requireActivity());
            loadFirstPage();
        });
        return view;
    }
    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");

        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // An unsuccessful status goes to onFailure as an HttpException, which keeps all
                // error display in one place and avoids reading a failed body.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }

                Log.e("RESPONSE bxd", "" + response);
                totalpage = getPages(response);
                // Ten images make a page, plus one: 14 images gives 14/10 + 1 = 2 pages, and 0
                // gives 1, so an empty user shows the placeholder and is marked as being on the
                // last page.
                divide = totalpage/10;
                divide=divide+1;
                results = fetchResults(response);
                adapter.addAll(results);
                if(getPages(response)==0){
                    nouploadll.setVisibility(View.VISIBLE);
                }
                else
                {
                    totalwallpapers=getPages(response);
                }

                layoutError.setVisibility(View.GONE);

                Total_Pages = divide;

                // currentPage is 1 here, so the footer is added only when a second page exists.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Returns the result list from the body; it is called only after a successful response.
     */
    private List<ImagesResult> fetchResults(Response<Images> response) {
        Images images = response.body();
        return images.getResults();
    }
    private int getPages(Response<Images> response) {
        Images images = response.body();
        return images.getTotalimage();
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        getImagesList().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // Drops the previous footer first so the new images are appended directly after
                // the old ones.
                adapter.removeLoadingFooter();
                isLoading = false;

                results = fetchResults(response);
                adapter.addAll(results);

                // A footer is re-added until currentPage equals divide: with divide 2, page 2 sets
                // isLastPage.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                // Undoes the increment from loadMoreItems so the next scroll retries the same
                // page, and clears isLoading so that scroll is allowed.
                isLoading = false;
                currentPage--;
                t.printStackTrace();
            }
        });
    }
    /**
     * Requests the current page of this user's images, with the user id from ScrollingActivity and
     * the language from SplashActivity.
     */
    private Call<Images> getImagesList() {
        return mediaService.getCategoryAllImagesUsers(
                "YOUR_API_KEY",
                ScrollingActivity.userid,
                currentPage,
                SplashActivity.lang()

        );
    }
}
