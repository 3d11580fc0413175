package com.jaltalin.linkus.utils.multimediacache;

/**
 * One audio file to cache from the PBX: a voicemail, a call recording or a monitor recording.
 */
public class CacheRequest {
    /**
     * The file on the PBX: the voicemail or recording id, or the monitor file path.
     */
    public final String id;
    /**
     * "voicemail", "monitor" or "p_recording".
     */
    public final String kind;
    /**
     * Name of the cached copy in the download directory.
     */
    public final String fileName;
    /**
     * MD5 of the whole file in hex; empty when the PBX gives none.
     */
    public final String md5;
    /**
     * Size in bytes, 0 when not known yet.
     */
    public final int contentLength;
    /**
     * Whether the PBX serves byte ranges, so a broken download goes on where it stopped.
     */
    public final boolean resume;

    public CacheRequest(String id, String kind, String fileName, String md5, int contentLength, boolean resume) {
        this.id = id;
        this.kind = kind;
        this.fileName = fileName;
        this.md5 = md5;
        this.contentLength = contentLength;
        this.resume = resume;
    }
}
