/*
 * Turns a full request url into a Retrofit GET through the @Url parameter, so the caller builds
 * the whole address, query included, and the answer arrives wrapped in ApiResponse. AesHeader adds
 * its header to each call through the dynamic-header marker.
 */
package com.ralbetec.babybus.android.main.softupdate;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * The update info request (/Product/GetSoftUpdate); the url carries the client's VerCode.
 */
public class SoftUpdateModel {

    private SoftUpdateService service;

    public SoftUpdateModel() {
        service = ApiClient.getInstance().create(SoftUpdateService.class);
    }

    public Observable<ApiResponse<SoftUpdateBean>> getSoftUpdate(String url) {
        return service.getSoftUpdate(url);
    }

    interface SoftUpdateService {
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @GET
        Observable<ApiResponse<SoftUpdateBean>> getSoftUpdate(@Url String url);
    }
}
