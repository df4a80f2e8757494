/*
 * Accepts only files whose name ends in ".stacktrace", so listStackTraces skips every other file
 * in the directory.
 */
package est.taxi.android.utils;

import java.io.File;
import java.io.FilenameFilter;

class StackTraceFilter implements FilenameFilter {
    final CrashHandler handler;

    StackTraceFilter(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".stacktrace");
    }
}
