/*
 * Drives the app from its login screen through NFC tag jobs and a QR-code login, under
 * Robolectric, with fake tag taps and a generated camera frame. For NFC, tapped() builds an
 * ACTION_TECH_DISCOVERED intent that is handed to an activity's onNewIntent. The NfcTag decides
 * which page opens and records what the app writes to it, so results are checked both on screen
 * and on the tag. For QR, the test fires the preview surface's callbacks itself so the scan screen
 * opens the camera. It then feeds the camera one NV21 frame from frame() and passes the scan's
 * result back to the login screen by hand. texts() and field() read what a page shows.
 */
package com.jaltalin.linkus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.estech.emobile.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltalin.linkus.business.LoginActivity;
import com.jaltalin.linkus.business.main.MainActivity;
import com.jaltalin.linkus.business.nfc.NFCActivity;
import com.jaltalin.linkus.business.nfc.NFCReadPageActivity;
import com.jaltalin.linkus.business.nfc.NFCWritePageActivity;
import com.jaltalin.linkus.stub.device.NfcTag;
import com.jaltalin.linkus.stub.device.ShadowTagTechnology;
import com.jaltalin.linkus.zxing.QRcodeActivity;
import com.jaltalin.linkus.zxing.decoding.CameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 27 and 28: an appliance's network set through its NFC tag, and a login QR code scanned. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTagTechnology.class)
public class NfcQrJobTest {

    static final byte[] PASSWORD = {0x00, 0x00, 0x00, 0x00};
    static final byte[] PACK = {0x6F, 0x6B, 0x00, 0x00};
    /**
     * Tag payloads are JSON objects keyed by number strings; in NETWORK, key "13" is the LAN
     * address that row 1 of the write page shows and that the first test rewrites.
     */
    static final String DEVICE = "{\"0\":\"PBX\",\"1\":\"PX-100\",\"2\":\"3631A0000009\",\"3\":\"V1.0\",\"4\":\"37.20.0.5\",\"5\":\"50\"}";
    static final String NETWORK = "{\"10\":0,\"11\":0,\"12\":1,\"13\":\"192.168.5.150\",\"15\":\"255.255.255.0\","
            + "\"17\":\"192.168.5.1\",\"18\":\"192.168.5.1\"}";

    /** The tests share one process: each ends logged out, as a user leaving the app would. */
    @After
    public void logOut() {
        Jobs.logOut();
    }

