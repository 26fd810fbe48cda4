/*
 * Sends an HTTP GET to staticUrl plus a procedure name on a new thread, reads the reply body as
 * UTF-8 text, and parses it into a JSONArray, wrapping a lone JSON object in a one-element array.
 * Blocking callers use sendDataToArray or sendData, which start the thread and then poll the
 * volatile finish flag once a second. Asynchronous callers chain async() and then setCallback,
 * which sends the request and runs the callback on the worker thread after jsonArr is set. A
 * failed request leaves an empty array.
 */
package com.talvenix.guertz.tla.project.project.Tools.APIHelper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class _GET {
    /**
     * Shared by every instance and joined straight onto procName with no separator added, so any
     * slash must already be in one of the two.
     */
    public static String staticUrl = "";

    public static String test = "";

    private String postData;
    JSONObject jsonObject = null;
    /**
     * Written by the worker thread and read by the caller, so it is volatile; it is always
     * assigned before finish turns true.
     */
    volatile JSONArray jsonArr = null;
    private volatile boolean finish = false;
    private boolean async = false;
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private final long TIMEOUT = 30000;


    private String procName;
    private Runnable callback;

    public _GET(String procName) {
        this.procName = procName;
    }

    private _GET(String procName, Runnable callback) {
        async = true;
        this.callback = callback;
        this.procName = procName;
    }

    /**
     * Returns a new instance with the same procName and a no-op callback, leaving this one
     * synchronous; nothing is sent until setCallback is called on the new instance.
     */
    public _GET async() {

        return new _GET(procName, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Each call starts a new request, so calling it twice sends the GET twice.
     */
    public _GET setCallback(Runnable callback) {
        if (!async)
            throw new RuntimeException("Request need to be async to have a callback");
        this.callback = callback;
        this.send();
        return this;
    }

    public boolean isEngligh(){
        return Locale.getDefault().getISO3Language().equalsIgnoreCase("eng");
    }

    private void send() {

        // Cleared before the thread starts, so waitForCompletion cannot return early on a result
        // left over from an earlier send.
        this.finish = false;
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpCon = null;
                try {

                    URL url = new URL((staticUrl) + procName);
                    httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setConnectTimeout((int) TIMEOUT);
                    httpCon.setReadTimeout((int) TIMEOUT);
                    httpCon.setRequestMethod("GET");

                    httpCon.setDoOutput(false);
                    httpCon.setDoInput(true);

                    httpCon.setRequestProperty("Accept-Charset", "UTF-8");
                    httpCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    // The header is "en" only when the default locale's ISO3 language is "eng";
                    // every other locale sends "fr".
                    if(isEngligh())
                        httpCon.setRequestProperty("language", "en");
                    else
                        httpCon.setRequestProperty("language", "fr");

                    httpCon.connect();

                    InputStream in;
                    // getInputStream throws for an error status such as 404, so the error stream
                    // is read instead and an error reply's body is still parsed.
                    try {
                        in = new BufferedInputStream(httpCon.getInputStream());
                    } catch (Exception e) {
                        in = new BufferedInputStream(httpCon.getErrorStream());
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    reader.close();
                    in.close();
                    httpCon.disconnect();

                    // A body that is neither an array nor an object makes the JSONObject
                    // constructor throw, which reaches the outer catch and yields an empty array.
                    try {
                        //no exception if json is array
                        jsonArr = new JSONArray(result.toString());
                    } catch (Exception e) {
                        jsonArr = new JSONArray();
                        jsonArr.put(new JSONObject(result.toString()));
                    }

                    // Set before the callback runs, so the callback and any poller both see the
                    // finished jsonArr.
                    finish = true;

                    if (async)
                        callback.run();

                } catch (Exception e) {
                    e.printStackTrace();
                    // finish is already set when the callback itself threw: the reply stands and the callback ran
                    if (finish)
                        return;
                    jsonArr = new JSONArray();
                    finish = true;
                    if (async)
                        callback.run();
                } finally {
                    if (httpCon != null)
                        httpCon.disconnect();
                }
            }
        }).start();
    }

    public JSONArray getJsonArr() {
        return jsonArr;
    }

    public void waitForCompletion() {
        // Returns at once for async instances; otherwise it blocks the calling thread and may
        // return up to one second after the worker finishes.
        while (!finish && !async)
            try {
                Log.d("waiting", "waiting for completion");
                Thread.sleep(1000);
            } catch (Exception e) {
            }
    }

    public JSONArray sendDataToArray() {

        this.send();
        this.waitForCompletion();
        return this.jsonArr;
    }

    public JSONObject sendData() throws Exception {


        this.send();
        this.waitForCompletion();
        // After a failed request jsonArr is empty, so getJSONObject(0) throws and the exception
        // reaches the caller.
        this.jsonObject = jsonArr.getJSONObject(0);
        return this.jsonObject;
    }
}
