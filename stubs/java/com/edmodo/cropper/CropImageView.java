/*
 * Stand-in for com.edmodo.cropper.CropImageView (the Edmodo cropper), because the app calls it in
 * forms the served cropper 1.0.1 does not have (getLoadImageSize, resetRotateImage,
 * setImageBitmap(Bitmap, boolean)). Written from the app's calls only (ActivityImageEffect): the
 * image fitted in the view, a crop window over it (moved by dragging inside, resized by dragging a
 * corner, kept at the ratio given to setAspectRatio), rotation by 90 degree steps, and the crop
 * taken either from the shown bitmap or from a full-size copy handed over before saving.
 */
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_MOVE = 1;
	private static final int TOUCH_LEFT_TOP = 2;
	private static final int TOUCH_RIGHT_TOP = 3;
	private static final int TOUCH_LEFT_BOTTOM = 4;
	private static final int TOUCH_RIGHT_BOTTOM = 5;

	// The crop window is never made smaller than this part of the image's shorter side.
	private static final float MIN_CROP_FRACTION = 0.1f;

	// The image as given (not rotated) and the rotated copy that is shown.
	private Bitmap mSourceBitmap = null;
	private Bitmap mBitmap = null;
	private int mDegreesRotated = 0;

	// Full-size image set by resetRotateImage; getCroppedImage cuts from it when present.
	private Bitmap mCropSourceBitmap = null;

	// The crop window as parts (0..1) of the shown bitmap, so it maps onto any copy of the same image.
	private final RectF mCropFraction = new RectF(0, 0, 1, 1);
	private boolean mIsFixAspectRatio = false;
	private int mAspectRatioX = 1;
	private int mAspectRatioY = 1;

	private final RectF mImageRect = new RectF();
	private final RectF mCropRect = new RectF();

	private int mTouchMode = TOUCH_NONE;
	private float mLastX = 0;
	private float mLastY = 0;

	private final float mDensity;
	private final Paint mBitmapPaint;
	private final Paint mDimPaint;
	private final Paint mBorderPaint;
	private final Paint mCornerPaint;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDensity = context.getResources().getDisplayMetrics().density;

		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		mDimPaint = new Paint();
		mDimPaint.setColor(0x99000000);

		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(2 * mDensity);

		mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCornerPaint.setStyle(Paint.Style.STROKE);
		mCornerPaint.setColor(Color.WHITE);
		mCornerPaint.setStrokeWidth(5 * mDensity);
	}

	/**
	 * Shows a new image, not rotated, with the crop window reset.
	 */
	public void setImageBitmap(Bitmap bitmap) {
		releaseRotatedBitmap();

		mSourceBitmap = bitmap;
		mBitmap = bitmap;
		mDegreesRotated = 0;
		mCropSourceBitmap = null;

		resetCropWindow();
		invalidate();
	}

	/**
	 * Shows a new version of the same image (e.g. with an effect applied).
	 * @param keepRotateAndCrop true : the current rotation is applied to it and the crop window is kept;
	 *                          false : the same as setImageBitmap(bitmap)
	 */
	public void setImageBitmap(Bitmap bitmap, boolean keepRotateAndCrop) {
		if(!keepRotateAndCrop) {
			setImageBitmap(bitmap);
			return;
		}

		releaseRotatedBitmap();

		mSourceBitmap = bitmap;
		mBitmap = rotateBitmap(bitmap, mDegreesRotated);

		invalidate();
	}

	/**
	 * Keeps the crop window at aspectRatioX : aspectRatioY (in image pixels), and resets it to the
	 * largest such window centred on the image.
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		if(aspectRatioX <= 0 || aspectRatioY <= 0) {
			throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
		}

		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		mIsFixAspectRatio = true;

		resetCropWindow();
		invalidate();
	}

	/**
	 * Turns the shown image by degrees (a multiple of 90; negative turns left). The crop window is
	 * reset for the new shape.
	 */
	public void rotateImage(int degrees) {
		if(mSourceBitmap == null) {
			return;
		}

		mDegreesRotated = ((mDegreesRotated + degrees) % 360 + 360) % 360;

		releaseRotatedBitmap();
		mBitmap = rotateBitmap(mSourceBitmap, mDegreesRotated);

		resetCropWindow();
		invalidate();
	}

	/**
	 * The size to decode the original file to (the target of ExtraUtilImage.loadBitmapResizing, for
	 * both sides) so that the crop window, cut from it, still measures maxSize: its longer side, or
	 * with fullResizing (which decodes so both sides reach the target) its shorter side.
	 * @param exifDegrees EXIF rotation of the file. The shown image is already upright and the
	 *                    target is square, so the rotation does not change the size.
	 * @param maxSize wanted size of the cropped image
	 * @param fullResizing true when the file is decoded with full resizing
	 */
	public int getLoadImageSize(int exifDegrees, int maxSize, boolean fullResizing) {
		if(mBitmap == null || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
			return maxSize;
		}

		float imageWidth = mBitmap.getWidth();
		float imageHeight = mBitmap.getHeight();
		float cropWidth = mCropFraction.width() * imageWidth;
		float cropHeight = mCropFraction.height() * imageHeight;

		float ratio;
		if(fullResizing) {
			ratio = Math.min(cropWidth, cropHeight) / Math.min(imageWidth, imageHeight);
		} else {
			ratio = Math.max(cropWidth, cropHeight) / Math.max(imageWidth, imageHeight);
		}

		if(ratio <= 0) {
			return maxSize;
		}

		return (int) Math.ceil(maxSize / ratio);
	}

	/**
	 * Hands over the full-size image (upright by EXIF, not by this view's rotation) that
	 * getCroppedImage cuts from. The view's rotation is applied to it; the shown image and the
	 * crop window stay as they are, so this may be called off the UI thread.
	 */
	public void resetRotateImage(Bitmap bitmap) {
		if(bitmap == null) {
			mCropSourceBitmap = null;
			return;
		}

		mCropSourceBitmap = rotateBitmap(bitmap, mDegreesRotated);
	}

	/**
	 * The part of the image inside the crop window, as a new bitmap (from the full-size image given
	 * to resetRotateImage, else from the shown one); null without an image.
	 */
	public Bitmap getCroppedImage() {
		Bitmap source = mCropSourceBitmap != null ? mCropSourceBitmap : mBitmap;

		if(source == null || source.isRecycled()) {
			return null;
		}

		int width = source.getWidth();
		int height = source.getHeight();

		int left = Math.max(0, Math.round(mCropFraction.left * width));
		int top = Math.max(0, Math.round(mCropFraction.top * height));
		int right = Math.min(width, Math.round(mCropFraction.right * width));
		int bottom = Math.min(height, Math.round(mCropFraction.bottom * height));

		int cropWidth = Math.max(1, right - left);
		int cropHeight = Math.max(1, bottom - top);

		if(left + cropWidth > width) {
			left = width - cropWidth;
		}
		if(top + cropHeight > height) {
			top = height - cropHeight;
		}

		return Bitmap.createBitmap(source, left, top, cropWidth, cropHeight);
	}

	private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if(bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// The rotated copy is this view's own; the source bitmap belongs to the caller.
	private void releaseRotatedBitmap() {
		if(mBitmap != null && mBitmap != mSourceBitmap && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}

		mBitmap = null;
	}

	/**
	 * The whole image, or with a fixed ratio the largest window of that ratio centred on it.
	 */
	private void resetCropWindow() {
		mCropFraction.set(0, 0, 1, 1);

		if(mBitmap == null || !mIsFixAspectRatio) {
			return;
		}

		float imageWidth = mBitmap.getWidth();
		float imageHeight = mBitmap.getHeight();
		float ratio = (float) mAspectRatioX / mAspectRatioY;

		if(imageWidth / imageHeight > ratio) {
			float fraction = imageHeight * ratio / imageWidth;
			mCropFraction.left = (1 - fraction) / 2;
			mCropFraction.right = mCropFraction.left + fraction;
		} else {
			float fraction = imageWidth / ratio / imageHeight;
			mCropFraction.top = (1 - fraction) / 2;
			mCropFraction.bottom = mCropFraction.top + fraction;
		}
	}

	/**
	 * The image fitted inside the view (keeping its ratio, centred), with room for the corner marks.
	 */
	private void computeImageRect() {
		float padding = 8 * mDensity;
		float viewWidth = getWidth() - padding * 2;
		float viewHeight = getHeight() - padding * 2;

		mImageRect.setEmpty();

		if(mBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}

		float scale = Math.min(viewWidth / mBitmap.getWidth(), viewHeight / mBitmap.getHeight());
		float width = mBitmap.getWidth() * scale;
		float height = mBitmap.getHeight() * scale;
		float left = (getWidth() - width) / 2;
		float top = (getHeight() - height) / 2;

		mImageRect.set(left, top, left + width, top + height);

		mCropRect.set(mImageRect.left + mCropFraction.left * width,
				mImageRect.top + mCropFraction.top * height,
				mImageRect.left + mCropFraction.right * width,
				mImageRect.top + mCropFraction.bottom * height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The caller may recycle a bitmap it handed over before giving the next one.
		if(mBitmap == null || mBitmap.isRecycled()) {
			return;
		}

		computeImageRect();

		if(mImageRect.isEmpty()) {
			return;
		}

		canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);

		// Darken the image outside the crop window.
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mDimPaint);
		canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mDimPaint);
		canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mDimPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mDimPaint);

		canvas.drawRect(mCropRect, mBorderPaint);

		float length = Math.min(20 * mDensity, Math.min(mCropRect.width(), mCropRect.height()) / 2);

		drawCorner(canvas, mCropRect.left, mCropRect.top, length, length);
		drawCorner(canvas, mCropRect.right, mCropRect.top, -length, length);
		drawCorner(canvas, mCropRect.left, mCropRect.bottom, length, -length);
		drawCorner(canvas, mCropRect.right, mCropRect.bottom, -length, -length);
	}

	private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
		canvas.drawLine(x, y, x + dx, y, mCornerPaint);
		canvas.drawLine(x, y, x, y + dy, mCornerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled() || mBitmap == null) {
			return false;
		}

		float x = event.getX();
		float y = event.getY();

		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN :
			computeImageRect();

			if(mImageRect.isEmpty()) {
				return false;
			}

			mTouchMode = getTouchMode(x, y);
			mLastX = x;
			mLastY = y;

			if(mTouchMode == TOUCH_NONE) {
				return false;
			}

			if(getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;

		case MotionEvent.ACTION_MOVE :
			if(mTouchMode == TOUCH_MOVE) {
				moveCropWindow((x - mLastX) / mImageRect.width(), (y - mLastY) / mImageRect.height());
			} else if(mTouchMode != TOUCH_NONE) {
				resizeCropWindow((x - mImageRect.left) / mImageRect.width(), (y - mImageRect.top) / mImageRect.height());
			}

			mLastX = x;
			mLastY = y;
			invalidate();
			return true;

		case MotionEvent.ACTION_UP :
		case MotionEvent.ACTION_CANCEL :
			mTouchMode = TOUCH_NONE;

			if(getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			invalidate();
			return true;
		}

		return mTouchMode != TOUCH_NONE;
	}

	private int getTouchMode(float x, float y) {
		float radius = 24 * mDensity;

		if(isNear(x, y, mCropRect.left, mCropRect.top, radius)) {
			return TOUCH_LEFT_TOP;
		} else if(isNear(x, y, mCropRect.right, mCropRect.top, radius)) {
			return TOUCH_RIGHT_TOP;
		} else if(isNear(x, y, mCropRect.left, mCropRect.bottom, radius)) {
			return TOUCH_LEFT_BOTTOM;
		} else if(isNear(x, y, mCropRect.right, mCropRect.bottom, radius)) {
			return TOUCH_RIGHT_BOTTOM;
		} else if(mCropRect.contains(x, y)) {
			return TOUCH_MOVE;
		}

		return TOUCH_NONE;
	}

	private boolean isNear(float x, float y, float targetX, float targetY, float radius) {
		return Math.abs(x - targetX) <= radius && Math.abs(y - targetY) <= radius;
	}

	/**
	 * Moves the window by (dx, dy) parts of the image, keeping it inside the image.
	 */
	private void moveCropWindow(float dx, float dy) {
		dx = Math.max(-mCropFraction.left, Math.min(1 - mCropFraction.right, dx));
		dy = Math.max(-mCropFraction.top, Math.min(1 - mCropFraction.bottom, dy));

		mCropFraction.offset(dx, dy);
	}

	/**
	 * Moves the touched corner to (fx, fy) (parts of the image); the opposite corner stays.
	 */
	private void resizeCropWindow(float fx, float fy) {
		float imageWidth = mBitmap.getWidth();
		float imageHeight = mBitmap.getHeight();

		boolean isLeft = (mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_LEFT_BOTTOM);
		boolean isTop = (mTouchMode == TOUCH_LEFT_TOP || mTouchMode == TOUCH_RIGHT_TOP);

		// The fixed corner, and the room from it to the image border, in image pixels.
		float anchorX = (isLeft ? mCropFraction.right : mCropFraction.left) * imageWidth;
		float anchorY = (isTop ? mCropFraction.bottom : mCropFraction.top) * imageHeight;
		float roomX = isLeft ? anchorX : imageWidth - anchorX;
		float roomY = isTop ? anchorY : imageHeight - anchorY;

		float width = Math.min(roomX, Math.abs(fx * imageWidth - anchorX));
		float height = Math.min(roomY, Math.abs(fy * imageHeight - anchorY));

		float minSize = Math.min(imageWidth, imageHeight) * MIN_CROP_FRACTION;

		if(mIsFixAspectRatio) {
			float ratio = (float) mAspectRatioX / mAspectRatioY;

			// Follow the larger of the two moves, then fit both sides into the room and the minimum.
			height = Math.max(height, width / ratio);
			height = Math.min(height, Math.min(roomY, roomX / ratio));
			height = Math.max(height, Math.min(minSize, Math.min(roomY, roomX / ratio)));
			width = height * ratio;
		} else {
			width = Math.max(width, Math.min(minSize, roomX));
			height = Math.max(height, Math.min(minSize, roomY));
		}

		float left = isLeft ? anchorX - width : anchorX;
		float top = isTop ? anchorY - height : anchorY;

		mCropFraction.set(left / imageWidth, top / imageHeight, (left + width) / imageWidth, (top + height) / imageHeight);
	}
}
