/*
 * Receives SDK events, as an event code with arguments or as a JSON result.
 */
package cn.valvorix.ad.sdk;

import org.json.JSONObject;

/**
 * 事件回调监听器
 */
public interface EventListener {

    void onEvent(int event, Object... args);

    void onJsonResult(JSONObject result);
}
