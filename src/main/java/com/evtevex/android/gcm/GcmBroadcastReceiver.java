/*
 * Receives a GCM push broadcast, hands it to GcmIntentService under a wake lock, and then also
 * handles it here according to its "pushflg" extra. Types 1 and 3 build a status bar notification
 * with a custom layout, and type 3 may also open a popup Activity or show a toast. Type 2 only
 * stores point and medal totals in SharedData. For types 1 and 3, the user's push setting in
 * SharedData decides between notifying and skipping, and in both cases a receive log with a
 * SUCCESS or PUSH_OFF status is posted through a one-off Volley queue. onReceive sets the context
 * and push_flg fields before any helper runs, and the helpers and the log request read them from
 * there.
 */
package com.evtevex.android.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evtevex.android.Activity_Main;
import com.evtevex.android.Activity_PopupDefault;
import com.evtevex.android.Activity_PopupNonincen;
import com.evtevex.android.Activity_PopupProject;
import com.evtevex.android.Activity_PushTreasure;
import com.evtevex.android.R;
import com.evtevex.android.util.Const;
import com.evtevex.android.util.DebugLog;
import com.evtevex.android.util.SharedData;
import com.evtevex.android.util.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * =============================================================
 * このクラスは、Google Cloud Messagingによるプッシュ通知を受け取り、
 * プッシュ通知を生成するためのクラスです。
 * 以下のキー情報を元にしてプッシュ通知の表示や処理を制御します。
 * その後、GCM受信ログをサーバーへ送信します。
 * -------------------------------------------------------------
 * "pushflg"：プッシュ通知のタイプを示す。
 *   1: JACKPOT TREASURE、2: Point Update、3: 汎用プロジェクト
 * -------------------------------------------------------------
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    // デバッグログTag
    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    // GCM受信ログ送信時のステータス情報
    private static final String GCM_RECEIVE_STATUS_SUCCESS  = "SUCCESS";
    /**
     * PUSH_OFF is logged when the stored push setting is anything other than 1, which means no
     * notification was shown for that push.
     */
    private static final String GCM_RECEIVE_STATUS_PUSH_OFF = "PUSH_OFF";

    /**
     * Assigned at the top of onReceive and read by every helper and by the Volley getParams
     * callback, so it must be set before any of them runs.
     */
    private Context context;  // onReceiveで受け取ったContext
    /**
     * Recreated on every onReceive and used only by _pushProgram to build the redirect URL.
     */
    private Util util;

    // Push処理のフラグキー値
    private int push_flg;

    @Override
    public void onReceive(Context context, Intent intent) {
        // GCM受信時のスリープ状態解除
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent retargets this same Intent to GcmIntentService, which is started with a
        // wake lock held for it; the extras are unchanged and are still read below from the same
        // object.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);

        this.context = context;
        util = new Util();

        // A broadcast without pushflg skips all handling below, although the service has already
        // been started.
        String pushFlg = intent.getStringExtra("pushflg");

        // Integer.valueOf throws NumberFormatException for a non-numeric value such as "" or "1a",
        // and that exception escapes onReceive.
        if (pushFlg != null) {
            // GCMからのPush処理のフラグキー値を格納
            push_flg = Integer.valueOf(pushFlg);
            DebugLog.d(TAG, "Pushフラグ", push_flg);

            // -------------------------------------------
            // Push通知の種類に合わせて処理を振り分ける
            // 1: "JACKPOT TREASURE"、2: "Point Update" 、3: "その他プロジェクト"
            // -------------------------------------------
            switch (push_flg) {
                // Any value other than 1, 2 or 3 matches no case, so nothing is shown, stored or
                // logged.
                case 1:
                    // JACKPOT TREASURE
                    _pushTreasure(intent);
                    break;
                case 2:
                    // Point Update
                    _pushPointUpdate(intent);
                    break;
                case 3:
                    // 汎用
                    _pushProgram(intent);
                    break;
            }

            // getStringExtra returns null when affMsg is absent, so this can log null for pushes
            // that do not carry it.
            DebugLog.d(TAG, "GCM", intent.getStringExtra("affMsg"));
        }
    }

    /*
     * JACKPOT TREASURE用のプッシュ通知を表示するメソッド
     * @param intent
     */
    private void _pushTreasure(Intent intent) {
        // Missing extras come back as null and are passed on unchecked to the builder, the layout,
        // the Activity and the log.
        String pushUrl     = intent.getStringExtra("url");
        String pushTicker  = intent.getStringExtra("ticker");
        String pushTitle   = intent.getStringExtra("pushtitle");
        String pushMsg     = intent.getStringExtra("msg");

        // プッシュ通知のON/OFFフラグ取得
        int notification_flg = SharedData._getPushNotificationFlg(context);

        // プッシュ通知のON/OFF判定
        if (notification_flg == 1) {
            // インテントの設定
            Intent treasureIntent = new Intent(context, Activity_PushTreasure.class);
            // Activity_PushTreasure receives the type (always 1 here) and the raw url. CLEAR_TOP
            // reuses an existing instance in the task and closes the Activities above it.
            treasureIntent.putExtra(Const.INTENT_KEY_PUSH_FLG, push_flg);
            treasureIntent.putExtra(Const.INTENT_KEY_PUSH_URL, pushUrl);
            treasureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_CANCEL_CURRENT means each treasure push cancels the
            // previous PendingIntent and creates a fresh one, so only the newest URL can be
            // opened.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, treasureIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(contentIntent);
            builder.setTicker(pushTicker);
            builder.setSmallIcon(R.drawable.treasure_icon);
            builder.setContentTitle(pushTitle);
            builder.setContentText(pushMsg);
            builder.setWhen(System.currentTimeMillis());
            // Auto-cancel removes the notification from the bar when the user taps it.
            builder.setAutoCancel(true);

            // The custom layout is filled with the title, the message and the H:mm time from
            // _getCurrentTime, then set as the notification's content view.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_row_treasure);
            contentView.setTextViewText(R.id.push_title, pushTitle);
            contentView.setTextViewText(R.id.push_message, pushMsg);
            contentView.setTextViewText(R.id.push_time, _getCurrentTime());

            builder.setContent(contentView);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();

            // 通知バーのバイブレーションon/off設定判定
            int vibration_flg = SharedData._getVibrationNotificationFlg(context);
            // vibrate is set on the already built Notification, using the app's fixed pattern; any
            // stored value other than 1 leaves vibration unset.
            if (vibration_flg == 1) {
                notification.vibrate = Const.VIBRATE_PATTERN;
            }

            // 通知表示
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired.
            // ON_AFTER_RELEASE keeps it lit for a while after the immediate release, so the new
            // notification is visible on a sleeping device.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Your App Tag");
            wl.acquire();
            wl.release();

            // The notification id is push_flg (1), so each treasure push replaces the previous
            // one. Treasure pushes carry no push ID, so the receive log gets an empty string for
            // it.
            notificationManager.notify(push_flg, notification);

            // GCM受信ログ送信
            _sendGcmReceiveLog("", pushUrl, GCM_RECEIVE_STATUS_SUCCESS);

        } else {
            // GCM受信ログ送信
            _sendGcmReceiveLog("", pushUrl, GCM_RECEIVE_STATUS_PUSH_OFF);
        }
    }

    /*
     * Point Update用のPush処理を行うメソッド
     * @param intent GCMのインテント
     */
    private void _pushPointUpdate(Intent intent) {
        // Reads the running totals (point, medal) and the per-push gains (get_point, get_medal).
        // This path shows nothing and sends no receive log.
        String point     = intent.getStringExtra("point");
        String medal     = intent.getStringExtra("medal");

        String get_point = intent.getStringExtra("get_point");
        String get_medal = intent.getStringExtra("get_medal");

        DebugLog.d(TAG, "total_point", point);
        DebugLog.d(TAG, "total_medal", medal);
        DebugLog.d(TAG, "get_point",   get_point);
        DebugLog.d(TAG, "get_medal",   get_medal);

        // Totals are stored only when both are present, but they are only null-checked. An empty
        // or non-numeric value throws NumberFormatException. If point parses and medal does not,
        // the point total is already saved when the exception is thrown.
        if ((point != null) && (medal != null)) {
            // SharedDataに最新のポイントを保持しておく
            SharedData._setTotalPoint(context, Integer.valueOf(point));
            SharedData._setTotalMedal(context, Integer.valueOf(medal));

            // 広告獲得のPush通知の時は、累積獲得ポイントや累積獲得メダル数も保持
            if ((get_point != null) && (get_point.length() > 0)) {
                // Gains are optional, and a null or empty value leaves the stored one unchanged.
                // For example, get_point="" with point="120" updates only the total.
                SharedData._setGetPoint(context, Integer.valueOf(get_point));
            }

            if ((get_medal != null) && (get_medal.length() > 0)) {
                SharedData._setGetMedal(context, Integer.valueOf(get_medal));
            }
        }
    }

    /*
     * 汎用プロジェクト用のPush通知を表示するメソッド
     * @param intent
     */
    private void _pushProgram(Intent intent) {
        // プッシュID・URL・タイトル
        String pushID          = intent.getStringExtra("pushID");
        // pushID must be a numeric string. Its int value becomes the notification id and the
        // PendingIntent request code, while the raw string goes to the receive log. A null or
        // non-numeric value throws here, before anything is shown.
        int    push_id         = Integer.valueOf(pushID);

		/*
		 * 引数のURLはそのままpopup_url（ポップアップ内レイアウト）で使われる。
		 * リダイレクトさせるURLを生成（ポップアップ以外の通常のパターン用）
		 */
        String affUrl          = intent.getStringExtra("affUrl");
        // The notification, the popups and the log all use pushUrl built by Util from affUrl;
        // affUrl itself is not passed on from here.
        String pushUrl         = util._makePushTransitionUrl(context, affUrl);

        // プッシュ通知のティッカー・タイトル・メッセージ
        String pushTicker      = intent.getStringExtra("affTicker");
        String pushTitle       = intent.getStringExtra("affTitle");
        String affMsg          = intent.getStringExtra("affMsg");     // エディタ側からの改行入りメッセージ
        // affMsg must be non-null. Double spaces stand for line breaks: "Hi  there" becomes "Hi
        // there" in the notification and toast, and "Hi\nthere" in the default and nonincen
        // popups. replace scans left to right without overlap, so four spaces become two spaces
        // here and two newlines there.
        String pushMsg         = affMsg.replace("  ", " ");           // GCMが送信する2つのスペースを1つのスペースに置き換え

        // アプリタイトル・カテゴリ・概要
        String pushAppName     = intent.getStringExtra("appName");
        String pushAppCat      = intent.getStringExtra("appCat");
        String pushAppInfo     = intent.getStringExtra("appInfo");

        // ポイント・アプリ画像・アプリタイトル
        String pushPoint       = intent.getStringExtra("applyPoint");
        String pushAppImg      = intent.getStringExtra("appImgUrl");
        String pushAppTitle    = intent.getStringExtra("appTitle");

        // アイコン・バナー画像
        String pushIconUrl     = intent.getStringExtra("iconUrl");
        String pushBannerUrl   = intent.getStringExtra("bannerUrl");

        // ポップアップフラグ
        String popupFlg        = intent.getStringExtra("popupFlg");

        // At most one of these three flags becomes true, because popupFlg can equal only one of
        // "1", "2" and "3". A null or other value leaves all three false, which means no popup and
        // a screen wake below.
        boolean popup_original_flg  = false;
        boolean popup_default_flg   = false;
        boolean popup_nonincen_flg = false;

        if (popupFlg != null) {
            if (popupFlg.equals("1")) {
                popup_original_flg = true;
            } else {
                popup_original_flg = false;
            }

            if (popupFlg.equals("2")) {
                popup_default_flg = true;
            } else {
                popup_default_flg = false;
            }

            if (popupFlg.equals("3")) {
                popup_nonincen_flg = true;
            } else {
                popup_nonincen_flg = false;
            }
        }

        // プッシュ通知のON/OFFフラグ取得
        int notification_flg = SharedData._getPushNotificationFlg(context);

        // プッシュ通知のON/OFF判定
        if (notification_flg == 1) {
            // インテントの設定
            Intent notificationIntent = new Intent(context, Activity_Main.class);
            // A tap opens Activity_Main with the redirect URL. CLEAR_TOP together with SINGLE_TOP
            // reuses an existing instance, delivering the intent through onNewIntent, instead of
            // stacking a new one.
            notificationIntent.putExtra(Const.INTENT_KEY_WEB_LOADING_URL, pushUrl);  // リダイレクトURLの設定
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The request code is push_id, as the notification id is: each project notification
            // keeps its own PendingIntent and pushUrl; a push that reuses an id updates it.
            PendingIntent contentIntent = PendingIntent.getActivity(context, push_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // ---------------------------------------------
            // ステータスバーのPush通知
            // ---------------------------------------------
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(contentIntent);  // フリックで消さない場合は、FLAG_ONGOING_EVENTを設定
            builder.setTicker(pushTicker);
            builder.setSmallIcon(R.drawable.hx2x_icon);
            builder.setContentTitle(pushTitle);
            builder.setContentText(pushMsg);
            builder.setContentIntent(contentIntent);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);

            // The project layout is filled with the same three text fields as the treasure layout.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_row_project);
            contentView.setTextViewText(R.id.push_title, pushTitle);
            contentView.setTextViewText(R.id.push_message, pushMsg);
            contentView.setTextViewText(R.id.push_time, _getCurrentTime());

            builder.setContent(contentView);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = builder.build();

            // 通知バーのバイブレーションon/off設定判定
            int vibration_flg = SharedData._getVibrationNotificationFlg(context);
            if (vibration_flg == 1) {
                notification.vibrate = Const.VIBRATE_PATTERN;
            }

            // ---------------------------------------------
            // 画面スリープ状態を解除してPushを強制表示
            // （ポップアップ表示の時は解除しない）
            // ---------------------------------------------
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // The screen is woken only when no popup type was sent. With popupFlg 1, 2 or 3 the
            // screen is left as it is, and the popup and toast logic below decides what appears.
            if (popup_original_flg == false && popup_default_flg == false && popup_nonincen_flg == false) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Your App Tag");
                wl.acquire();
                wl.release();
            }

            // Notifications are keyed by push_id, so different projects stack in the bar, while a
            // repeat of the same id replaces the visible one.
            notificationManager.notify(push_id, notification);

            // -------------------------------------------
            // 各フラグ設定（ポップアップ表示のON・OFF/プロジェクト毎・BOTH）
            // -------------------------------------------
            DebugLog.d(TAG, "popup_original_flg", popup_original_flg);
            DebugLog.d(TAG, "popup_default_flg",  popup_default_flg);
            DebugLog.d(TAG, "popup_fb_like_flg",  popup_nonincen_flg);
            DebugLog.d(TAG, "_getPopupNotificationFlg", SharedData._getPopupNotificationFlg(context));

            // -------------------------------
            // ロック状態でのポップアップ制御判定
            // ロック中 or 解除中でのポップ表示の可否
            // -------------------------------
            // ポップアップの有無をチェック
            if (SharedData._getPopupNotificationFlg(context) == 1 ) {
                // isScreenOn() is true while the screen is lit, so in each branch below a lit
                // screen gets only a toast and a dark screen starts the popup Activity. The same
                // value is passed as rock_flg to Activity_PopupProject.
                boolean lock_status = pm.isScreenOn();
                DebugLog.d(TAG, "lock_status", lock_status);

                // Popups are considered only when the user's popup setting is 1 and a popup type
                // was sent; otherwise only the status bar notification remains.
                if (popup_original_flg) {
                    // ================== オリジナルポップアップ表示 =====================
                    if (lock_status) {
                        // ロック状態の場合は、Toastのみを表示させる
                        _showToast(pushTitle, pushMsg, context);

                    } else {
                        // ロック状態が解除されている場合は、今まで通りのポップアップ表示
                        Intent popupProjectsIntent = new Intent(context, Activity_PopupProject.class);
                        // setClassName replaces the component from the constructor with the
                        // package name plus ".Activity_PopupProject", so the target must be a
                        // class directly under that package name.
                        popupProjectsIntent.setClassName(context.getPackageName(), context.getPackageName() + ".Activity_PopupProject");
                        // NEW_TASK is required because startActivity is called from a receiver
                        // Context rather than an Activity. CLEAR_TOP reuses a popup that is
                        // already open.
                        popupProjectsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // These keyed extras are what the project popup reads. pushMsg is the
                        // single-space form, and the other values may be null if the push lacked
                        // them.
                        popupProjectsIntent.putExtra("push_id",          push_id);
                        popupProjectsIntent.putExtra("push_url",         pushUrl);
                        popupProjectsIntent.putExtra("app_name",         pushAppName);   // プロジェクトタイトル
                        popupProjectsIntent.putExtra("app_cat",          pushAppCat);    // プロジェクトカテゴリー
                        popupProjectsIntent.putExtra("app_info",         pushAppInfo);   // プロジェクト情報
                        popupProjectsIntent.putExtra("message",          pushMsg);       // プッシュ通知メッセージ内容
                        popupProjectsIntent.putExtra("point",            pushPoint);     // アプリポイント
                        popupProjectsIntent.putExtra("app_img_url",      pushAppImg);    // プロジェクト画像
                        popupProjectsIntent.putExtra("rock_flg",         lock_status);   // ロック状態フラグ

                        context.startActivity(popupProjectsIntent);
                    }

                } else if (popup_default_flg) {
                    // ================== デフォルトポップアップ表示 =====================
                    if (lock_status) {
                        // ロック状態の場合は、Toastのみを表示させる
                        _showToast(pushTitle, pushMsg, context);

                    } else {
                        // ロック状態が解除されている場合は、デフォルトポップアップを表示
                        // エディタからの入力改行メッセージ（要素msg）を表示するために、改行コードへ置換を行う
                        String popupDefaultMsg = affMsg.replace("  ", "\n");

                        // デフォルトポップアップ用Activity
                        Intent popupDefaultIntent = new Intent(context, Activity_PopupDefault.class);
                        popupDefaultIntent.setClassName(context.getPackageName(), context.getPackageName() + ".Activity_PopupDefault");
                        popupDefaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        popupDefaultIntent.putExtra("push_id",          push_id);
                        popupDefaultIntent.putExtra("push_url",         pushUrl);
                        popupDefaultIntent.putExtra("push_title",       pushTitle);
                        // The default popup gets the newline form of affMsg, not pushMsg, so the
                        // line breaks typed in the editor are kept.
                        popupDefaultIntent.putExtra("push_message",     popupDefaultMsg);

                        context.startActivity(popupDefaultIntent);
                    }

                } else if (popup_nonincen_flg) {
                    // ================== いいねポップアップ表示 =====================
                    if (lock_status) {
                        // ロック状態の場合は、Toastのみを表示させる
                        _showToast(pushTitle, pushMsg, context);

                    } else {
                        // ロック状態が解除されている場合は、いいねポップアップを表示
                        // エディタからの入力改行メッセージ（要素msg）を表示するために、改行コードへ置換を行う
                        String popupDefaultMsg = affMsg.replace("  ", "\n");

                        // いいねポップアップ用Activity
                        Intent popupNonincenIntent = new Intent(context, Activity_PopupNonincen.class);
                        popupNonincenIntent.setClassName(context.getPackageName(), context.getPackageName() + ".Activity_PopupNonincen");
                        popupNonincenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Besides the default popup's fields, the nonincen popup also receives a
                        // page title, an icon URL and a banner URL, and any of them may be null.
                        popupNonincenIntent.putExtra("push_id",         push_id);
                        popupNonincenIntent.putExtra("push_url",        pushUrl);
                        popupNonincenIntent.putExtra("push_title",      pushTitle);
                        popupNonincenIntent.putExtra("push_message",    popupDefaultMsg);
                        popupNonincenIntent.putExtra("push_app_title",  pushAppTitle);  // いいね用のページタイトル
                        popupNonincenIntent.putExtra("push_icon_url",   pushIconUrl);   // いいね用のアイコン画像
                        popupNonincenIntent.putExtra("push_banner_url", pushBannerUrl); // いいね用のバナー画像

                        context.startActivity(popupNonincenIntent);
                    }
                }
            }

            // GCM受信ログ送信
            _sendGcmReceiveLog(pushID, pushUrl, GCM_RECEIVE_STATUS_SUCCESS);

        } else {
            // GCM受信ログ送信
            _sendGcmReceiveLog(pushID, pushUrl, GCM_RECEIVE_STATUS_PUSH_OFF);
        }
    }

    /*
     * GCMメッセージ受信のログ情報をサーバーへ送信する。
     * @param pushID
     * @param pushUrl
     * @param receiveStatus
     */
    private void _sendGcmReceiveLog(final String pushID, final String pushUrl, final String receiveStatus) {
        // Volleyリクエストのインスタンス生成
        final RequestQueue mRequestQueue = Volley.newRequestQueue(context);

        // リクエストをキャンセルさせる時に必要なフィールド（通信のタグ）
        final Object TAG_REQUEST_QUEUE = new Object();

        // The log is sent as a form-encoded POST to this fixed endpoint, with the fields supplied
        // by getParams below.
        final String POST_URL_PUSH_RECEIVE_LOG = "https://api-host.example/api/chkAppReceiveLog.php";

        // Both listeners only stop the queue, so a failed log post is dropped without a retry.
        StringRequest request = new StringRequest(Request.Method.POST, POST_URL_PUSH_RECEIVE_LOG,
                new Response.Listener<String>() {
                    // 通信完了
                    @Override
                    public void onResponse(String response) {
                        // Stopping the queue ends its dispatcher threads once the single request
                        // has answered; the response body is ignored.
                        mRequestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    // 通信エラー
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRequestQueue.stop();
                    }
                }
        ) {
            // POST送信項目の設定
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so receive_time is the
                // clock at send time, not at receipt, and push_flg is read from the field at that
                // moment.
                Map<String, String> obj = new HashMap<String, String>();
                obj.put("push_flg",        String.valueOf(push_flg));
                obj.put("push_id",         pushID);
                // The user ID comes from SharedData, so the server can link each receive log to a
                // user.
                obj.put("user_id",         SharedData._getUserID(context));
                obj.put("push_url",        pushUrl);
                obj.put("receive_time",    _getCurrentTime());   // GCM受信時刻（スマホ時刻）
                obj.put("receive_status",  receiveStatus);       // GCM受信状態
                return obj;
            }
        };

        // リクエストキューにタグを設定
        request.setTag(TAG_REQUEST_QUEUE);

        // Volleyのリクエストキューへ追加
        mRequestQueue.add(request);

        // A new RequestQueue is created on every call to this method; its one answer stops it.
        mRequestQueue.start();
    }

    /*
     * 現在時刻を「時:分」の形式で取得するメソッド
     * @return String
     */
    private String _getCurrentTime() {
        String time;  // メソッドの戻り値

        // Calendar.getInstance uses the device's default time zone, so the logged and displayed
        // time is local phone time.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute =  calendar.get(Calendar.MINUTE);
        // The hour is not padded but the minute is: 9:05 gives "9:05" and 14:07 gives "14:07".
        // HOUR_OF_DAY ranges from 0 to 23.
        time = hour + ":" + String.format("%1$02d", minute);

        return time;
    }

    /*
     * プッシュ通知受信時に、トースト上にお知らせを表示するメソッド
     * @param title
     * @param msg
     * @param context
     */
    private void _showToast(final String title, final String msg, final Context context) {
        // ------------------------------------------------------
        // UIスレッドに処理を投げてよりメインUIスレッドの処理を終えさせる
        // ------------------------------------------------------
        Handler h = new Handler(Looper.getMainLooper());
        // Posting to the main Looper runs the inflate and Toast code on the UI thread; onReceive
        // returns before the Runnable runs, and the Runnable holds on to the given context.
        h.post(new Runnable() {
            @Override
            public void run() {
                // LayoutInflaterを使って、XMLからViewを取得
                LayoutInflater inflater = LayoutInflater.from(context);
                // The layout is inflated with a null parent, so the root's XML layout params are
                // not applied.
                View toast_layout = inflater.inflate(R.layout.toast_custom_layout, null);

                // title and msg must be non-null, because length() is called on both. An empty
                // title leaves the layout's own title text in place.
                if (title.length() > 0) {
                    // アプリタイトル要素の設定
                    TextView toast_text = (TextView) toast_layout.findViewById(R.id.toast_title);
                    toast_text.setText(title);
                }

                // An empty msg means no toast is shown at all, even when a title is set.
                if (msg.length() > 0) {
                    // アプリ概要要素の設定
                    TextView toast_msg = (TextView) toast_layout.findViewById(R.id.toast_message);
                    toast_msg.setText(msg);

                    Toast toast = new Toast(context);
                    toast.setView(toast_layout);
                    toast.setDuration(Toast.LENGTH_LONG);
                    // The toast is placed at the top-left corner, offset 30 pixels right and 30
                    // pixels down.
                    toast.setGravity(Gravity.TOP | Gravity.LEFT, 30, 30);
                    toast.show();
                }
            }
        });
    }

}
