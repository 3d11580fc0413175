/*
 * Lets the user send a file in the current chat. A click first checks storage permissions, then
 * opens the system file picker, and the pick comes back through onActivityResult. There the
 * content Uri is turned into a file path, which on Android 10 and later means copying it to a
 * local file. The file's size is then checked against a limit that the login result can set, and a
 * file message is built and sent. A denied permission leaves the click with no effect.
 */
package com.jaltalin.linkus.im.session.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.estech.emobile.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.UriFileSaver;
import com.jaltalin.linkus.im.business.session.actions.BaseAction;
import com.jaltalin.linkus.im.common.util.file.FileUtil;
import com.jaltalin.linkus.libs.permission.PermissionRationaleRequester;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.util.UriUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.File;
import java.util.List;

/**
 * 发送文件消息。调用系统的文件选择器获取文件。
 */

public class FileAction extends BaseAction {

    public FileAction() {
        super(R.drawable.message_plus_file_selector, R.string.im_file_send);
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 3: 选择文件的请求码
        getActivity().startActivityForResult(intent, makeRequestCode(3));
    }

    /**
     * 请求外部存储卡权限
     *
     * @param activity activity
     */
    private void externalFilePermission(Activity activity) {
        // The already-granted and the newly granted callbacks both open the picker; onFailure does
        // nothing.
        new PermissionRationaleRequester(activity, new PermissionRationaleRequester.PermissionRationaleCallback() {
            @Override
            public void alreadyPermission() {
                chooseFile();
            }

            @Override
            public void onSuccessful(List<String> grantPermissions) {
                chooseFile();
            }

            @Override
            public void onFailure(List<String> deniedPermission) {

            }
        }).checkAndRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onClick() {
        externalFilePermission(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            Uri uri = data.getData();
            String path = UriUtils.getPath(getActivity(), uri);

            // The name comes from the first resolved path so that the Android 10+ copy below keeps
            // the picked file's name.
            String fileName = FileUtil.getFileNameFromPath(path);

            //10以上适配 fileProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the Uri content is copied out, and path becomes the copy's
                // location, replacing the earlier path.
                path = UriFileSaver.saveUriAndGetPath(getActivity(), uri, fileName);
            }
            Logger.info("FileAction onActivityResult path = %s fileName = %s",path,fileName);
            long fileSize = FileUtils.calculateSize(path);

            // A null path or a zero size stops here with a toast, before any limit check.
            if (fileSize == 0 || path == null) {
                ToastUtils.showTopToast(getActivity().getString(R.string.im_tip_file_send));
                return;
            }

            String maxSize = LoginManager.getLoginResultModel().getImFileSize();
            // The default limit is 200 × 1024 × 1024 = 209,715,200 bytes; a non-empty server value
            // replaces it and is read as a byte count.
            long limit = 200*1024*1024;

            if (!TextUtils.isEmpty(maxSize)) {
                limit = Long.parseLong(maxSize);
            }

            if (fileSize > limit) {
                // The toast shows the limit in whole megabytes, e.g. 209,715,200 / 1024 / 1024 =
                // 200.
                ToastUtils.showTopToast(getActivity().getString(R.string.im_size_exceed, limit/1024/1024 + ""));
                return;
            }

            File file = new File(path);
            sendMessage(MessageBuilder.createFileMessage(getAccount(), getSessionType(), file, file.getName()));
        }
    }
}
