/*
 * Wraps an HTML5 game in a full-screen WebView and bridges it to the com.flamingo.sdk login,
 * payment, player-report and exit APIs. Startup is a fixed chain: onCreate requests permissions,
 * the passing callback loads the SDK, a successful initSdk reads the IMEI and builds the WebView,
 * and only then is the game page loaded. The page calls back into native code through the
 * JavaScriptInterface registered as "X5App", and login results are pushed back to it as a
 * JavaScript call. The activity also manages a screen wake lock stored in preferences, lifts the
 * layout above the soft keyboard, and reapplies immersive system-UI flags whenever focus or UI
 * visibility changes.
 */
package com.mk.zycs.guopan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    public static String TAG = "h5gamecnApp_TAG";
    /**
     * Assigned only inside _getScreenOn; _setScreenOn writes through it, so _getScreenOn must run
     * before any _setScreenOn call.
     */
    public SharedPreferences gsp;
    /**
     * Full wake lock created in onCreate; it is held while the stored "ifOn" preference is true
     * and released in onDestroy.
     */
    public PowerManager.WakeLock powerlock;

    public WebView webview;
    Handler mainHandler;

    /**
     * Filled by getPhoneImei just before the WebView is built and later sent to the page in the
     * login callback; it stays empty when READ_PHONE_STATE is not granted.
     */
    public String temp_gamecn_device_imei = "";
    /**
     * Full display height captured once in onCreate; the keyboard layout listener compares it with
     * the visible frame bottom.
     */
    private int mScreenHeight;
    /**
     * Y of the last touch-down inside the WebView, in the WebView's own coordinates, used to
     * decide whether the soft keyboard hides the touched spot.
     */
    private int touchPosition;
    private ProgressBar myProgressBar;
    private long firstTime = 0;
    private static final String DEFAULT_URL = "https://h5.game.example/pass4/master/pass/20045/index";
    /**
     * Posts the load onto the WebView's message queue so it runs on the UI thread even when called
     * from SDK callbacks; extra is appended verbatim to the base URL, so "" loads the base page
     * itself.
     */
    public void LoadDefaultUrl(String extra){
        Log.d(TAG, "==开始加载url==");
        try{
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(DEFAULT_URL + extra);
                }
            });
        }catch (Exception e){
            Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "==onCreate==");

        //屏幕常亮
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard light on while held.
        powerlock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock:");
        // Not reference counted, so a single release undoes any number of earlier acquires and
        // repeated calls to _setScreenOn(true) do not stack.
        powerlock.setReferenceCounted(false);
        // The preference defaults to true, so on first launch the screen is kept on and the value
        // is written back.
        Boolean isOn = _getScreenOn();
        if (isOn) {
            _setScreenOn(isOn);
        }
        setContentView(R.layout.activity_main);
        //获取屏幕高度
        WindowManager windowManager = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        // Height in pixels of the default display, measured before any keyboard is open.
        mScreenHeight = defaultDisplay.getHeight();

        String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE

        };
        // The outcome arrives through permissionsResult, either at once or after the system dialog
        // via onRequestPermissionsResult below.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    /**
     * Only the passing branch continues startup; when permissions are refused nothing else is
     * started, so no SDK and no WebView are created.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            Log.d(TAG, "权限通过，可以做其他事情!");
            initData();
        }

        @Override
        public void forbitPermissons() {
            Log.d(TAG, "权限不通过!");
        }
    };

    public void initData() {
        // The SDK instance arrives asynchronously; everything that uses mIGPApi depends on this
        // callback having run first.
        GPApiFactory.getGPApiForMarshmellow(MainActivity.this, new Callback() {
            @Override
            public void onCallBack(IGPApi api) {
                Log.d(TAG, "onCallBack 成功");
                mIGPApi = api;
                mIGPApi.setLogOpen(false);
                // The SDK's onCreate is given the activity before initSdk, and the observer is
                // attached before init so a logout event is never missed.
                mIGPApi.onCreate(MainActivity.this);
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        Log.d(TAG, "==onSdkLogout 退出登陆==");
                        // On an SDK-side logout the game page is reloaded from its base URL, which
                        // returns the player to the page's start screen.
                        LoadDefaultUrl("");
                    }

                    @Override
                    public void onSdkSwitchAccount() {

                    }
                });

                // The init result is delivered to mInitObsv, whose success branch builds the
                // WebView.
                mIGPApi.initSdk(MainActivity.this, "YOUR_APP_ID", "YOUR_APP_KEY", mInitObsv);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's answer to PermissionsUtils so it can call passPermissons or
        // forbitPermissons on permissionsResult.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // 获取设备IMEI号
    public void getPhoneImei() {
        Log.d(TAG, "getPhoneImei: Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // Picks a reader by API level: below 23 one device id, 23 to 25 a comma-joined id per SIM
        // slot via getDeviceId(i), 26 and up the same via getImei(i).
        if (Build.VERSION.SDK_INT < 23) {                 //6.0才用动态权限
            temp_gamecn_device_imei = getPhoneImei_low();
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 26) {
            temp_gamecn_device_imei = getPhoneImei_middle();
        } else if (Build.VERSION.SDK_INT >= 26) {
            temp_gamecn_device_imei = getPhoneImei_hight();
        }
    }

    // 获取设备IMEI号
    public String getPhoneImei_low() {
        //判断应用是否含有权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_low: 没有权限==");
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Returns the single device id of the default slot; the value can be null and is stored as
        // is.
        String imei = telephonyManager.getDeviceId();
        Log.d(TAG, "getPhoneImei_low: imei:"+imei);
        return imei;
    }

    // 获取设备IMEI号
    @TargetApi(Build.VERSION_CODES.M)
    public String getPhoneImei_middle() {
        //判断应用是否含有权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_middle: 没有权限==");
            return "";
        }
        String imei = "";
        //判断有多少个SIM卡
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // One id per phone slot, joined by commas: with 2 slots holding ids a and b the result is
        // "a,b"; with 0 slots it stays "".
        int count = TelephonyMgr.getPhoneCount();
        for (int i = 0; i < count; i++) {
            imei += TelephonyMgr.getDeviceId(i);
            if (i < count - 1) {
                imei += ",";
            }
        }
        Log.d(TAG, "getPhoneImei_middle: imei:"+imei);
        return imei;
    }

    // 获取设备IMEI号
    @TargetApi(Build.VERSION_CODES.O)
    public String getPhoneImei_hight() {
        //判断应用是否含有权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "==getPhoneImei_hight: 没有权限==");
            return "";
        }
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int count = TelephonyMgr.getPhoneCount();
        String imei = "";
        for (int i = 0; i < count; i++) {
            // getImei(slot) is the API 26 replacement for getDeviceId(slot); a missing id is
            // appended as the text "null".
            imei += TelephonyMgr.getImei(i);
            if (i < count - 1) {
                imei += ",";
            }
        }
        Log.d(TAG, "getPhoneImei_hight: imei:"+imei);
        return imei;
    }

    /**
     * The IMEI is read before the page loads so temp_gamecn_device_imei is ready when the page
     * later asks for login.
     */
    private void initWebViewLoadUrl() {
        //获取设备imei
        getPhoneImei();
        Log.d(TAG, "==initWebViewLoadUrl: webview初始化开始==");
        //初始化webview
        initX5WebView();
        Log.d(TAG, "==initWebViewLoadUrl: webview初始化结束==");
        //加载链接
        LoadDefaultUrl("");
    }

    /**
     * Opens the "screenOn" preferences, stores them in gsp for _setScreenOn, and returns "ifOn",
     * which defaults to true.
     */
    public Boolean _getScreenOn() {
        gsp = this.getSharedPreferences("screenOn", Context.MODE_PRIVATE);
        return gsp.getBoolean("ifOn", true);
    }

    /**
     * Persists the flag with a synchronous commit, then acquires the wake lock with no timeout for
     * true or releases it for false.
     */
    public void _setScreenOn(Boolean ifOn) {
        SharedPreferences.Editor g_editor = gsp.edit();
        g_editor.putBoolean("ifOn", ifOn);
        //提交
        g_editor.commit();
        if (ifOn) {
            powerlock.acquire();
        } else {
            powerlock.release();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initX5WebView() {
        // 初始化WebView对象，基于Android原生的 WebView
        webview = new WebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1);
        webview.setLayoutParams(params);
        Log.d(TAG, "initX5WebView webview: "+webview);

        RelativeLayout lo = findViewById(R.id.activity_main);
        Log.d(TAG, "initX5WebView lo"+lo);
        lo.addView(webview,0);
        // web view的相关属性
        WebSettings settings = webview.getSettings();
        // LOAD_NO_CACHE makes every resource come from the network, so the game always gets the
        // current server build.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);

        // 文件系统
        settings.setAppCacheMaxSize(1024*1024*8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // 可以执行js脚本

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets game audio and video start without a tap on API 17 and above.
        mediaPlaybackRequiresUserGesture(settings);




        webview.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {
                // Routing rule: http(s) links on the base URL's host stay in the WebView; other
                // http(s) links and the wallet pay scheme go to an external app; every other
                // scheme is loaded into the WebView explicitly.
                boolean web = url.startsWith("http:") || url.startsWith("https:");
                // Example: a link to the base host returns false so the WebView loads it itself,
                // while a link to any other host opens through ACTION_VIEW.
                if (web && Uri.parse(DEFAULT_URL).getHost().equals(Uri.parse(url).getHost())) {
                    Log.d(TAG, "==shouldOverrideUrlLoading: 1111==");
                    return false;
                }else if (web || url.startsWith("weixin://wap/pay?")) {
                    Log.d(TAG, "==shouldOverrideUrlLoading: 2222==");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // If no installed app can handle the link, a toast shows the error and the
                        // page stays where it is.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                Log.d(TAG, "==shouldOverrideUrlLoading: 3333==");

                // The URL is handed to loadUrl and true is returned, so the WebView does not also
                // process the original navigation.
                wv.loadUrl(url);
                return true;
            }
        });
        myProgressBar = this.findViewById(R.id.myProgressBar);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int progress) {
                // At 100 the bar is hidden; any lower value shows it again if needed and sets its
                // level, so every new page load makes it reappear.
                if(progress == 100){
                    myProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if(View.INVISIBLE == myProgressBar.getVisibility()){
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        // 下载
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app; the URL is passed to whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });
        // 记录按下位置，供软键盘弹出时计算滚动距离
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down position is recorded, because that is the field a user taps
                // before the keyboard opens.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPosition = (int) event.getY();
                }
                // Returning false leaves the event unconsumed so the WebView still handles the tap
                // normally.
                return false;
            }
        });
        addLayoutListener(findViewById(R.id.activity_main));
        //注入类
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        // Exposes the bridge to page scripts as window.X5App; the page calls methods such as
        // X5App.pay(json) through it.
        webview.addJavascriptInterface(jsi, "X5App");
    }

    /**
     * Runs on every layout pass of the root view and scrolls the whole view up when the soft
     * keyboard covers the last touch point.
     */
    public void addLayoutListener(final View main) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        // Height hidden below the visible frame, which is the keyboard height when
                        // one is open.
                        int mainInvisibleHeight = mScreenHeight - rect.bottom;
                        int distance = mScreenHeight - touchPosition;
                        // 触摸点被软键盘遮挡时上移布局，否则恢复原位
                        if (distance < mainInvisibleHeight) {
                            // Example: screen 1920, visible bottom 1120 gives 800 hidden; a touch
                            // at y 1500 leaves 420 below it, so the view scrolls by 800 - 420 +
                            // 115 = 495 pixels.
                            main.scrollTo(0, mainInvisibleHeight - distance + 115);
                        } else {
                            // When the touch point is still visible, including after the keyboard
                            // closes and the hidden height drops to 0, the scroll is reset.
                            main.scrollTo(0, 0);
                        }
                    }
                });
    }

    @TargetApi(17)
    private void mediaPlaybackRequiresUserGesture(WebSettings settings) {
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }
    /**
     * Finishes the activity and then ends the whole process, so no background state survives a
     * quit from the page.
     */
    public void quitApp(){
        this.finish();
        System.exit(0);
    }
    /**
     * Returns ANDROID_ID unless it is empty or equal to one fixed value, in which case it is
     * replaced by a name-based UUID of its UTF-8 bytes; the same input always gives the same UUID.
     */
    public String getOnlyId() {
        String onlyId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if("".equals(onlyId) || "9774d56d682e549c".equals(onlyId)) {
            UUID deviceUuid = null;
            try {
                deviceUuid = UUID.nameUUIDFromBytes(onlyId.getBytes("utf8"));
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_LONG).show();
                // The exception is rethrown after the toast, so a missing UTF-8 charset fails the
                // call instead of returning an id.
                throw new RuntimeException(e);
            }
            onlyId = deviceUuid.toString();
        }
        return onlyId;
    }
    @Override
    public void onBackPressed() {
        // Until the SDK has been created, Back behaves as usual; afterwards the SDK's exit flow
        // decides and reports through mExitObsv.
        if (mIGPApi == null) {
            super.onBackPressed();
            return;
        }
        mIGPApi.exit(mExitObsv);
    }

    /**
     * Null until the factory callback in initData runs; the WebView, and with it every bridge call
     * that uses this field, exists only after that point.
     */
    private IGPApi mIGPApi;
    /**
     * Only code 0 leads on to initWebViewLoadUrl; codes 1 to 3 just show a toast and any other
     * code does nothing, so the game page is never built after a failed init.
     */
    private IGPSDKInitObsv mInitObsv = new IGPSDKInitObsv() {

        @Override
        public void onInitFinish(GPSDKInitResult gpSDKInitResult) {
            Log.i(TAG,"GPSDKInitResult mInitErrCode: "+ gpSDKInitResult.mInitErrCode);
            Log.i(TAG,"loginToken" + mIGPApi.getLoginToken());
            switch (gpSDKInitResult.mInitErrCode) {
                case 1: {
                    Log.d(TAG,"初始化回调:初始化网络错误");
                    Toast.makeText(MainActivity.this,"初始化回调:初始化网络错误",Toast.LENGTH_SHORT).show();
                }
                break;
                case 2: {
                    Log.d(TAG,"初始化回调:初始化配置错误");
                    Toast.makeText(MainActivity.this,"初始化回调:初始化配置错误",Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Log.d(TAG,"初始化回调:游戏需要更新");
                    Toast.makeText(MainActivity.this,"初始化回调:游戏需要更新",Toast.LENGTH_SHORT).show();
                }
                break;
                case 0: {
                    Toast.makeText(MainActivity.this,"初始化成功",Toast.LENGTH_SHORT).show();
                    Log.d(TAG,"初始化回调:初始化成功");
                    // Runs once per successful init and creates a new WebView and its listeners
                    // each time it runs.
                    initWebViewLoadUrl();
                }
                break;
            }
        }
    };

    //退出
    private IGPExitObsv mExitObsv = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            // Code 1 means the player confirmed leaving; codes 7 and 6 only log, and any other
            // code is ignored.
            switch (gpExitResult.mResultCode) {
                case 1: {
                    if (globalReportData != null) {
                        try {
                            // Reuses the last report sent by the page with its action switched to
                            // "exitApp", which sdkReport maps to type 103; without an earlier
                            // report no exit report is sent.
                            globalReportData.put("action","exitApp");
                            sdkReport(globalReportData);
                            Log.d(TAG,"退出上报:"+globalReportData.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG,"退出上报:"+e.toString());
                        }
                    }
                    Log.d(TAG,"退出回调:调用退出游戏，请执行退出逻辑");
                    Toast.makeText(MainActivity.this,"GPSDKExitResultCodeExitGame",Toast.LENGTH_SHORT).show();
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Shows the home screen before ending the process, so the player lands on the
                    // launcher rather than on a blank task.
                    startActivity(startMain);
                    System.exit(0);
                }
                break;
                case 7: {
                    Log.d(TAG,"退出回调:调用关闭退出弹框");
                }
                break;
                case 6: {
                    Log.d(TAG,"退出回调:调用退出弹框失败");
                }
                break;
            }
        }
    };


    /**
     * Code 0 reads the SDK's uin and token and passes them to the page; code 1 only logs, and
     * other codes are ignored.
     */
    @SuppressLint("SetTextI18n")
    private IGPUserObsv mUserObsv = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            switch (gpUserResult.mErrCode) {
                case 0: {
                    Log.d(TAG, "登陆成功");
                    String uin = mIGPApi.getLoginUin();
                    String token = mIGPApi.getLoginToken();
                    // Hides the welcome view so the WebView beneath it becomes visible after
                    // login.
                    findViewById(R.id.welcom).setVisibility(View.INVISIBLE);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game_uin", uin);
                        jsonObject.put("token",token);
                        jsonObject.put("temp_gamecn_device_imei",temp_gamecn_device_imei);
                        // Example: uin "7" and token "t" give
                        // javascript:loginCallbackData({"game_uin":"7","token":"t","temp_gamecn_device_imei":"..."}),
                        // so the page must define a global loginCallbackData function.
                        String loginCallback = "javascript:loginCallbackData("+jsonObject.toString()+")";
                        webview.loadUrl(loginCallback);
                        Log.d(TAG, "doAutoLogin: " + jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case 1: {
                    Log.d(TAG, "登陆失败");
                }
                break;
            }
        }
    };

    public void sdkLogin(){
        // The result of the login is delivered asynchronously to mUserObsv.
        mIGPApi.login(getApplication(), mUserObsv);
    }
    /**
     * Last report accepted from the page; mExitObsv reuses it for the exit report.
     */
    public JSONObject globalReportData;
    /**
     * Maps the page's action to the SDK's report types: login 100, levelup 101, create_role 102,
     * exitApp 103; any other action leaves mType as constructed.
     */
    public void sdkReport(JSONObject reportData){
        GPSDKPlayerInfo gpsdkPlayerInfo = new GPSDKPlayerInfo();
        try {
            String action = reportData.getString("action");
            //上报数据类型 100:进入游戏 101:玩家等级提升 102:游戏创建角色 103:退出游戏
            if (action.equals("login")) {
                gpsdkPlayerInfo.mType = 100;            // 操作类型
            } else if (action.equals("create_role")) {
                gpsdkPlayerInfo.mType = 102;            // 操作类型
            } else if(action.equals("levelup")) {
                gpsdkPlayerInfo.mType = 101;            // 操作类型
            } else if(action.equals("exitApp")) {
                gpsdkPlayerInfo.mType = 103;            // 操作类型
            }
            // Every field below is required; one missing key raises JSONException, which is
            // caught, so no report is sent at all.
            gpsdkPlayerInfo.mGameLevel = reportData.getString("level");          // 玩家等级
            gpsdkPlayerInfo.mPlayerId = reportData.getString("openId");            // 玩家id
            gpsdkPlayerInfo.mPlayerNickName = reportData.getString("roleName");    // 玩家昵称
            gpsdkPlayerInfo.mServerId = reportData.getString("server");      // 区服id
            gpsdkPlayerInfo.mServerName = reportData.getString("serverName");   // 区服名称
            // org.json's getInt also accepts a numeric string such as "12" for balance.
            gpsdkPlayerInfo.mBalance = reportData.getInt("balance");          // 玩家余额
            gpsdkPlayerInfo.mGameVipLevel = reportData.getString("vip");     // 玩家VIP
            gpsdkPlayerInfo.mPartyName = "";                // 战队名称
            // Role creation uses createPlayerInfo; all other actions go through uploadPlayerInfo,
            // and both report to mGPUploadPlayerInfoObsv.
            if (action.equals("create_role")) {
                mIGPApi.createPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
            } else {
                mIGPApi.uploadPlayerInfo(gpsdkPlayerInfo, mGPUploadPlayerInfoObsv);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private IGPPayObsv mPayObsv = new IGPPayObsv() {
        @Override
        public void onPayFinish(GPPayResult gpPayResult) {
            if (gpPayResult == null) {
                return;
            }
            Log.d(TAG, "支付结果：" + gpPayResult.toString());
        }
    };
    /**
     * Builds a payment from fields named exactly as the GPSDKGamePayment members and starts the
     * purchase; the result goes to mPayObsv, which only logs it.
     */
    public void sdkPay(JSONObject payData){
        GPSDKGamePayment gpsdkGamePayment = new GPSDKGamePayment();
        try {
            gpsdkGamePayment.mItemName = payData.getString("mItemName");
            gpsdkGamePayment.mPaymentDes = payData.getString("mPaymentDes");
            // The price arrives as a string and is parsed as a float, so "6.00" becomes 6.0; a
            // non-numeric value throws NumberFormatException, which passes out to the bridge's pay
            // and is shown as a toast.
            gpsdkGamePayment.mItemPrice = Float.valueOf(payData.getString("mItemPrice"));
            gpsdkGamePayment.mItemCount = payData.getInt("mItemCount");
            gpsdkGamePayment.mCurrentActivity = MainActivity.this;
            gpsdkGamePayment.mSerialNumber = payData.getString("mSerialNumber");
            gpsdkGamePayment.mItemId = payData.getString("mItemId");
            gpsdkGamePayment.mReserved = payData.getString("mReserved");//透传参数
            //以下为选填参数
            gpsdkGamePayment.mPlayerId = ""; // 游戏玩家游戏角色
            gpsdkGamePayment.mPlayerNickName = ""; // 游戏玩家游戏角色昵称
            gpsdkGamePayment.mServerId = ""; // 区服Id
            gpsdkGamePayment.mServerName = ""; // 区服名

            Log.e(TAG, gpsdkGamePayment.mReserved);
            // Reached only when every required key is present; a missing key is logged and no
            // purchase starts.
            mIGPApi.buy(gpsdkGamePayment, mPayObsv);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "payData异常:"+e.toString());
        }

    }
    private IGPUploadPlayerInfoObsv mGPUploadPlayerInfoObsv = new IGPUploadPlayerInfoObsv(){
        @Override
        public void onUploadFinish(final GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
            // The SDK's thread is not assumed; the result is handled on the UI thread and only
            // logged there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(gpUploadPlayerInfoResult.mResultCode == 0) {
                        //成功
                        Log.d(TAG,"上报数据回调:成功");

                    } else  {
                        //失败
                        Log.d(TAG,"上报数据回调:失败");
                    }
                }

            });
        }
    };

    public class JavaScriptInterface {
        Context mContext;
        JavaScriptInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public String getOnlyId(){
            return MainActivity.this.getOnlyId();
        }
        @JavascriptInterface
        public void pay(String s){
            //支付
            Log.d(TAG, "pay: " + s);
            try {
                // A malformed JSON string throws here and only shows a toast, so sdkPay is never
                // reached.
                JSONObject payData = new JSONObject(s);
                sdkPay(payData);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        @JavascriptInterface
        public void appReportData(String s){
            // 上报
            Log.d(TAG, "reportData: " + s);
            try {
                JSONObject reportData = new JSONObject(s);
                sdkReport(reportData);
                // The page's report is kept for the exit flow only after it has parsed and been
                // passed to sdkReport.
                globalReportData = reportData;
            } catch (Exception e) {
                Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        @JavascriptInterface
        public void logIn(){
            // 登陆
            sdkLogin();
        }

        @JavascriptInterface
        public void logOut(){
        }

        @JavascriptInterface
        public void createRole(String s){
            // 创建角色
            try {
                // The argument is parsed only to check that it is JSON; a malformed string
                // produces a toast.
                JSONObject ent = new JSONObject(s);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
            
        }
        @JavascriptInterface
        public void loginRole(String s){
            try {
                JSONObject ent = new JSONObject(s);
            } catch (Exception e) {
                Toast.makeText(MainActivity.this,"异常："+e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void quit() {
            // Ends the process immediately, without the SDK exit dialog that the Back button
            // shows.
            quitApp();
        }
        @JavascriptInterface
        public Boolean getScreenOn() {
            // Lets the page read the stored screen-on preference, which defaults to true.
            return _getScreenOn();
        }
        @JavascriptInterface
        public void setScreenOn(Boolean ifOn) {
            // Persists the choice and acquires or releases the wake lock at once.
            _setScreenOn(ifOn);
        }
    }

    private String[] permissions = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Sticky immersive mode: the status and navigation bars stay hidden and reappear only briefly
     * after a swipe from the screen edge.
     */
    final int uiFlag19 = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * Used on APIs 14 to 18, which can only hide the navigation bar.
     */
    private final int uiFlag14 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    /**
     * 隐藏虚拟按键, 并且全屏
     */
    @SuppressLint("NewApi")
    public void doAdapter() {
        // On devices reporting a display notch the fullscreen window flag is cleared so content
        // stays clear of the cutout; all others get immersive flags by API level.
        if (hasNotchInHuawei(this)||hasNotchInOppo(this)||hasNotchInVivo(this)) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().getDecorView().setSystemUiVisibility(uiFlag19);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                this.getWindow().getDecorView().setSystemUiVisibility(uiFlag14);
            }
        }
    }

    /**
     * 判断是否是华为刘海屏手机
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Looked up by name through reflection; if the class or method is absent the exception
            // is caught and false is returned.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                // The method is static, so the class object passed as the receiver is ignored.
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否是oppo刘海屏手机
     */
    public static boolean hasNotchInOppo(Context context) {
        // Checked through a package-manager system feature, so no reflection is needed and absence
        // simply returns false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            // The first declared method named isFeatureSupport, ignoring case, is invoked with
            // VIVO_NOTCH and its result returned; no such method, or any exception, gives false.
            Method[] methods = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null){
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")){
                            ret = (boolean)method.invoke(FtFeature,VIVO_NOTCH);
                            return ret;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on regaining focus because dialogs and other windows can bring the system bars
        // back.
        if (hasFocus) {
            doAdapter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        doAdapter();
        // Re-hides the bars whenever the system shows them, for example after the user swipes them
        // into view.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                doAdapter();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Releasing a lock that is not held is allowed here because it is not reference counted.
        powerlock.release();
        super.onDestroy();
    }
}
