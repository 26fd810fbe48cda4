package com.talvenix.guertz.tla.project.project.Tools.LogicalCode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request and hands its JSON reply to a RequestCommand on the UI thread: a 2xx reply goes
 * to onSuccess, any other status to onFailure with the error body (an empty object when the body is
 * not JSON or the server could not be reached). onPostExecute gets false when onFailure ran or
 * either hook threw. Bodies are application/x-www-form-urlencoded, already encoded by the caller.
 * Use: new AsyncRequest(activity, true, "Chargement...").new GET(url, command).execute();
 */
public class AsyncRequest {

    private Activity activity;
    private boolean showDialog;
    private String message;
    private ProgressDialog dialog;

    public AsyncRequest(Activity activity, boolean showDialog) {
        this(activity, showDialog, "Chargement");
    }

    public AsyncRequest(Activity activity, boolean showDialog, String message) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.message = message;
    }

    public class GET extends Request {
        public GET(String url, RequestCommand command) {
            super("GET", url, null, command);
        }
    }

    public class POST extends Request {
        public POST(String url, String formBody, RequestCommand command) {
            super("POST", url, formBody, command);
        }
    }

    public class PUT extends Request {
        public PUT(String url, String formBody, RequestCommand command) {
            super("PUT", url, formBody, command);
        }
    }

    abstract class Request extends AsyncTask<Void, Void, Boolean> {

        private String method;
        private String url;
        private String formBody;
        private RequestCommand command;
        private JSONObject output = new JSONObject();

        Request(String method, String url, String formBody, RequestCommand command) {
            this.method = method;
            this.url = url;
            this.formBody = formBody;
            this.command = command;
        }

        @Override
        protected void onPreExecute() {
            if (showDialog) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage(message);
                dialog.show();
            }
            command.onPreExecute();
        }

        /**
         * Returns true for a 2xx reply whose body is a JSON object; output then holds it. For any
         * other status output holds the error body when it is JSON.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                if (formBody != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = connection.getOutputStream();
                    os.write(formBody.getBytes("UTF-8"));
                    os.close();
                }

                int status = connection.getResponseCode();
                boolean ok = status >= 200 && status < 300;
                InputStream response = ok ? connection.getInputStream() : connection.getErrorStream();

                StringBuilder sb = new StringBuilder();
                if (response != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    reader.close();
                }
                connection.disconnect();

                try {
                    output = new JSONObject(sb.toString());
                } catch (Exception e) {
                    return false;
                }
                return ok;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            boolean success = ok;
            try {
                if (ok)
                    command.onSuccess(output);
                else
                    command.onFailure(output);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            command.onPostExecute(success);
        }
    }
}
