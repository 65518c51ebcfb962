package com.ralvalor.sdk.eventkit;

import com.ralvalor.sdk.basekit.log.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for one batch post. It logs the outcome, keeps the url and body to describe a rejected
 * request, and puts the batch's events back in the repository when the post fails, so the next
 * flush sends them again.
 */
class EventSendCallback implements Callback {

    public final String url;
    public final String body;
    public final List<Event> events;
    public final EventRepository repository;

    public EventSendCallback(String url, String body, List<Event> events, EventRepository repository) {
        this.url = url;
        this.body = body;
        this.events = events;
        this.repository = repository;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d("EventApiOkHttp", "Events not sent, error : " + e.getMessage());
        repository.addAll(events);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response logs the status code, the url and the full body.
        String message = response.isSuccessful() ?
                "Events sent" :
                "Events not sent. Code: " + response.code() + " Url: " + url + " Body: " + body;
        Log.d("EventApiOkHttp", message);
        if (!response.isSuccessful()) {
            repository.addAll(events);
        }
        response.close();
    }
}
