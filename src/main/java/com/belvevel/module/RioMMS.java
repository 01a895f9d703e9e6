/*
 * Sends SMS and MMS through the send_message Transaction using Settings built from the device's
 * network operator. The constructor reads the operator code and registers a receiver for
 * send-complete broadcasts. init then runs NetworkUpdateThread, which looks up the carrier's APN,
 * falls back to a fixed APN when none is found, and fills mSettings. It then posts to
 * mInitHandler, so OnMMSListener.onInitialize reports mIsInit on the constructing thread. Sends
 * should wait for onInitialize(true), because until then mSettings has no MMSC, and destory must
 * be called to unregister the receiver the constructor registered.
 */
package com.belvevel.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;

import com.droidprism.APN;
import com.droidprism.Carrier;
import com.klinker.android.send_message.Settings;
import com.klinker.android.send_message.Transaction;

import java.util.regex.Pattern;

/**
 * Multimedia Messaging Service.
 */
public class RioMMS {
    
    private final String TAG = RioMMS.class.getSimpleName();
    private final boolean DEBUG = false;

    private final Context hContext;
    /**
     * Accepts 01 followed by one of 0, 1, 6, 7, 8 or 9, or 02, or 0 plus a digit 3-9 plus any
     * digit, then a 3 or 4 digit block and a 4 digit block, with hyphens optional. "010-1234-5678"
     * and "0212345678" (02, 1234, 5678) both match; "011-12-3456" does not.
     */
    private final Pattern mPatternPhoneNumber = Pattern.compile("^(01[016789]{1}|02|0[3-9]{1}[0-9]{1})-?[0-9]{3,4}-?[0-9]{4}$");

    private TelephonyManager mTelephonyManager = null;
    private Carrier mCarrier = null;
    private APN mAPN = null;
    private Settings mSettings = null;
    private String mStrNetworkOperator = null;
    /**
     * MCC and MNC stay 0 until networkUpdate parses the operator code.
     */
    private int mMCC = 0;
    private int mMNC = 0;

    /**
     * Set only at the end of a networkUpdate that threw nothing; this is the value onInitialize
     * reports.
     */
    private boolean mIsInit = false;

    private OnMMSListener mOnMMSListener = null;
    private NetworkUpdateThread mNetworkUpdateThread = null;

    /*
     * MMS callback interface.
     */
    public interface OnMMSListener {
        public abstract void onInitialize(boolean isComplete);
        public abstract void onSendComplete(int resultCode);
    }
    
    public RioMMS(Context context) {
        hContext = context;
        initialize();
    }

