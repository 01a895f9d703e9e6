/*
 * Shows one image as a page of a pager, with a zoomable view and an overlay menu for download,
 * close, link and select. create() stores the settings bundle as arguments, onCreate() reads them
 * into fields and registers a local broadcast receiver, and onCreateView() builds the menu and
 * loads the image from those fields. The fragment talks to its host only through
 * LocalBroadcastManager actions: it sends menu-state, edge, finish and check-photo intents, and it
 * receives selection-count and selection-limit intents. onDestroy() removes queued download
 * messages and unregisters the receiver.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileDownloader;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioCalendar;
import com.belvevel.util.RioEncode;
import com.belvevel.widget.RioProgressDialog;
import com.belvevel.widget.RioZoomImageView;
import com.belvevel.widget.RioZoomImageViewBase;

import java.io.InputStream;

public class FragmentImageViewPager extends Fragment {
    private static Context hContext = null;
    /**
     * Static, so every page shares it: a tap on one page changes the menu state that pages read
     * when they next build their views.
     */
    private static boolean mIsShowMenu = true;

    /**
     * Page position from "image_current_index". The receiver uses it to act only on
     * IMAGE_CHANGE_COUNT intents meant for this page.
     */
    private int mIndex = 0;
    /**
     * 1 means this image is selected and 0 means it is not. The select button toggles it;
     * SELECT_LIMITE and the low-quality dialog's cancel clear it.
     */
    private int mIsSelection = 0;
    /**
     * Any nonzero value keeps the select button hidden in every photo mode other than
     * "photo_normal".
     */
    private int mIsNoSelection = 0;
    /**
     * Count shown in the badge. It is shown at creation only when selected, and by the receiver
     * only when it is also above zero.
     */
    private int mCount = 0;
    private String mStrUri = null;
    private String mStrLinkName = null;
    private String mStrLink = null;

    private ExtraImageDownloader mExtraImageDownloader = null;

    private RelativeLayout mRelativeLayoutMenu = null;
    private RioZoomImageView mZoomImageView = null;
    private Button mButtonDownload = null;
    private Button mButtonClose = null;
    private Button mButtonLink = null;
    private Button mButtonSelect = null;
    private FrameLayout mFrameLayoutCount = null;
    private TextView mTextViewCount = null;
    private RelativeLayout mRowRelativeLayoutLowQuality = null;
    private ExtraCustomDialog mExtraCustomDialog = null;

    /**
     * 0 loads any non-empty uri through the downloader and allows the download button. 1 also
     * handles absolute local paths. Any other value loads nothing.
     */
    private int mZoomMode = 0;
    /**
     * getImageData overwrites this default with the bundle value, which is null if the key is
     * absent. In onCreateView, null takes the non-normal branch because
     * "photo_normal".equals(null) is false.
     */
    private String mStrPhotoMode = "photo_normal";
    /**
     * Pixel size from the arguments. It is passed to the downloader's init and used by
     * isLowQuality.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private String mStrWrLinkName = "";
    private String mStrWrLink = "";

    private RioProgressDialog mRioProgressDialog = null;
    private RioFileIO mRioFileIO = null;

    private BroadcastReceiver mBroadcastReceiverRegister = null;

    /**
     * Use this instead of the constructor so the arguments bundle is attached. It also sets the
     * shared menu flag, defaulting to shown, before any view exists.
     */
    public static Fragment create(Context context, Bundle bundle)
    {
        hContext = context;
        mIsShowMenu = bundle.getBoolean("view_pager_menu_state", true);

        Fragment fragment = new FragmentImageViewPager();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * initialize runs before the receiver is registered and before the arguments are read.
     * onCreateView runs after this and depends on every field filled here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initialize();

        registerBroadcastReceiver();

        // save data
        getImageData();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * The no-argument init runs here. onCreateView calls init again with the image size once the
     * arguments are known. The same placeholder is used for empty and failed loads.
     */
    private void initialize()
    {
        mRioFileIO = new RioFileIO(getContext());

        mRioProgressDialog = new RioProgressDialog(getActivity());
        mExtraCustomDialog = new ExtraCustomDialog(getActivity());

        mRioProgressDialog.setCancelable(false);
        mExtraCustomDialog.setCancelable(false);

        mExtraImageDownloader = new ExtraImageDownloader(getContext());

        mExtraImageDownloader.setEmptyImageResource(R.drawable.ic_album_not_loaded1);
        mExtraImageDownloader.setFailImageResource(R.drawable.ic_album_not_loaded1);
        mExtraImageDownloader.setLoadingImageResource(R.drawable.image_loading_logo1);
        mExtraImageDownloader.setAnimationDuration(200);
        mExtraImageDownloader.setImageMode(ExtraImageDownloader.Mode.NORMAL);

        mExtraImageDownloader.init();
    }

    /**
     * Missing int keys fall back to 0 and missing strings to null. getArguments is set by create,
     * so it is non-null on that path.
     */
    private void getImageData()
    {
        mIndex = getArguments().getInt("image_current_index", 0);
        mStrUri = getArguments().getString("image_uri");
        mIsSelection = getArguments().getInt("image_selection", 0);
        mIsNoSelection = getArguments().getInt("image_no_selection", 0);

        mZoomMode = getArguments().getInt("zoom_mode", 0);
        mStrPhotoMode = getArguments().getString("photo_mode");
        mCount = getArguments().getInt("image_select_count", 0);

        mWidth = getArguments().getInt("image_width", 0);
        mHeight = getArguments().getInt("image_height", 0);

        mStrWrLinkName = getArguments().getString("wr_link_name");
        mStrWrLink = getArguments().getString("wr_link");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.row_view_pager_image, container, false);

        mRelativeLayoutMenu = (RelativeLayout)viewGroup.findViewById(R.id.mRowRelativeLayoutMenu);
        mZoomImageView = (RioZoomImageView) viewGroup.findViewById(R.id.mRowViewPagerImage);
        mButtonDownload = (Button) viewGroup.findViewById(R.id.mRowButtonDownload);
        mButtonClose = (Button) viewGroup.findViewById(R.id.mRowButtonClose);
        mButtonLink = (Button) viewGroup.findViewById(R.id.mRowButtonLink);
        mButtonSelect = (Button)viewGroup.findViewById(R.id.mRowButtonSelect);
        mFrameLayoutCount = (FrameLayout)viewGroup.findViewById(R.id.mRowFrameLayoutCount);
        mTextViewCount = (TextView)viewGroup.findViewById(R.id.mRowTextViewCount);
        mRowRelativeLayoutLowQuality = (RelativeLayout)viewGroup.findViewById(R.id.mRowRelativeLayoutLowQuality);

        mZoomImageView.setSingleTapListener(mOnImageViewTouchSingleTapListener);
        mZoomImageView.setOnEdgeListener(mOnEdgeListener);

        mButtonDownload.setOnClickListener(mOnClickListener);
        mButtonClose.setOnClickListener(mOnClickListener);
        mButtonLink.setOnClickListener(mOnClickListener);
        mButtonSelect.setOnClickListener(mOnClickListener);

        // Every optional control starts hidden, and the checks below turn on only what the mode
        // allows.
        mButtonDownload.setVisibility(View.GONE);
        mButtonLink.setVisibility(View.GONE);
        mButtonSelect.setVisibility(View.GONE);
        mRowRelativeLayoutLowQuality.setVisibility(View.GONE);
        mFrameLayoutCount.setVisibility(View.GONE);

        // In normal mode, download appears only for a non-empty uri in zoom mode 0. Other modes
        // offer the select button instead.
        if("photo_normal".equals(mStrPhotoMode) == true)
        {
            if(mStrUri != null && "".equals(mStrUri) == false)
            {
                mButtonDownload.setVisibility(mZoomMode == 0 ? View.VISIBLE : View.GONE);
            }
        }
        else
        {
            if(mIsNoSelection == 0)
            {
                mButtonSelect.setVisibility(View.VISIBLE);
            }
        }

        // The low-resolution banner applies only to these three modes. For example, 800 by 500
        // shows it, because 500 is under 600.
        if(("photo_one".equals(mStrPhotoMode) == true || "photo_my_dir".equals(mStrPhotoMode) == true || "photo_list".equals(mStrPhotoMode) == true) &&  isLowQuality() == true)
        {
            mRowRelativeLayoutLowQuality.setVisibility(View.VISIBLE);
        }

        // The link button appears when either a name or a link exists. The name, if present,
        // becomes its label.
        if(mStrWrLinkName != null && "".equals(mStrWrLinkName) == false)
        {
            mButtonLink.setText(mStrWrLinkName);
            mButtonLink.setVisibility(View.VISIBLE);
        }
        else if(mStrWrLink != null && "".equals(mStrWrLink) == false)
        {
            mButtonLink.setVisibility(View.VISIBLE);
        }

        // String.matches treats the argument as a regular expression that must match the whole
        // link. A matching link hides the button even if a name was set above.
        if(mStrWrLink != null && (mStrWrLink.matches("https://www.app-host.example/playstore/view_update.php") == true || mStrWrLink.matches("https://www.app-host.example/playstore/view_update.php") == true))
        {
            mButtonLink.setVisibility(View.GONE);
        }

        // Restores selection state from the arguments. The count badge appears with it.
        if(mIsSelection == 1)
        {
            mButtonSelect.setBackgroundResource(R.drawable.btn_select_on);
            mFrameLayoutCount.setVisibility(View.VISIBLE);
            mTextViewCount.setText("" + mCount);
        }
        else
        {
            mButtonSelect.setBackgroundResource(R.drawable.btn_select_off);
            mFrameLayoutCount.setVisibility(View.GONE);
        }

        // Menu visibility comes from the shared static flag, not from this page's own arguments.
        mRelativeLayoutMenu.setVisibility(mIsShowMenu == true ? View.VISIBLE : View.GONE);
        mZoomImageView.setDisplayType(RioZoomImageViewBase.DisplayType.FIT_TO_SCREEN);

        // With no image to load, the page still broadcasts the current menu state so the host
        // stays in step.
        if(mZoomMode == 0)
        {
            if(mStrUri != null && "".equals(mStrUri) == false)
            {
                mExtraImageDownloader.init(mWidth, mHeight);
                mExtraImageDownloader.downloadToDisplayImage(mStrUri, mZoomImageView);
            }
            else
            {
                singleTabBroadcast();
            }
        }
        else if(mZoomMode == 1)
        {
            if(mStrUri != null && "".equals(mStrUri) == false)
            {
                mExtraImageDownloader.init(mWidth, mHeight);

                // A leading "/" marks an absolute file path. substring is reached only after the
                // non-empty check above.
                if("/".equals(mStrUri.substring(0, 1)) == true)
                {
                    // 안드로이드 10 이상일 경우
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        // On Android 10 and later, a file outside the app's external files
                        // directory is opened through its MediaStore uri with setRequireOriginal.
                        // The method returns early so the downloader does not also load it.
                        if (mStrUri != null && mStrUri.contains(new RioFileIO(getContext()).getExternalAppFileDirectory()) == false)
                        {
                            Uri uri = MediaStore.setRequireOriginal(ExtraUtilImage.getUriFromPath(getContext(), mStrUri));
                            mZoomImageView.setImageURI(uri);

                            return viewGroup;
                        }
                        else
                        {
                            mExtraImageDownloader.downloadToDisplayImage("file:/" + mStrUri, mZoomImageView);
                        }
                    }
                    else
                    {
                        mExtraImageDownloader.downloadToDisplayImage("file:/" + mStrUri, mZoomImageView);
                    }
                }
                else
                {
                    // Any other uri, such as a web address, is passed to the downloader unchanged.
                    mExtraImageDownloader.downloadToDisplayImage(mStrUri, mZoomImageView);
                }
            }
            else
            {
                singleTabBroadcast();
            }
        }

        return viewGroup;
    }

    /**
     * 브로드케스트 등록
     */
    private void registerBroadcastReceiver()
    {
        // One receiver handles both actions. Any exception is dropped, including one from views
        // that are still null when a broadcast arrives between onCreate and onCreateView.
        mBroadcastReceiverRegister = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                try
                {
                    String action = intent.getAction();

                    if(action.equals("aco.cryingbebe.action.IMAGE_CHANGE_COUNT") == true)
                    {
                        // Count updates are broadcast to every page; only the page whose index
                        // matches reacts.
                        int index = intent.getIntExtra("image_current_index", -1);

                        if(index == mIndex)
                        {
                            // A missing extra gives -1, which falls to the branch below and hides
                            // the badge.
                            mCount = intent.getIntExtra("image_select_count", -1);

                            if(mCount > 0 && mIsSelection == 1)
                            {
                                mFrameLayoutCount.setVisibility(View.VISIBLE);
                                mTextViewCount.setText("" + mCount);
                            }
                            else
                            {
                                // Only the button image and badge are reset here; mIsSelection
                                // keeps its value.
                                mButtonSelect.setBackgroundResource(R.drawable.btn_select_off);
                                mFrameLayoutCount.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if(action.equals("aco.cryingbebe.action.SELECT_LIMITE") == true)
                    {
                        // The selection limit applies to every page regardless of index.
                        mIsSelection = 0;

                        mButtonSelect.setBackgroundResource(R.drawable.btn_select_off);
                        mFrameLayoutCount.setVisibility(View.GONE);
                    }
                }
                catch(Exception e)
                {

                }
            }
        };

        // The same receiver is registered twice, once per action, and a single unregister in
        // onDestroy removes both.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiverRegister, new IntentFilter("aco.cryingbebe.action.IMAGE_CHANGE_COUNT"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiverRegister, new IntentFilter("aco.cryingbebe.action.SELECT_LIMITE"));
    }

    /**
     * 로컬 브로드케스트(이미지 체크)
     */
    private void checkPhoto(boolean isCheck)
    {
        // Only selecting a low-resolution image in "photo_one" mode asks for confirmation first. A
        // deselect, or any other case, broadcasts CHECK_PHOTO at once, so the host hears about
        // both selects and deselects.
        if(isCheck == true && "photo_one".equals(mStrPhotoMode) == true && isLowQuality() == true)
        {
            ShowphotoOneLowQualityQuestionMessage();
        }
        else
        {
            checkLocalBroadcast();
        }
    }

    private void checkLocalBroadcast()
    {
        // The intent carries no extras.
        Intent intent = new Intent("aco.cryingbebe.action.CHECK_PHOTO");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 이미지 크기 확인
     */
    private boolean isLowQuality()
    {
        // True when either side is under 600 pixels, including the 0 defaults for an unknown size.
        // For example, 1200 by 599 is low.
        if(600 > mWidth || 600 > mHeight)
        {
            return true;
        }

        return false;
    }

    /**
     * 해상도가 낮은 이미지 선택시 메세지
     */
    private void ShowphotoOneLowQualityQuestionMessage()
    {
        // A new dialog replaces the one from initialize on each call. The showing check stops a
        // second dialog from stacking on the first.
        if(mExtraCustomDialog.isShowing() == false)
        {
            try
            {
                mExtraCustomDialog = new ExtraCustomDialog(getActivity());
                mExtraCustomDialog.setCancelable(false);

                mExtraCustomDialog.setTitleText(R.string.app_name)
                    .setMessageText(R.string.img_low_quality_str)
                    .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositive()
                        {
                            // Confirming sends the check broadcast that checkPhoto held back.
                            checkLocalBroadcast();

                            mExtraCustomDialog.dismiss();
                            mExtraCustomDialog.cancel();
                        }
                    })
                    .setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
                        @Override
                        public void onNegative()
                        {
                            // Cancelling undoes the selection the tap just made. No broadcast is
                            // sent, so the host is never told of it.
                            mIsSelection = 0;

                            mButtonSelect.setBackgroundResource(R.drawable.btn_select_off);
                            mFrameLayoutCount.setVisibility(View.GONE);

                            mExtraCustomDialog.dismiss();
                            mExtraCustomDialog.cancel();
                        }
                    })
                    .show();
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * 파일 경로에서 가로세로 셋팅하기
     *
     * @throws Exception, OutOfMemoryError
     */
    private void setFileHeightAndWidth() throws Exception, OutOfMemoryError
    {
        // Works only for absolute paths, and only when both stored sizes are zero or less, so a
        // size from the arguments is kept.
        if("/".equals(mStrUri.substring(0, 1)) == true)
        {
            if(mWidth <= 0 && mHeight <= 0)
            {
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();

                try
                {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    // With inJustDecodeBounds set, BitmapFactory returns null and fills only
                    // outWidth and outHeight in options.
                    options.inJustDecodeBounds = true;

                    bitmap = BitmapFactory.decodeFile(mStrUri, options);

                    // 안드로이드 10 이상일 경우
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        // On Android 10 and later, a file outside the app's directory is read
                        // through its MediaStore uri. That decode overwrites the bounds from the
                        // decodeFile call above.
                        if (mStrUri != null && mStrUri.contains(new RioFileIO(getContext()).getExternalAppFileDirectory()) == false)
                        {
                            Uri uri = MediaStore.setRequireOriginal(ExtraUtilImage.getUriFromPath(getContext(), mStrUri));
                            InputStream in = getContext().getContentResolver().openInputStream(uri);
                            bitmap = BitmapFactory.decodeStream(in, null, options);
                            in.close();
                        }
                        else
                        {
                            bitmap = BitmapFactory.decodeFile(mStrUri, options);
                        }
                    }
                    else
                    {
                        bitmap = BitmapFactory.decodeFile(mStrUri, options);
                    }

                    // If a step above throws, the catch skips this step and the sizes stay as they
                    // were.
                    mWidth = options.outWidth;
                    mHeight = options.outHeight;
                }
                catch (Exception e)
                {
                    /**empty**/
                }

                // Bounds-only decoding yields null, so this recycle runs only if a full bitmap was
                // returned.
                if(bitmap != null)
                {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        }
    }

    /**
     * 이미지 다운로드
     */
    private void downloadImage()
    {
        try
        {
            String folderPath = "";

            // 안드로이드 10 이상일 경우
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                // Android 10 and later save under the app's external files directory; older
                // versions use the shared storage root. In both cases the folder is created if
                // missing.
                folderPath = mRioFileIO.getExternalAppFileDirectory() + "/CryingBeBe";
            }
            else
            {
                folderPath = mRioFileIO.getExternalStorageDirectory() + "/CryingBeBe";
            }

            RioFileDownloader rioFileDownloader = new RioFileDownloader(getContext());

            if(mRioFileIO.existsFolder(folderPath) == false)
            {
                mRioFileIO.createFolder(folderPath);
            }

            // The name combines a fixed prefix with RioCalendar's file-name string, built with the
            // uri's extension.
            final String strFilePath = folderPath + "/CryingBeBe_" + RioCalendar.getDateForFileName(mRioFileIO.getExtension(mStrUri));
            // The application context is captured so the callback's toasts do not depend on the
            // fragment still being attached.
            final Context appContext = getContext().getApplicationContext();

            rioFileDownloader.setUrl(mStrUri);
            rioFileDownloader.setSaveFilePath(strFilePath);
            rioFileDownloader.setPublic(true);

            rioFileDownloader.setOnFileDownloaderListener(new RioFileDownloader.OnFileDownloaderListener()
            {
                @Override
                public void onStart()
                {
                    mRioProgressDialog.show();
                }

                @Override
                public void onFinised(boolean isSuccess)
                {
                    if(isSuccess == true)
                    {
                        // 안드로이드 10 미만일 경우
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                        {
                            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + strFilePath)));
                        }

                        Toast.makeText(appContext, R.string.msg_image_download_success, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(appContext, R.string.msg_image_download_failed, Toast.LENGTH_SHORT).show();
                    }

                    // The progress dialog is closed on both success and failure.
                    mRioProgressDialog.dismiss();
                    mRioProgressDialog.cancel();
                }
            });

            rioFileDownloader.execute();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * url 링크로 이동
     */
    private void goLink()
    {
        // Does nothing when there is no link.
        if(mStrWrLink != null && "".equals(mStrWrLink) == false)
        {
            String linkURL = "";
            RioJson rioJson = new RioJson();

            linkURL = mStrWrLink;

            // A link containing any filter entry is wrapped in a fixed redirect address. That
            // address carries the link URL-encoded as UTF-8, plus the encrypted member id and auth
            // key from the session. Only the first match is used; otherwise the link is opened as
            // is.
            for(int i=0, max=Config.PATH.AUTO_LIKN_FILTER.length; i<max; i++)
            {
                if(mStrWrLink.indexOf(Config.PATH.AUTO_LIKN_FILTER[i]) >= 0)
                {
                    // 사용자 세션 정보
                    String mbId = WebSession.getMbId(getContext());

                    String mbAuthKey = WebSession.getMbAuthKey(getContext());

                    rioJson.add(new RioJsonItemEx("mb_id", mbId));
                    rioJson.add(new RioJsonItemEx("mb_auth_key", mbAuthKey));

                    String strEncryptJson = WebScheduler.encrypt(rioJson);

                    linkURL = "https://www.app-host.example/redirect/?url=" + RioEncode.encode(mStrWrLink, "UTF-8") + "&" + strEncryptJson;
                    break;
                }
            }

            // Opens the resulting address with ACTION_VIEW through whatever app handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
            startActivity(intent);
        }
    }

    /**
     * 전체 탭 변경(단일 탭에서 사용)
     */
    private void singleTabBroadcast()
    {
        // Sends the shared menu flag so the host can apply the same menu state to its other pages.
        Intent intent = new Intent("aco.cryingbebe.action.SHOW_VIEW_PAGER_MENU");
        intent.putExtra("view_pager_menu_state", mIsShowMenu);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 리스너
     */
    private RioZoomImageView.OnEdgeListener mOnEdgeListener = new RioZoomImageView.OnEdgeListener()
    {
        @Override
        public void onEdge(RioZoomImageView.Edge edge)
        {
            // edge_type is 1 for the left, right or scale edges and 0 for any other edge reported.
            Intent intent = new Intent("aco.ctyingbebe.action.IMAGE_VIEW_EDGE");

            if(edge == RioZoomImageView.Edge.LEFT || edge == RioZoomImageView.Edge.RIGHT || edge == RioZoomImageView.Edge.SCALE)
            {
                intent.putExtra("edge_type", 1);
            }
            else
            {
                intent.putExtra("edge_type", 0);
            }

            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v == mButtonDownload)
            {
                // Download is queued as message 0 instead of called directly. onDestroy removes
                // any such message still pending.
                mHandler.sendEmptyMessage(0);
            }
            else if(v == mButtonClose)
            {
                Intent intent = new Intent("aco.cryingbebe.action.VIEW_PAGER_FINISH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            else if(v == mButtonLink)
            {
                goLink();
            }
            else if(v == mButtonSelect)
            {
                // Flips between 0 and 1. Turning selection on does not show the badge; the count
                // arrives later by IMAGE_CHANGE_COUNT.
                mIsSelection = mIsSelection == 1 ? 0 : 1;

                if(mIsSelection == 0)
                {
                    mButtonSelect.setBackgroundResource(R.drawable.btn_select_off);
                    mFrameLayoutCount.setVisibility(View.GONE);
                }
                else
                {
                    mButtonSelect.setBackgroundResource(R.drawable.btn_select_on);
                }

                checkPhoto(mIsSelection == 1 ? true : false);
            }
        }
    };

    private RioZoomImageView.OnImageViewTouchSingleTapListener mOnImageViewTouchSingleTapListener = new RioZoomImageView.OnImageViewTouchSingleTapListener()
    {
        @Override
        public void onSingleTapConfirmed()
        {
            // The flag is read back from the view's actual visibility after the flip. The change
            // is then broadcast so other pages can follow.
            mRelativeLayoutMenu.setVisibility(mIsShowMenu == true ? View.GONE : View.VISIBLE);
            mIsShowMenu = mRelativeLayoutMenu.getVisibility() == View.VISIBLE ? true : false;

            singleTabBroadcast();
        }
    };

    /**
     * 핸들러
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            synchronized (msg)
            {
                downloadImage();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears a queued download before the receiver goes away, so neither outlives this page.
        mHandler.removeMessages(0);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiverRegister);
    }
}
