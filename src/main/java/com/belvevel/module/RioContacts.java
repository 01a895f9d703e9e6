/*
 * Looks up the display name of the contact whose phone number matches a given number, off the
 * calling thread. The caller sets the number with setNumber and a listener, then runs the task.
 * doInBackground scans every contact and its phone rows, normalising each number the same way
 * setNumber does, and stores the first match in mStrContactsName. When the scan ends, the
 * background thread posts message 0 to mHandler, which passes the stored name, or null when
 * nothing matched, to the listener.
 */
package com.belvevel.module;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

/**
 * 전화번호로 주소록에 등록된 사용자 이름을 검색한다
 */

public class RioContacts extends AsyncTask<String, String, String> {

    private final String TAG = "RioContacts";
    private final boolean DEBUG = false;

    private final Context hContext;
    /**
     * Normalised search number. If it is never set it stays null, and no phone number can equal
     * it.
     */
    private String mStrContactsNumber;
    private String mStrContactsName;
    private OnContactsListener mOnContactsListener = null;

    public interface OnContactsListener {
        public void onContacts(String strContactName);
    }

    public RioContacts(Context hContext){

        this.hContext = hContext;
    }

    private Context getContext(){

        return hContext;
    }

    /**
     * Numbers shorter than 10 characters are kept as given. Longer ones lose dashes, spaces and
     * tabs and keep only their last 10 characters, so "010-1234-5678" becomes "1012345678". A null
     * argument throws.
     */
    public void setNumber(String contactsNumber){

        mStrContactsNumber = contactsNumber;

        if(mStrContactsNumber.length() >= 10) {

            mStrContactsNumber = mStrContactsNumber.replace("-", "");
            mStrContactsNumber = mStrContactsNumber.replace(" ", "");
            mStrContactsNumber = mStrContactsNumber.replace("\t", "");
            int iLen = mStrContactsNumber.length();
            if(iLen >= 10) mStrContactsNumber = mStrContactsNumber.substring(iLen - 10);
        }
    }

    public void setOnOnContactsListener(OnContactsListener onOnContactsListener){

        mOnContactsListener = onOnContactsListener;
    }

    @Override
    protected String doInBackground(String... args) {

        try{

            // Every contact row is read, and the match is done in Java on the normalised numbers
            // rather than in the query.
            Cursor contactCursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            String strContactName = "";
            boolean bDetect = false;

            while (contactCursor.moveToNext()){

                strContactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String strContactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));

                if(contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).contentEquals("1")){

                    // Selects the phone rows of this contact only, by its _ID.
                    Cursor c = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + strContactId, null, null);

                    while(c.moveToNext()){

                        String strContactNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        if(strContactNumber.length() >= 10) {

                            strContactNumber = strContactNumber.replace("-", "");
                            strContactNumber = strContactNumber.replace(" ", "");
                            strContactNumber = strContactNumber.replace("\t", "");
                            int iLen = strContactNumber.length();
                            if(iLen >= 10) strContactNumber = strContactNumber.substring(iLen - 10);
                        }

                        // The first equal number wins. The break leaves this loop and bDetect then
                        // ends the outer one, so later contacts with the same number are never
                        // reported.
                        if(strContactNumber.equals(mStrContactsNumber)){

                            mStrContactsName = strContactName;
                            bDetect = true;
                            break;
                        }
                    }

                    c.close();
                }

                if(bDetect == true) break;
            }

            contactCursor.close();

            // If an exception is thrown, this is skipped and the name keeps its earlier value, yet
            // the listener below still fires.
            if(bDetect == false) mStrContactsName = null;
        }
        catch (Exception e){

        }

        mHandler.sendEmptyMessage(0);

        return null;
    }

    /**
     * The Handler is created on the thread that constructs this task, so handleMessage and the
     * listener call run on that thread's looper, not on the background thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (msg) {

                if(msg.what == 0){

                    if(mOnContactsListener != null) mOnContactsListener.onContacts(mStrContactsName);
                }
            }
        }
    };

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {

        super.onCancelled();
    }
}
