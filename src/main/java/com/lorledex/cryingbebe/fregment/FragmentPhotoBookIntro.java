/*
 * Shows one photobook intro image from a board post, scaled to the pager page width, and on tap
 * either opens an in-app screen named in the post content or opens the post's link in a browser
 * through a server redirect. create() copies the post's first file, content, link, table and id
 * into the fields and then into the arguments bundle, and onCreate() reads them back together with
 * the layout and page width, which the caller must supply in that bundle. onCreateView() builds a
 * fresh image downloader, inflates the layout or reuses the cached view, sizes the image and
 * starts the download. Both in-app routes first send a link-count request to the server before
 * starting the target activity.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityBoardList;
import com.lorledex.cryingbebe.ActivityBoardView;
import com.lorledex.cryingbebe.ActivityInfantInformationView;
import com.lorledex.cryingbebe.ActivityNoticeView;
import com.lorledex.cryingbebe.ActivityPhotoBookIntro;
import com.lorledex.cryingbebe.ActivityShoppingItemView;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraImageDownloader;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioEncode;
import com.belvevel.util.RioWidget;

public class FragmentPhotoBookIntro extends Fragment{
	/**
	 * Bundle keys for the item's values, so a recreated fragment can rebuild its fields from its
	 * arguments.
	 */
	private static final String ARG_IMAGE_PATH		= "imagPath";
	private static final String ARG_LAYOUT_RES_ID	= "layoutResId";
	private static final String ARG_WR_CONTENT		= "wrContent";
	private static final String ARG_LINK			= "link";
	private static final String ARG_BO_TABLE		= "boTable";
	private static final String ARG_WR_ID			= "wrId";
	private static final String ARG_WIDTH			= "width";
	private static final String ARG_HEIGHT			= "height";

	private Context				mContext								= null;
	private View        		mView									= null;
	private ImageView			mImageView								= null;
	private String				mStrImagePath							= null;
	private String				mStrWrContent							= null;
	private String				mStrLink								= null;
	private String				mStrBoTable								= null;
	private String				mStrWrId								= null;
	private int					mLayoutResId;
	/**
	 * Pager page width from the arguments; with mWidth and mHeight it gives the image's displayed
	 * height.
	 */
	private int					mPageViewWidth							= -1;
	/**
	 * Pixel size of the post's first file, used only for its aspect ratio.
	 */
	private int					mWidth                                  = -1;
	private int					mHeight                                 = -1;

	/**
	 * Created anew in each onCreateView(); its cache is cleared in both onDestroyView() and
	 * onDestroy().
	 */
	private ExtraImageDownloader		mExtraImageDownloaderPhotobook			= null;

	/**
	 * The fields set from the item are also stored in a copy of the arguments bundle, so they
	 * survive when the system recreates the fragment from its arguments.
	 */
	public static Fragment create(Context context, Bundle args, BoardListContentItemEx item){
		FragmentPhotoBookIntro fragment = new FragmentPhotoBookIntro();
		// setItem() must run before the bundle is built, because the bundle is filled from the
		// fields it sets.
		fragment.setItem(item);
		// Copying the caller's bundle leaves it untouched while keeping its layout and page-width
		// keys for getData().
		Bundle bundle = args != null ? new Bundle(args) : new Bundle();
		bundle.putString(ARG_IMAGE_PATH, fragment.mStrImagePath);
		bundle.putString(ARG_WR_CONTENT, fragment.mStrWrContent);
		bundle.putString(ARG_LINK, fragment.mStrLink);
		bundle.putString(ARG_BO_TABLE, fragment.mStrBoTable);
		bundle.putString(ARG_WR_ID, fragment.mStrWrId);
		bundle.putInt(ARG_WIDTH, fragment.mWidth);
		bundle.putInt(ARG_HEIGHT, fragment.mHeight);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void getData(){
		Bundle args = getArguments();
		// Layout and page width are read only from caller-supplied keys and default to 0 when
		// absent.
		mLayoutResId = args.getInt("photobook_intro_layout", 0);
		mPageViewWidth = args.getInt("photobook_intro_pageview_width", 0);
		// Each default is the current field value, so a missing key keeps what setItem() stored.
		mStrImagePath = args.getString(ARG_IMAGE_PATH, mStrImagePath);
		mStrWrContent = args.getString(ARG_WR_CONTENT, mStrWrContent);
		mStrLink = args.getString(ARG_LINK, mStrLink);
		mStrBoTable = args.getString(ARG_BO_TABLE, mStrBoTable);
		mStrWrId = args.getString(ARG_WR_ID, mStrWrId);
		mWidth = args.getInt(ARG_WIDTH, mWidth);
		mHeight = args.getInt(ARG_HEIGHT, mHeight);
	}

	public void setItem(BoardListContentItemEx item){
		// Only the first attached file is used, so the item needs at least one; its path is the
		// base URL and file name joined with a slash.
		mStrImagePath = item.getWrFile().get(0).getBfUrl()+"/"+item.getWrFile().get(0).getBfFile();
		mStrWrContent = item.getWrContent();
		// The first link, or null when the post has none.
		mStrLink = item.getWrLink().size() > 0 ? item.getWrLink().get(0) : null;
		mStrBoTable = item.getBoTable();
		mStrWrId = item.getWrId()+"";
		mWidth = item.getWrFile().get(0).getBfWidth();
		mHeight = item.getWrFile().get(0).getBfHeight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Reading arguments here makes the fields ready before onCreateView() uses them.
		getData();
	}

	@Override
	public void onDestroy(){
		if(mExtraImageDownloaderPhotobook != null){
			mExtraImageDownloaderPhotobook.clearCacheAll();
		}
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// Kept for the downloader built in onCreateView().
		mContext = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mExtraImageDownloaderPhotobook = new ExtraImageDownloader(mContext);
		mExtraImageDownloaderPhotobook.setEmptyImageResource(R.drawable.ic_album_not_loaded);
		mExtraImageDownloaderPhotobook.setFailImageResource(R.drawable.ic_album_not_loaded);
		mExtraImageDownloaderPhotobook.setAnimationDuration(350);
		mExtraImageDownloaderPhotobook.setImageMode(ExtraImageDownloader.Mode.NORMAL);
		mExtraImageDownloaderPhotobook.init();

		// The view outlives view destruction; on reuse it is detached from its old parent, since a
		// view that still has a parent cannot be added to the new container.
		if (mView == null){
			mView = inflater.inflate(mLayoutResId, null);
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null){
				parent.removeView(mView);
			}
		}

		// Without an image path the layout is returned with no image, sizing or click handling.
		if(mStrImagePath != null){
			mImageView = (ImageView) mView.findViewById(R.id.FragmentPhotoBookIntro_ImageView_Image);
			mImageView.setOnClickListener(mOnClickListener);
			// Keeps the source aspect ratio at page width, e.g. page 1080, image 800x600 gives
			// 1080*600/800 = 810; multiplying first avoids losing precision to integer division.
			final int heightImageSize = (mPageViewWidth * mHeight) / mWidth;
			RioWidget.setHeight(mImageView, heightImageSize);
			try{
				mExtraImageDownloaderPhotobook.downloadToDisplayImage(mStrImagePath, mImageView);
			} catch(Exception e){

			}
		}
		return mView;
	}

	@Override
	public void onDestroyView(){
		if(mExtraImageDownloaderPhotobook != null){
			mExtraImageDownloaderPhotobook.clearCacheAll();
		}
		super.onDestroyView();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view){
			// Only taps on the image are handled.
			if(view == mImageView){
				// matches() must cover the whole string, so the wildcards turn this into a
				// contains test; by default "." does not match line breaks, so multi-line content
				// goes to the web path.
				if(mStrWrContent != null && mStrWrContent.matches(".*ActivityCryingbebeLink.*")){
					moveActivityPage();
				} else {
					moveWebPage();
				}
			}
		}
	};

	// Content holds "bo_table:<table>" followed by either ", wr_id:<id>" or an optional ", view_date:<date>"
	private void moveActivityPage(){
		final int					LENGTH_WR_CONTENT		= mStrWrContent.length();
		final int					START_INDEX_WR_CONTENT	= 0;

		int startIndexBoardTable			= mStrWrContent.indexOf("bo_table:", START_INDEX_WR_CONTENT);
		int startIndexWrId					= mStrWrContent.indexOf(", wr_id:", START_INDEX_WR_CONTENT);
		int startIndexViewDate				= mStrWrContent.indexOf(", view_date:",	START_INDEX_WR_CONTENT);

		// Skips the nine characters of "bo_table:" so the table name starts right after it.
		startIndexBoardTable				= startIndexBoardTable + 9;
		Intent intent						= null;

		if(startIndexWrId != -1){
			// For "bo_table:notice, wr_id:12" the table is characters 9 to 15, "notice", with
			// spaces removed.
			String boardTable = mStrWrContent.substring(startIndexBoardTable, startIndexWrId).replace(" ", "");
			startIndexWrId = mStrWrContent.indexOf("wr_id:", START_INDEX_WR_CONTENT);
			// Continuing the example, "wr_id:" is found at 17 and +6 gives 23, so the id is "12",
			// read to the end of the content.
			startIndexWrId = startIndexWrId + 6;
			String wrId = mStrWrContent.substring(startIndexWrId, LENGTH_WR_CONTENT).replace(" ", "");
			// The count is reported with this fragment's own post table and id, not the parsed
			// target.
			activityLinkCount(mStrBoTable, mStrWrId);
			showActivityBoardView(boardTable, wrId);
		} else {
			// Without an id, the table name runs to ", view_date:" if present, otherwise to the
			// end.
			String boardTable = mStrWrContent.substring(startIndexBoardTable, (startIndexViewDate == -1 ? LENGTH_WR_CONTENT : startIndexViewDate)).replace(" ", "");
			String viewDate = null;

			intent = new Intent(getContext(), ActivityBoardList.class);
			// bo_index is the table's position in Config.ARRAY.BOARD_LIST; no extra is added when
			// the table is not listed.
			int lengthBoardList = Config.ARRAY.BOARD_LIST.length;
			for(int i=0; i<lengthBoardList; i++){
				if(Config.ARRAY.BOARD_LIST[i].equals(boardTable)){
					intent.putExtra("bo_index", i);
					break;
				}
			}

			if(startIndexViewDate != -1){
				// Skips the twelve characters of ", view_date:".
				startIndexViewDate = startIndexViewDate + 12;
				viewDate = mStrWrContent.substring(startIndexViewDate, LENGTH_WR_CONTENT).replace(" ", "");
				intent.putExtra("view_date", viewDate);
			}

			activityLinkCount(mStrBoTable, mStrWrId);
			// This list route starts without the extra flags and slide animation used for single
			// posts.
			startActivity(intent);
		}
	}

	private void showActivityBoardView(String bo_table, String wr_id){
		Intent intent = null;
		// The target screen is picked by table name; every branch still gets bo_table and wr_id
		// below.
		if("notice".equals(bo_table)){
			intent = new Intent(getContext(), ActivityNoticeView.class);
		} else if("lactating".equals(bo_table) || "pregnant".equals(bo_table) || "expo".equals(bo_table) || "column".equals(bo_table)){
				intent = new Intent(getContext(), ActivityInfantInformationView.class);
		} else if("shop_best_list".equals(bo_table)){
			intent = new Intent(getContext(), ActivityShoppingItemView.class);
			intent.putExtra("shop_url", "https://www.appserver.example/app_shop/best_view.php?it_id=" + wr_id);
		} else if("shop_new_list".equals(bo_table)){
			intent = new Intent(getContext(), ActivityShoppingItemView.class);
			intent.putExtra("shop_url", "https://www.appserver.example/app_shop/new_view.php?it_id=" + wr_id);
		} else if("photobook_intro".equals(bo_table)){
			intent = new Intent(getContext(), ActivityPhotoBookIntro.class);
			intent.putExtra("photobook_type", "normal_photobook");
		} else if("storyphotobook_intro".equals(bo_table)){
			intent = new Intent(getContext(), ActivityPhotoBookIntro.class);
			intent.putExtra("photobook_type", "story_photobook");
		} else {
			intent = new Intent(getContext(), ActivityBoardView.class);
		}

		intent.putExtra("bo_table", bo_table);
		// wr_id must be a decimal integer, or Integer.parseInt throws NumberFormatException.
		intent.putExtra("wr_id", Integer.parseInt(wr_id));

		customStartActivity(intent);
		// Applied right after starting so the new screen slides in from the right.
		getActivity().overridePendingTransition(R.anim.appear_from_right,R.anim.nothing);
	}

	private void customStartActivity(Intent intent){
		// With CLEAR_TOP, an existing instance of the target in the task is reused and the
		// activities above it are finished.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The request result is ignored: every listener callback is empty.
	 */
	private void activityLinkCount(String bo_table, String wr_id){
		RioJson rioJson = new RioJson();
		WebScheduler webScheduler = new WebScheduler(getContext());
		rioJson.add(new RioJsonItemEx("mode", "activity_link_count"));
		rioJson.add(new RioJsonItemEx("bo_table", bo_table));
		rioJson.add(new RioJsonItemEx("wr_id", wr_id));

		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener(){
			@Override
			public void onStart(){
			}
			@Override
			public void onSuccess(int mode, String result){
			}
			@Override
			public void onFinish(){
			}
		});
		webScheduler.runScheduler("https://www.appserver.example/api/?", rioJson);
	}

	private void moveWebPage(){
		// Does nothing when the post has no link.
		if(mStrLink != null && !"".equals(mStrLink)){
			Intent viewIntent = new Intent("android.intent.action.VIEW");
			RioJson rioJson = new RioJson();
			String mb_id = WebSession.getMbId(getContext());
			String mb_auth_key = WebSession.getMbAuthKey(getContext());
			rioJson.add(new RioJsonItemEx("mb_id", mb_id));
			rioJson.add(new RioJsonItemEx("mb_auth_key", mb_auth_key));
			// Member id and auth key are passed through WebScheduler.encrypt and appended after
			// the link as extra query text.
			String postData = WebScheduler.encrypt(rioJson);
			// The link is URL-encoded as UTF-8 so its own "?" and "&" stay inside the redirect's
			// url parameter.
			viewIntent.setData(Uri.parse(WebSession.toServerUrl(getContext(), "https://www.appserver.example/redirect/?url=") + RioEncode.encode(mStrLink, "UTF-8")  + "&" + postData));
			startActivity(viewIntent);
		}
	}
}
