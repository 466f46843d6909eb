/*
 * Fetches search-word data for one app ID by posting AppID as a form field through a Retrofit
 * service built once in the constructor. The reply is parsed into ApiResponse<SearchBean>, and
 * fetchSearchWord passes its argument straight through to postSearchWord.
 */
package com.ralbetec.babybus.android.search.api;

import com.ralbetec.babybus.android.search.bean.SearchBean;
import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class SearchWordApi {
    private SearchWordService service;

    public SearchWordApi() {
        service = ApiClient.getInstance().create(SearchWordService.class);
    }

    public Observable<ApiResponse<SearchBean>> fetchSearchWord(int appId) {
        return service.postSearchWord(appId);
    }

    /**
     * Retrofit builds this proxy, and the only form field it sends is AppID.
     */
    public interface SearchWordService {
        @FormUrlEncoded
        @Headers("dynamic-header:com.ralbetec.babybus.android.main.AesHeader")
        @POST("http://api.example/Index/GetSearchWordInfo/")
        Observable<ApiResponse<SearchBean>> postSearchWord(@Field("AppID") int appID);
    }
}
