/*
 * Runs one form POST per instance. onPreExecute may show a non-cancelable dialog on the UI thread,
 * doInBackground builds and sends the request on a worker thread, and onPostExecute closes the
 * dialog and passes the reply to the listener. The listener is read only when the result arrives,
 * so it must be set before then. A cancelled task skips onPostExecute and only closes the dialog.
 * As an AsyncTask, an instance can be executed only once.
 */
package com.solvolor.vocamusic.library_together.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts every entry of the map except "urlCallService" as form fields to the URL in
 * "urlCallService" and hands the reply text to the listener on the main thread ("" on failure).
 */
public class TaskTogether extends AsyncTask<HashMap<String, String>, Void, String> {

    public interface DataDownloadListener {
        void dataDownloadedSuccessfully(String data);
    }

    private Context context;
    private boolean showProgress;
    private ProgressDialog progressDialog;
    /**
     * May stay null, in which case the reply is dropped.
     */
    private DataDownloadListener dataDownloadListener;

    public TaskTogether(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    public void setDataDownloadListener(DataDownloadListener dataDownloadListener) {
        this.dataDownloadListener = dataDownloadListener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(HashMap<String, String>... params) {
        // Only the first map passed to execute is used.
        HashMap<String, String> data = params[0];
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // The target URL is skipped here, so it is never sent as a form field.
                if (entry.getKey().equals("urlCallService")) {
                    continue;
                }
                // An ampersand goes before every pair except the first: user_id=5 and song_id=9
                // give user_id=5&song_id=9, in the HashMap's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                // URLEncoder turns spaces into + and percent-escapes &, = and non-ASCII text as
                // UTF-8, so values cannot break the pair layout. A null key or value makes encode
                // throw, and the whole call returns "".
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // A missing urlCallService gives a null URL string, which new URL rejects, so the call
            // returns "".
            HttpURLConnection connection = (HttpURLConnection) new URL(data.get("urlCallService")).openConnection();
            // Connecting may take up to 15 seconds and each read may block up to 30; past either
            // limit an exception leads to "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // setDoOutput must come before getOutputStream, and the header must be set before the
            // body is written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.toString().getBytes("UTF-8"));
            outputStream.close();
            // getInputStream throws for HTTP status 400 and above, so error replies also end as ""
            // rather than as their body.
            InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            StringBuilder result = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            // Only count chars are appended each time, so a short final read adds nothing stale
            // from the 4096-char buffer.
            while ((count = reader.read(buffer)) != -1) {
                result.append(buffer, 0, count);
            }
            reader.close();
            connection.disconnect();
            // callers compare an empty reply with the literal ""
            return result.length() == 0 ? "" : result.toString();
        } catch (Exception e) {
            // Every failure, whether network, encoding or URL, becomes "", so the listener cannot
            // tell a failure from an empty reply.
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread. The dialog is closed before the listener is called.
        dismissProgress();
        if (dataDownloadListener != null) {
            dataDownloadListener.dataDownloadedSuccessfully(result);
        }
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
    }

    private void dismissProgress() {
        // progressDialog is null when showProgress was false, and isShowing guards against a
        // second dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
