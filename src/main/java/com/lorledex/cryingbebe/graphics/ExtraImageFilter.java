package com.lorledex.cryingbebe.graphics;

import android.graphics.Bitmap;

/**
 * 3x3 컨볼루션 필터 (type 100 이상). The kernel's centre weight is p1, and the sum is divided by
 * p2 (factor) and shifted by p3 (offset), through ExtraConvolutionMatrix; the parameters come from
 * R.array.effect_string ("type,title,p1,p2,p3,p4").
 * The source bitmap is never changed and always a new bitmap is returned, because callers recycle
 * the source right after the call.
 */
public class ExtraImageFilter {
	private final String TAG = "ExtraImageFilter";
	private final boolean DEBUG = false;

	public static final int FILTER_SHARPEN	= 100;	// 선명하게
	public static final int FILTER_BLUR		= 101;	// 부드럽게 (가우시안)
	public static final int FILTER_EMBOSS	= 102;	// 엠보싱
	public static final int FILTER_EDGE		= 103;	// 윤곽선

	public ExtraImageFilter() {

	}

	/**
	 * @param src 원본 비트맵 (변경하지 않는다)
	 * @param type 필터 종류 (알 수 없는 값은 원본의 복사본)
	 * @param p1 커널 가운데 가중치
	 * @param p2 나눌 값 (factor)
	 * @param p3 더할 값 (offset)
	 * @return 필터가 적용된 새 비트맵
	 */
	public Bitmap filterReturn(Bitmap src, int type, int p1, double p2, double p3, double p4) {
		double[][] kernel = null;

		switch(type) {
		case FILTER_SHARPEN :
			kernel = new double[][] {
					{ 0, -2, 0 },
					{ -2, p1, -2 },
					{ 0, -2, 0 } };
			break;
		case FILTER_BLUR :
			kernel = new double[][] {
					{ 1, 2, 1 },
					{ 2, p1, 2 },
					{ 1, 2, 1 } };
			break;
		case FILTER_EMBOSS :
			kernel = new double[][] {
					{ -1, 0, -1 },
					{ 0, p1, 0 },
					{ -1, 0, -1 } };
			break;
		case FILTER_EDGE :
			kernel = new double[][] {
					{ -1, -1, -1 },
					{ -1, p1, -1 },
					{ -1, -1, -1 } };
			break;
		default :
			return src.copy(Bitmap.Config.ARGB_8888, true);
		}

		ExtraConvolutionMatrix matrix = new ExtraConvolutionMatrix(3);
		matrix.applyConfig(kernel);
		matrix.mFactor = p2;
		matrix.mOffset = p3;

		Bitmap result = ExtraConvolutionMatrix.computeConvolution3x3(src, matrix);

		copyBorder(src, result);

		return result;
	}

	/**
	 * The convolution leaves the one-pixel border empty (transparent black); it is filled from the
	 * source so the saved photo has no dark frame.
	 */
	private void copyBorder(Bitmap src, Bitmap result) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] srcPixels = new int[width * height];
		int[] resultPixels = new int[width * height];

		src.getPixels(srcPixels, 0, width, 0, 0, width, height);
		result.getPixels(resultPixels, 0, width, 0, 0, width, height);

		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				if(x == 0 || y == 0 || x >= width - 1 || y >= height - 1) {
					resultPixels[y * width + x] = srcPixels[y * width + x];
				}
			}
		}

		result.setPixels(resultPixels, 0, width, 0, 0, width, height);
	}
}
