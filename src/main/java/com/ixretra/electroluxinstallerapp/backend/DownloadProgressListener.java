/*
 * Callback that reports download progress: the bytes read so far, the total content length, and
 * whether the download has finished.
 */
package com.ixretra.electroluxinstallerapp.backend;

public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
