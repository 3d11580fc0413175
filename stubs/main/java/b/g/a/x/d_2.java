package b.g.a.x;

import b.g.a.BasicRequest;
import b.g.a.p;

/**
 * Stand-in for NoHttp's {@code com.yanzhenjie.nohttp.download.DownloadRequest} (obfuscated
 * {@code b.g.a.x.d_2}): where a download goes and how an earlier file is treated. {@code isRange}
 * resumes a partial download; {@code isDeleteOld} replaces a finished file instead of keeping it.
 */
public class d_2 extends BasicRequest {

    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;

    public d_2(String url, p method, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }
}
