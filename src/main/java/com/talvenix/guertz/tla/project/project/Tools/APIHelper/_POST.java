/*
 * Sends an HTTP POST with a text body to staticUrl plus a procedure name on a new thread, then
 * reads the reply as UTF-8 and parses it into a JSONArray, wrapping a lone object in a one-element
 * array. The public constructors percent-encode '@' and '+'; jsonPostFormat and unformated change
 * the body, content type and headers before sending. Blocking callers use sendDataToArray or
 * sendData, which poll the volatile finish flag. Asynchronous callers chain async() and then
 * setCallback, which runs the callback on the worker thread once jsonArr is set. Any failure
 * leaves an empty array.
 */
package com.talvenix.guertz.tla.project.project.Tools.APIHelper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class _POST {

    /**
     * Separate from _GET.staticUrl; shared by every _POST and joined straight onto procName.
     */
    public static String staticUrl = "";

    private String postData;
    JSONObject jsonObject = null;
    volatile JSONArray jsonArr = null;
    private volatile boolean finish = false;
    private boolean async = false;

    private String procName;
    private Runnable callback;

    /**
     * Only unformated() sets this, and it adds the Accept-Charset header.
     */
    private boolean acceptCharset = false;

    private String contentType = "application/x-www-form-urlencoded;charset=UTF-8";
    /**
     * When true, the body is written as raw bytes instead of through the UTF-8 writer.
     */
    private boolean unformated = false;

    /**
     * Encodes the two characters so a form body keeps them literal, e.g. "mail=a+b@c" becomes
     * "mail=a%2Bb%40c"; a null postData throws here.
     */
    public _POST(String procName, String postData) {
        this.procName = procName;
        this.postData = postData;
        this.postData = this.postData.replaceAll("@", "%40");
        this.postData = this.postData.replaceAll("\\+", "%2B");
    }

    public _POST(String procName, String postData, boolean unformated) {
        this.procName = procName;
        this.postData = postData;
        this.postData = this.postData.replaceAll("@", "%40");
        this.postData = this.postData.replaceAll("\\+", "%2B");
        this.unformated = unformated;
    }

    /**
     * Copies postData as given, without encoding it again, because it comes from an instance that
     * has already encoded it.
     */
    private _POST(String procName, String postData, boolean unformated, String contentType, Runnable callback) {
        async = true;
        this.callback = callback;
        this.procName = procName;
        this.contentType = contentType;
        this.postData = postData;
        this.unformated = unformated;
    }

    /**
     * Copies procName, postData, unformated and contentType, so jsonPostFormat called before async
     * carries over to the new instance.
     */
    public _POST async() {

        return new _POST(procName, postData, unformated, contentType, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public boolean isEngligh(){
        return Locale.getDefault().getISO3Language().equalsIgnoreCase("eng");
    }
    /**
     * Reverses the constructor's encoding, e.g. "a%2Bb%40c" back to "a+b@c"; any %40 or %2B the
     * caller wrote is decoded too.
     */
    public _POST jsonPostFormat() {
        this.postData = this.postData.replaceAll("%40", "@");
        this.postData = this.postData.replaceAll("%2B", "\\+");
        this.contentType = "application/json;charset=UTF-8";
        return this;
    }
    /**
     * Restores '+' but leaves "%40" encoded, switches to JSON, and clears the raw-bytes flag so
     * the body goes through the UTF-8 writer.
     */
    public _POST unformated() {
        this.contentType = "application/json;charset=UTF-8";
        this.postData = this.postData.replaceAll("%2B", "\\+");
        this.acceptCharset = true;
        this.unformated = false;
        return this;
    }
    /**
     * Starts the request without waiting; the result can be read later through getJsonArr.
     */
    public _POST withoutCallback() {
        this.send();
        return this;
    }
    public JSONArray getJsonArr() {
        return jsonArr;
    }
    /**
     * Each call starts a new request.
     */
    public _POST setCallback(Runnable callback) {
        if (!async)
            throw new RuntimeException("Request need to be async to have a callback");
        this.callback = callback;
        this.send();
        return this;
    }

    private void send() {

        finish = false;

        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection httpCon = null;
                try {

                    URL url = new URL(_POST.staticUrl + _POST.this.procName);
                    httpCon = (HttpURLConnection) url.openConnection();
                    // Only a connect timeout of 10000 ms is set here.
                    httpCon.setConnectTimeout(10000);

                    httpCon.setRequestMethod("POST");

                    httpCon.setDoOutput(true);
                    httpCon.setDoInput(true);


                    if (acceptCharset)
                        httpCon.setRequestProperty("Accept-Charset", "UTF-8");

                    httpCon.setRequestProperty("Content-Type", contentType);

                    if(isEngligh())
                        httpCon.setRequestProperty("language", "en");
                    else
                        httpCon.setRequestProperty("language", "fr");
                    httpCon.connect();


                    OutputStream os = httpCon.getOutputStream();

                    // The raw branch encodes with the platform's default charset, while the other
                    // branch always writes UTF-8.
                    if (!unformated) {
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(postData);
                        writer.flush();
                        writer.close();
                        os.close();
                    } else {
                        // raw bytes in the platform charset
                        byte[] input = postData.getBytes();
                        DataOutputStream printout = new DataOutputStream(os);
                        printout.write(input);
                        printout.flush();
                        printout.close();
                        os.close();
                    }
                    InputStream in;

                    // getInputStream throws for an error status, so the error stream is read and
                    // an error reply's body is still parsed.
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
                    Log.d("json", result.toString());
                    // A body that is neither an array nor an object is caught by the inner catch,
                    // which leaves the fresh empty array, so the callback still runs normally.
                    try {
                        //no exception if json is array
                        jsonArr = new JSONArray(result.toString());
                    } catch (Exception e) {
                        try{
                            jsonArr = new JSONArray();
                            jsonArr.put(new JSONObject(result.toString()));
                        } catch(Exception ex){
                            finish = true;
                        }
                    }


                    finish = true;

                    if (async) {
                        callback.run();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // finish is already set when the callback itself threw: the reply stands and the callback ran
                    if (finish)
                        return;
                    jsonArr = new JSONArray();
                    finish = true;
                    if (async) {
                        Log.d("AsyncCallCrash", "done");
                        callback.run();
                    }
                } finally {
                    if (httpCon != null)
                        httpCon.disconnect();
                }
            }
        }).start();
    }

    /**
     * Returns at once for async instances; otherwise it blocks the caller and may return up to one
     * second after the worker finishes.
     */
    public void waitForCompletion() {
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

    /**
     * Returns an empty JSONObject when the array is empty or its first element is not an object.
     */
    public JSONObject sendData()  {

        this.send();
        this.waitForCompletion();
        try{
            this.jsonObject = jsonArr.getJSONObject(0);
        }catch(Exception e){
            this.jsonObject = new JSONObject();
        }

        return this.jsonObject;
    }
}
