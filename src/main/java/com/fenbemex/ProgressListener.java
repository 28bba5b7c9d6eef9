/*
 * Callback base for file operations, with empty defaults that subclasses override as needed.
 * onProgressOffset forwards to onProgress, and onProgressPath returns the path unchanged.
 */
package com.fenbemex;

import libs.FileInfo;
import libs.PathHolder;

public class ProgressListener {
    public String filePath;
    public String hash;
    public boolean isImage;
    public long thumbTag;

    public void interrupted() {
    }

    public int onFileExists(FileInfo fileInfo, String str, PathHolder pathHolder) {
        // The default answer for an existing file is 0.
        return 0;
    }

    public void onFinished(String str) {
    }

    public void onProgress(long j, long j2) {
    }

    public void onProgressDone(String str, boolean z) {
    }

    public void onProgressDone(String str, boolean z, long j, long j2) {
    }

    public void onProgressFi(FileInfo fileInfo) {
    }

    /**
     * Offsets are reported as ordinary progress unless a subclass overrides this.
     */
    public void onProgressOffset(long j, long j2) {
        onProgress(j, j2);
    }

    public String onProgressPath(String str, boolean z, long j, long j2) {
        return str;
    }

    public void onProgressPath(String str, boolean z) {
    }

    public boolean onQualityPass(int i, int i2) {
        // Quality checks fail by default.
        return false;
    }
}
