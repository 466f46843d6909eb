/*
 * Builds, once per instance, a Retrofit proxy from the ApiClient singleton with encryption turned
 * off, and exposes its one POST call that returns the common app config as an RxJava Observable.
 * fetchCommonConfig passes that Observable on unchanged, so callers pick the threads and subscribe
 * themselves.
 */
package com.ralbetec.babybus.android.main.config;

import com.ralbetec.babybus.core.network.ApiClient;
import com.ralbetec.babybus.core.network.ApiResponse;
import com.ralbetec.babybus.core.service.appconfig.AppConfigBean;

import io.reactivex.Observable;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class CommonConfigRepository {

    private CommonConfigService api = ApiClient.getInstance().setEncrypt(false).create(CommonConfigService.class);

    public interface CommonConfigService {

        @Headers({
                "dynamic-header:com.ralbetec.babybus.android.main.AesHeader"
        })
        @POST("http://api-base.vendor.example/Product/GetCommonConfig")
        Observable<ApiResponse<AppConfigBean>> getCommonConfig();
    }

    public Observable<ApiResponse<AppConfigBean>> fetchCommonConfig() {
        return api.getCommonConfig();
    }
}
