/*
 * Answers an incoming watch message by fetching a news list over HTTP and forwarding it to the
 * watch. receiveMessage ignores the message contents and calls fetchNews, which queues a Volley
 * GET on the application's shared request queue. The JSON reply is turned into a string and sent
 * as bytes on the /re/news path through the TransmitionClient singleton.
 */
package app.core;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.TransmitionClient;

import org.json.JSONObject;

public class NewsFetcher implements MessageTargetReceiver {
    public final void fetchNews() {
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(
                        Request.Method.GET,
                        "http://news.service.example/query?type=hot&count=40&output=watch",
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String data = response.toString();
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android.
                                TransmitionClient.getInstance().sendMessage("/re/news", data.getBytes());
                            }
                        },
                        new Response.ErrorListener() {
                            // A failed request sends nothing back to the watch.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }
                );
        CompanionApplication.getInstance().appRequestQueue.add(jsonObjectRequest);
    }

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        fetchNews();
    }
}
