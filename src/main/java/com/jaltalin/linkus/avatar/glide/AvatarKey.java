/*
 * Builds a Glide cache key for an avatar model string by appending a version tag to the model's
 * JSON text, so a changed photo file or contact name yields a new key. equals, hashCode and the
 * disk-cache digest all use that one combined string, so memory and disk caching agree.
 */
package com.jaltalin.linkus.avatar.glide;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.model.PhotoModel;

import java.io.File;
import java.security.MessageDigest;

public class AvatarKey implements Key {

    private final Object key;

    public AvatarKey(Object Avatar) {
        PhotoModel photoModel = JSON.parseObject(Avatar.toString(), PhotoModel.class);
        // The tag is appended directly after the JSON text, with no separator.
        this.key = Preconditions.checkNotNull(Avatar).toString() + getVersionTag(photoModel);
    }

    // Default avatars are keyed by the contact name, other photos by file modification time
    private String getVersionTag(PhotoModel photoModel) {
        // Current time is the fallback when the file does not exist, so keys built for a missing
        // file differ on each call and never match a cached entry.
        long lastModifiedTime = System.currentTimeMillis();
        String fileName = photoModel.getPhotoAddr().replace(StoragePaths.getSnPhotoDir(), "");
        if ("uploadphoto2.jpg".equals(fileName)
                || "default_company_contacts.jpg".equals(fileName)
                || "default_personal_contacts.jpg".equals(fileName)) {
            return photoModel.getName();
        } else if (photoModel != null) {
            File file = new File(photoModel.getPhotoAddr());
            if (file.exists()) {
                lastModifiedTime = file.lastModified();
            }
        }
        return lastModifiedTime + "";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AvatarKey) {
            AvatarKey other = (AvatarKey) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "AvatarKey{" +
                "Avatar=" + key +
                '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Glide's Key.CHARSET is UTF-8, so the same key string always feeds the same bytes to the
        // digest.
        messageDigest.update(key.toString().getBytes(CHARSET));
    }
}
