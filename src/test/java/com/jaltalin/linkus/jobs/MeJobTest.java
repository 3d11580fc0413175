/*
 * Drives the Me page, personal info editing and avatar upload end to end on the shared Jobs
 * helpers, and checks each outcome against the user record the PBX returns through AppSdk. Each
 * test logs in from the launcher, opens Me, and for edits goes on to personal info, so openMe must
 * run before openPersonalInfo. Results of child screens are handed back by hand through
 * returnResult, because the parent only sees them once receiveResult runs. The Gallery provider
 * answers the image picker with one JPEG whose path lives in a static field that the avatar test
 * sets first.
 */
package com.jaltalin.linkus.jobs;

import static com.jaltalin.linkus.jobs.Jobs.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.estech.emobile.R;
import com.jaltalin.linkus.business.ImageCropActivity;
import com.jaltalin.linkus.business.main.me.MeActivity;
import com.jaltalin.linkus.business.user.PersonalInfoActivity;
import com.jaltalin.linkus.business.user.UserPropertySettingActivity;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.stub.pbx.Pbx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The Me page, personal info and the avatar, from the app's start against the PBX stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobTest {

    /** The host's gallery: one image row of the media store, with its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared between the test and the provider instance; if it is unset, query and openFile
         * fail with a NullPointerException.
         */
        static File image;

        @Override
        public boolean onCreate() {
            // Nothing to load here, since the file arrives through the static field.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort are ignored, so every query yields this one
            // row. Its id 7 matches the content Uri the avatar test hands back as the picked
            // image.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
            cursor.addRow(new Object[]{7, image.getAbsolutePath(), image.getName(), "image/jpeg"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode is ignored: the file is always opened read-only.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert gives no Uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The tests share one process: each ends logged out, as a user leaving the app would, and the
     * next one meets the PBX of the seed again.
     */
    @After
    public void logOut() {
        // Jobs.logOut first waits for the data sync pool to drain, so the reset below does not run
        // under sync work started by the login.
        Jobs.logOut();
        Pbx.reset();
    }

    /** Taps the row that shows the text: the text view or the nearest parent that takes clicks. */
    static void tapText(View root, String text) {
        // Unlike Jobs.find, this search ignores visibility, so a hidden view with the same text
        // can match first.
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Runs the main looper for about 100 ms, so work posted by the click takes effect.
        Jobs.idle(100);
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters directly; the search is depth first and returns
        // the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Hands a screen's result back to the screen that asked for it. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's start intent identifies the request, so the parent's onActivityResult gets
        // the child's code and data as if the child had closed.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Jobs.idle(100);
    }

    /** The user's record as the PBX holds it. */
    static JSONObject pbxUser() {
        // Only the "extension" object of the parsed reply is returned.
        return JSON.parseObject(AppSdk.getPSeriesPresenceBlock(1)).getJSONObject("extension");
    }

    static MeActivity openMe() {
        Activity main = Jobs.loginFromStart();
        main.findViewById(R.id.me_cl).performClick();
        MeActivity me = Jobs.waitForScreen(MeActivity.class, 5000);
        TextView name = me.findViewById(R.id.tab_me_name_tv);
        // The name is filled in after the screen shows, so reading it sooner could see an empty
        // view.
        Jobs.idleUntil(() -> name.getText().length() > 0, 5000);
        return me;
    }

    static PersonalInfoActivity openPersonalInfo(MeActivity me) {
        me.findViewById(R.id.tab_me_personal).performClick();
        PersonalInfoActivity info = Jobs.waitForScreen(PersonalInfoActivity.class, 5000);
        RecyclerView rows = info.findViewById(R.id.rvUserProperty);
        // The rows fill in asynchronously, and the row taps look them up by their text.
        Jobs.idleUntil(() -> rows.getChildCount() > 0, 5000);
        return info;
    }

    /** Edits one row of the personal info and saves it; returns the edit screen. */
    static UserPropertySettingActivity edit(PersonalInfoActivity info, String row, String value) {
        tapText(info.findViewById(R.id.rvUserProperty), row);
        UserPropertySettingActivity edit = Jobs.waitForScreen(UserPropertySettingActivity.class, 5000);
        Jobs.type(edit.findViewById(R.id.et_property), value);
        edit.findViewById(R.id.actionbar_right_iv).performClick();
        // The wait ends on success, when the edit screen finishes, or when a toast appears, as it
        // does when the PBX refuses the value.
        Jobs.idleUntil(() -> edit.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 5000);
        return edit;
    }

    @Test
    public void mePageShowsTheUserFromThePbx() {
        MeActivity me = openMe();
        assertEquals("Ann Lee", ((TextView) me.findViewById(R.id.tab_me_name_tv)).getText().toString());
        assertEquals("Extension: 1000", ((TextView) me.findViewById(R.id.tab_me_ext_tv)).getText().toString());
        assertEquals("Available", ((TextView) me.findViewById(R.id.tv_presence_status)).getText().toString());
    }

    @Test
    public void personalInfoIsSavedOnThePbxAndShownOnTheMePage() {
        MeActivity me = openMe();
        PersonalInfoActivity info = openPersonalInfo(me);
        assertEquals("Extension: 1000", ((TextView) info.findViewById(R.id.extension_tv)).getText().toString());

        // Another user's email is refused by the PBX and the screen stays.
        UserPropertySettingActivity email = edit(info, "Email", "bob.stone@stand-in.local");
        assertEquals(info.getString(R.string.me_tip_email), ShadowToast.getTextOfLatestToast());
        assertTrue(!email.isFinishing());
        // The refused address leaves the PBX record unchanged.
        assertEquals("ann.lee@stand-in.local", pbxUser().getString("email_addr"));

        UserPropertySettingActivity first = edit(info, "First name", "Anna");
        // Without this, the info list would not receive the saved value.
        returnResult(info, first);
        assertEquals("Anna", pbxUser().getString("first_name"));
        assertTrue(texts(info.findViewById(R.id.rvUserProperty)).contains("Anna"));

        // Closing info returns the user to Me, whose name joins the first and last name: "Anna"
        // and "Lee" give "Anna Lee".
        info.finish();
        TextView name = me.findViewById(R.id.tab_me_name_tv);
        Jobs.idleUntil(() -> "Anna Lee".contentEquals(name.getText()), 5000);
        assertEquals("Anna Lee", name.getText().toString());
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        // The host's shared storage, where the gallery and the app keep their pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Gallery.image = new File(pictures, "beach.jpg");
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        // Red grows with x and green with y; at x = 639, 639 * 255 / 640 = 254, so both channels
        // span 0 to 254, and blue stays 0.
        for (int x = 0; x < 640; x++) for (int y = 0; y < 480; y++) photo.setRGB(x, y, (x * 255 / 640) << 16 | (y * 255 / 480) << 8);
        ImageIO.write(photo, "jpg", Gallery.image);
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/7");

        MeActivity me = openMe();
        PersonalInfoActivity info = openPersonalInfo(me);
        // Tapping the avatar area opens a source picker; "Albums" starts an ACTION_PICK request,
        // which the test answers with the picked Uri.
        info.findViewById(R.id.user_info_container).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        tapText(picker.getWindow().getDecorView(), "Albums");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        ImageCropActivity crop = Jobs.waitForScreen(ImageCropActivity.class, 5000);
        crop.findViewById(R.id.btn_ok).performClick();
        Jobs.idleUntil(crop::isFinishing, 5000);
        // Hands the crop result to info, which starts the upload.
        returnResult(info, crop);
        // The PBX keeps the upload as the user's first photo.
        String uploaded = "1000_1.jpg";
        // The PBX may take up to 10 s to record the upload.
        assertTrue(Jobs.idleUntil(() -> uploaded.equals(pbxUser().getString("photo")), 10000));

        // The Me page shows the photo the PBX now holds.
        info.finish();
        File fromPbx = new File(me.getCacheDir(), "from-pbx.jpg");
        // Fetches the stored photo straight from the PBX into the cache, so the test can compare
        // it with what the avatar shows; the call must return 0.
        assertEquals(0, AppSdk.getUserPhoto(uploaded, fromPbx.getPath()));
        ImageView avatar = me.findViewById(R.id.tab_me_avatar_riv);
        Jobs.idleUntil(() -> shownPhoto(avatar) != null && shownPhoto(avatar).exists(), 10000);
        assertArrayEquals(Files.readAllBytes(fromPbx.toPath()), Files.readAllBytes(shownPhoto(avatar).toPath()));
        // The drawable is swapped once the photo loads; until then it comes from the default
        // avatar resource.
        Jobs.idleUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.default_contact_avatar, 5000);
        assertNotEquals(R.drawable.default_contact_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** The photo file an avatar view was last asked to show (its Glide request's model). */
    static File shownPhoto(ImageView avatar) {
        // The tag holds the Glide request, whose string form carries the requested model. If the
        // tag is unset, String.valueOf gives "null", no key is found and null is returned.
        Object request = avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        String text = String.valueOf(request);
        int start = text.indexOf("\"photoAddr\":\"");
        if (start < 0) return null;
        start += "\"photoAddr\":\"".length();
        // For text holding "photoAddr":"/a/b.jpg", start moves past the key and its opening quote,
        // and the substring up to the next quote gives /a/b.jpg.
        return new File(text.substring(start, text.indexOf('"', start)));
    }
}
