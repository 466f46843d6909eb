/*
 * Implements EventListener with both callbacks left empty, so every event and JSON result passed
 * to it is ignored.
 */
package cn.valvorix.ad.sdk;

import org.json.JSONObject;

public class EmptyJsCallback implements EventListener {

    @Override
    public void onEvent(int event, Object... args) {

    }

    @Override
    public void onJsonResult(JSONObject result) {

    }
}
