/*
 * Writes and reads crash report files. CrashHandler writes them into its files path, and
 * StackTraceSender reads them back by bare name.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class StackTraceFiles {
    public static void writeStackTrace(String path, String stacktrace) {
        try {
            long timestamp = System.currentTimeMillis();
            // Two reports written in the same millisecond get the same name. FileWriter without
            // append then makes the later report replace the earlier one.
            String filename = Long.valueOf(timestamp).toString() + ".stacktrace";
            Log.d("FileUtils", "Writing stacktrace to file " + filename);
            File fullPath = new File(path + "/" + filename);
            if(!fullPath.exists()){
                fullPath.createNewFile();
                Log.d("FileUtils", "Creating file " + filename);
            }
            BufferedWriter bos = new BufferedWriter(new FileWriter(path + "/" + filename));
            bos.write(stacktrace);
            bos.flush();
            bos.close();
            Log.d("FileUtils", "Writing stacktrace to file - DONE!");
        } catch (IOException e) {
            Log.w("FileUtils", "Error in writing stacktrace to file!", e);
        }
    }

    public static String getStackTrace(Context context, String filePath) {
        try {
            StringBuilder buffer = new StringBuilder();
            // openFileInput takes a bare name in the app's files directory, which matches the
            // names listStackTraces returns.
            BufferedReader input = new BufferedReader(
                    new InputStreamReader(context.openFileInput(filePath)));
            String line;
            while ((line = input.readLine()) != null) {
                // Every line, including the last, ends with the system line separator.
                buffer.append(line).append(System.getProperty("line.separator"));
            }
            input.close();
            return buffer.toString();
        }catch (IOException e){
            Log.w("FileUtils", "Failed to read stacktrace from file", e);
        }
        // Returns null on any read error, and StackTraceSender treats that as a file not to
        // delete.
        return null;
    }
}
