package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorledex.cryingbebe.scheduler.WebSession;

/**
 * Loads images (http(s) or file:// uris) into ImageViews through Universal Image Loader, with
 * memory and disk cache. Set the images, mode and fade first; init() is optional and only sets how
 * the image is scaled.
 */
public class ExtraImageDownloader {

	public enum Mode {
		NORMAL,
		ROUND
	}

	private Mode mMode = Mode.NORMAL;
	private int mEmptyImageResource = 0;
	private int mFailImageResource = 0;
	private int mLoadingImageResource = 0;
	private int mAnimationDuration = 0;
	private int mRoundPixels = 0;

	private ImageScaleType mImageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
	private ImageSize mImageSize = null;

	/**
	 * Built from the settings at the next download; every setter drops it, so a setter called
	 * after init() still applies.
	 */
	private DisplayImageOptions mDisplayImageOptions = null;

	public ExtraImageDownloader(Context context) {
		// The loader is one instance for the whole process; it is set up by the first downloader.
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void setImageMode(Mode mode) {
		mMode = mode;
		mDisplayImageOptions = null;
	}

	public void setEmptyImageResource(int resId) {
		mEmptyImageResource = resId;
		mDisplayImageOptions = null;
	}

	public void setFailImageResource(int resId) {
		mFailImageResource = resId;
		mDisplayImageOptions = null;
	}

	public void setLoadingImageResource(int resId) {
		mLoadingImageResource = resId;
		mDisplayImageOptions = null;
	}

	/**
	 * Fade-in time in milliseconds; 0 shows the image at once.
	 */
	public void setAnimationDuration(int duration) {
		mAnimationDuration = duration;
		mDisplayImageOptions = null;
	}

	/**
	 * Corner radius in pixels for Mode.ROUND; a value larger than the image shows it as a circle.
	 */
	public void setImageDisplayerRound(int roundPixels) {
		mRoundPixels = roundPixels;
		mDisplayImageOptions = null;
	}

	public void init() {
		init(ImageScaleType.IN_SAMPLE_POWER_OF_2);
	}

	/**
	 * Decodes the next images for the given source size instead of the view size; 0 for either
	 * side falls back to the view size.
	 */
	public void init(int srcWidth, int srcHeight) {
		mImageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
		mImageSize = (srcWidth > 0 && srcHeight > 0) ? new ImageSize(srcWidth, srcHeight) : null;
		mDisplayImageOptions = buildDisplayImageOptions();
	}

	public void init(ImageScaleType imageScaleType) {
		mImageScaleType = imageScaleType;
		mImageSize = null;
		mDisplayImageOptions = buildDisplayImageOptions();
	}

	private DisplayImageOptions buildDisplayImageOptions() {
		BitmapDisplayer displayer;

		if(mMode == Mode.ROUND) {
			displayer = new RoundedBitmapDisplayer(mRoundPixels) {
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					super.display(bitmap, imageAware, loadedFrom);
					if(mAnimationDuration > 0) FadeInBitmapDisplayer.animate(imageAware.getWrappedView(), mAnimationDuration);
				}
			};
		} else {
			displayer = new FadeInBitmapDisplayer(mAnimationDuration);
		}

		return new DisplayImageOptions.Builder()
				.showImageOnLoading(mLoadingImageResource)
				.showImageForEmptyUri(mEmptyImageResource)
				.showImageOnFail(mFailImageResource)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(mImageScaleType)
				.displayer(displayer)
				.build();
	}

	/**
	 * Starts the load and returns at once; the image is set into the view when it arrives.
	 */
	public void downloadToDisplayImage(String uri, ImageView imageView) {
		if(mDisplayImageOptions == null) mDisplayImageOptions = buildDisplayImageOptions();

		// Callers write "file:/" + an absolute path, which gives "file://storage/..."; the loader
		// reads the part after "file://" as the path, so it needs the third slash.
		if(uri != null && uri.startsWith("file://") && !uri.startsWith("file:///")) uri = "file:///" + uri.substring(7);
		// The app's own files (.../data/...) come from the server the server_url setting names.
		uri = WebSession.toServerDataUrl(imageView.getContext(), uri);

		ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), mDisplayImageOptions, mImageSize, null, null);
	}

	/**
	 * Clears the memory and disk caches of the shared loader, so it affects every downloader.
	 */
	public void clearCacheAll() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}
}
