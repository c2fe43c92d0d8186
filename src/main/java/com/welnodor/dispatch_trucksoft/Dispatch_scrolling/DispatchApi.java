/*
 * Retrofit interface for the dispatch server, covering paged dispatch search, open and closed
 * service-ticket lists, a multipart ticket upload and the company list. Each method only returns a
 * Call that the caller must execute or enqueue, and each path resolves against the base URL the
 * Retrofit instance was built with.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import com.google.gson.JsonObject;
import com.welnodor.dispatch_trucksoft.Company_model;
import com.welnodor.dispatch_trucksoft.dispatch_activity.ServiceticketModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface DispatchApi {

    /**
     * Every filter travels as a query parameter. The int index comes first, and the remaining
     * values are sent as strings.
     */
    @GET("dispatch_search.php")
    Call<List<DispatchModel>> getDispatchsearch(@Query("index") int index, @Query("cc") String cc, @Query("typefld") String typefld,
                                                @Query("did") String did,@Query("page") String page,@Query("strtype") String strtype,@Query("d_text") String d_text);

    @GET("servicetk_open.php")
    Call<List<ServiceticketModel>> getOpenticket(@Query("index") int index, @Query("cc") String cc, @Query("dispatcher_id") String dispatcher_id,
                                                 @Query("page") String page);

    @GET("servicetk_closed.php")
    Call<List<ServiceticketModel>> getClosedticket(@Query("index") int index, @Query("cc") String cc, @Query("dispatcher_id") String dispatcher_id,
                                                 @Query("page") String page);
    /**
     * The file part carries its own part name inside MultipartBody.Part. Each RequestBody is sent
     * under the name in its annotation, and the reply is parsed as a generic JsonObject.
     */
    @Multipart
    @POST("servicetk_insert.php")
    Call<JsonObject> uploadTicket(@Part MultipartBody.Part file, @Part("file_audio") RequestBody vedio,
                                  @Part("file") RequestBody description, @Part("dispatcher_id")RequestBody dispatcher_id,
                                  @Part("companyname")RequestBody companyname, @Part("msg")RequestBody message,@Part("name")RequestBody name,
                                  @Part("email")RequestBody email,@Part("phone")RequestBody phone, @Part("cc")RequestBody cc);

    /**
     * Takes no parameters, and SplashScreenActivity calls it before login to get the company list.
     */
    @GET("company.json")
    Call<List<Company_model>> getCompanydetails();
}
