package com.belrolia.util;

import android.graphics.Color;

/**
 * 색 유틸리티.
 */
public class ColorUtil {

	/** color 의 RGB 에 alpha(0~255) 를 입힌 색. alpha 0 은 투명. */
	public static int getColor(int color, int alpha) {
		// Only the RGB channels of color are kept and its own alpha is dropped. For example,
		// 0x80FF0000 with alpha 255 gives 0xFFFF0000.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}
}
