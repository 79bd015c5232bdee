/*
 * Fetches one update page over HTTP and hands its body text to an UpdateCallback. Creating an
 * UpdateChecker starts the fetch at once on an AsyncTask: the request runs in doInBackground and
 * the result is delivered in onPostExecute, on the main thread.
 */
package app.attrs;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class UpdateChecker {
    Context context;
    UpdateCallback callback;

    public UpdateChecker(UpdateCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        new CheckTask().execute();
    }

    private class CheckTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        protected String fetchPage(Void... voids) {
            try {
                // Each of connect, write and read gives up after 5 seconds, so a stalled server
                // ends in the catch block below.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .build();
                Request request = new Request.Builder()
                        .url("https://update-check.example/check.html")
                        .build();
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
                return null;
            }
        }

        protected void deliverResult(String result) {
            callback.onResult(result);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchPage(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            deliverResult(result);
        }
    }
}
