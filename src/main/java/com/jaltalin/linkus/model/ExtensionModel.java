/*
 * Holds one directory contact as a Room row in the "extension" table, and also serves as a
 * sortable list item through SortItem. The two-argument constructor and the setters fill the
 * fields. Some accessors normalise values on the way: setMobile stores "" for null or empty input,
 * getName returns "" for null, and getPhotoUri swaps a missing photo name for a default file name.
 * The caller ID and number checks compare strings with Objects.equals, which treats two nulls as
 * equal. Fields marked @Ignore exist only at runtime and read as false or 0 after a load from the
 * table.
 */
package com.jaltalin.linkus.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.widget.alphalistview.SortItem;

import java.util.Objects;

@Entity(tableName = "extension")
public class ExtensionModel extends SortItem {
    @Ignore
    public final static int STATUS_UNREACH = 4;
    /**
     * Three consecutive int codes, 1000 to 1002, named after the extension, mobile and email
     * fields; they are compared by value wherever they are used.
     */
    @Ignore
    public final static int TYPE_EXTENSION = 1000;
    @Ignore
    public final static int TYPE_MOBILE = 1001;
    @Ignore
    public final static int TYPE_EMAIL = 1002;

    /**
     * Boxed Long so that a new, unsaved row can hold null and Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    /**
     * Starts as "" rather than null, but setEmail stores whatever it is given, including null.
     */
    private String email = "";
    private int photoVersion;
    /**
     * Null until set; getPhotoUri replaces null or empty with the default file name and writes
     * that name back into this field.
     */
    private String photoUri = null;
    /**
     * Stored under the column "ext", so any SQL against this table must use that name rather than
     * the field name.
     */
    @ColumnInfo(name="ext")
    private String extension;
    private String mobile;
    private String name;
    private String extGroup;
    private String presenceInfo;
    private String imId;
    private String callerid;
    private String ossphotoaddr;

    /**
     * Stays -1 until setExtId is called, the same default that ExtensionStatusModel uses.
     */
    private int extId = -1;
    private String firstName;
    private String lastName;
    private String sortLetters;
    private String displayNamePinyin;
    private String displayNamePinyinNum;
    private String displayNameAcronym;
    private String displayNameAcronymNum;
    private String displayNamePinyinPosition;

    //Caller ID status
    @Ignore
    private boolean callerIdMatch;
    //client version
    @Ignore
    private int clientVersion;

    @Ignore
    public ExtensionModel() {
    }

    /**
     * Routes mobile through setMobile, so a null or empty mobile is stored as "".
     */
    public ExtensionModel(String extension, String mobile) {
        setExtension(extension);
        setMobile(mobile);
    }

    /**
     * True when the given number equals this caller ID and differs from the extension number.
     */
    public boolean isCallerId(String callerid) {
        // Example: with extension "1001" and callerid "8001", isCallerId("8001") is true and
        // isCallerId("1001") is false; if both callerid and the argument are null and extension is
        // not, the result is true.
        return Objects.equals(this.callerid, callerid) && !Objects.equals(extension, callerid);
    }

    public boolean containsNumber(String number) {
        // Exact string match against either number with no trimming or formatting; passing ""
        // matches a model whose mobile was normalised to "" by setMobile.
        return Objects.equals(extension, number) || Objects.equals(mobile, number);
    }

    /**
     * Getter
     **/

    public Long getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public int getPhotoVersion() {
        return photoVersion;
    }

    public String getPhotoUri() {
        // The lookup has a side effect: a null or empty photoUri is replaced by the default name
        // and kept in the field, so later toString output shows that name too.
        if (TextUtils.isEmpty(photoUri) || "uploadphoto2.jpg".equals(photoUri)) {
            photoUri = "uploadphoto2.jpg";
        }
        return photoUri;
    }

    public String getPhotoPath() {
        // Goes through getPhotoUri, so StoragePaths always receives a non-empty file name to turn
        // into a path.
        return StoragePaths.getPhotoFilePath(getPhotoUri());
    }

