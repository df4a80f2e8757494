/*
 * Records crash reports as timestamped ".stacktrace" files in the app's files directory and hands
 * the upload of stored files to StackTraceSender. The constructor captures the default
 * uncaught-exception handler current at that moment. If earlier reports exist, it also starts an
 * upload right away. recordException builds the report text and writes it through StackTraceFiles.
 * uncaughtException calls it and then passes the crash on to the captured handler.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import est.taxi.android.App;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String filesPath;
    private AppPreferences settings;
    String url;


    public CrashHandler(Context context, String url) {
        settings = App.instance.preferences;
        this.url = url;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        filesPath = context.getFilesDir().getAbsolutePath();
        // Reports left over from earlier runs are sent as soon as this object is built, on
        // StackTraceSender's background thread.
        if (hasStackTraces()) {
            sendStackTraces(context);
        }
    }

    public void sendStackTraces(Context context) {
        new StackTraceSender(this, context).execute();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        recordException(thread, exception, null);
    }

    public void recordException(Thread thread, Throwable exception, String message) {
        Writer result = new StringWriter();
        try {
            // The first line of each report holds the OS release, brand and model, then the device
            // id and app version, separated by '/'.
            result.append("Android " + Build.VERSION.RELEASE + "_" + Build.BRAND + "_" + Build.MODEL + "/" + settings.getDeviceId() + "/" + App.getVersionString(false) +"\n");
            if(message != null){
                result.append(message + "\n");
            }
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), "", exception);
        }

        if (exception != null) {
            PrintWriter printWriter = new PrintWriter(result);
            exception.printStackTrace(printWriter);
            printWriter.close();
        }

        String stacktrace = result.toString();
        StackTraceFiles.writeStackTrace(filesPath, stacktrace);
        // A null thread marks a non-fatal report: the file is written, but the captured default
        // handler is not called.
        if (thread != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }

    public boolean hasStackTraces() {
        String[] list = listStackTraces();
        return list != null && list.length > 0;
    }

    final String[] listStackTraces() {
        File dir = new File(filesPath + "/");
        // Try to create the files folder if it doesn't exist
        dir.mkdir();
        // Filter for ".stacktrace" files
        FilenameFilter filter = new StackTraceFilter(this);
        return dir.list(filter);
    }
}
