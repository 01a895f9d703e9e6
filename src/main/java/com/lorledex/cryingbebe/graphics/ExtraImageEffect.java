package com.lorledex.cryingbebe.graphics;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * 색 보정 효과 (type 0 ~ 99). Each type is a colour matrix applied to every pixel; the parameters
 * come from R.array.effect_string ("type,title,p1,p2,p3,p4").
 * The source bitmap is never changed and always a new bitmap is returned, because callers recycle
 * the source right after the call.
 */
public class ExtraImageEffect {
	private final String TAG = "ExtraImageEffect";
	private final boolean DEBUG = false;

	public static final int EFFECT_ORIGINAL		= 0;	// 원본
	public static final int EFFECT_GRAYSCALE	= 1;	// 흑백
	public static final int EFFECT_SEPIA		= 2;	// 세피아 (p1 : 붉은/노란 기운의 깊이, p2 : 파랑을 줄이는 양)
	public static final int EFFECT_INVERT		= 3;	// 색 반전
	public static final int EFFECT_BRIGHTNESS	= 4;	// 밝기 (p1 : 더할 값, -255 ~ 255)
	public static final int EFFECT_CONTRAST		= 5;	// 대비 (p2 : 배율, 1.0 = 그대로)
	public static final int EFFECT_COLOR_BALANCE	= 6;	// 색 균형 (p2, p3, p4 : R, G, B 배율)
	public static final int EFFECT_SATURATION	= 7;	// 채도 (p2 : 0 = 흑백, 1.0 = 그대로)

	public ExtraImageEffect() {

	}

	/**
	 * @param src 원본 비트맵 (변경하지 않는다)
	 * @param type 효과 종류 (알 수 없는 값은 원본의 복사본)
	 * @return 효과가 적용된 새 비트맵
	 */
	public Bitmap effectReturn(Bitmap src, int type, int p1, double p2, double p3, double p4) {
		ColorMatrix colorMatrix = new ColorMatrix();

		switch(type) {
		case EFFECT_GRAYSCALE :
			colorMatrix.setSaturation(0);
			break;
		case EFFECT_SEPIA :
			colorMatrix.setSaturation(0);
			colorMatrix.postConcat(new ColorMatrix(new float[] {
					1, 0, 0, 0, p1 * 2,
					0, 1, 0, 0, p1,
					0, 0, 1, 0, (float) -p2,
					0, 0, 0, 1, 0 }));
			break;
		case EFFECT_INVERT :
			colorMatrix.set(new float[] {
					-1, 0, 0, 0, 255,
					0, -1, 0, 0, 255,
					0, 0, -1, 0, 255,
					0, 0, 0, 1, 0 });
			break;
		case EFFECT_BRIGHTNESS :
			colorMatrix.set(new float[] {
					1, 0, 0, 0, p1,
					0, 1, 0, 0, p1,
					0, 0, 1, 0, p1,
					0, 0, 0, 1, 0 });
			break;
		case EFFECT_CONTRAST : {
			float scale = (float) p2;
			float translate = 128f * (1f - scale);

			colorMatrix.set(new float[] {
					scale, 0, 0, 0, translate,
					0, scale, 0, 0, translate,
					0, 0, scale, 0, translate,
					0, 0, 0, 1, 0 });
			break;
		}
		case EFFECT_COLOR_BALANCE :
			colorMatrix.setScale((float) p2, (float) p3, (float) p4, 1f);
			break;
		case EFFECT_SATURATION :
			colorMatrix.setSaturation((float) p2);
			break;
		default :
			// EFFECT_ORIGINAL : a copy, never the source itself
			return src.copy(Bitmap.Config.ARGB_8888, true);
		}

		return applyColorMatrix(src, colorMatrix);
	}

	/**
	 * 모든 픽셀에 색 행렬을 적용한 새 비트맵을 만든다.
	 */
	private Bitmap applyColorMatrix(Bitmap src, ColorMatrix colorMatrix) {
		float[] m = colorMatrix.getArray();

		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = new int[width * height];

		src.getPixels(pixels, 0, width, 0, 0, width, height);

		for(int i = 0; i < pixels.length; i++) {
			int color = pixels[i];
			int a = (color >>> 24);
			int r = (color >> 16) & 0xFF;
			int g = (color >> 8) & 0xFF;
			int b = color & 0xFF;

			int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);

			pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);

		return result;
	}

	private int clamp(float value) {
		if(value < 0) {
			return 0;
		} else if(value > 255) {
			return 255;
		}

		return (int) value;
	}
}