    public String getExtension() {
        return extension;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String getName() {
        // Reads this class's own name field rather than SortItem's copy; setName keeps both in
        // step, and a null field comes back as "".
        return name == null ? "" : name;
    }

    @Override
    public String getSortLetters() {
        return sortLetters;
    }

    public String getExtGroup() {
        return extGroup;
    }

    public String getPresenceInfo() {
        return presenceInfo;
    }

    public String getImId() {
        return imId;
    }

    public String getCallerid() {
        return callerid;
    }

    public String getOssphotoaddr() {
        return ossphotoaddr;
    }

    public int getExtId() {
        return extId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDisplayNamePinyin() {
        return displayNamePinyin;
    }

    public String getDisplayNamePinyinNum() {
        return displayNamePinyinNum;
    }

    public String getDisplayNameAcronym() {
        return displayNameAcronym;
    }

    public String getDisplayNameAcronymNum() {
        return displayNameAcronymNum;
    }

    public String getDisplayNamePinyinPosition() {
        return displayNamePinyinPosition;
    }

    public boolean callerIdChange() {
        // True when callerid differs from extension, including when exactly one of them is null;
        // false when both are null.
        return !Objects.equals(extension, callerid);
    }

    public boolean isCallerIdMatch() {
        return callerIdMatch;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    /**
     * Setter
     **/
    public void setId(Long id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhotoVersion(int photoVersion) {
        this.photoVersion = photoVersion;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMobile(String mobile) {
        // Null and empty input both become "", so getMobile returns "" rather than null after this
        // call.
        this.mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    @Override
    public void setName(String name) {
        // Updates SortItem's copy first, so the parent and this persisted field hold the same
        // name.
        super.setName(name);
        this.name = name;
    }

    @Override
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setExtGroup(String extGroup) {
        this.extGroup = extGroup;
    }

    public void setPresenceInfo(String presenceInfo) {
        this.presenceInfo = presenceInfo;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setCallerid(String callerid) {
        this.callerid = callerid;
    }

    public void setOssphotoaddr(String ossphotoaddr) {
        this.ossphotoaddr = ossphotoaddr;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setDisplayNamePinyin(String displayNamePinyin) {
        this.displayNamePinyin = displayNamePinyin;
    }

    public void setDisplayNamePinyinNum(String displayNamePinyinNum) {
        this.displayNamePinyinNum = displayNamePinyinNum;
    }

    public void setDisplayNameAcronym(String displayNameAcronym) {
        this.displayNameAcronym = displayNameAcronym;
    }

    public void setDisplayNameAcronymNum(String displayNameAcronymNum) {
        this.displayNameAcronymNum = displayNameAcronymNum;
    }

    public void setDisplayNamePinyinPosition(String displayNamePinyinPosition) {
        this.displayNamePinyinPosition = displayNamePinyinPosition;
    }

    public void setCallerIdMatch(boolean callerIdMatch) {
        this.callerIdMatch = callerIdMatch;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints raw fields, so photoUri can show null where getPhotoUri would return the default
        // name; the pinyin part falls back to "null" when getPinyinModel returns null, and
        // callerIdMatch is not printed.
        return "ExtensionModel{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", photoVersion=" + photoVersion +
                ", photoUri='" + photoUri + '\'' +
                ", extension='" + extension + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", extGroup='" + extGroup + '\'' +
                ", presenceInfo='" + presenceInfo + '\'' +
                ", imId='" + imId + '\'' +
                ", callerid='" + callerid + '\'' +
                ", ossphotoaddr='" + ossphotoaddr + '\'' +
                ", extId=" + extId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", displayNamePinyin='" + displayNamePinyin + '\'' +
                ", displayNamePinyinNum='" + displayNamePinyinNum + '\'' +
                ", displayNameAcronym='" + displayNameAcronym + '\'' +
                ", displayNameAcronymNum='" + displayNameAcronymNum + '\'' +
                ", displayNamePinyinPosition='" + displayNamePinyinPosition + '\'' +
                ", clientVersion=" + clientVersion +
                ", pinyin=" + ((getPinyinModel() != null) ? getPinyinModel().toString() : "null") +
                '}';
    }
}
