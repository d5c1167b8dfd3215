package com.quatetia.zonoa.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit used by every ApiService call. The base URL comes from the Java system
 * property "zonoa.api.url" (default: the server on this machine); tests point it at their own
 * server. Callbacks run on the main thread.
 */
public class ApiClient
{
    public static final String URL_PROPERTY = "zonoa.api.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8080/";

    private static Retrofit sRetrofit;
    private static String sBaseUrl;

    /**
     * Synchronized so concurrent callers neither build two instances nor leave sRetrofit and
     * sBaseUrl out of step.
     */
    public static synchronized Retrofit getClient()
    {
        // Read on every call, so a test can change the property between calls; the default applies
        // while it is unset.
        String baseUrl = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        // The instance is rebuilt only when the setting has changed since it was built.
        if (sRetrofit == null || !baseUrl.equals(sBaseUrl)) {
            // Retrofit rejects a base URL whose path does not end in "/", so a property value
            // without the trailing slash makes this builder throw.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable _runnable) {
                            // The main looper is looked up on each callback, not kept.
                            new Handler(Looper.getMainLooper()).post(_runnable);
                        }
                    })
                    .build();
            sBaseUrl = baseUrl;
        }
        return sRetrofit;
    }
}
