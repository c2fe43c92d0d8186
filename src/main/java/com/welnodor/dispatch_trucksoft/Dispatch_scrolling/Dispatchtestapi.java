/*
 * Retrofit interface for the paged dispatch list. It sends index, company code, type field,
 * dispatcher id and page as query parameters and returns dispatch rows.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Dispatchtestapi {
    @GET("dispatch_scrolling_ats.php")
    Call<List<DispatchModel>> getDispatches(@Query("index")int index, @Query("cc")String cc, @Query("typefld")String typefld,
                   @Query("did")String did,@Query("page")String page);
}
