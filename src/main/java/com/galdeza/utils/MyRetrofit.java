package com.galdeza.utils;

/**
 * The school server's API on the current base URL.
 */
public class MyRetrofit {

    public static RetrofitAPI getRetrofitAPI() {
        return RetrofitService.getRetrofit().create(RetrofitAPI.class);
    }
}
