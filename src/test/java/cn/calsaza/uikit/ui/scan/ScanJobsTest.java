/*
 * Tests CaptureActivity, the code scanner, by giving it a picture file in place of a live camera.
 * cameraSees draws a ZXing BitMatrix as a black-on-white PNG and names its path in the
 * portal.camera.file system property, which noCamera clears after each test. The first test runs
 * the full round trip: the web page calls QRCodeScan, the scanner decodes and finishes with its
 * result, that result is handed back to the page screen, and the page receives the text while the
 * decoded URL is opened. The others check the barcode flag, and that the scanner stays open when
 * no code can be read.
 */
package cn.calsaza.uikit.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.WebTest;
import cn.calsaza.uiplatform.webview.PageSide;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ScanJobsTest extends WebTest {

    @After
    public void noCamera() {
        // Clearing the property keeps a picture from one test out of the next.
        System.clearProperty("portal.camera.file");
    }

    /** The camera sees a PNG of the code, made with ZXing's writer. */
    private static void cameraSees(BitMatrix code) throws Exception {
        BufferedImage picture = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                // A set module is drawn black (0) and an unset one white (0xffffff), one pixel
                // each, so the image keeps the matrix's exact size.
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("portal.camera.file", file.getPath());
    }

    @Test
    public void pageScanDecodesTheCameraPictureOpensItsPageAndAnswersThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Encodes the site's shop URL as a 240 by 240 QR code, the URL the page should later
        // receive.
        cameraSees(new MultiFormatWriter().encode(site("/shop/1.html"), BarcodeFormat.QR_CODE, 240, 240));
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);

        page.call("QRCodeScan", null);
        Intent scan = next(screen);
        // Starting the scanner with the intent the page screen sent keeps the request code tied to
        // the later result.
        CaptureActivity scanner = start(CaptureActivity.class, scan);
        assertTrue(scanner.isFinishing());
        ShadowActivity capture = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, capture.getResultCode());
        // The default of true makes the check fail if the flag is missing; a QR code must report
        // false.
        assertFalse(capture.getResultIntent().getBooleanExtra(CaptureActivity.SCAN_IS_BARCODE, true));
        // Delivers the scanner's result to the page screen, as Android would after the scanner
        // finishes.
        shadowOf(screen).receiveResult(scan, capture.getResultCode(), capture.getResultIntent());
        assertEquals(site("/shop/1.html"), page.answer());
        assertEquals(site("/shop/1.html"), loadUrl(next(screen)));
    }

    @Test
    public void aBarcodeIsReportedAsOne() throws Exception {
        // A 13-digit EAN-13 code drawn 240 wide and 120 high, so the scanner must read a
        // one-dimensional code.
        cameraSees(new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 240, 120));
        ShadowActivity capture = shadowOf(start(CaptureActivity.class, null));
        assertEquals("6901234567892", capture.getResultIntent().getStringExtra(CaptureActivity.SCAN_RESULT));
        // The default of false here means only an explicit true passes.
        assertTrue(capture.getResultIntent().getBooleanExtra(CaptureActivity.SCAN_IS_BARCODE, false));
    }

    @Test
    public void withoutACameraOrACodeNothingIsReported() throws Exception {
        // With no property set there is no picture, and the scanner must keep running.
        assertFalse(start(CaptureActivity.class, null).isFinishing());
        // A new 120-module BitMatrix has no modules set, giving a plain white square that holds no
        // code.
        cameraSees(new BitMatrix(120));
        assertFalse(start(CaptureActivity.class, null).isFinishing());
    }
}
