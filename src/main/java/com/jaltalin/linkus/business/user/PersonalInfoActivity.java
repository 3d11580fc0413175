/*
 * Shows one extension's profile (avatar, extension number and a tappable list of name, mobile and
 * e-mail fields) and lets the user replace the avatar. The avatar flow is driven by
 * onActivityResult. A camera capture (code 0) or a picked image (code 1) is handed to
 * ImageCropActivity. A crop result (code 2) compresses the temp photo file in the background and
 * then uploads it with uploadAvatar. Field edits happen in UserPropertySettingActivity, whose code
 * 3 result carries the updated model back. The extension field is shared by the click handlers,
 * the result handler and the upload task, and a code 3 result replaces it.
 */
package com.jaltalin.linkus.business.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.ImageCropActivity;
import com.jaltalin.linkus.business.PhotoActivity;
import com.jaltalin.linkus.cache.AppHelper;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.CallDialogHelper;
import com.jaltalin.linkus.extension.AccountManager;
import com.jaltalin.linkus.extension.ExtensionManager;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.util.DeviceUtils;
import com.jaltalin.linkus.libs.util.ImageCompressor;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.UriUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.ExtensionModel;
import com.jaltalin.linkus.model.PhotoModel;
import com.jaltalin.linkus.model.TagModel;
import com.jaltalin.linkus.widget.AvatarImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends ToolBarActivity {

    /**
     * The camera only starts when a temp camera path exists. Case 0 of onActivityResult reads the
     * same StoragePaths.getTmpCameraPath(false) value back, so both sides must keep using that
     * call.
     */
    private void openCamera() {
        String photoPath = StoragePaths.getTmpCameraPath(false);
        if (!TextUtils.isEmpty(photoPath)) {
            File outFile = new File(photoPath);
            DeviceUtils.takePhoto(activity, outFile);
        }
    }

    /**
     * Opens the camera whether CAMERA was already held or has just been granted. A denial does
     * nothing, so the picker simply closes.
     */
    private void checkCameraPermission() {
        PermissionRationaleRequester permissionRequester = new PermissionRationaleRequester(
                activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                openCamera();
            }

            @Override
            public void onSuccessful(List<String> grantedPermissions) {
                // 调起拍照功能
                openCamera();
            }

            @Override
            public void onFailure(List<String> deniedPermissions) {
            }
        });
        permissionRequester.checkAndRequest(Manifest.permission.CAMERA);
    }

    /**
     * Same pattern as the camera check: cropAvatar runs once both read and write storage
     * permissions are held or granted, and a denial is silent.
     */
    private void checkStoragePermission() {
        PermissionRationaleRequester permissionRequester = new PermissionRationaleRequester(
                activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                cropAvatar();
            }

            @Override
            public void onSuccessful(List<String> grantedPermissions) {
                cropAvatar();
            }

            @Override
            public void onFailure(List<String> deniedPermissions) {

            }
        });

        permissionRequester.checkAndRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Tapping the avatar opens the full-size photo only when a model is bound. Tapping the info
     * container opens the photo picker, whose two callbacks go to the camera or the storage
     * permission check.
     */
    private void setListener() {
        avatarView.setOnClickListener(v -> {
            if (extension != null) {
                //open display activity
                Intent intent = new Intent(activity, PhotoActivity.class);
                String json = AppHelper.getExtensionPhotoJson(extension);
                intent.putExtra("data", json);
                startActivity(intent);
            }
        });

        findViewById(R.id.user_info_container).setOnClickListener(v ->
                CallDialogHelper.showPhotoPicker(activity,
                        v1 -> checkCameraPermission(),
                        v1 -> checkStoragePermission()));
    }

    private AvatarImageView avatarView;

    private TextView extensionText;

    private RecyclerView propertyList;

    /**
     * Profile being shown and edited. It is set in findView and replaced by code 3 results.
     * uploadAvatar mutates and saves it on a background thread.
     */
    private ExtensionModel extension;

    public PersonalInfoActivity() {
        super(R.layout.activity_personal_info, R.string.me_personal);
    }

    @Override
    public void findView() {
        avatarView = findViewById(R.id.avatar_personal_iv);
        extensionText = findViewById(R.id.extension_tv);
        propertyList = findViewById(R.id.rvUserProperty);
        Intent intent = getIntent();
        if (intent != null) {
            extension = (ExtensionModel) intent.getSerializableExtra("data");
            // The "focuseMobile" flag only shows a hint toast; it does not move focus anywhere.
            boolean focusedOnMobile = intent.getBooleanExtra("focuseMobile", false);
            if (focusedOnMobile) {
                showToast(R.string.presence_tip_set_mobile);
            }
        } else {
            extension = ExtensionCache.getMyExtension();
        }
        if (extension != null) {
            // Passes true so the avatar is loaded on first display. Later rebinds pass false
            // because the avatar did not change.
            bindExtension(extension, true);

        }
        Logger.info("PersonalInfo:%s", JSON.toJSONString(extension));
        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code ignores cancelled or failed results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The temp photo path and its uri are computed for every code. Case 0 uses the uri only as
        // a non-null check; case 2 uses both.
        String path = StoragePaths.getTmpPhotoPath();
        Uri uri = UriUtils.getUriFromPath(path);
        switch (requestCode) {
            // 拍摄照片
            case 0:
                String photoPath = StoragePaths.getTmpCameraPath(false);
                if (TextUtils.isEmpty(photoPath)) {
                    return;
                }
                File outFile = new File(photoPath);
                if (outFile.exists()) {
                    Logger.debug("mkdir:%b", outFile.mkdir());
                }
                // Cropping starts only if the captured file exists and a uri could be built for
                // the temp photo path.
                if (uri != null && outFile.exists()) {
                    ImageCropActivity.startWithPath(this, outFile.getAbsolutePath());
                }
                break;
            // 选择系统图片并裁剪
            case 1:
                // data.getData() is the uri of the image picked from the system, passed straight
                // to the cropper.
                ImageCropActivity.startWithUri(this, data.getData());
                break;
            // 裁剪头像返回
            case 2:
                if (uri != null) {
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }
                    // Compresses the cropped file in place, since source and destination are both
                    // path, with the values 120 and 20480L. uploadAvatar rejects files over 20480
                    // bytes, so the upload only proceeds if the compressed file fits under that
                    // size. A null bitmap stops the flow before upload.
                    new AsyncTaskCompat<Void, Void, Bitmap>() {
                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            uploadAvatar(path);
                        }

                        @Override
                        protected Bitmap doInBackground(Void... voids) {
                            return ImageCompressor.compressImage(path, path, 120, 20480L);
                        }
                    }.executeParallel();
                }
                break;
            case 3:
                // Takes the edited model returned by UserPropertySettingActivity under "data" and
                // rebinds the text and list without reloading the avatar.
                extension = (ExtensionModel) data.getSerializableExtra("data");
                Logger.info("保存用户单项信息(非头像) 变更通知" + extension);
                bindExtension(extension, false);
                break;
            default:
                break;
        }
    }

    private void cropAvatar() {
        // Crops the temp photo to 120x120. Nothing happens when no uri can be built for the path.
        Uri imageUri = UriUtils.getUriFromPath(StoragePaths.getTmpPhotoPath());
        if (imageUri != null) {
            UriUtils.startCrop(activity, imageUri, 120, 120);
        }
    }

    public static void start(Context context, ExtensionModel extension) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        // findView reads the model back from this "data" extra.
        intent.putExtra("data", extension);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * Status codes: -3 means the file is missing, -2 means it is over 20480 bytes, -1 means there
     * is no network, and otherwise the value is the AppSdk result. onPostExecute treats any
     * negative value as failure. Example: a 25,000-byte file returns -2, which shows the failed
     * toast.
     */
    private void uploadAvatar(final String path) {
        new AsyncTaskCompat<Void, Void, Integer>() {

            @Override
            protected void onPostExecute(Integer statusCode) {
                if (statusCode < 0) {
                    Logger.info("上传头像失败 状态码：" + statusCode);
                    showToast(R.string.public_failed);
                    return;
                }
                // On success, the avatar is redrawn from the local file through a PhotoModel JSON
                // rather than fetched again. This is skipped when the view's context is no longer
                // valid.
                PhotoModel photo = new PhotoModel(path, "", false, extension.getName());
                String json = JSON.toJSONString(photo);
                if (!CollectionUtils.isContextInvalid(avatarView.getContext())) {
                    avatarView.loadCircleAvatar(json);
                }
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                int result = -1;
                File file = new File(path);
                if (!file.exists()) {
                    return -3;
                }
                if (file.length() > 20480L) {
                    //上传头像超过限制
                    return -2;
                }
                if (NetworkUtil2.isNetworkAvailable(activity)) {
                    result = AppSdk.setUserPhotoBlock(path);
                }
                // Only result 0 marks the photo uri as "tmp.jpg" and persists the model. Note that
                // this runs on the background thread.
                if (result == 0) {//申请提交成功
                    extension.setPhotoUri("tmp.jpg");
                    ExtensionManager.getInstance().saveExtension(extension);
                }
                return result;
            }
        }.executeParallel();
    }

    private void bindExtension(ExtensionModel extension, boolean loadIcon) {
        if (loadIcon) {
            String json = AppHelper.getExtensionPhotoJson(extension);
            avatarView.loadCircleAvatar(json);
        }
        // Clears the text before appending, so repeated binds after code 3 do not pile up "Ext: …"
        // strings.
        extensionText.setText("");
        String extensionString = activity.getString(R.string.contacts_ext);
        extensionText.append(extensionString + ": " + extension.getExtension());
        buildPropertyList(extension);
    }

    /**
     * Each row's tag is the label string resource id. The adapter uses it as the label, and the
     * click handler below uses it to pick the field key.
     */
    private void buildPropertyList(ExtensionModel model) {
        List<TagModel> list = new ArrayList<>();

        if (LoginManager.isPSeriesLogin()) {
            String nameFormat = LoginManager.getNameDisplayFormat();
            boolean isFirstLastFormat = ExtensionManager.getInstance().isFirstLast(nameFormat);

            list.add(new TagModel(R.string.contacts_lastname, model.getLastName()));
            // Last name goes in first, then first name is inserted at index 0 for a first-last
            // format and at index 1 otherwise. First-last gives [First, Last, Mobile, Email]; the
            // other format gives [Last, First, Mobile, Email].
            list.add(isFirstLastFormat ? 0 : 1, new TagModel(R.string.contacts_firstname, model.getFirstName()));
        } else {
            list.add(new TagModel(R.string.me_name, model.getName()));
        }

        list.add(new TagModel(R.string.me_mobile, model.getMobile()));
        list.add(new TagModel(R.string.feedback_email, model.getEmail()));

        UserPropertyAdapter adapter = new UserPropertyAdapter(list);
        propertyList.setAdapter(adapter);
        // Routes a row click to UserPropertySettingActivity with the matching field key, using the
        // extension field's value at click time. This matches the object passed to
        // buildPropertyList.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            switch (list.get(position).getTag()) {
                case R.string.contacts_firstname:
                    UserPropertySettingActivity.start(PersonalInfoActivity.this, extension, "first_name");
                    break;
                case R.string.contacts_lastname:
                    UserPropertySettingActivity.start(PersonalInfoActivity.this, extension, "last_name");
                    break;
                case R.string.feedback_email:

                    AccountModel accountModel = AccountManager.getInstance().getAccount();
                    // Clicks on the e-mail row are ignored when the account login name contains
                    // "@". UserPropertyAdapter shows that row disabled under the same condition.
                    if (accountModel != null && accountModel.getLoginName() != null && accountModel.getLoginName().contains("@")) {
                        return;
                    }

                    UserPropertySettingActivity.start(PersonalInfoActivity.this, extension, "email");
                    break;
                case R.string.me_mobile:
                    UserPropertySettingActivity.start(PersonalInfoActivity.this, extension, "mobile");
                    break;
                case R.string.me_name:
                    UserPropertySettingActivity.start(PersonalInfoActivity.this, extension, "name");
                    break;
            }
        });
        // A new adapter and layout manager are installed on every rebuild, so the list fully
        // reflects the latest model.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        propertyList.setLayoutManager(layoutManager);
    }
}
