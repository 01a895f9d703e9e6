package com.lorledex.cryingbebe;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import com.lorledex.cryingbebe.item.ExtraImageSpanItemEx;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioPreferences;
import com.belvevel.widget.RioProgressDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Board post screen. All server actions post a JSON body to the same API endpoint, and a result
 * code of 100 counts as success. Any other code goes to showAppMessage.
 */
public class ActivityBoardView extends FragmentActivity {
    private boolean mIsSecret = false;
    private boolean mIsNetworkGet;

    private boolean mIsBackPressed;

    private SlidingMenu mSlidingMenu;

    private PopupWindow mPopupWindow;

    /**
     * Image spans in the comment box. writeComment turns each one's strIdEmail into the
     * array_mb_id list.
     */
    private ArrayList<ExtraImageSpanItemEx> mArrayImageSpanItemEx;

    private LinearLayout mLinearLayoutFooterLayout;

    private EditText mEditTextComment;

    private String mBoName;

    private RioProgressDialog mRioProgressDialog;

    /**
     * When this is 4 or 5, back navigation returns RESULT_OK instead of the updated counters.
     */
    private int mGCMCode;

    private ImageView mImageViewImage;

    private RioFileIO mRioFileIO;

    private BoardListContentItemEx mBoardListContent;

    /**
     * The target of a pending "poor" report. setNoGoodComment sets it before the confirm dialog
     * and setNoGood reads it once confirmed, so both must be set before showPoor runs.
     */
    private String mPoorBoTable;
    private String mPoorWrId;

    private ArrayList<BoardListContentItemEx> mArrayCommentListItemEx;

    private ExtraCustomDialog mExtraCustomDialog;

    /**
     * The comment page number. It is reset to 1 after a successful comment write so the reload
     * starts from the first page.
     */
    private int mPage;

