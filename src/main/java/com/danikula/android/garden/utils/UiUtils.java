package com.danikula.android.garden.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

public class UiUtils {

	/**
	 * False maps to GONE, not INVISIBLE, so hidden views also give up their layout space.
	 */
	public static void setVisibility(boolean visibility, View... views) {
		for (View view : views) {
			view.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Инфлейтит LayoutInflater'ом View по resId, если convertView равен null, в противном же случае convertView и
	 * возвращает это view.
	 * @param context - context для LayoutInflater.
	 * @param convertView - view из пулла Adapter'a.
	 * @param resId - id ресурса View, которое нужно заинфлейтить, на случай когда convertView = null.
	 * @return возвращает View либо convertView либо заинфлейченый ресурс
	 */
	public static View inflateUsingConvertView(Context context, View convertView, int resId) {
		View view = convertView;
		if (convertView == null) {
			// With a null parent, the layout_* attributes on the resource's root element are not
			// applied.
			view = LayoutInflater.from(context).inflate(resId, null);
		}
		return view;
	}

	/**
	 * Возвращает true, если экран мобильного устройства в expo-положении
	 * @param context - контекст
	 * @return  возвращает true, если экран мобильного устройства в expo-положении
	 */
    public static boolean isLandscapeOrientation(Context context) {
	    Configuration config = context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

	/**
	 * Возвращает true, если размер экрана мобильного устройства large или больше
	 * @param context - контекст
	 * @return  возвращает true, если размер экрана мобильного устройства large или больше (планшет)
	 */
	public static boolean isTablet(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		// The mask keeps only the size bits of screenLayout. Size constants rise with screen size,
		// so XLARGE also passes the check against LARGE.
		int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
