// Stand-in for the game platform's SDK (a sign-in and billing service): see README.
// It signs in at once with a made-up account, bills nothing (every purchase answers unpaid)
// and answers each call on the main thread, as the SDK's own screens would.
package com.flamingo.sdk.access;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class StandInGPApi implements IGPApi {
    private static int nextUin = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private IGPSDKInnerEventObserver innerEventObserver;
    private String loginUin = "";
    private String loginToken = "";

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
        innerEventObserver = observer;
    }

    @Override
    public void initSdk(Activity activity, String appId, String appKey, final IGPSDKInitObsv obsv) {
        final GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? 2 : 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onInitFinish(result);
            }
        });
    }

    @Override
    public void login(Context context, final IGPUserObsv obsv) {
        loginUin = String.valueOf(nextUin++);
        loginToken = UUID.randomUUID().toString();
        final GPUserResult result = new GPUserResult();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onFinish(result);
            }
        });
    }

    @Override
    public String getLoginUin() {
        return loginUin;
    }

    @Override
    public String getLoginToken() {
        return loginToken;
    }

    @Override
    public void buy(GPSDKGamePayment payment, final IGPPayObsv obsv) {
        final GPPayResult result = new GPPayResult();
        result.mErrCode = 1; // unpaid: the stand-in bills nothing
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onPayFinish(result);
            }
        });
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        report(info, obsv);
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
        report(info, obsv);
    }

    private void report(GPSDKPlayerInfo info, final IGPUploadPlayerInfoObsv obsv) {
        final GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
        result.mResultCode = TextUtils.isEmpty(info.mPlayerId) || TextUtils.isEmpty(info.mServerId) ? 1 : 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                obsv.onUploadFinish(result);
            }
        });
    }

    @Override
    public void exit(final IGPExitObsv obsv) {
        final GPExitResult result = new GPExitResult();
        if (activity == null) {
            result.mResultCode = 6;
            obsv.onExitFinish(result);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.mResultCode = which == DialogInterface.BUTTON_POSITIVE ? 1 : 7;
                obsv.onExitFinish(result);
            }
        };
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", answer)
                .setNegativeButton("Cancel", answer)
                .setCancelable(false)
                .show();
    }

    /** The SDK's own account screen signs the player out. */
    public void logout() {
        loginUin = "";
        loginToken = "";
        if (innerEventObserver != null) {
            innerEventObserver.onSdkLogout();
        }
    }
}