    /**
     * Asks for confirmation and then deletes the post or removes the scrap. The message and the
     * action both follow isScrap(), so the two always agree.
     */
    private void showDeleteContent(){
        String goodMsg = getString(R.string.board_delete_content_msg);
        if(mBoardListContent.isScrap()){
            goodMsg = getString(R.string.board_delete_scrap_msg);
        }
        // Opens nothing while another dialog is visible. This stops a second tap from stacking
        // dialogs. Any exception while building the dialog is swallowed and nothing is shown.
        if(!mExtraCustomDialog.isShowing()){
            try{
                // A new dialog is made every time. The listeners close over the field, so
                // dismiss() and cancel() act on this instance.
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setMessageText(goodMsg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                // The dialog is closed before the network call starts, so the
                                // progress dialog from onStart is not hidden behind it.
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                if(mBoardListContent.isScrap()){
                                    deleteScrap();
                                }else{
                                    deleteContent();
                                }
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            }catch(Exception e){

            }
        }
    }

    private void showDeleteImageContent() {
        // Scrapped posts have no image to delete
        if (!mBoardListContent.isScrap()) {
            final String msgText = getString(R.string.board_delete_image_content_msg);
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setMessageText(msgText)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    deleteImageContent();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Removes this post from the user's scraps.
     */
    private void deleteScrap() {

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "scrap_delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // When opened from the scrap list, the entry is gone, so the screen closes
                    // with result 4 and the caller can drop it. Anywhere else the post stays on
                    // screen and only the scrap flag is cleared.
                    if (mBoName != null && !"".equals(mBoName) && mBoName.equals("scrap_list")) {
                        setResult(4);
                        finish();
                    } else {
                        mBoardListContent.setIsScrap(false);
                        setBoardMode();
                    }
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);

    }

    /**
     * Builds a share intent. For the "event" and "experience" boards it sends the text plus a link
     * to the post. For every other board it sends the text with an invitation line, and attaches
     * the first file's image if one exists.
     */
    private void showInvitation() {
        Intent tInviationIntent = new Intent(android.content.Intent.ACTION_SEND);
        tInviationIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_write_subject));

        if ("event".equals(mBoardListContent.getBoTable()) || "experience".equals(mBoardListContent.getBoTable())) {
            if (mBoardListContent.getWrContent() != null && !"".equals(mBoardListContent.getWrContent())) {
                // Emoticon start markers become the emoticon text and end markers become ")", so
                // the shared text shows readable placeholders.
                String text = mBoardListContent.getWrContent().replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text))
                        .replaceAll(getString(R.string.emoticon_end_invitation), ")");
                String textText = text + "\r\n\r\nhttps://www.board-host.example/bbs/board.php?bo_table=" + mBoardListContent.getBoTable() + "&wr_id=" + mBoardListContent.getWrId();
                tInviationIntent.setType("text/plain");
                tInviationIntent.putExtra(Intent.EXTRA_TEXT, textText);
            }
        } else {
            String tMsgText = null;
            if (mBoardListContent.getWrContent() != null && !"".equals(mBoardListContent.getWrContent())) {
                String text = mBoardListContent.getWrContent().replaceAll(getString(R.string.emoticon_start_invitation), getString(R.string.emoticon_text))
                        .replaceAll(getString(R.string.emoticon_end_invitation), ")");
                tMsgText = text + "\n" + getString(R.string.invitation_text);
                tInviationIntent.setType("text/plain");
                tInviationIntent.putExtra(Intent.EXTRA_TEXT, tMsgText);
            }
            // Only the first attached file is shared. If the image is not already cached under
            // _image, it is written from the bitmap now in mImageViewImage. The ImageView must
            // therefore hold a BitmapDrawable, or the cast fails and the failure toast is shown.
            if (mBoardListContent.getWrFile().size() > 0) {
                try {
                    if (((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile() != null && !"".equals(((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile())) {
                        String tFileName = mRioFileIO.getFileName(((BoardListFileItemEx) mBoardListContent.getWrFile().get(0)).getBfFile());
                        String tFilePath = mRioFileIO.getExternalAppCacheDirectory() + "/_image/" + tFileName;
                        boolean tIsFile = true;
                        if (!mRioFileIO.existsFile(tFilePath)) {
                            tIsFile = ExtraUtilImage.saveBitmapToFile(this, ((BitmapDrawable) mImageViewImage.getDrawable()).getBitmap(), tFilePath);
                        }
                        // If the save fails, the intent keeps its text type and the image is left
                        // out.
                        if (tIsFile) {
                            File imageFile = new File(tFilePath);

                            Uri uri = Build.VERSION.SDK_INT >= 24 ?
                                    FileProvider.getUriForFile(
                                            getApplicationContext(), "com.lorledex.cryingbebe.fileprovider",
                                            imageFile) : Uri.fromFile(imageFile);

                            // When an image is attached, the type becomes image/png and replaces
                            // text/plain. EXTRA_TEXT stays in the intent.
                            tInviationIntent.setType("image/png");
                            tInviationIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        }

                    }
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), R.string.invitation_fail, Toast.LENGTH_LONG).show();
                }
            }
        }
        // The chooser opens even if no text or image was added, including when the content is
        // empty.
        startActivity(Intent.createChooser(tInviationIntent, getString(R.string.invitation_write_title)));
    }

    /**
     * Asks the author to confirm toggling comments on the post. It does nothing for posts the user
     * did not write.
     */
    private void showCommentStop() {
        String betweenMsgText = getString(R.string.board_comment_start_msg);
        if (!mBoardListContent.isMyContent()) {
            return;
        }

        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);
                mExtraCustomDialog
                        .setMessageText(betweenMsgText)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                                stopComment();
                            }
                        })
                        .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                            @Override
                            public void onNegative() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        })
                        .show();
            } catch (Exception e) {

            }
        }
    }

    private void stopComment() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "stop_comment"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // Flips commentStop between 0 and 1 on the client only after the server
                    // accepts. Any value other than 1 becomes 1.
                    mBoardListContent.setCommentStop(mBoardListContent.getCommentStop() == 1 ? 0 : 1);
                    setBoardView();
                    showCommentMessageBox();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    private void showCommentMessageBox() {
        // The dialog appears only when commentStop is 0 or 1. For any other value nothing is
        // shown.
        if (mBoardListContent.getCommentStop() == 0 || mBoardListContent.getCommentStop() == 1) {
            String betweenMsgText = mBoardListContent.getCommentStop() == 1 ? getString(R.string.board_comment_stoped_msg) : getString(R.string.board_comment_started_msg);
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setTitleText(R.string.app_name)
                            .setMessageText(betweenMsgText)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Deletes the whole post. On success it closes with result 4, the same code the scrap-list
     * removal uses.
     */
    private void deleteContent() {

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    setResult(4);
                    finish();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    /**
     * Sends mode "delete" with delete_mode "image_delete". On success it closes with result 10,
     * carrying the counters only when the content came from the network.
     */
    private void deleteImageContent() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "delete"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));
        json.add(new RioJsonItemEx("delete_mode", "image_delete"));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    Intent tResultIntent = new Intent();
                    if (mIsNetworkGet) {
                        tResultIntent.putExtra("comment_cnt", mBoardListContent.getWrComment());
                        tResultIntent.putExtra("wr_good", mBoardListContent.getWrGood());
                        tResultIntent.putExtra("wr_hit", mBoardListContent.getWrHit());
                    }
                    setResult(10, tResultIntent);
                    finish();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);


    }

    /**
     * Removing an existing like needs confirmation first. Adding a like is sent right away.
     */
    private void showGoodMsg() {
        if (mBoardListContent.isGood()) {
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                            .setMessageText(R.string.board_cancel_good_msg)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    setGood();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
        } else {
            setGood();
        }
    }

    /**
     * Always sends good_mode "good". The code treats the server call as a toggle and changes the
     * local count to match.
     */
    private void setGood() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "good"));
        json.add(new RioJsonItemEx("good_mode", "good"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    // The count is adjusted before isGood is flipped, because the branch depends
                    // on the old state. Example: with wrGood 5 and isGood true, the count becomes
                    // 4 and isGood becomes false.
                    if (mBoardListContent.isGood()) {
                        mBoardListContent.setWrGood(mBoardListContent.getWrGood() - 1);
                    } else {
                        mBoardListContent.setWrGood(mBoardListContent.getWrGood() + 1);
                    }
                    mBoardListContent.setIsGood(mBoardListContent.isGood() ? false : true);
                    setBoardView();
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    /**
     * Records which comment is being reported, then asks for confirmation. position must be a
     * valid index into mArrayCommentListItemEx.
     */
    private void setNoGoodComment(int position) {
        mPoorBoTable = mArrayCommentListItemEx.get(position).getBoTable();
        mPoorWrId = "" + mArrayCommentListItemEx.get(position).getWrId();
        showPoor();
    }

    private void showPoor() {
            if (!mExtraCustomDialog.isShowing()) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    // This dialog is built with setCancelFlag(false), which the other dialogs here
                    // do not use.
                    mExtraCustomDialog
                            .setCancelFlag(false)
                            .setTitleText(R.string.board_poor_title_msg)
                            .setMessageText(R.string.board_poor_msg)
                            .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    setNoGood();
                                }
                            })
                            .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                                @Override
                                public void onNegative() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                }
                            })
                            .show();
                } catch (Exception e) {

                }
            }
    }

    private void setNoGood() {
        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        json.add(new RioJsonItemEx("mode", "good"));
        json.add(new RioJsonItemEx("good_mode", "nogood"));
        json.add(new RioJsonItemEx("wr_id", mPoorWrId));
        json.add(new RioJsonItemEx("bo_table", mPoorBoTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            // The server message is shown for every result code, including success. The post is
            // then reloaded so the change is visible.
            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                showAppMessage(nErrorCode, strMessage);
                getBoardView();
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);
    }

    /**
     * Back first closes the sliding menu, then the emoticon popup. Only after both are closed does
     * it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            if (mPopupWindow.isShowing()) {
                EmoticonSetVisibility(false);
            } else {
                Intent tResultIntent = new Intent();
                if (mGCMCode == 5 || mGCMCode == 4) {
                    setResult(RESULT_OK);
                } else {
                    // The counters are sent back only when the content was loaded from the
                    // network, so the caller can update its list row. The result code is 5 either
                    // way.
                    if (mIsNetworkGet) {
                        tResultIntent.putExtra("comment_cnt", mBoardListContent.getWrComment());
                        tResultIntent.putExtra("wr_good", mBoardListContent.getWrGood());
                        tResultIntent.putExtra("wr_hit", mBoardListContent.getWrHit());
                    }
                    setResult(5, tResultIntent);
                }
                mIsBackPressed = true;
                super.onBackPressed();
            }
        }
    }

    /**
     * Posts a comment. An empty comment argument means the text is taken from the comment box.
     */
    private void writeComment(final boolean isAnonymity, String comment) {
        // The review_write counter grows by 2 on each comment unless it is exactly 100. Example: 0
        // becomes 2, then 4. A value that skips past 100 keeps growing.
        int review_write_use = RioPreferences.readInteger(this, "review_write");
        if (review_write_use != 100) {
            review_write_use += 2;
            RioPreferences.saveInteger(this, "review_write", review_write_use);
        }

        RioJson json = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);

        if ("".equals(comment)) {
            comment = mEditTextComment.getText().toString();
        }

        // The span list is pruned before the mention list is built, so only spans still in the
        // text are included.
        compareToRemove();
        cleanImageSpans();

        int size = mArrayImageSpanItemEx.size();

        String mail = "";

        // Builds a comma-terminated list of ids. Example: two spans give "a,b,". The parameter is
        // sent only when at least one span exists.
        for (int i = 0; i < size; i++) {
            mail += mArrayImageSpanItemEx.get(i).strIdEmail + ",";
        }

        final String wrId = "" + mBoardListContent.getWrId();
        final String boTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "comment_write_update"));
        json.add(new RioJsonItemEx("w", "c"));
        json.add(new RioJsonItemEx("wr_id", wrId));
        json.add(new RioJsonItemEx("bo_table", boTable));
        json.add(new RioJsonItemEx("wr_content", comment));
        if (isAnonymity) {
            // This fixed timestamp string is sent as the value of mb_anonymity_use whenever the
            // comment is anonymous.
            json.add(new RioJsonItemEx("mb_anonymity_use", "1111-11-11 11:11:11"));
        }
        if (mail.length() > 0) {
            json.add(new RioJsonItemEx("array_mb_id", mail));
        }
        if (mIsSecret) {
            json.add(new RioJsonItemEx("wr_option", "secret"));
        }

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {

            @Override
            public void onSuccess(int nErrorCode, String strMessage) {
                if (nErrorCode == 100) {
                    mEditTextComment.setText("");
                    mLinearLayoutFooterLayout.setVisibility(View.VISIBLE);
                    showSoftKeyboard(false);
                    // After posting, the comments are reloaded from page 1 so the new comment
                    // appears.
                    mPage = 1;
                    getBoardViewComment(true);
                } else {
                    showAppMessage(nErrorCode, strMessage);
                }
            }

            @Override
            public void onStart() {
                mRioProgressDialog.show();
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
            }

        });
        scheduler.runScheduler("https://www.board-host.example/api/?", json);

    }
}
