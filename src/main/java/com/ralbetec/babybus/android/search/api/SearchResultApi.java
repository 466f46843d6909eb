/*
 * Wraps a Retrofit service that posts a search name and an app ID as form fields and returns the
 * parsed reply as an RxJava Observable. The service proxy is built once in the constructor and
 * reused by every loadResults call, and the request goes out only when someone subscribes.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchResultBean;
import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SearchResultApi {
    private SearchResultService service;

    public SearchResultApi() {
        service = ApiClient.getInstance().create(SearchResultService.class);
    }

    public Observable<ApiResponse<SearchResultBean>> loadResults(String name, int appID) {
        return service.postSearch(name, appID);
    }

    /**
     * Retrofit builds the proxy for this interface, and each postSearch call becomes a
     * form-encoded POST with the fields "name" and "AppID" and the declared header entry.
     */
    public interface SearchResultService {
        @FormUrlEncoded
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://api.example/Index/Search")
        Observable<ApiResponse<SearchResultBean>> postSearch(@Field("name") String name, @Field("AppID") int appID);
    }
}
