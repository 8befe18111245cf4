package com.galdeza.utils;

import com.galdeza.Class_Global;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit on the school server's current base URL, read at each call because the base
 * URL can be changed after start.
 */
public class RetrofitService {

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(Class_Global.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
    }
}
