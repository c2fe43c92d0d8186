package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Call is used as a raw type, so the response body type is not checked.
 */
public interface Dispatchtestapi {
    @GET("dispatch_scrolling_ats.php")
    Call getMovies(@Query("index")int index, @Query("cc")String cc, @Query("typefld")String typefld,
                   @Query("did")String did,@Query("page")String page);
}
