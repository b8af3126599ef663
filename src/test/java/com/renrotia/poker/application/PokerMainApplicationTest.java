/*
 * Checks PokerMainApplication's static bridge under Robolectric. Each test starts its activities
 * with startActivity(), so the lifecycle reaches resume and the app sees a current activity. Focus
 * changes are read back through the UnityPlayer stub's log lines under the "Unity" tag.
 * Permissions go through the shadow application. Shares are read from the activity's started
 * intents. The asset checks depend on a test asset named card.txt that holds "poker".
 */
package com.renrotia.poker.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PokerMainApplicationTest {

    /**
     * setup() drives create, start and resume, so the activity counts as resumed and current.
     */
    private static ActivityController<Activity> startActivity() {
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * Returns the messages in logging order; focus messages come from UnityPlayer's stub, which
     * logs under the tag "Unity".
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void focusIsReportedOnlyWhenTheAppEntersOrLeavesTheForeground() {
        ActivityController<Activity> first = startActivity();
        ActivityController<Activity> second = startActivity();
        // With two activities started, only the first start sends focus(true). Stopping the first
        // leaves the second in the foreground, so nothing new is logged. Stopping the second then
        // sends focus(false).
        first.pause().stop();
        assertEquals(List.of("BajiGo.OnAndroidFocus(true)"), logs("Unity"));
        second.pause().stop();
        assertEquals(List.of("BajiGo.OnAndroidFocus(true)", "BajiGo.OnAndroidFocus(false)"), logs("Unity"));
    }

    @Test
    public void appIsTheManifestsAndCurrentActivityIsTheResumedOne() {
        Activity activity = startActivity().get();
        // Robolectric creates the application class that the manifest names, and getApp() returns
        // that same instance.
        assertSame(RuntimeEnvironment.getApplication(), PokerMainApplication.getApp());
        assertTrue(PokerMainApplication.getApp() instanceof PokerMainApplication);
        assertSame(activity, PokerMainApplication.getCurrentActivity());
    }

    /** The status is 0 and the permission is requested until it is granted, then 1. */
    private static void assertRequestedUntilGranted(String permission, IntSupplier status) {
        Activity activity = startActivity().get();
        assertEquals(0, status.getAsInt());
        assertArrayEquals(new String[]{permission},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The check reads the grant from the application's shadow, so a grant made there turns the
        // next status to 1 without any new request.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        assertEquals(1, status.getAsInt());
    }

    @Test
    public void voiceStatusRequestsTheMicrophoneUntilGranted() {
        assertRequestedUntilGranted(Manifest.permission.RECORD_AUDIO, PokerMainApplication::checkVoiceStatus);
    }

    @Test
    public void photoStatusRequestsMediaImagesUntilGrantedAndLocationIsOne() {
        assertRequestedUntilGranted(Manifest.permission.READ_MEDIA_IMAGES, PokerMainApplication::checkPhotoStatus);
        // Location is reported as 1 without any grant or request.
        assertEquals(1, PokerMainApplication.checkLocationStatus());
    }

    @Test
    public void deviceInfo() {
        // Five Build fields, each as KEY=value, joined by commas in a fixed order.
        assertEquals("FINGERPRINT=" + Build.FINGERPRINT + ",MODEL=" + Build.MODEL + ",MANUFACTURER="
                + Build.MANUFACTURER + ",BRAND=" + Build.BRAND + ",PRODUCT=" + Build.PRODUCT,
                PokerMainApplication.getMoInfo());
        // Under Robolectric's build values the device is not taken for an emulator, and the CPU
        // info comes back empty.
        assertFalse(PokerMainApplication.isEmulator());
        assertEquals("", PokerMainApplication.getCpuInfo());
    }

    @Test
    public void sharesGoThroughAChooser() {
        Activity activity = startActivity().get();
        PokerMainApplication.emailShare("https://example.com/game", "Join me");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        // The shared text is the title, then a space, then the link.
        assertEquals("Join me https://example.com/game", text.getStringExtra(Intent.EXTRA_TEXT));

        PokerMainApplication.emailShareImage("content://pictures/card.png");
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent image = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("content://pictures/card.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithoutCurrentActivityIsOnlyLogged() {
        // No activity is started in this test, so there is no current activity; each share call
        // logs one line under "tag" and starts nothing.
        PokerMainApplication.emailShare("https://example.com/game", "Join me");
        PokerMainApplication.emailShareImage("content://pictures/card.png");
        assertEquals(2, logs("tag").size());
    }

    @Test
    public void assetBytesAndSize() {
        // card.txt holds "poker", so it gives those 5 bytes and a size of 5; a missing asset gives
        // null bytes and size 0.
        assertArrayEquals("poker".getBytes(), PokerMainApplication.getNativeStreamFromAssets("card.txt"));
        assertEquals(5, PokerMainApplication.getFileSize("card.txt"));
        assertNull(PokerMainApplication.getNativeStreamFromAssets("missing.txt"));
        assertEquals(0, PokerMainApplication.getFileSize("missing.txt"));
    }

    @Test
    public void advertisingIdIsKeptAcrossCalls() {
        // The first call makes and stores the ID through the stub; the second reads it back
        // unchanged.
        String aaid = PokerMainApplication.getAAID();
        assertFalse(aaid.isEmpty());
        assertEquals(aaid, PokerMainApplication.getAAID());
    }
}
