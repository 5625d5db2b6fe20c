package com.talvirex.mobile.sharedlib.utils;

import android.content.Context;
import android.util.Log;

import com.talvirex.mobile.sharedlib.TalvirexMobileManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from assets/talvirex.properties (for example TalviRexAppId, AEDomain). The file is
 * read once, on the first call after TalvirexMobileManager holds a context.
 */
public class PropertyUtils {

	private static final String LOG_TAG = "PropertyUtils";

	private static final String PROPERTIES_FILE = "talvirex.properties";

	private static Properties properties;

	/**
	 * The value of key, or "" when the file or the key is missing.
	 */
	public static synchronized String getProperty(String key) {
		if (properties == null) {
			Context context = TalvirexMobileManager.getInstance().getContext();
			if (context == null) {
				Log.e(LOG_TAG, "Sharedlib.init must be called before reading " + key);
				return "";
			}
			properties = new Properties();
			InputStream in = null;
			try {
				in = context.getAssets().open(PROPERTIES_FILE);
				properties.load(in);
			} catch (IOException e) {
				Log.w(LOG_TAG, "no assets/" + PROPERTIES_FILE);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// already closed
					}
				}
			}
		}
		return properties.getProperty(key, "").trim();
	}
}
