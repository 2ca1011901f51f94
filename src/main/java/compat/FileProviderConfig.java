/*
 * Maps a content Uri to a File inside a named root directory. The first path segment picks the
 * root from the roots map, and the rest is decoded as a relative path. The result is canonicalized
 * and rejected unless it stays within that root.
 */
package compat;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import diagnostics.FileLogger;

public final class FileProviderConfig {
    public final HashMap roots = new HashMap();
    public final String authority;

    public FileProviderConfig(String authority) {
        this.authority = authority;
    }

    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // Assumes the path starts with '/' and holds a second '/'; otherwise indexOf returns -1
        // and substring throws. For "/images/a%20b.png", the root is "images" and the relative
        // path is "a b.png".
        int indexOf = encodedPath.indexOf('/', 1);
        String rootName = Uri.decode(encodedPath.substring(1, indexOf));
        String relativePath = Uri.decode(encodedPath.substring(indexOf + 1));
        File file = (File) this.roots.get(rootName);
        if (file != null) {
            File target = new File(file, relativePath);
            try {
                target = target.getCanonicalFile();
            } catch (IOException e) {
                FileLogger.report(target, "Failed to resolve canonical path for ");
                return null;
            }
            // Appending the separator keeps a root "/data/x" from accepting "/data/xy/file".
            if (target.equals(file) || target.getPath().startsWith(file.getPath() + File.separator)) {
                return target;
            }
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        FileLogger.report(uri, "Unable to find configured root for ");
        return null;
    }
}
