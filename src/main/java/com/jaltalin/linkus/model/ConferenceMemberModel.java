/*
 * Represents one participant row in a conference screen. Name and photo JSON are filled in from
 * contact lookups through AppHelper and ExtensionCache. Each constructor serves a different
 * source: a tag-only entry, a live member with status and mute, a member picked from a
 * SelectedModel, or a typed number. number is the text shown, which may be shortened, while
 * originalNumber keeps the full value used for lookups. flag separates the user's own extension
 * (0) from extensions (2) and mobile numbers (3), and isSelf relies on that.
 */
package com.jaltalin.linkus.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jaltalin.linkus.libs.util.TextHelper;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;

import java.io.Serializable;

public class ConferenceMemberModel  implements Serializable {
    /**自己的Flag*/
    static final int FLAG_SELF_EXTENSION = 0;
    public static final int FLAG_EXTENSION = 2;
    public static final int FLAG_MOBILE = 3;

    /**
     * Defaults to FLAG_EXTENSION, so the tag-only and live-member constructors always report an
     * extension. Only the SelectedModel constructor or setFlag can make isSelf true.
     */
    private int flag = FLAG_EXTENSION;
    private int status = 0;
    /**
     * -1 means no colour has been assigned; only setStatusColor changes it.
     */
    private int statusColor = -1;
    private boolean deleteAble = false;

    public enum MemberTag {
        NORMAL, DELETE, ADD
    }

    private MemberTag tag = MemberTag.NORMAL;

    private String name = "";
    private String number = "";
    private String originalNumber = "";
    private String photoUri = "";
    private boolean mute = false;

    @Override
    public String toString() {
        return "ConferenceMemberModel{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", originalNumber='" + originalNumber + '\'' +
                ", flag=" + flag +
                ", photoUri='" + photoUri + '\'' +
                ", status=" + status +
                ", mute=" + mute +
                ", statusColor=" + statusColor +
                '}';
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public boolean isDeleteAble() {
        return deleteAble;
    }

    /**
     * Produces an entry that carries only a tag; name, numbers and photoUri stay "" and flag stays
     * FLAG_EXTENSION.
     */
    public ConferenceMemberModel(MemberTag tag) {
        this.number = "";
        this.tag = tag;
    }

    /**
     * 通过原始号码去匹配联系人,获取姓名和头像信息
     *
     * @param number         展示号码,截取处理的
     * @param originalNumber 真实号码
     * @param status         会议成员状态
     * @param mute           是否禁音
     * @param self           是否是自己
     */
    public ConferenceMemberModel(String number, String originalNumber, int status, boolean mute, boolean self) {
        this.number = number;
        this.originalNumber = originalNumber;
        this.status = status;
        this.mute = mute;
        // Both lookups use originalNumber, not the shown number. If the display name comes back
        // empty, the raw originalNumber is shown as the name.
        photoUri = AppHelper.getNumberPhotoJson(originalNumber);
        String callerId = AppHelper.getDisplayName(originalNumber, true);
        name = TextUtils.isEmpty(callerId) ? originalNumber : callerId;
    }

    /**
     * 将选中的数据转换成ConferenceMemberModel
     *
     */
    public ConferenceMemberModel(int flag, SelectedModel selectedModel) {
        this.flag = flag;
        // flag has just been assigned, so passing FLAG_SELF_EXTENSION skips selectedModel entirely
        // and copies the user's own cached extension instead.
        if (isSelf()) {
            setSelfMember();

        } else {
            name = selectedModel.getName();
            String number = selectedModel.getPrefixedNumber();
            // 号码过长时截取为31位
            if (!TextUtils.isEmpty(number) && number.length() >= 32) {
                number = TextHelper.truncateToBytes(number, 31);
            }
            this.number = number;
            originalNumber = selectedModel.getNumber();
            photoUri = selectedModel.getPhotoUri();
        }
    }

    /**
     * 根据输入的号码添加成员
     *
     * @param originalNumber 原始号码
     */
    public ConferenceMemberModel(String number, String originalNumber) {
        this.number = number;
        this.originalNumber = originalNumber;
        // For a null or empty originalNumber nothing is looked up: flag stays FLAG_EXTENSION and
        // name and photoUri stay "".
        if (!TextUtils.isEmpty(originalNumber)) {
            status = 0;
            // findContact returns an untyped result; the instanceof checks run in order and the
            // first match wins. Only an ExtensionModel sets FLAG_EXTENSION; every other outcome
            // sets FLAG_MOBILE.
            Object contactsModel = AppHelper.findContact(originalNumber);
            if (contactsModel instanceof ExtensionModel) {
                flag = FLAG_EXTENSION;
                ExtensionModel extensionModel = ((ExtensionModel) contactsModel);
                name = extensionModel.getName();
                photoUri = AppHelper.getExtensionPhotoJson(extensionModel);
            } else if (contactsModel instanceof MobileContactModel) {
                flag = FLAG_MOBILE;
                MobileContactModel contactModel = (MobileContactModel) contactsModel;
                name = contactModel.getName();
                photoUri = AppHelper.getMobileContactPhotoUriJson(contactModel);
            } else if (contactsModel instanceof ContactsModel) {
                flag = FLAG_MOBILE;
                ContactsModel contactModel = (ContactsModel) contactsModel;
                name = contactModel.getDisplayName();
                photoUri = AppHelper.getContactPhotoJson(contactModel);
            } else {
                // With no matching contact, including a null result, the number itself becomes the
                // name, and the photo is a PhotoModel pointing at the fixed file uploadphoto2.jpg,
                // serialized to JSON with fastjson.
                flag = FLAG_MOBILE;
                name = originalNumber;
                PhotoModel photoModel = new PhotoModel(StoragePaths.getPhotoFilePath("uploadphoto2.jpg"), "", false, name);
                photoUri = JSON.toJSONString(photoModel);
            }
        }
    }

    /**
     * 使用自己的分机信息
     */
    private void setSelfMember() {
        // If no own extension is cached, name, number and photoUri keep their "" defaults even
        // though the member is still flagged as self.
        ExtensionModel extensionModel = ExtensionCache.getMyExtension();
        if (null != extensionModel) {
            name = extensionModel.getName();
            number = extensionModel.getExtension();
            originalNumber = extensionModel.getExtension();
            photoUri = AppHelper.getExtensionPhotoJson(extensionModel);
        }
    }

    /**
     * 成员会议状态
     **/
    public int getStatus() {
        return status;
    }

    /**
     * 成员会议状态颜色
     */
    public int getStatusColor() {
        return statusColor;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setStatusColor(int statusColor) {
        this.statusColor = statusColor;
    }

    //    头像
    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }


    //    姓名
    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getNumber() {
        return number;
    }


    public void setNumber(String number) {
        this.number = number;
    }

    public MemberTag getTag() {
        return tag;
    }

    public void setTag(MemberTag tag) {
        this.tag = tag;
    }

    public String getOriginalNumber() {
        return originalNumber;
    }

    public void setOriginalNumber(String originalNumber) {
        this.originalNumber = originalNumber;
    }


    public boolean isSelf() {
        return flag == FLAG_SELF_EXTENSION;
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

}