    private void initialize() {
        if (mNetworkUpdateThread != null && mNetworkUpdateThread.isRunning()) {
            try {
                mNetworkUpdateThread.join();
            }
            catch (Exception e) {
            }
        }
        mNetworkUpdateThread = new NetworkUpdateThread();
        mSettings = new Settings();
        
        mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is the MCC and MNC joined, such as "45006"; if it is shorter than
        // three characters, the substring in networkUpdate throws and initialization reports
        // false.
        mStrNetworkOperator = mTelephonyManager.getNetworkOperator();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.klinker.android.send_message.SENT_COMPLETE");
        // Registered here so send results reach onSendComplete; destory is the only place it is
        // unregistered.
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * A Thread can be started only once, so a second call on the same instance throws
     * IllegalThreadStateException; the outcome arrives later through onInitialize, not from this
     * call.
     */
    public void init() {
        if (mNetworkUpdateThread != null) {
            mNetworkUpdateThread.start();
        } else {
            if (mOnMMSListener != null) {
                mOnMMSListener.onInitialize(false);
            }
        }
    }

    public void destory() {
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }

    private Context getContext() {
        return hContext;
    }

    /**
     * Runs on NetworkUpdateThread. Any exception, such as a too-short operator string or a null
     * carrier reaching getsmsemail, leaves mIsInit false and returns false; run does not read the
     * return value.
     */
    private boolean networkUpdate() {
        try {
            if (mStrNetworkOperator != null) {
                // For "45006" the first three characters give MCC 450 and the rest give MNC 6.
                mMCC = Integer.parseInt(mStrNetworkOperator.substring(0, 3));
                // Leading zeros are dropped by the parse, so the MNC compares as a plain number.
                mMNC = Integer.parseInt(mStrNetworkOperator.substring(3));
                
                mCarrier = Carrier.getCarrier(mMCC, mMNC);
                mCarrier.getsmsemail();
                
                mAPN = mCarrier.getAPN();
            }
            
            // Reached both when the operator string is null and when the carrier has no APN; the
            // fixed APN then supplies the MMSC, an empty proxy and port 0.
            if (mAPN == null) {
                mAPN = new APN();
                mAPN.name = "LG U+";
                mAPN.mmsc = "http://omammsc.uplus.co.kr:9084";
                mAPN.port = 0;
                mAPN.proxy = "";
            }
            
            mSettings.setMmsc(mAPN.mmsc);
            if (mAPN.proxy != null) {
                mSettings.setProxy(mAPN.proxy);
            }
            // Port 0 stands for no port, so the setting is left unset rather than written as "0".
            if (mAPN.port != 0) {
                mSettings.setPort("" + mAPN.port);
            }

            mSettings.setGroup(true);
            mSettings.setDeliveryReports(false);
            mSettings.setSplit(false);
            mSettings.setSplitCounter(false);
            mSettings.setStripUnicode(true);
            mSettings.setSignature("");
            mSettings.setSendLongAsMms(true);
            // Text longer than three SMS parts goes out as MMS; splitting is off and Unicode is
            // stripped before sending.
            mSettings.setSendLongAsMmsAfter(3);
            // No Google Voice token (rnrse): the served android-smsmms has no voice sending.

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
            // setThreadPolicy applies to the calling thread, which here is NetworkUpdateThread,
            // not the thread that later calls sendMessage.
            StrictMode.setThreadPolicy(policy);

            mIsInit = true;
            
        } catch (Exception e) {
            return false;
        }
        
        return true;
    }

    public void setOnMMSListener(OnMMSListener listener) {
        mOnMMSListener = listener;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public boolean isPhoneNumber(final String strPhoneNumber) {
        return mPatternPhoneNumber.matcher(strPhoneNumber).matches();
    }

    public APN getAPN() {
        return mAPN;
    }

    public int getMCC() {
        return mMCC;
    }

    public int getMNC() {
        return mMNC;
    }

    public void sendMessage(final String strSubject, final String strBody, final String strDestNumber) {
        sendMessage(strSubject, strBody, new String[] { strDestNumber }, null);
    }

    public void sendMessage(final String strSubject, final String strBody, final String strDestNumber, final Bitmap bitmap) {
        sendMessage(strSubject, strBody, new String[] { strDestNumber }, bitmap);
    }

    public void sendMessage(final String strSubject, final String strBody, final String[] strDestNumber) {
        sendMessage(strSubject, strBody, strDestNumber, null);
    }
    
    /**
     * Every overload ends here, with a single number wrapped in an array and a missing image
     * passed as null. setSave(false) asks the library not to store the message, and the
     * Transaction is built from mSettings as they stand at this call.
     */
    public void sendMessage(final String strSubject, final String strBody, final String[] strDestNumber, final Bitmap bitmap) {
        com.klinker.android.send_message.Message message = new com.klinker.android.send_message.Message(strBody, strDestNumber, strSubject);
        message.setSave(false);
        // Plain SMS/MMS type: the only kind the served android-smsmms sends, so no setType.
        if (bitmap != null) {
            message.setImage(bitmap);
        }

        Transaction sendTransaction = new Transaction(getContext(), mSettings);
        sendTransaction.sendNewMessage(message, 0L);
    }

    private class NetworkUpdateThread extends Thread {
        
        private boolean mIsRunning = false;
        
        public boolean isRunning() {
            return mIsRunning;
        }
        
        /**
         * mIsRunning covers only networkUpdate; the handler message is posted after it, and
         * super.run does nothing because this thread has no Runnable.
         */
        @Override
        public void run() {
            mIsRunning = true;
            networkUpdate();
            mIsRunning = false;
            mInitHandler.sendEmptyMessage(0);
            super.run();
        }
    }

    /**
     * Created by field initialization with the no-argument Handler constructor, so it binds to the
     * Looper of the thread constructing RioMMS, which must have one. onInitialize therefore runs
     * on that thread, and 0 is the only message the worker sends.
     */
    private Handler mInitHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                if (msg.what == 0) {
                    if (mOnMMSListener != null) {
                        mOnMMSListener.onInitialize(mIsInit);
                    }
                }
            }
        }
    };

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action = arg1.getAction();

            if (action.equals("com.klinker.android.send_message.SENT_COMPLETE")) {
                if (mOnMMSListener != null) {
                    // The "sent_count" extra, or 0 when absent, is what the listener receives as
                    // resultCode.
                    int resultCode = arg1.getIntExtra("sent_count", 0);
                    mOnMMSListener.onSendComplete(resultCode);                      
                }
            }
        }
    };
}
