/*
 * Lets JavaScript in a WebView hand data to native code. Each receiveMessage overload, and
 * receiveMessageClose, is marked with @JavascriptInterface so a page can call it. Each one posts a
 * Runnable to the Handler given to the constructor, and that Runnable passes the same arguments to
 * the listener's onData overload with the matching parameter list. The listener is optional and
 * can be replaced at any time through setOnAndroidBridgeListener.
 */
package com.lorledex.cryingbebe.module;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class ExtraAndroidBridge {

    private Handler mHandler;
    private OnAndroidBridgeListener mOnAndroidBridgeListener = null;
    /**
     * Each onData overload matches one bridge method by argument count (6, 3, 2 or 1 strings), and
     * every call arrives on the Handler's thread.
     */
    public interface OnAndroidBridgeListener
    {
        void onData(String strZip1, String strZip2, String strZonecode, String strAddr1, String strAddr3,String strJibeon);
        void onData(String strUserName, String strPhoneNo, String strMessage);
        void onData(String strkey, String strPhoneNo);
        void onData(String strMessage);
    }
    public void setOnAndroidBridgeListener(OnAndroidBridgeListener onListener)
    {
        mOnAndroidBridgeListener = onListener;
    }

    @JavascriptInterface
    public void receiveMessage(final String strZip1, final String strZip2, final String strZonecode, final String strAddr1, final String strAddr3, final String strJibeon)
    {
        // Posting moves the work off the thread that made the JavaScript call and onto the
        // Handler's looper. The listener is read when the Runnable runs, not when it is posted, so
        // a listener set or cleared in between decides whether the data is delivered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnAndroidBridgeListener != null)
                {
                    mOnAndroidBridgeListener.onData(strZip1, strZip2, strZonecode, strAddr1, strAddr3, strJibeon);
                }
            }
        });
    }

    @JavascriptInterface
    public void receiveMessage(final String strUserName, final String strPhoneNo, final String strMessage)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnAndroidBridgeListener != null)
                {
                    mOnAndroidBridgeListener.onData(strUserName, strPhoneNo, strMessage);
                }
            }
        });
    }
    @JavascriptInterface
    public void receiveMessage(final String strkey, final String strPhoneNo)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnAndroidBridgeListener != null)
                {
                    mOnAndroidBridgeListener.onData(strkey, strPhoneNo);
                }
            }
        });
    }


    @JavascriptInterface
    public void receiveMessageClose(final String strMessage)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mOnAndroidBridgeListener != null)
                {
                    mOnAndroidBridgeListener.onData(strMessage);
                }
            }
        });
    }


    public ExtraAndroidBridge(Handler handler)
    {
        mHandler = handler;
    }
}
