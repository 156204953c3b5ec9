/*
 * Drives the in-app update flow against a local HTTP backend that serves a version JSON and an APK
 * file from a temporary folder. Each test points AppConfig.serverUrl at the backend, starts the
 * activity and waits on the event bus for a VersionUpdate.Response, then checks the UpdateDialog,
 * the DownloadService intent, the progress dialog and the install intent. Package signatures are
 * faked through Robolectric's package manager to decide whether the downloaded APK is installed.
 * PushSettings' last version check time holds back a repeat check, so tests reset it to 0 before
 * starting again. A last test covers the statistics setup and an update prompt.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.bus.BusProvider;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.dialog.UpdateDialog;
import com.baidu.dutube.event.request.VersionUpdate;
import com.baidu.dutube.service.DownloadService;
import com.baidu.dutube.util.PushSettings;
import com.freepopularhotvideo.hotube.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

public class UpdateTest extends AppTest {
    /**
     * Fresh version and APK files for each test, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer backend;
    private File versionJson;
    private String base;
    /**
     * 3000 zero bytes; the length matches file_size in the version JSON and is compared with the
     * downloaded file's length.
     */
    private final byte[] apk = new byte[3000];

    /**
     * Bus subscriber keeping the last version response; the field is volatile so the polling loop
     * in startWithVersion sees a write made on another thread.
     */
    public static class ResponseRecorder {
        volatile VersionUpdate.Response response;

        public void onEvent(VersionUpdate.Response event) {
            response = event;
        }
    }

    @Before
    public void startBackend() throws Exception {
        versionJson = folder.newFile("version.json");
        File apkFile = folder.newFile("app.apk");
        Files.write(apkFile.toPath(), apk);
        // Port 0 lets the OS pick a free port, and base is built from the port actually bound.
        backend = BackendServer.start(0, versionJson, apkFile);
        base = "http://127.0.0.1:" + backend.getAddress().getPort();
        AppConfig.serverUrl = base;
    }

    @After
    public void stopBackend() {
        backend.stop(0);
        // Restores the default server URL so later tests don't point at this stopped backend.
        AppConfig.serverUrl = "http://127.0.0.1:8080";
        com.baidu.b.d.offerUpdate(null, null, null);
    }

    /**
     * Starts the app with the backend serving versionNo and waits for the version check's answer.
     */
    private VersionUpdate.Response startWithVersion(String versionNo) throws Exception {
        // version_no drives the newer-or-not decision ("2" opens the dialog, "1" and "two" do
        // not), update_version goes into the dialog title, and update_url points at the APK served
        // by this backend.
        Files.write(versionJson.toPath(), ("{\"version_no\":\"" + versionNo + "\",\"update_version\":\"2.0\","
                + "\"update_description\":\"Faster\",\"file_size\":\"3000\",\"update_url\":\"" + base + "/app.apk\"}").getBytes("UTF-8"));
        ResponseRecorder recorder = new ResponseRecorder();
        BusProvider.getInstance().getBus().register(recorder);
        start();
        // Polls at most 200 × 20 ms = 4 s; when no check is made the loop runs out and null is
        // returned, which the three-day test relies on.
        for (int i = 0; i < 200 && recorder.response == null; i++) {
            Thread.sleep(20);
        }
        // Unregistered before returning so this recorder cannot catch the response of a later
        // start; idle(0) then lets the main thread show any dialog the response triggered.
        BusProvider.getInstance().getBus().unregister(recorder);
        idle(0);
        return recorder.response;
    }

    /**
     * A dismissed dialog or a dialog of another type, such as the progress dialog, counts as no
     * update dialog.
     */
    private static UpdateDialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
    }

    @Test
    public void newerVersionOpensDialogOnceInThreeDays() throws Exception {
        assertTrue(startWithVersion("2").success);
        UpdateDialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals("Faster", ((TextView) dialog.findViewById(R.id.update_description)).getText().toString());
        // The expected title contains two spaces between "New version" and the update_version
        // value.
        assertEquals("New version  2.0", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        // A successful check records a positive check time; the restart below depends on it.
        assertTrue(PushSettings.getLastVersionCheckTime() > 0);
        dialog.dismiss();
        destroy();

        // The second start comes right after a recorded check, so no check is made (null response)
        // and no new dialog replaces the dismissed one.
        assertNull(startWithVersion("3"));
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noDialogWhenNotNewerNotANumberOrServerDown() throws Exception {
        assertTrue(startWithVersion("1").success);
        assertNull(updateDialog());
        destroy();
        // Clearing the check time lets the next start check again.
        PushSettings.setLastVersionCheckTime(0);
        assertTrue(startWithVersion("two").success);
        assertNull(updateDialog());
        destroy();
        PushSettings.setLastVersionCheckTime(0);
        backend.stop(0);
        // With the backend stopped the check reports failure, shows no dialog and leaves the check
        // time at 0, so a failed check does not start the waiting period.
        assertFalse(startWithVersion("2").success);
        assertNull(updateDialog());
        assertEquals(0, PushSettings.getLastVersionCheckTime());
    }

    /**
     * Accepting the dialog is expected to start exactly one service, the download, whose intent is
     * returned.
     */
    private Intent acceptUpdate() throws Exception {
        startWithVersion("2");
        updateDialog().findViewById(R.id.update_now).performClick();
        idle(0);
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /**
     * The path is where the download is expected to be written (Hotube/update.apk under the
     * external files dir); the installed signer and the signer reported for that archive are set
     * separately, so equal strings mean the signatures match.
     */
    private File signApk(String installedSigner, String apkSigner) {
        File apkFile = new File(new File(activity.getExternalFilesDir(null), "Hotube"), "update.apk");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature(installedSigner)};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[] {new Signature(apkSigner)};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apkFile.getAbsolutePath(), archive);
        return apkFile;
    }

    @Test
    public void updateDownloadsAndInstallsWhenSignersMatch() throws Exception {
        Intent download = acceptUpdate();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("Hotube", download.getStringExtra("target_dir"));
        assertEquals(base + "/app.apk", download.getStringExtra("download_url"));
        assertEquals(3000, download.getIntExtra("apk_file_size", 0));
        // Accepting also shows a progress dialog that tracks the download.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        File apkFile = signApk("abcd", "abcd");

        // Runs the download on the test thread; the service fetches the APK from the backend and
        // writes it to the signed path.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        idle(0);
        // On completion the progress reaches 100 and the dialog closes.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals(apk.length, apkFile.length());
        // Matching signatures lead to an ACTION_VIEW intent whose data path is the downloaded
        // file.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apkFile.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void failurePathsOfTheUpdate() throws Exception {
        Intent download = acceptUpdate();
        // Different signer strings: the download still runs but no install activity may be
        // started.
        signApk("abcd", "ef01");
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        idle(0);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        destroy();

        PushSettings.setLastVersionCheckTime(0);
        startWithVersion("2");
        // Choosing "later" must start no download service.
        updateDialog().findViewById(R.id.update_later).performClick();
        idle(0);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        destroy();

        PushSettings.setLastVersionCheckTime(0);
        acceptUpdate();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The positive button of the progress dialog cancels: the dialog closes and
        // DownloadService is stopped.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(progress.isShowing());
        assertEquals(DownloadService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void statisticsStartAndSdkUpdatePrompt() throws Exception {
        // Backend stopped so the version check cannot open an UpdateDialog during this test.
        backend.stop(0);
        com.baidu.b.d.offerUpdate("2.0", "tips", "http://127.0.0.1/app.apk");
        start();
        // Starting the app is expected to set the statistics channel to "mb" and fill an app key.
        assertEquals("mb", com.baidu.mobstat.f.channel);
        assertNotNull(com.baidu.mobstat.f.appKey);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt's title is expected to join "update:" with the offered version, and its
        // message to be the offered tips.
        assertEquals("update:2.0", shadowOf(prompt).getTitle().toString());
        assertEquals("tips", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(com.baidu.b.b.n, com.baidu.b.d.lastChoice);
        assertFalse(prompt.isShowing());
        destroy();

        // A second start shows the prompt again, this time answered with the negative button,
        // which records a different choice and also closes it.
        start();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(com.baidu.b.b.m, com.baidu.b.d.lastChoice);
        assertFalse(again.isShowing());
    }
}
