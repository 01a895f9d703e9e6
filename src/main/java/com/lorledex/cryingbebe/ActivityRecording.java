/*
 * Records a short audio clip, hands the samples to a native analysis routine, then opens the
 * result screen with the score and the PCM file path. Control runs as a chain of callbacks: the
 * scale-in animation ends in checkLibrary, which either starts ExtraRecorder or shows a closing
 * dialog. Each recorded sample moves the waveform graph, and the finished buffer goes to compare,
 * which switches mMode to ANALYZING, rebuilds the top image and frame animation, and launches
 * ActivityAnalysisResult after SCAN_DURATION. Separately, the first window focus requests a banner
 * list from a web API and fills a ViewPager that a self-repeating handler advances. mIsFinished,
 * set by back press and onDestroy, keeps the result screen from opening once the user has left.
 */
package com.lorledex.cryingbebe;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.lorledex.cryingbebe.adapter.ExtraRollingAdapter;
import com.lorledex.cryingbebe.module.ExtraRecorder;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.WebScheduler.OnWebSchedulerListener;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BoardListContentItemEx;
import com.lorledex.cryingbebe.scheduler.item.BoardListFileItemEx;
import com.lorledex.cryingbebe.scheduler.item.RollingItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog.OnPositiveClickListener;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioPushWakeLock;
import com.belvevel.util.RioRecycle;
import com.belvevel.util.RioWidget;
import com.belvevel.widget.RioBrokenGraphView;
import com.belvevel.widget.RioBrokenGraphView.EMaxMode;
import com.belvevel.widget.RioBrokenGraphView.ERangeMode;

import java.util.ArrayList;
import java.util.List;

/*
*   기록 및 분석 화면
*/
public class ActivityRecording extends FragmentActivity {
    private final String TAG = ActivityRecording.class.getSimpleName();
    private final boolean DEBUG = false;

    /**
     * Length in milliseconds of the analyzing scan; frame durations are derived from it, and the
     * result screen opens after it.
     */
    private final int SCAN_DURATION = 3300;
    /**
     * Delay in milliseconds between starting the result screen and finishing this one, so the new
     * activity is already starting when this one closes.
     */
    private final int FINISH_DURATION = 500;

    private LinearLayout mLinearLayoutLayout = null;
    private RioBrokenGraphView mRioBrokenGraphView = null;
    private ExtraRecorder mExtraRecorder = null;
    /**
     * Chooses which top image and frame set releaseTopImage and releaseAnimationRecording build;
     * it only moves from RECORDING to ANALYZING, in compare.
     */
    private enum EMode { RECORDING, ANALYZING }
    private EMode mMode = EMode.RECORDING;
    private int mAnalysisResult = 0;
    private String mStrAnalysisFilePath = null;
    private LinearLayout mLinearLayoutTop = null;
    private LinearLayout mLinearLayoutRecording = null;
    private ViewFlipper mViewFlipperScan = null;
    /**
     * Set once the hide animation starts so repeated back presses don't restart it; it is never
     * cleared.
     */
    private boolean mIsAnimming = false;
    private AnimationDrawable mAnimationDrawableRecording = null;
    private boolean mIsFinished = false;
    private static boolean mIsLoadLibrary = false;
    private int mAnimRecording[] = {
            R.drawable.anim_recording_01,
            R.drawable.anim_recording_02,
            R.drawable.anim_recording_03,
            R.drawable.anim_recording_04
    };
    private int mAnimAnalyzing[] = {
            R.drawable.anim_analyzing_01,
            R.drawable.anim_analyzing_02,
            R.drawable.anim_analyzing_03,
            R.drawable.anim_analyzing_04,
            R.drawable.anim_analyzing_05,
            R.drawable.anim_analyzing_06,
    };
    private RioFileIO mRioFileIO = null;
    private ExtraCustomDialog mExtraCustomDialog = null;
    static {
        // Runs once per process when the class is first used; any Throwable from the load is
        // caught and leaves mIsLoadLibrary false, so checkLibrary shows a dialog instead of
        // reaching the native call.
        try {
            System.loadLibrary("canalysyscry");
            mIsLoadLibrary = true;
        } catch (Throwable e) { }
    }

