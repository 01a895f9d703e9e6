/*
 * Handles the two alarm broadcasts that ExtraSystemReceiver schedules, branching on the action
 * string. A vaccination alarm posts a notification whose tap opens ActivityBlankDialog carrying
 * the diary "_id". An event alarm skips the notification and starts ActivityBoardAlarmView at
 * once, forwarding the board extras. The fields hold values between calls within one onReceive.
 * Each show method fills them before calling showNotification or showBoardAlarmView, which read
 * them back, so that order must be kept.
 */
package com.lorledex.cryingbebe.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorledex.cryingbebe.ActivityBlankDialog;
import com.lorledex.cryingbebe.ActivityBoardAlarmView;
import com.lorledex.cryingbebe.R;

/**
 *
 *         Alarm 수신 리시버
 *
 */
public class ExtraAlarmReceiver extends BroadcastReceiver {

    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;

    private Intent mIntent = null;
    private int mDiaryId;
    private String mStrDisplay;
    private String mStrBoTable = null;
    private String mStrMbNickName = null;
    private String mStrMbPicture = null;
    private int mWrId = -1;
    private String mStrSubject = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Comparing from the constant side means a null action matches neither branch and the
        // broadcast is ignored.
        if ("aco.cryingbebe.action.VACCINATION_ALARM".equals(action)) {
            showVaccinationAlarm(context, intent);
        } else if ("aco.cryingbebe.action.EVENT_ALARM".equals(action)) {
            showEventAlarm(context, intent);
        }
    }

    /**
     * 예방접종 알람메시지 노티
     *
     * @param context
     * @param intent
     */
    private void showVaccinationAlarm(Context context, Intent intent) {
        mIntent = new Intent(context, ActivityBlankDialog.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // -1 is the default when the extra is absent, so a missing or negative id posts no
        // notification.
        mDiaryId = intent.getIntExtra("_id", -1);
        if (mDiaryId >= 0) {
            mIntent.putExtra("_id", mDiaryId);
            // The same message resource is shown for every vaccination alarm, and the diary id is
            // the only per-alarm data.
            mStrDisplay = context.getString(R.string.diary_vaccition_button_kind_message);
            showNotification(context);
        }
    }

    /**
     * 이벤트 알람메시지 노티
     *
     * @param context
     * @param intent
     */
    private void showEventAlarm(Context context, Intent intent) {
        new Intent(context, ActivityBlankDialog.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Extras are copied into fields because showBoardAlarmView takes only the context and
        // reads them from there.
        mStrBoTable = intent.getStringExtra("bo_table");
        mStrMbNickName = intent.getStringExtra("mb_nick");
        mStrMbPicture = intent.getStringExtra("mb_picture");
        mWrId = intent.getIntExtra("wr_id", -1);
        mStrSubject = intent.getStringExtra("wr_subject");

        // Both a non-empty table name and a wr_id other than the -1 default are required,
        // otherwise nothing is launched.
        if (mStrBoTable != null && !"".equals(mStrBoTable) && mWrId != -1) {
            showBoardAlarmView(context);
        }
    }

    /**
     * 게시판 데이터 화면으로 이동
     *
     * @param context
     */
    private void showBoardAlarmView(Context context) {
        Intent remoteIntent 		= new Intent(context, ActivityBoardAlarmView.class);

        // NEW_TASK is needed because startActivity is called from a receiver context rather than
        // an activity.
        remoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        remoteIntent.putExtra("gcm_code", 4);
        remoteIntent.putExtra("bo_table", mStrBoTable);
        remoteIntent.putExtra("mb_nick", mStrMbNickName);
        remoteIntent.putExtra("mb_picture", mStrMbPicture);
        remoteIntent.putExtra("wr_id", mWrId);
        remoteIntent.putExtra("wr_subject", mStrSubject);

        context.startActivity(remoteIntent);
    }

    /**
     * 노티피케이션 보여주기
     *
     * @param context
     */
    private void showNotification(Context context) {
        PendingIntent pendingIntent = null;
        try {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // From M onward the PendingIntent is also marked immutable. In both branches
            // FLAG_UPDATE_CURRENT, keyed by mDiaryId as request code, makes a repeat alarm for the
            // same diary replace the stored extras instead of creating a second PendingIntent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                pendingIntent = android.app.PendingIntent.getActivity(context, mDiaryId, mIntent,
                        android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = android.app.PendingIntent.getActivity(context, mDiaryId, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // 채널 아이디
            String strChannelId = context.getString(R.string.str_channelId_vaccination_alarm);

            // The channel-aware platform builder is used from O, and NotificationCompat is used
            // below that. Both receive the same channel id, title, text and tap intent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Notification.Builder mBuilder = new Notification.Builder(context, strChannelId)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setContentText(mStrDisplay)
                        .setTicker(mStrDisplay);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mBuilder.setColor(0xFFFF3C6E);
                }

                mNotification = mBuilder.build();
            } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, strChannelId)
                        .setSmallIcon(R.drawable.ic_launcher_small)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setContentText(mStrDisplay)
                        .setTicker(mStrDisplay);

                mNotification = mBuilder.build();
            }

            // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so
            // the notification disappears once tapped.
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotification.defaults = Notification.DEFAULT_ALL;
            // The notification id is derived from the diary id, for example diary 7 gives 4648. A
            // later alarm for the same diary replaces the earlier notification instead of
            // stacking.
            mNotificationManager.notify(mDiaryId + 4641, mNotification);
        } catch (Exception e) {
        }
    }
}