    @Test
    public void setsAnAppliancesLanAddressThroughItsTagAndReadsItBack() {
        LoginActivity login = (LoginActivity) Jobs.start();
        login.findViewById(R.id.tvNFC).performClick();
        NFCActivity nfc = Jobs.waitForScreen(NFCActivity.class, 5000);
        // With false as the last argument, the first tap opens the write page; the second test
        // passes true and its tap opens the read page directly.
        NfcTag tag = NfcTag.appliance(PASSWORD, PACK, DEVICE, NETWORK, false);

        nfc.onNewIntent(tapped(tag));
        NFCWritePageActivity write = Jobs.waitForScreen(NFCWritePageActivity.class, 10000);
        // Row 1 of the write page's list is the LAN address field, as the next assertion confirms.
        EditText lanIp = field(write, 1);
        assertEquals("192.168.5.150", lanIp.getText().toString());

        // An octet of 300 is outside 0 to 255, so saving is refused with the invalid-value toast
        // formatted with the LAN IP label.
        Jobs.type(lanIp, "192.168.5.300");
        write.findViewById(R.id.btnSave).performClick();
        assertEquals(write.getString(R.string.nfc_write_invalid_tip, "LAN " + write.getString(R.string.nfc_tag_ip_addtess)),
                ShadowToast.getTextOfLatestToast());

        Jobs.type(lanIp, "192.168.5.160");
        write.findViewById(R.id.btnSave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming does not write the tag; the write happens on the next tap, which is delivered
        // to the write page itself and opens the read page once it succeeds.
        Jobs.idle(100);
        write.onNewIntent(tapped(tag));
        NFCReadPageActivity written = Jobs.waitForScreen(NFCReadPageActivity.class, 10000);
        assertEquals(write.getString(R.string.nfc_write_success_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(written.getWindow().getDecorView()).contains("192.168.5.160"));
        // Checking the NfcTag object as well as the page shows that key "13" was really rewritten
        // and that the tag was locked by the write.
        assertTrue(tag.networkJson().contains("\"13\":\"192.168.5.160\""));
        assertTrue(tag.isReadOnly());

        // The tag is now locked: a tap only reads it, and the page shows what was written.
        nfc.onNewIntent(tapped(tag));
        // That tap went to the NFC screen opened first, which is still alive under the later
        // pages; the wait returns the newly opened read page.
        NFCReadPageActivity read = Jobs.waitForScreen(NFCReadPageActivity.class, 10000);
        List<String> texts = texts(read.getWindow().getDecorView());
        // Using the list as the failure message prints every text on the page when the value is
        // missing.
        assertTrue(texts.toString(), texts.contains("192.168.5.160"));
        assertTrue(texts.toString(), texts.contains("3631A0000009"));
    }

    @Test
    public void readsALockedTagThatLeavesOutSomeKeys() {
        LoginActivity login = (LoginActivity) Jobs.start();
        login.findViewById(R.id.tvNFC).performClick();
        NFCActivity nfc = Jobs.waitForScreen(NFCActivity.class, 5000);
        // Only three of the device keys "0" to "6" besides the start time "7", and no port type "12".
        NfcTag tag = NfcTag.appliance(PASSWORD, PACK, "{\"0\":\"PBX\",\"1\":\"PX-100\",\"2\":\"3631A0000009\",\"7\":\"0\"}",
                "{\"10\":0,\"11\":0,\"13\":\"192.168.5.150\"}", true);

        nfc.onNewIntent(tapped(tag));
        NFCReadPageActivity read = Jobs.waitForScreen(NFCReadPageActivity.class, 10000);
        List<String> texts = texts(read.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("PX-100"));
        assertTrue(texts.toString(), texts.contains("3631A0000009"));
        // The network JSON has no key "12", yet the page still shows the single ethernet mode
        // string.
        assertTrue(texts.toString(), texts.contains(read.getString(R.string.nfc_ethernet_mode_single)));
    }

    @Test
    public void scansALoginQrCodeAndLogsIn() throws Exception {
        LoginActivity login = (LoginActivity) Jobs.start();
        login.findViewById(R.id.login_qrcode_iv).performClick();
        QRcodeActivity scan = Jobs.waitForScreen(QRcodeActivity.class, 5000);
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Robolectric's fake holder does not call its callbacks itself, so they are invoked by
        // hand; looping over a copy keeps the loop intact if a callback adds or removes callbacks.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // surfaceCreated is what opens the camera, so a null here means the scan screen never
        // started its preview.
        Camera camera = CameraManager.get().getCamera();
        assertNotNull(camera);
        // The frame must match the preview size, because the decoder reads the buffer as a width
        // by height image.
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame("https://127.0.0.1/login?qcodeid=qr-1000-once", size.width, size.height));
        // The scan screen finishes after a successful decode; the wait gives up after 10 seconds
        // and the assertion then fails.
        assertTrue(Jobs.idleUntil(scan::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Robolectric does not route the result back to the caller, so the scan's result intent is
        // handed to the login screen's result handling here.
        shadowOf(login).receiveResult(new Intent(login, QRcodeActivity.class), Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertNotNull(Jobs.waitForScreen(MainActivity.class, 15000));
    }

    /** The system's delivery of a tag held to the phone while the activity is in front. */
    static Intent tapped(NfcTag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag());
    }

    /** The text field of the given row of the write page's common list. */
    private static EditText field(Activity write, int row) {
        RecyclerView list = write.findViewById(R.id.rvCommon);
        // If the row is still unbound after 2 seconds, the lookup below returns null and the test
        // fails with a NullPointerException.
        Jobs.idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.etValue);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // EditText and Button are TextViews, so their text is collected too; any other view that
        // is not a ViewGroup adds nothing.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in layout order, so the list follows the screen
            // from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** A camera preview frame (NV21) showing the QR code of text, filling the frame. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at half resolution, so
        // a 4 by 2 frame needs 8 + 4 = 12 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the frame is pure greyscale and only the luma plane carries
        // the code.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luma 16 and light ones 235, the video-range black and white
                // levels, giving the decoder full contrast.
                nv21[y * width + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        return nv21;
    }
}
