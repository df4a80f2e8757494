/*
 * Uploads stored crash reports on an AsyncTask background thread. It lists the ".stacktrace" files
 * through the CrashHandler, reads each one and posts it to the handler's url. Each file is deleted
 * once it has been sent.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class StackTraceSender extends AsyncTask<Void, Void, Void> {
    final CrashHandler handler;
    final Context context;

    StackTraceSender(CrashHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    protected Void transmitStackTraces(Void... arg0) {
        Log.d("CustomExceptionHandler", "Looking for exceptions");
        String[] list = handler.listStackTraces();
        if (list != null && list.length > 0) {
            Log.d("CustomExceptionHandler", "Found " + list.length + " stacktrace(s).");
            // Once a file could not be read or sent, no further files are deleted
            boolean deleteFile = true;
            for (int i = 0; i < list.length; i++) {
                try {
                    String filePath = list[i];
                    // A null result means the file could not be read, so it is kept and not
                    // posted.
                    String stacktrace = StackTraceFiles.getStackTrace(context, filePath);
                    if (stacktrace != null) {
                        Log.d("CustomExceptionHandler", "Transmitting crash data: \n" + stacktrace);
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpPost httpPost = new HttpPost(handler.url);
                        // The form body, encoded as UTF-8, holds the file name and the full report
                        // text.
                        List<NameValuePair> nvps = new ArrayList<>();
                        nvps.add(new BasicNameValuePair("filename", list[i]));
                        nvps.add(new BasicNameValuePair("stacktrace", stacktrace));
                        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                        // A file counts as sent once execute returns without throwing; the
                        // response status is not checked.
                        httpClient.execute(httpPost);
                        httpClient.getConnectionManager().shutdown();
                        Log.d("CustomExceptionHandler", "Stacktrace transmited");
                    } else {
                        deleteFile = false;
                    }
                } catch (Exception e) {
                    Log.d("CustomExceptionHandler", "Failed to transmit a file");
                    deleteFile = false;
                } finally {
                    // This runs for every file whatever happened in try, so deletion depends only
                    // on the flag. context.deleteFile works in the same files directory the names
                    // came from.
                    if (deleteFile) {
                        try {
                            context.deleteFile(list[i]);
                        } catch (Exception e) {
                            Log.d("CustomExceptionHandler", "Failed to delete all files");
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return transmitStackTraces(params);
    }
}
