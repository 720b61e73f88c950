package ir.soltavio.kar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v7.app.AlertDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends ServerTest {

    static AlertDialog updateDialog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialog() throws Exception {
        server.version = StaticInfo.Version + 1;
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("به روز رسانی", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(StaticInfo.Version + 1, StaticInfo.UpdateVersion);
    }

    @Test
    public void theSameVersionOpensNoDialogAndIsUpdatePostsTheNotice() throws Exception {
        server.isUpdate = 1;
        Robolectric.setupActivity(MainActivity.class);
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).size() == 1);
        Notification notice = shadowOf(notices).getNotification(1);
        assertEquals("نسخه جدید کاریاب", shadowOf(notice).getContentTitle().toString());
        assertEquals("http://downloads.example/app-1.apk",
                shadowOf(notice.contentIntent).getSavedIntent().getDataString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Downloads the stand-in's package through the update dialog; returns the installer intent. */
    Intent download(boolean signedLikeThisApp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Signature ours = new Signature("0a0b0c");
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{ours};
        server.version = StaticInfo.Version + 1;
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = updateDialog();
        main.fileURL = StaticInfo.Api.replace("/api_49", "/app-1.apk");
        File apk = new File(main.rootDir, "my_downloads/karyab.apk");
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signedLikeThisApp ? ours : new Signature("0d0e0f")};
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(signedLikeThisApp, apk.exists());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aPackageSignedLikeThisAppOpensTheInstaller() throws Exception {
        Intent installer = download(true);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getDataString().endsWith("my_downloads/karyab.apk"));
    }

    @Test
    public void aPackageSignedOtherwiseIsDeleted() throws Exception {
        assertNull(download(false));
    }

    @Test
    public void aForcedUpdateBlocksTheDrawerButSupport() throws Exception {
        server.version = StaticInfo.Version + 1;
        server.forceUp = true;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        updateDialog().dismiss();
        assertTrue(StaticInfo.forceup);
        main.onNavigationItemSelected(main.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view)
                .getMenu().findItem(R.id.search));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
    }
}
