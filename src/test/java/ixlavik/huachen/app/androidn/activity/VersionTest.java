/*
 * Runs the update check against versions published on the stub server. Each test publishes a
 * version, waits for the dialog with offer, presses a button with press, answers the storage
 * request with answerStorage and follows the started intents with viewStarted.
 * installerGetsThePublishedPackage checks a finished download by reading the saved file back and
 * comparing it with the published bytes. Dialogs are cleared before each test, and 1.3.1 is
 * published again after it.
 */
package ixlavik.huachen.app.androidn.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ixlavik.huachen.app.androidn.R;

/**
 * The update check against the version the server publishes: the dialog (forced or optional), the
 * storage permission, and the download (UpdateManager) handed to the installer; from the owner and
 * visitor homes at start, the version screen and the about screen.
 */
public class VersionTest extends AccountBase {
    /**
     * Order matters: answerStorage compares the requested permissions with this array element by
     * element.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    @Before
    public void noDialogYet() {
        ShadowAlertDialog.reset();
        // each test has its own external-files directory, while the FileProvider keeps the roots
        // it worked out in a static map (a device keeps one directory)
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void publishTheInstalledVersionAgain() {
        // Puts 1.3.1 back with flag 0, so that a version one test publishes does not carry into
        // the next test.
        server.publishVersion("1.3.1", "app-1.3.1.apk", 0, "当前已是最新版本");
    }

    /** The update dialog the screen shows once the server's answer is in. */
    private static AlertDialog offer(String description) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals(description, shadowOf(dialog).getMessage().toString());
        // Clearing the shadow's record lets the next call to offer wait for a new dialog instead
        // of returning this one.
        ShadowAlertDialog.reset();
        return dialog;
    }

    private static boolean cancellable(AlertDialog dialog) {
        // The forced offers in these tests show no visible negative button, so this tells an
        // optional offer from a forced one.
        return dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the storage request the screen made. */
    private static void answerStorage(Activity activity, boolean allow) {
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        if (allow) {
            // Granting on the application as well keeps later permission checks in step with the
            // result reported below.
            shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        }
        int result = allow ? PERMISSION_GRANTED : PERMISSION_DENIED;
        activity.onRequestPermissionsResult(2000, STORAGE, new int[]{result, result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity handed an address to, past the permission requests; or null. */
    private static Intent viewStarted(Activity activity) {
        Intent intent;
        do {
            // getNextStartedActivity consumes each intent, so permission screens and any other
            // started screens are skipped until a VIEW intent turns up or none is left.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    /** The download ends with the installer opened on the served package, through the FileProvider. */
    private static void installerGetsThePublishedPackage(Activity activity) throws Exception {
        // The download is expected as update.apk in the app's external downloads directory.
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda hand the found intent out of the wait.
        waitFor(() -> (install[0] = viewStarted(activity)) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The content address shows that the installer is reached through the FileProvider's
        // download root rather than through a file path.
        assertEquals("content://ixlavik.huachen.app.androidn.fileprovider/download/update.apk", install[0].getDataString());
        assertArrayEquals(server.publishedApk(), read(new FileInputStream(apk)));
    }

    @Test
    public void ownerHomeOffersAForcedUpdateAtStartAndInstallsIt() throws Exception {
        server.publishVersion("1.3.2", "app-1.3.2.apk", 1, "修复了若干问题");
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        AlertDialog offer = offer("修复了若干问题");
        // Published with flag 1, the offer has no cancel button; the later offers with flag 0 have
        // one.
        assertFalse(cancellable(offer));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        answerStorage(home, true);
        installerGetsThePublishedPackage(home);
    }

    @Test
    public void visitorHomeOffersAnOptionalUpdateThatCanBeDeclined() {
        // the homes prompt on any other version, an older one too
        server.publishVersion("1.3.0", "app-1.3.0.apk", 0, "回退版本");
        HomeManagerTouristActivity home = signIn(newVisitor(), PASS, HomeManagerTouristActivity.class);
        AlertDialog offer = offer("回退版本");
        assertTrue(cancellable(offer));
        press(offer, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        // After the offer is declined, the home goes on to ask for location.
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void versionScreenSaysLatestOrOffersTheUpdateWhichNeedsStorage() throws Exception {
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        HomeOwnVersionActivity screen = start(HomeOwnVersionActivity.class, new Intent());
        click(screen, R.id.own_version_layout);
        waitFor(() -> "已是最新版本！".equals(toast()));

        server.publishVersion("1.4.0", "app-1.4.0.apk", 0, "新增远程空调");
        click(screen, R.id.own_version_layout);
        AlertDialog offer = offer("新增远程空调");
        assertTrue(cancellable(offer));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // With storage denied, a toast explains this and no installer is started.
        answerStorage(screen, false);
        assertEquals("您未开启权限，请在设置中开启读写权限。", toast());
        assertNull(viewStarted(screen));

        click(screen, R.id.own_version_layout);
        // Asking again brings the offer back; this time storage is granted and the download
        // reaches the installer.
        press(offer("新增远程空调"), DialogInterface.BUTTON_POSITIVE);
        answerStorage(screen, true);
        installerGetsThePublishedPackage(screen);
    }

    @Test
    public void aboutSaysLatestOrOpensThePublishedAddress() throws Exception {
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        OwnAboutActivity about = start(OwnAboutActivity.class, new Intent());
        click(about, R.id.own_about_version_layout);
        waitFor(() -> "已是最新版本".equals(toast()));
        // an older published version is no update either
        server.publishVersion("1.3.0", "app-1.3.0.apk", 0, "旧版本");
        // The toast is reset so the wait sees the second check's toast and not the first one's.
        ShadowToast.reset();
        click(about, R.id.own_about_version_layout);
        waitFor(() -> "已是最新版本".equals(toast()));

        server.publishVersion("1.4.0", "app-1.4.0.apk", 1, "请更新到新版本");
        click(about, R.id.own_about_version_layout);
        AlertDialog offer = offer("请更新到新版本");
        assertFalse(cancellable(offer));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // From the about screen, the positive button opens the package's address under download/
        // on the server rather than a content address.
        Intent open = viewStarted(about);
        assertEquals(server.baseUrl() + "download/app-1.4.0.apk", open.getDataString());
        // Reads that address and checks that it really serves the published package.
        assertArrayEquals(server.publishedApk(), read(new URL(open.getDataString()).openStream()));
    }
}
