package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.log.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for one batch post. It only logs the outcome, and keeps the url and body to describe a
 * rejected request.
 */
class EventSendCallback implements Callback {

    public final String url;
    public final String body;

    public EventSendCallback(String url, String body) {
        this.url = url;
        this.body = body;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("EventApiOkHttp", "Events not sent, error : " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response logs the status code, the url and the full body.
        String message = response.isSuccessful() ?
                "Events sent" :
                "Events not sent. Code: " + response.code() + " Url: " + url + " Body: " + body;
        Log.d("EventApiOkHttp", message);
        response.close();
    }
}
