/*
 * Robolectric tests that drive MainActivity through its lifecycle controller, the X5App JavaScript
 * bridge, its WebView clients and the SDK observers, then assert on views, toasts, logs, wake
 * locks and started intents. SDK answers arrive as tasks on the main looper, so each test calls
 * idle before checking their effects. The helpers read and replace the activity's private mIGPApi
 * by reflection, collect messages logged under MainActivity.TAG, and turn System.exit into a
 * caught exception. RecordingSdk wraps the SDK object so player-info reports can be compared as
 * strings.
 */
package com.mk.zycs.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.StandInGPApi;

import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The page the tests expect to be loaded once the SDK is ready, and loaded again after an SDK
     * sign-out.
     */
    private static final String GAME_URL = "https://h5.game.example/pass4/master/pass/20045/index";
    /**
     * Order matters: the first test compares the requested permissions with this array as lists.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A payment in the shape the bridge's pay call parses; org.json accepts the unquoted keys and
     * single quotes. Renaming the mItemId key makes the activity log a payData error instead of
     * paying.
     */
    private static final String PAY = "{mItemName:'gems',mPaymentDes:'60 gems',mItemPrice:'6.0',mItemCount:1,"
            + "mSerialNumber:'s1',mItemId:'i1',mReserved:'r1'}";
    /**
     * Template for appReportData: the first %s is the action and the second the openId, which
     * shows up as the player id in RecordingSdk entries; balance 5 is the last number of every
     * recorded upload.
     */
    private static final String REPORT = "{action:'%s',level:'3',openId:'%s',roleName:'hero',server:'s1',"
            + "serverName:'one',balance:5,vip:'1'}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive later lifecycle steps, such as pause, resume and destroy, on the
     * activity that launch built.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Permissions must be granted before setup, because the activity requests them while it is
     * created; the idle then runs what setup queued, such as the factory callback and the init
     * answer.
     */
    private MainActivity launch(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs the tasks queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The object the activity registered on its WebView under the name X5App; tests call its
     * methods directly, as page script would.
     */
    private static MainActivity.JavaScriptInterface bridge(MainActivity activity) {
        return (MainActivity.JavaScriptInterface) shadowOf(activity.webview).getJavascriptInterface("X5App");
    }

    /**
     * The SDK object the activity currently uses, read from its private mIGPApi field.
     */
    private static StandInGPApi sdk(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "mIGPApi");
    }

    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        // Only messages logged under the activity's tag, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String lastLog() {
        List<String> messages = logs();
        // Throws when nothing was logged under the tag, as the index is then -1.
        return messages.get(messages.size() - 1);
    }

    /** Runs the call with System.exit turned into an exception and returns the exit status. */
    private static int exitStatus(Runnable call) {
        // Starts at -1, so a call that never reaches System.exit returns -1 and a test expecting 0
        // fails.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden to allow everything, so only exits are intercepted while
        // the manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit before the JVM ends and unwinds out of call.run();
                // anything the call would do after the exit does not run.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            call.run();
        } catch (SecurityException expected) {
            // the process would have ended here
        } finally {
            // Restored in finally so later code runs with the earlier manager even when the call
            // throws something else.
            System.setSecurityManager(before);
        }
        return status[0];
    }

    /** Records what MainActivity hands the SDK's report calls, then lets the stand-in answer. */
    static class RecordingSdk extends StandInGPApi {
        /**
         * Entries such as "upload 101 p1 5" (type, player id, balance) or "create 102", in call
         * order.
         */
        final List<String> reports = new ArrayList<>();

        @Override
        public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            reports.add("create " + info.mType);
            // Calling super keeps the normal answer going to obsv, which the log assertions depend
            // on.
            super.createPlayerInfo(info, obsv);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            reports.add("upload " + info.mType + " " + info.mPlayerId + " " + info.mBalance);
            super.uploadPlayerInfo(info, obsv);
        }
    }

    private static RecordingSdk recordReports(MainActivity activity) {
        RecordingSdk sdk = new RecordingSdk();
        // onCreate hands the new object the activity, which its exit dialog needs; because the
        // swap happens after launch, only calls made afterwards are recorded.
        sdk.onCreate(activity);
        ReflectionHelpers.setField(activity, "mIGPApi", sdk);
        return sdk;
    }

    @Test
    public void startHoldsWakeLockShowsLayoutAndAsksForPermissions() {
        MainActivity activity = launch(false);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ProgressBar bar = activity.findViewById(R.id.myProgressBar);
        assertFalse(bar.isIndeterminate());
        assertSame(bar.getParent(), activity.findViewById(R.id.activity_main));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcom).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Destroying the activity must release the wake lock it took.
        controller.pause().stop().destroy();
        assertFalse(activity.powerlock.isHeld());
    }

    @Test
    public void screenOffPreferenceTakesNoWakeLock() {
        // With ifOn in the screenOn preferences set to false before launch, the latest wake lock
        // must not be held.
        app.getSharedPreferences("screenOn", Context.MODE_PRIVATE).edit().putBoolean("ifOn", false).commit();
        launch(true);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void refusedPermissionStartsNothingAndBackKeyCloses() {
        MainActivity activity = launch(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int g = PackageManager.PERMISSION_GRANTED;
        // Only the second of three results is denied, which is enough for the activity to log the
        // refusal and create no WebView.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {g, PackageManager.PERMISSION_DENIED, g});
        idle();
        assertEquals("权限不通过!", lastLog());
        assertNull(activity.webview);
        // With no page, back finishes the activity, unlike the dialog that
        // backKeyThenCancelKeepsTheApp sees after a normal start.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionsGrantedInDialogStartSdkAndLoadPage() {
        MainActivity activity = launch(false);
        assertNull(activity.webview);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Grants on the application, as the system would after the user allows them in the dialog,
        // then passes matching results.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int g = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {g, g, g});
        idle();
        // The toast comes from the init answer, which only appears after idle runs the queued
        // factory and init tasks.
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        ViewGroup main = activity.findViewById(R.id.activity_main);
        // The WebView must be the first child of the main layout.
        assertSame(activity.webview, main.getChildAt(0));
        assertEquals(GAME_URL, shadowOf(activity.webview).getLastLoadedUrl());
        assertNotNull(bridge(activity));
    }

    @Test
    public void initErrorShowsToastAndNoPage() {
        MainActivity activity = launch(false);
        // A fresh StandInGPApi is put in place, and the init observer read from mInitObsv is
        // called directly with code 2, the code StandInGPApi's initSdk gives for an empty appId or
        // appKey.
        ReflectionHelpers.setField(activity, "mIGPApi", new StandInGPApi());
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = 2;
        ((IGPSDKInitObsv) ReflectionHelpers.getField(activity, "mInitObsv")).onInitFinish(result);
        assertEquals("初始化回调:初始化配置错误", ShadowToast.getTextOfLatestToast());
        assertNull(activity.webview);
    }

    @Test
    public void signInSendsUinTokenAndImeiOfEverySlot() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Two slots with IMEIs a and b; the reply must join them in slot order as "a,b".
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setImei(0, "a");
        shadowOf(phone).setImei(1, "b");
        MainActivity activity = launch(true);
        // The login answer is queued, so idle must run before the page's last URL is read.
        bridge(activity).logIn();
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.welcom).getVisibility());
        String url = shadowOf(activity.webview).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:loginCallbackData({") && url.endsWith("})"));
        // Strips the leading "javascript:loginCallbackData(" and the final ")" to leave the JSON
        // object.
        JSONObject reply = new JSONObject(url.substring("javascript:loginCallbackData(".length(), url.length() - 1));
        assertEquals(sdk(activity).getLoginUin(), reply.getString("game_uin"));
        assertEquals(sdk(activity).getLoginToken(), reply.getString("token"));
        // The token must also be non-empty, so a match of two empty strings does not pass.
        assertFalse(reply.getString("token").isEmpty());
        assertEquals("a,b", reply.getString("temp_gamecn_device_imei"));
    }

    @Test
    public void imeiIsEmptyWithoutPhoneStatePermission() {
        MainActivity activity = launch(true);
        // Permission is revoked after launch and the field is preset, so an empty value shows that
        // getPhoneImei overwrote it rather than leaving it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.temp_gamecn_device_imei = "old";
        activity.getPhoneImei();
        assertEquals("", activity.temp_gamecn_device_imei);
    }

    @Test
    public void paymentGoesToSdkAndLogsUnpaidAnswer() {
        MainActivity activity = launch(true);
        bridge(activity).pay(PAY);
        idle();
        // This is GPPayResult's toString for error code 1, which StandInGPApi's buy always
        // answers.
        assertEquals("支付结果：GPPayResult{mErrCode=1}", lastLog());
    }

    @Test
    public void paymentWithMissingFieldIsLoggedAndNonJsonToasted() {
        MainActivity activity = launch(true);
        // A missing field is logged with the payData prefix, while text that is not JSON at all
        // gives an error toast instead.
        bridge(activity).pay(PAY.replace("mItemId", "other"));
        idle();
        assertTrue(lastLog(), lastLog().startsWith("payData异常:"));
        bridge(activity).pay("not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
    }

    @Test
    public void reportMapsActionsToTypesAndCreateRoleToCreatePlayerInfo() {
        MainActivity activity = launch(true);
        RecordingSdk sdk = recordReports(activity);
        // The asserted list gives the mapping: login uploads type 100, create_role goes to
        // createPlayerInfo with type 102, levelup uploads 101 and exitApp uploads 103.
        for (String action : new String[] {"login", "create_role", "levelup", "exitApp"}) {
            bridge(activity).appReportData(String.format(REPORT, action, "p1"));
        }
        idle();
        assertEquals(Arrays.asList("upload 100 p1 5", "create 102", "upload 101 p1 5", "upload 103 p1 5"),
                sdk.reports);
        // REPORT fills both the player id and the server, so each answer is code 0 and the last
        // log line is the success text.
        assertEquals("上报数据回调:成功", lastLog());
    }

    @Test
    public void reportWithoutPlayerFailsAndOneMissingFieldIsNotSent() {
        MainActivity activity = launch(true);
        RecordingSdk sdk = recordReports(activity);
        // An empty openId leaves the player id empty, so the answer is code 1 and the failure text
        // is logged.
        bridge(activity).appReportData(String.format(REPORT, "login", ""));
        idle();
        assertEquals("上报数据回调:失败", lastLog());
        // With only action and level the activity sends nothing, so the count stays at the one
        // entry from the first call.
        bridge(activity).appReportData("{action:'login',level:'3'}");
        idle();
        assertEquals(1, sdk.reports.size());
    }

    @Test
    public void deviceIdIsAndroidIdOrNameUuidOfPlaceholders() {
        MainActivity activity = launch(true);
        // For an empty id and for that fixed value, the expected id is UUID.nameUUIDFromBytes of
        // the id's UTF-8 bytes; the last check shows that any other id is returned unchanged.
        for (String id : new String[] {"", "9774d56d682e549c"}) {
            Settings.Secure.putString(app.getContentResolver(), "android_id", id);
            String expected = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString();
            assertEquals(expected, bridge(activity).getOnlyId());
        }
        Settings.Secure.putString(app.getContentResolver(), "android_id", "3f2a9c01d4e5b677");
        assertEquals("3f2a9c01d4e5b677", bridge(activity).getOnlyId());
    }

    @Test
    public void screenOnBridgeSetsPreferenceAndWakeLock() {
        MainActivity activity = launch(true);
        // Turning it off must release the lock and be read back as false; turning it on writes
        // true to the preference and takes the lock again.
        bridge(activity).setScreenOn(false);
        assertFalse(bridge(activity).getScreenOn());
        assertFalse(activity.powerlock.isHeld());
        bridge(activity).setScreenOn(true);
        assertTrue(app.getSharedPreferences("screenOn", Context.MODE_PRIVATE).getBoolean("ifOn", false));
        assertTrue(activity.powerlock.isHeld());
    }

    @Test
    public void quitFinishesAndExits() {
        final MainActivity activity = launch(true);
        // exit(0) must be reached, and because the exit throws inside exitStatus, isFinishing
        // being true shows that finish ran before it.
        assertEquals(0, exitStatus(() -> bridge(activity).quit()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyThenCancelKeepsTheApp() {
        MainActivity activity = launch(true);
        activity.onBackPressed();
        // Back shows the SDK's exit dialog; its negative button answers with code 7, after which
        // the activity logs and keeps running without starting anything.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("退出回调:调用关闭退出弹框", lastLog());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyThenExitSendsKeptReportAndGoesHome() {
        final MainActivity activity = launch(true);
        RecordingSdk sdk = recordReports(activity);
        // One levelup report goes out before back; on exit the same data is expected to be sent
        // again with type 103, the second recorded entry.
        bridge(activity).appReportData(String.format(REPORT, "levelup", "p7"));
        activity.onBackPressed();
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button answers with code 1; the toast and the home intent must both happen
        // before System.exit(0), which exitStatus catches.
        assertEquals(0, exitStatus(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertEquals(Arrays.asList("upload 101 p7 5", "upload 103 p7 5"), sdk.reports);
        assertEquals("GPSDKExitResultCodeExitGame", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void sdkSignOutReloadsGameUrl() {
        MainActivity activity = launch(true);
        bridge(activity).logIn();
        idle();
        // logout clears the account and notifies the observer the activity registered, after which
        // the game URL must be loaded again.
        sdk(activity).logout();
        idle();
        assertEquals(GAME_URL, shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void gameLinksStayOtherPagesAndPayOpenOutsideOrToastRestAreLoaded() {
        MainActivity activity = launch(true);
        WebView page = activity.webview;
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link on the game's own host returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://h5.game.example/next"));
        String pay = "weixin://wap/pay?prepayid=1";
        // A link with another scheme returns true and is handed to the system as ACTION_VIEW with
        // the same data.
        assertTrue(client.shouldOverrideUrlLoading(page, pay));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(pay, opened.getDataString());
        // A link to another http host is opened outside the app in the same way.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://other.example/x"));
        assertEquals("https://other.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // the same pay link now ends in the activity's error toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(page, pay));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        // A file URL is loaded into the page itself, yet the method still returns true and no
        // intent is started.
        assertTrue(client.shouldOverrideUrlLoading(page, "file:///android_asset/offline.html"));
        assertEquals("file:///android_asset/offline.html", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void progressBarShowsProgressAndHidesAt100() {
        MainActivity activity = launch(true);
        WebChromeClient client = shadowOf(activity.webview).getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.myProgressBar);
        // Progress 100 hides the bar; any lower value shows it again and sets it as the current
        // progress.
        client.onProgressChanged(activity.webview, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        client.onProgressChanged(activity.webview, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void downloadOpensActionView() {
        MainActivity activity = launch(true);
        String file = "https://h5.game.example/client.apk";
        shadowOf(activity.webview).getDownloadListener().onDownloadStart(file, "ua", "", "application/zip", 10);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(file, opened.getDataString());
    }

    @Test
    public void keyboardCoveringTouchScrollsLayoutUpElseBack() {
        MainActivity activity = launch(true);
        View main = activity.findViewById(R.id.activity_main);
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Shrinking the display by 300 pixels stands for the keyboard; a touch 70 pixels above the
        // old bottom is covered by it, so the expected scroll is 300 - 70 = 230 plus 115, giving
        // 345.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screen - 300);
        long now = SystemClock.uptimeMillis();
        activity.webview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, screen - 70, 0));
        main.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(300 - 70 + 115, main.getScrollY());
        // A touch near the top is not covered, so the next layout pass scrolls back to 0.
        activity.webview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        main.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, main.getScrollY());
    }

    @Test
    public void fullScreenOnResumeButStatusBarStaysOnNotchPhone() {
        MainActivity activity = launch(true);
        View decor = activity.getWindow().getDecorView();
        // After launch the decor's system UI flags must equal the activity's uiFlag19 and
        // FLAG_FULLSCREEN must be set on the window.
        assertEquals(activity.uiFlag19, decor.getSystemUiVisibility());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertNotEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
        // Once the package manager reports this feature, the next resume must clear
        // FLAG_FULLSCREEN.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        controller.pause().resume();
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void createRoleAndLoginRoleToastOnNonJson() {
        MainActivity activity = launch(true);
        bridge(activity).createRole("{bad");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        // Reset so the next assertion sees only loginRole's toast; with no toast at all the text
        // is null and startsWith would throw.
        ShadowToast.reset();
        bridge(activity).loginRole("{bad");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
    }
}
