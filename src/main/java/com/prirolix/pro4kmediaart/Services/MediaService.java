/*
 * Retrofit interface that declares GET endpoints for paged lists of images, ringtones and gifs,
 * each relative to the Retrofit base URL. Each method returns a Call that does nothing until it is
 * executed or enqueued. Each argument becomes a query parameter under its annotated name, so the
 * offset argument is sent as "page". Images, Ringtones and Gifs are the response types that the
 * configured converter parses.
 */
package com.prirolix.pro4kmediaart.Services;

import com.prirolix.pro4kmediaart.Models.Gifs;
import com.prirolix.pro4kmediaart.Models.Images;
import com.prirolix.pro4kmediaart.Models.Ringtones;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MediaService {
    @GET("get_home_img_list")
    Call<Images> getCategoryAllImages(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);
    /**
     * Uses the same endpoint as the overload above but sends dataId in place of lang. Java picks
     * between the two by the type of the third argument, String or int.
     */
    @GET("get_home_img_list")
    Call<Images> getCategoryAllImages(@Query("api_key") String apiKey,@Query("page") int offset, @Query("dataId") String catId);
    /**
     * The argument named catId is sent as user_id.
     */
    @GET("get_user_wallpaper")
    Call<Images> getCategoryAllImagesUsers(@Query("api_key") String apiKey,@Query("user_id") String catId,@Query("page") int offset, @Query("lang") int language);
    @GET("get_img_list")
    Call<Images> getCategoryImages(@Query("api_key") String apiKey, @Query("cat_id") String catId, @Query("page") int offset, @Query("lang") int language);
    @GET("get_home_img_list_popular")
    Call<Images> getPopularImages(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);
    @GET("get_home_img_list_recent")
    Call<Images> getRecentImages(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);

    @GET("get_home_ringtone_List")
    Call<Ringtones> getAllRingtones(@Query("api_key") String apiKey,@Query("page") int offset, @Query("lang") int language);
    @GET("get_home_ringtone_popular_list")
    Call<Ringtones> getPopularRingtones(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);

    @GET("get_ringtone_List")
    Call<Ringtones> getCategoryWiseRingtones(@Query("api_key") String apiKey, @Query("cat_id") String catId, @Query("page") int offset, @Query("lang") int language);
    @GET("get_ringtone_search")
    Call<Ringtones> getSearchedRingtones(@Query("api_key") String apiKey, @Query("search_value") String searchValue, @Query("page") int offset, @Query("lang") int language);
    @GET("get_img_search")
    Call<Images> getSearchedImages(@Query("api_key") String apiKey, @Query("search_value") String searchValue, @Query("page") int offset, @Query("lang") int language);
    @GET("get_user_ringtone")
    Call<Ringtones> getUsersRingtones(@Query("api_key") String apiKey, @Query("user_id") String userId, @Query("page") int offset, @Query("lang") int language);
    @GET("get_home_gif_List")
    Call<Gifs> getAllGifs(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);
    @GET("get_trending_gif_List")
    Call<Gifs> getCategoryGif(@Query("api_key") String apiKey, @Query("page") int offset, @Query("lang") int language);
    /**
     * This getCategoryImages overload calls a different endpoint and sends no api_key. It is
     * chosen for String, int, int arguments rather than the four-argument form.
     */
    @GET("get_image_by_color_id")
    Call<Images> getCategoryImages(@Query("cc_id") String cc_id, @Query("page") int page, @Query("lang") int lang);
    /**
     * Sends no lang parameter, unlike the other list calls.
     */
    @GET("get_home_ringtone_featured_list")
    Call<Ringtones> getFeaturedRingtones(@Query("api_key") String apiKey, @Query("page") int offset);
}
