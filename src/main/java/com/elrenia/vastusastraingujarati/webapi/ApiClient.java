package com.elrenia.vastusastraingujarati.webapi;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit for the registration server.
 */
public class ApiClient {

    /**
     * The registration server: the stand-in in stubs/ listens here on this machine.
     */
    public static String BASE_URL = "http://localhost:8085/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
    }
}