    /*
    *   ROLLING START
     */
    private LinearLayout mLinearLayoutSizeSame = null;
    private ViewPager mViewPagerRolling = null;
    /**
     * Page currently shown by the banner pager, updated by onPageSelected and advanced by
     * mRollingHandler.
     */
    private int mRollingIndex = 0;
    private ArrayList<BoardListContentItemEx> mArrayListRollingItemEx = null;
    /**
     * One tinted layout per banner used as a page indicator; the selected page gets the darker
     * 0xAA alpha and the rest get 0x55.
     */
    private ArrayList<LinearLayout> mArrayPageItemEx = null;
	private ExtraRollingAdapter mExtraRollingAdapter = null;
	/**
	 * Counts one-second ticks since the last page change; mRollingHandler advances the pager when
	 * it reaches 5 and onPageSelected resets it.
	 */
	private int mTimerCount = 0;
	/**
	 * Display width in pixels, stored by setRollingViewSize and passed to ExtraRollingAdapter; -1
	 * until then.
	 */
	private int mRollingWidth = -1;
     /* *////////////////////////////////////////////////////////////////////////////////////////////////////
     /*
     *   ROLLING END
     */
    private boolean mIsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved fragment state is restored
        // after re-creation, so the flow starts over.
        super.onCreate(null);
        setContentView(R.layout.activity_recording);

