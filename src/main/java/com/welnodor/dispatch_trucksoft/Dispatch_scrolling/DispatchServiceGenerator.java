/*
 * Builds a Retrofit service with Gson conversion and 30-second connect, read and write timeouts.
 * Its base URL is the stored BASE_URL_IMAGE preference with "dis_app/" appended.
 */
package com.welnodor.dispatch_trucksoft.Dispatch_scrolling;

import android.content.Context;

import com.welnodor.dispatch_trucksoft.multiused.Constant;
import com.welnodor.dispatch_trucksoft.multiused.Preference;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DispatchServiceGenerator {

    /**
     * Static and reassigned on every call, so it holds the preference of the most recent context.
     */
    static Preference pref;
    public static <S> S createService(Class<S> serviceClass, Context mContext) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30,TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        pref = Preference.getInstance(mContext);

        String baseURl = pref.getString(Constant.BASE_URL_IMAGE);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(baseURl+"dis_app/")

                .addConverterFactory(GsonConverterFactory.create()).client(client);

        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(serviceClass);
    }
}
