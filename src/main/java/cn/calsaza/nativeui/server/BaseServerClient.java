/*
 * Base for server clients that build Retrofit instances against a base URL joined from the API
 * singleton's two parts. Regular requests use an OkHttp client with header and logging
 * interceptors, 5-second timeouts and a Gson converter. Downloads use a separate client that adds
 * a progress-reporting network interceptor and no converter. Every call builds a fresh client and
 * Retrofit instance.
 */
package cn.calsaza.nativeui.server;

import androidx.annotation.Nullable;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.server.adapter.GsonStringTypeAdapterFactory;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseServerClient {
    private final String TAG = BaseServerClient.class.getSimpleName();

    /**
     * Read on each call, so changes to the API singleton affect only Retrofit instances built
     * afterwards.
     */
    private String getBaseUrl() {
        return API.getInstance().getHttp() + API.getInstance().getIP();
    }

    /**
     * Lenient parsing tolerates loosely formed JSON, and null fields are written out as explicit
     * JSON nulls.
     */
    public Gson getGson() {
        return new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .registerTypeAdapterFactory(new GsonStringTypeAdapterFactory())
                .create();
    }

    protected Retrofit createRetrofit() {
        // Application interceptors run in the order they are added, so the logger sees the headers
        // added just before it.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(HNInterceptorFactory.getInstance().getHNHeaderInterceptor())
                .addInterceptor(HNInterceptorFactory.getInstance().getHttpLoggingInterceptor())
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
    }

    protected Retrofit createDownloadRetrofit(@Nullable OnProgressListener progressListener) {
        // Added as a network interceptor so progress follows the bytes actually received. With no
        // converter, service methods must return types Retrofit handles itself, such as
        // ResponseBody.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(HNInterceptorFactory.getInstance().getHttpLoggingInterceptor())
                .addNetworkInterceptor(HNInterceptorFactory.getInstance().getDownloadProgressInterceptor(progressListener))
                .build();

        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(httpClient)
                .build();
    }

}