        setScreenOrientationPortrait();
        initialize();
        // initialize must run first because it looks up the views that these two calls resize and
        // animate.
        setRollingViewSize();
        startAnimationView();
    }

    private void setScreenOrientationPortrait() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException exception) {}
    }

    private void initialize() {
        mExtraCustomDialog = new ExtraCustomDialog(this);
        mExtraRecorder = new ExtraRecorder();
        mRioFileIO = new RioFileIO(this);

        mViewFlipperScan = (ViewFlipper) findViewById(R.id.ActivityRecording_ViewFlipper_Scan);
        mLinearLayoutTop = (LinearLayout) findViewById(R.id.ActivityRecording_LinearLayout_Top);
        mLinearLayoutRecording = (LinearLayout) findViewById(R.id.ActivityRecording_LinearLayout_Recording);
        mLinearLayoutLayout = (LinearLayout) findViewById(R.id.ActivityRecording_LinearLayout_Layout);
        mRioBrokenGraphView = (RioBrokenGraphView) findViewById(R.id.ActivityRecording_ExtraWaveView_Recording);
        mLinearLayoutSizeSame = (LinearLayout) findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling1_Same);
        
        mArrayPageItemEx = new ArrayList<LinearLayout>();
        mArrayListRollingItemEx = new ArrayList<BoardListContentItemEx>();
        mViewPagerRolling = (ViewPager) findViewById(R.id.ActivityCryingBeBe_ViewPager_Rolling1);
    	mViewPagerRolling.setOnPageChangeListener(mOnPageChangeListener);
    	
        // The value given to setRecordingValue is read back in startRecording as the graph's
        // maximum.
        mExtraRecorder.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
        mExtraRecorder.setSampleRateInHz(8000);
        mExtraRecorder.setRecordingValue(80000);
        mExtraRecorder.setChannelConfig(2);

        mRioBrokenGraphView.setLineColor(0xFFF5F566);
        mRioBrokenGraphView.setLineStrokeSize(2.0F);
        mRioBrokenGraphView.setLineGap(1.5F);
        mRioBrokenGraphView.setRangeMode(ERangeMode.STATIC);
        mRioBrokenGraphView.setMaxMode(EMaxMode.MAX);
        mRioBrokenGraphView.setMaxRange(40000);

        mViewFlipperScan.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));

        // Kept invisible until startAnimationView shows it with the scale-in animation.
        mLinearLayoutLayout.setVisibility(View.INVISIBLE);

        // mMode is still RECORDING here, so the screen starts with the recording image and frames;
        // startAnimation later attaches the drawable.
        releaseTopImage();
        releaseAnimationRecording();

        // Keeps the CPU awake while recording; released when recording finishes, on pause and on
        // destroy, and taken again on resume.
        RioPushWakeLock.acquireCpuWakeLock(this);

        // The same path is written by the recorder and later handed to the result screen as
        // analysis_result_file.
        mStrAnalysisFilePath = mRioFileIO.getExternalAppFileDirectory() + "/" + "cryingbebe_temp.pcm";
        mExtraRecorder.setFilePath(mStrAnalysisFilePath);
    }

    private void setRollingViewSize() {
    	mRollingWidth = RioDisplay.getDisplayWidth(this);
        // Keeps a 960:152 banner ratio; a 1080-pixel-wide display gives 1080 * 152 / 960 = 171
        // pixels. The placeholder gets the same height so swapping the two views doesn't shift the
        // layout.
        int height = (int)(mRollingWidth * 152F / 960F);
        RioWidget.setHeight(mLinearLayoutSizeSame, height);
        RioWidget.setHeight(mViewPagerRolling, height);
    }

    private void checkLibrary() {
        if (mIsLoadLibrary == true) {
            startRecording();
        } else {
            // Avoids stacking a second dialog; the new one can't be cancelled, so its button,
            // which finishes the screen, is the only way out.
            if (mExtraCustomDialog.isShowing() == false) {
                try {
                    mExtraCustomDialog = new ExtraCustomDialog(this);
                    mExtraCustomDialog
                        .setCancelFlag(false)
                        .setMessageText(R.string.cryingbebe_library_load_failed)
                        .setOnPositiveClickListener(R.string.confirm, new OnPositiveClickListener() {
                                @Override
                                public void onPositive() {
                                    mExtraCustomDialog.dismiss();
                                    mExtraCustomDialog.cancel();
                                    finish();
                                }
                            }
                        ).show();
                    } catch(Exception exception) {}
            }
        }
    }

    private void releaseTopImage() {
        if (mMode == EMode.RECORDING) {
            mLinearLayoutTop.setBackgroundResource(R.drawable.top_recording);
        } else if (mMode == EMode.ANALYZING) {
            mLinearLayoutTop.setBackgroundResource(R.drawable.top_analyzing);
        }
    }

    private void releaseAnimationRecording() {
        // A new drawable is built on each call, so compare stops the old one first and
        // startAnimation attaches the new one to the view.
        mAnimationDrawableRecording = new AnimationDrawable();
        mAnimationDrawableRecording.setOneShot(false);

        int duration = 0;
        int cnt = 0;

        if (mMode == EMode.RECORDING) {
            cnt = mAnimRecording.length;
            for (int i = 0; i < cnt; i++) {
                 // Four recording frames get (3300 / 4) / 3 = 275 ms each, so one 1100 ms loop
                 // fits three times into SCAN_DURATION; the six analyzing frames get 183 ms each.
                 duration = (int)((SCAN_DURATION / (float) mAnimRecording.length) / 3F);
                 mAnimationDrawableRecording.addFrame(getResources().getDrawable(mAnimRecording[i]), duration);
             }
        } else if (mMode == EMode.ANALYZING) {
            cnt = mAnimAnalyzing.length;
            for (int i = 0; i < cnt; i++) {
                duration = (int)((SCAN_DURATION / (float) mAnimAnalyzing.length) / 3F);
                mAnimationDrawableRecording.addFrame(getResources().getDrawable(mAnimAnalyzing[i]), duration);
            }
        }
    }

    private void startAnimation() {
        mLinearLayoutRecording.setBackgroundDrawable(mAnimationDrawableRecording);
        mAnimationDrawableRecording.start();

        // Only the analyzing pass has a timed end; in recording mode the frames loop until compare
        // stops them.
        if (mMode == EMode.ANALYZING) {
            mViewFlipperScan.showNext();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After SCAN_DURATION the scan view is hidden, and the result screen opens
                    // only if neither back press nor onDestroy has set mIsFinished.
                    mViewFlipperScan.setVisibility(View.INVISIBLE);
                    mAnimationDrawableRecording.stop();

                    if (mIsFinished == false) {
                        showActivityAnalysisResult();
                    }
                }

            }, SCAN_DURATION);
        }
    }

    private void showActivityAnalysisResult() {
        Intent intent = new Intent(this, ActivityAnalysisResult.class);
        intent.putExtra("analysis_result", mAnalysisResult);
        intent.putExtra("analysis_result_file", mStrAnalysisFilePath);
        startActivity(intent);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, FINISH_DURATION);
    }


    private void startAnimationView() {
        Animation AnimationShow = null;
        AnimationShow = AnimationUtils.loadAnimation(this, R.anim.scale_show);
        AnimationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Recording begins only when the panel has finished scaling in.
                checkLibrary();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}
        });

        mLinearLayoutLayout.setVisibility(View.VISIBLE);
        mLinearLayoutLayout.clearAnimation();
        mLinearLayoutLayout.startAnimation(AnimationShow);
    }

    private void startRecording() {
        mExtraRecorder.setOnRecordingListener(new ExtraRecorder.OnRecordingListener() {
            @Override
            public void onRecording(int position, short value) {
                // Each sample's position and value is drawn on the graph as it is captured.
                mRioBrokenGraphView.setPosition(position, value);
            }

            @Override
            public void onError(Exception exception) {
                // The toast is shown from mHandler's handleMessage using the application context,
                // so it can still appear after finish.
                mHandler.sendEmptyMessage(0);
                finish();
            }

            @Override
            public void onRecordingFinished(short[] shBuffer) {
                // Lets the CPU sleep once capture ends, before the native analysis runs.
                RioPushWakeLock.releaseCpuLock();
                compare(shBuffer);
            }
        });

        startAnimation();

        // The graph is cleared and scaled to the recording value before the recorder is released
        // and restarted.
        mRioBrokenGraphView.restore();
        mRioBrokenGraphView.setMaxValue(mExtraRecorder.getRecordingValue());

        mExtraRecorder.release();
        mExtraRecorder.startRecording();
    }

    private void compare(short[] shBuffer) {
        mAnimationDrawableRecording.stop();

        // If the call throws an Exception, mAnalysisResult keeps its previous value (0 on the
        // first run) and the flow still moves on to the analyzing phase.
        try {
            mAnalysisResult = accompare(shBuffer);
        } catch (Exception exception) {}

        mMode = EMode.ANALYZING;

        releaseTopImage();
        releaseAnimationRecording();
        startAnimation();
    }

    private void startAnimationViewFinish() {
        // Guards the hide animation so it and its finish run only once.
        if (mIsAnimming == false) {
            Animation AnimationHide = AnimationUtils.loadAnimation(this, R.anim.scale_hide);
            AnimationHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mLinearLayoutLayout.setVisibility(View.INVISIBLE);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationStart(Animation animation) { }
            });

            mIsAnimming = true;
            mLinearLayoutLayout.clearAnimation();
            mLinearLayoutLayout.startAnimation(AnimationHide);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the hide animation so the pending analysis runnable won't open the result
        // screen and onPause replaces the default transition.
        mIsFinished = true;
        startAnimationViewFinish();
    }

    @Override
    protected void onPause() {
        // Graph drawing and the wake lock stop whenever the screen leaves the foreground; onResume
        // restores both.
        mRioBrokenGraphView.pause();
        RioPushWakeLock.releaseCpuLock();

        if (mIsFinished == true) {
            overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        mRioBrokenGraphView.resume();
        RioPushWakeLock.acquireCpuWakeLock(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Keeps a still-pending analysis runnable from launching the result screen after
        // destruction.
        mIsFinished = true;

        if (mExtraRecorder != null) {
            if (mExtraRecorder.isRecording() == true) {
                mExtraRecorder.release();
            }
        }

        // mRollingHandler posts itself again every second, so removing message 0 is what ends the
        // loop.
        mRollingHandler.removeMessages(0);
        
        RioPushWakeLock.releaseCpuLock();
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// The banner request goes out only on the first focus gain; mIsFirst keeps later focus
    	// changes from repeating it.
    	if (hasFocus == true) {
    		if (mIsFirst == true) {
            	getRolling();
                mIsFirst = false;
    		}
    	}
    	
        super.onWindowFocusChanged(hasFocus);
    }
    
    private void getRolling() {
    	RioJson rioJson = new RioJson();
        WebScheduler scheduler = new WebScheduler(this);
        scheduler.setOnWebSchedulerListener(new OnWebSchedulerListener() {
            @Override
            public void onSuccess(int requestCode, String result) {
                // Only request code 100 is treated as the banner response; any other success code,
                // or an answer after onDestroy, is ignored.
                if (requestCode == 100 && !isDestroyed()) {
                	responstRolling(result);
                }
            }

            @Override
            public void onStart() {}

            @Override
            public void onFinish() {}
        });

        // The reply to these mode and bo_table parameters is handled in responstRolling.
        rioJson.add(new RioJsonItemEx("mode", "rolling_banner"));
        rioJson.add(new RioJsonItemEx("bo_table", "crying_middle_banner"));
        
        scheduler.runScheduler("https://www.service-host.example/api/?", rioJson);
    }
    
    private void responstRolling(String result) {
    	try {
    		ArrayList<RollingItemEx> rollingItemEx = new ArrayList<RollingItemEx>();
    		// A size of -1, zero parsed items, an empty result list or any exception all show the
    		// placeholder and hide the pager; only the first parsed item's result list is used.
    		int size = RioParser.getJsonObject(result, rollingItemEx, new TypeToken<List<RollingItemEx>>() {});
    		if (size == -1) {
    			mLinearLayoutSizeSame.setVisibility(View.VISIBLE);
    			mViewPagerRolling.setVisibility(View.GONE);
            } else if (size > 0) {
                int result_size = rollingItemEx.get(0).getResult().size();
                if (result_size > 0) {
                	// Entries are decoded in place, then only those whose first attached file has
                	// a non-empty file name are kept; with three entries of which one has no file,
                	// two pages are built.
                	DecodeUTF8.decodeBoardListContent(rollingItemEx.get(0).getResult());
                	mArrayListRollingItemEx.clear();
	            	for (int i = 0; i < result_size; i++) {
	                    if (rollingItemEx.get(0).getResult().get(i).getWrFile() != null) {
	                 	   	if (rollingItemEx.get(0).getResult().get(i).getWrFile().size() > 0) {
	                 	   		if (rollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfFile() != null && !"".equals(rollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfFile())) {
	                 	   			rollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfWidth();
	                 	   			rollingItemEx.get(0).getResult().get(i).getWrFile().get(0).getBfHeight();
	                 	   			mArrayListRollingItemEx.add(rollingItemEx.get(0).getResult().get(i));
	                 	   		}
	                 	   	}
	                    }
					}
	            	
	            	addRolling();

                    mLinearLayoutSizeSame.setVisibility(View.GONE);
        			mViewPagerRolling.setVisibility(View.VISIBLE);
                } else {
                	mArrayListRollingItemEx.clear();

                	mLinearLayoutSizeSame.setVisibility(View.VISIBLE);
        			mViewPagerRolling.setVisibility(View.GONE);
                }
            } else {
            	mArrayListRollingItemEx.clear();
            	
            	mLinearLayoutSizeSame.setVisibility(View.VISIBLE);
    			mViewPagerRolling.setVisibility(View.GONE);
            }
		} catch (Exception e) {
			mLinearLayoutSizeSame.setVisibility(View.VISIBLE);
			mViewPagerRolling.setVisibility(View.GONE);
		}
    }
    
    private void addRolling() {
    	int size;
    	
    	size = mArrayListRollingItemEx.size();
    	for (int i = 0; i < size; i++) {
    		// The first indicator starts dark because the pager opens on page 0.
    		LinearLayout pageItemEx = new LinearLayout(ActivityRecording.this);
    		if (i == 0) {
    			pageItemEx.setBackgroundColor(0xAA000000);
    		} else {
        		pageItemEx.setBackgroundColor(0x55000000);
    		}
    		mArrayPageItemEx.add(pageItemEx);
    	}

    	mExtraRollingAdapter = new ExtraRollingAdapter(getSupportFragmentManager(), mArrayListRollingItemEx, mRollingWidth, R.layout.fragment_rolling, R.id.FragmentRolling_ImageView_Image, false, this);
    	mViewPagerRolling.setAdapter(mExtraRollingAdapter);

    	// Starts the auto-advance loop after 100 ms; from then on mRollingHandler posts itself
    	// every 1000 ms.
    	mRollingHandler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Backed by the library loaded in the static block; checkLibrary starts recording, and so this
     * call, only when that load succeeded.
     */
    private native int accompare(short[] shBuffer);
    
    /*
    *   AndroidListener Start -------------------------------------------------------------------------------------------------
    */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                switch (msg.what) {
                    case 0 : {
                        try {
                            Toast.makeText(getApplicationContext(), R.string.recording_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception exception) {}

                        break;
                    }

                    default : break;
                }
            }
        }
    };

    /*
    *   롤링
    *
    *   ROLLING START ***********************************************************************************************************************************************************************
    */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			int i, size;
			mRollingIndex = position;

			size = mArrayListRollingItemEx.size();
			// Recolors every indicator so only the selected page is dark, and resets the count so
			// a manual swipe gets a full five ticks before the next auto-advance.
			for (i = 0; i < size; i++) {
				if (i == position) {
					mArrayPageItemEx.get(i).setBackgroundColor(0xAA000000);
				} else {
					mArrayPageItemEx.get(i).setBackgroundColor(0x55000000);
				}
			}

			mTimerCount = 0;
		}
    };

    private Handler mRollingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				if (msg.what == 0) {
	           		mTimerCount++;
	           	
	            	// Every fifth tick moves one page with animation; for 3 banners at index 2 the
	            	// target becomes page 0.
	            	if (mTimerCount == 5) {
	            		// wrap around to the first page after the last one
	            		if (mRollingIndex + 1 == mArrayListRollingItemEx.size()) {
	                    	mRollingIndex = -1;
	            		}
	            		mViewPagerRolling.setCurrentItem(mRollingIndex + 1, true);
	            		mTimerCount = 0;
	            	}

					// Posted again on every message, so the loop runs until onDestroy removes
					// message 0.
					mRollingHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};
	/*
    *   ROLLING END
    */
    /*
    *   AndroidListener End ---------------------------------------------------------------------------------------------------
    */
}
