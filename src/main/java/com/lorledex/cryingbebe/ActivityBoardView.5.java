package com.lorledex.cryingbebe;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.adapter.ExtraCommentListAdapter;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioPreferences;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioProgressDialog;
import java.util.ArrayList;

public class ActivityBoardView extends FragmentActivity {
    private int mBoardIndex;
    private boolean mIsRePort;
    private boolean mIsKeyBoardVisible;
    private boolean mIsinitEmoticonHeight;
    private String mStrIsSupporters;

    private BoardListContentItemEx mBoardListContent;
    private ArrayList<Boolean> mArrayIsPoor;

    private ExtraDrawableButton mExtraDrawableButtonContentPoor;

    private LinearLayout mLinearLayoutParent;
    private LinearLayout mLinearLayoutEmoticonCover;

    private PopupWindow mPopupWindow;

    private ExtraCommentListAdapter mExtraCommentListAdapter;

    private ImageView mImageViewImage;
    private ImageView mImageViewImage2;
    private ImageView mImageViewImage3;
    private ImageView mImageViewImage4;
    private ImageView mImageViewImage5;

    private RioProgressDialog mRioProgressDialog;
    private ExtraCustomDialog mExtraCustomDialog;

    private SlidingMenu mSlidingMenu;

    private void EmoticonSetVisibility(boolean mIsShow) {
        if (!mIsShow) {
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this) / 1.5F)));

            mPopupWindow.dismiss();

            mLinearLayoutEmoticonCover.setVisibility(View.GONE);
        } else {
            mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, 0));

            int nKeyBoardHeight = RioPreferences.readInteger(this, "emoticon_view_height");

            // No stored height yet: open the keyboard so its height can be measured
            if (nKeyBoardHeight == -1) {
                mIsinitEmoticonHeight = true;

                showSoftKeyboard(true);
            } else {
                mPopupWindow.setHeight(nKeyBoardHeight);
                RioWidget.setHeight(mLinearLayoutEmoticonCover, nKeyBoardHeight);
                mPopupWindow.showAtLocation(mLinearLayoutParent, Gravity.BOTTOM, 0, 0);

                if (!mIsKeyBoardVisible) {
                    mLinearLayoutEmoticonCover.setVisibility(View.VISIBLE);
                } else {
                    mLinearLayoutEmoticonCover.setVisibility(View.GONE);
                }
            }
        }
    }

    private void goLink() {
        if (mBoardListContent.getWrLink() != null && mBoardListContent.getWrLink().size() > 0) {
            String strLink = mBoardListContent.getWrLink().get(0);

            if (strLink != null && !"".equals(strLink)) {
                if (strLink.matches("https://www.board-app.example/playstore/view_update.php") || strLink.matches("https://www.board-app.example/playstore/view_update.php")) {
                    if (mBoardListContent.getCrLiteracy() != null) {
                        showLiteracy("\uc2e0\uccad\ud569\ub2c8\ub2e4.");
                    }
                } else if ((strLink.contains("https://www.board-app.example") || strLink.contains("https://www.board-app.example")) && strLink.contains("best_view.php?it_id=")) {
                    Intent intent = new Intent(this, ActivityShoppingItemView.class);

                    intent.putExtra("shop_url", strLink);
                    intent.putExtra("bo_table", "shop_best_list");
                    intent.putExtra("wr_id", Integer.parseInt(strLink.substring(strLink.indexOf("?it_id=", 0) + "?it_id=".length(), strLink.length()).replace(" ", "")));

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    customStartActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else if ((strLink.contains("https://www.board-app.example") || strLink.contains("https://www.board-app.example")) && strLink.contains("new_view.php?it_id=")) {
                    Intent intent = new Intent(this, ActivityShoppingItemView.class);

                    intent.putExtra("shop_url", strLink);
                    intent.putExtra("bo_table", "shop_new_list");
                    intent.putExtra("wr_id", Integer.parseInt(strLink.substring(strLink.indexOf("?it_id=", 0) + "?it_id=".length(), strLink.length()).replace(" ", "")));

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    customStartActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else if (strLink.contains("https://www.board-app.example/playstore/update.php?bo_table=maternity_class") || strLink.contains("https://www.board-app.example/playstore/update.php?bo_table=maternity_class")) {
                    Intent intent = new Intent(this, ActivityBoardList.class);

                    for (int i = 0, nBoardListLength = Config.ARRAY.BOARD_LIST.length; i < nBoardListLength; i++) {
                        if (Config.ARRAY.BOARD_LIST[i].equals("maternity_class")) {
                            intent.putExtra("bo_index", i);
                            break;
                        }
                    }

                    int nWriteDateStart = strLink.indexOf("&view_date=", 0);

                    if (nWriteDateStart != -1) {
                        nWriteDateStart = nWriteDateStart + "&view_date=".length();
                    }

                    int nWriteDateEnd = strLink.length();

                    if (nWriteDateStart != -1) {
                        intent.putExtra("view_date", strLink.substring(nWriteDateStart, nWriteDateEnd).replace(" ", ""));
                    }

                    String strBoTable = mBoardListContent.getBoTable();
                    String strWrId = mBoardListContent.getWrId() + "";

                    activityLinkCount(strBoTable, strWrId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
                } else {
                    RioJson json = new RioJson();

                    int nAutoLinkFilterlength = Config.PATH.AUTO_LIKN_FILTER.length;

                    // Filtered links are opened through the redirect page with the session attached
                    for (int i = 0; i < nAutoLinkFilterlength; i++) {
                        if (strLink.indexOf(Config.PATH.AUTO_LIKN_FILTER[i]) >= 0) {
                            String mbId = WebSession.getMbId(this);
                            String mbAuthKey = WebSession.getMbAuthKey(this);

                            json.add(new RioJsonItemEx("mb_id", mbId));
                            json.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));

                            String redirectionJson = WebScheduler.encrypt(json);

                            strLink = "https://www.board-app.example/redirect/?url=" + RioEncode.encode(strLink, "UTF-8") + "&" + redirectionJson;
                            break;
                        }
                    }

                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(strLink)));
                }
            }
        }
    }

    private void activityLinkCount(String strTable, String strWrId) {
        RioJson json = new RioJson();

        WebScheduler scheduler = new WebScheduler(this);

        json.add(new RioJsonItemEx("mode", "activity_link_count"));
        json.add(new RioJsonItemEx("bo_table", strTable));
        json.add(new RioJsonItemEx("wr_id", strWrId));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            public void onStart() {
            }

            public void onSuccess(int nCode, String strMessage) {
            }

            public void onFinish() {
            }
        });

        scheduler.runScheduler("https://www.board-app.example/api/?", json);
    }

    private void showLiteracy(final String strContent) {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.terms_textview_literacy)
                        .setMessageText(mBoardListContent.getCrLiteracy())
                        .setCheckBoxText(R.string.terms_checkbox_literacy_assent)
                        .setmOnPositiveClickForCheckResultListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickForCheckResultListener() {
                            public void onPositive(boolean isCheckedAssent) {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                if (isCheckedAssent) {
                                    if (RioPreferences.readBoolean(ActivityBoardView.this, "regular_member_login")) {
                                        writeComment(false, strContent);
                                    } else {
                                        showRegularMemberLoginMessage();
                                    }
                                } else {
                                    showMessagebox(getString(R.string.board_comment_not_agree_msg));
                                }
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void showMbAnonymitUse() {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.board_anonymity_use_msg)
                        .setMessageText(R.string.board_anonymity_use_str_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                RioPreferences.saveString(ActivityBoardView.this, "mb_anonymity_use", "1111-11-11 11:11:11");

                                if (RioPreferences.readBoolean(ActivityBoardView.this, "regular_member_login")) {
                                    writeComment(true, "");
                                } else {
                                    showRegularMemberLoginMessage();
                                }
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void setReportModeOnOff() {
        mArrayIsPoor.clear();

        if (!mIsRePort) {
            if (!mBoardListContent.isMyContent() && (mBoardListContent.getMbId() == null || !mBoardListContent.getMbId().equals("poor!"))) {
                mExtraDrawableButtonContentPoor.setVisibility(View.VISIBLE);
            } else {
                mExtraDrawableButtonContentPoor.setVisibility(View.GONE);
            }

            mArrayIsPoor.add(0, true);
            mExtraCommentListAdapter.notifyDataSetChanged();
        } else {
            mExtraDrawableButtonContentPoor.setVisibility(View.GONE);

            mArrayIsPoor.add(0, false);
            mExtraCommentListAdapter.notifyDataSetChanged();
        }

        setBoardView();
    }

    private void showMessagebox(final String strMessage) {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setTitleText(R.string.app_name)
                        .setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();
                            }
                        }).show();
            } catch (Exception e) {
            }
        }
    }

    private void showScrap() {
        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setMessageText(R.string.board_content_scrap_msg)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                contentScrap();
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }

    private void contentScrap() {
        RioJson json = new RioJson();

        WebScheduler scheduler = new WebScheduler(this);

        String strWrId = mBoardListContent.getWrId() + "";
        String strBoTable = mBoardListContent.getBoTable();

        json.add(new RioJsonItemEx("mode", "scrap_update"));
        json.add(new RioJsonItemEx("wr_id", strWrId));
        json.add(new RioJsonItemEx("bo_table", strBoTable));

        scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() {
            public void onStart() {
                mRioProgressDialog.show();
            }

            public void onSuccess(int nCode, String strMessage) {
                if (nCode == 100) {
                    mBoardListContent.setIsScrap(true);

                    setBoardMode();

                    Toast.makeText(getApplicationContext(), R.string.app_msg_content_scrap, Toast.LENGTH_SHORT).show();
                } else {
                    showAppMessage(nCode, strMessage);
                }
            }

            public void onFinish() {
                hideProgressDialog();
            }
        });

        scheduler.runScheduler("https://www.board-app.example/api/?", json);
    }

    private void showMemberProfile() {
        if (!"anonymity".equals(Config.ARRAY.BOARD_LIST[mBoardIndex]) && !"event".equals(Config.ARRAY.BOARD_LIST[mBoardIndex])) {
            if (mBoardListContent.isLeave()) {
                Toast.makeText(getBaseContext(), R.string.activity_member_profile_leave_msg, Toast.LENGTH_SHORT).show();

                return;
            }

            if (mBoardListContent.getMbId() != null && !mBoardListContent.getMbId().equals("poor!")) {
                Intent intent = new Intent(this, ActivityMemberProfile.class);

                intent.putExtra("mb_id", mBoardListContent.getMbId());
                intent.putExtra("is_friend", mBoardListContent.isFriend());
                intent.putExtra("is_leave", mBoardListContent.isLeave());
                intent.putExtra("is_bottom_menu", mBoardListContent.useFriendContent());

                startActivityForResult(intent, 26);
                overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
            }
        }
    }

    private void customStartActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    private void showActivityImageZoomForImage(View v) {
        int nFileSequence;

        if (v == mImageViewImage) {
            nFileSequence = 0;
        } else if (v == mImageViewImage2) {
            nFileSequence = 1;
        } else if (v == mImageViewImage3) {
            nFileSequence = 2;
        } else if (v == mImageViewImage4) {
            nFileSequence = 3;
        } else if (v == mImageViewImage5) {
            nFileSequence = 4;
        } else {
            nFileSequence = 0;
        }

        if (mBoardListContent.getWrFile().size() > 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfType() >= 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfType() <= 3 && mBoardListContent.getWrFile().get(nFileSequence).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(nFileSequence).getBfFile()) && mBoardListContent.getWrFile().get(nFileSequence).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(nFileSequence).getBfThHeight() > 0) {
            Intent intent = new Intent(getApplicationContext(), ActivityImageViewPager.class);

            insertGalleryDatabase(mBoardListContent.getWrFile());

            intent.putExtra("image_current_index", getImageIndexExist(nFileSequence));
            intent.putExtra("zoom_mode", 0);
            intent.putExtra("photo_mode", "photo_normal");

            startActivity(intent);
            overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
        }
    }

    // Position of the given file among the files that are displayable images
    private int getImageIndexExist(int nWrFileMaximumIndex) {
        int nImageIndex = -1;

        for (int i = 0; i <= nWrFileMaximumIndex; i++) {
            if (mBoardListContent.getWrFile().get(i).getBfType() >= 0 && mBoardListContent.getWrFile().get(i).getBfType() <= 3 && mBoardListContent.getWrFile().get(i).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()) && mBoardListContent.getWrFile().get(i).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(i).getBfThHeight() > 0) {
                nImageIndex++;
            }
        }

        return nImageIndex;
    }

    private boolean insertGalleryDatabase(ArrayList<BoardListFileItemEx> wrFile) {
        if (wrFile != null) {
            try {
                ExtraDatabase db = new ExtraDatabase(this.getApplicationContext());

                db.setDatabaseName("db_gallery_list");
                db.setTableName("tb_gallery_list");
                db.setDatabaseVersion(4);
                db.setCreateQuery("(gl_idx INTEGER(10) PRIMARY KEY, gl_uri VARCHAR(255), gl_wr_link_name VARCHAR(100), gl_wr_link VARCHAR(255), gl_is_download INTEGER(2), gl_is_selected INTEGER(2), gl_is_no_selected INTEGER(2), gl_count INTEGER(5), gl_width INTEGER(5), gl_height INTEGER(5))");

                db.restore();
                db.truncate();

                int nLength = wrFile.size();

                db.beginTransaction();

                for (int i = 0; i < nLength; i++) {
                    if (mBoardListContent.getWrFile().get(i).getBfType() >= 0 && mBoardListContent.getWrFile().get(i).getBfType() <= 3 && mBoardListContent.getWrFile().get(i).getBfFile() != null && !"".equals(mBoardListContent.getWrFile().get(i).getBfFile()) && mBoardListContent.getWrFile().get(i).getBfThWidth() > 0 && mBoardListContent.getWrFile().get(i).getBfThHeight() > 0) {
                        String strImageUri = wrFile.get(i).getBfUrl() + "/" + mBoardListContent.getWrFile().get(i).getBfFile();
                        int nWidth = wrFile.get(i).getBfWidth();
                        int nHeight = wrFile.get(i).getBfHeight();
                        String strLinkName = (mBoardListContent.getWrLinkName() != null && mBoardListContent.getWrLinkName().size() > 0) ? mBoardListContent.getWrLinkName().get(0) : "";
                        String strLink = (mBoardListContent.getWrLink() != null && mBoardListContent.getWrLink().size() > 0) ? mBoardListContent.getWrLink().get(0) : "";

                        ContentValues value = new ContentValues();

                        value.put("gl_idx", i);
                        value.put("gl_uri", strImageUri);
                        value.put("gl_wr_link_name", strLinkName);
                        value.put("gl_wr_link", strLink);
                        value.put("gl_is_download", 0);
                        value.put("gl_width", nWidth);
                        value.put("gl_height", nHeight);

                        db.insert(value);
                    }
                }

                db.endTranscation();

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    private void showCommentStart() {
        String strMessage = getString(R.string.board_comment_stop_msg);

        if (!mBoardListContent.isMyContent() && (mStrIsSupporters == null || !"supporters".equals(mStrIsSupporters)))
        {
            return;
        }

        if (!mBoardListContent.isMyContent() && (mStrIsSupporters != null && "supporters".equals(mStrIsSupporters)))
        {
            strMessage = getString(R.string.board_comment_supporters_stop_msg);
        }

        if (!mExtraCustomDialog.isShowing()) {
            try {
                mExtraCustomDialog = new ExtraCustomDialog(this);

                mExtraCustomDialog.setMessageText(strMessage)
                        .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                            public void onPositive() {
                                mExtraCustomDialog.dismiss();
                                mExtraCustomDialog.cancel();

                                stopComment();
                            }
                        }).setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                    public void onNegative() {
                        mExtraCustomDialog.dismiss();
                        mExtraCustomDialog.cancel();
                    }
                }).show();
            } catch (Exception e) {
            }
        }
    }
}
