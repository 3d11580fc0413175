package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadRequest}: where a download goes
 * and how an earlier file is treated. {@code isRange} resumes a partial download; {@code isDeleteOld}
 * replaces a finished file instead of keeping it.
 */
public class DownloadRequest extends BasicRequest {

    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }
}
