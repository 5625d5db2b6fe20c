/*
 * Keeps app settings in a private SharedPreferences file behind a lazily created singleton: a
 * device id, a user id and an app id read through PropertyUtils. All fields are static and set by
 * the first getInstance call. The private constructor means instance methods are reachable only
 * after that call. generateUDID derives an id once from device identifiers, hashes it with Md5 and
 * stores it, so later calls return the stored value.
 */
package com.talvirex.mobile.sharedlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.talvirex.mobile.sharedlib.utils.PropertyUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class TalvirexMobilePreference {

    private static final String LOG_TAG = "TalvirexMobilePreference";

    private static final String AUG_CLOUD_MOBILE_PREFERENCE = "com.talvirex.mobile.preference";

    private static final String APP_UDID_PREFERENCE = "app_udid";

    private static Context mContext;

    private static SharedPreferences mSharedPreferences;

    private static TalvirexMobilePreference mTalvirexMobilePreference;

    private static String mAppId;

    private static String mUserId;

    private TalvirexMobilePreference() {

    }

    /**
     * Created lazily on first use. TalvirexMobileManager must already hold a context before the
     * first call. Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static TalvirexMobilePreference getInstance() {
        if (mTalvirexMobilePreference == null) {
            mTalvirexMobilePreference = new TalvirexMobilePreference();
            mContext = TalvirexMobileManager.getInstance().getContext();
            mSharedPreferences = mContext.getSharedPreferences(AUG_CLOUD_MOBILE_PREFERENCE, Context.MODE_PRIVATE);
            mAppId = PropertyUtils.getProperty("TalviRexAppId");
        }
        return mTalvirexMobilePreference;
    }

    public String generateUDID() {
        // A stored id is returned as is, so the source is chosen only once until the preference is
        // cleared.
        String udid = getInstance().getUdid();
        if (isEmpty(udid)) {

            // Prefer the device id, then SIM serial / Android id, then a random UUID
            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, tmSerial, androidId;
            // A non-empty device id is hashed directly, and the other sources are not read.
            tmDevice = tm.getDeviceId();
            if (!isEmpty(tmDevice)) {
                udid = Md5(tmDevice);
            } else {
                tmSerial = tm.getSimSerialNumber();
                if (tmSerial == null)
                    tmSerial = "";

                androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null)
                    androidId = "";

                if(isEmpty(tmSerial) && isEmpty(androidId)){
                    // With neither identifier a random UUID is used, so this id stays stable only
                    // because it is stored.
                    UUID uuid = UUID.randomUUID();
                    udid = Md5(uuid.toString());
                }else {
                    // The UUID's high half comes from the Android id hash, and its low half from
                    // the serial hash ORed with a shifted constant. Either id may be empty here,
                    // but not both.
                    UUID deviceUuid = new UUID(androidId.hashCode(), 
                            ((long)"".hashCode() << 32) | tmSerial.hashCode());
                    udid = Md5(deviceUuid.toString());
                }
            }
          
            setUdid(udid);
            Log.d(LOG_TAG, udid);
        }
        return udid;
    }

    public boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, zero-padding single digits so each byte
     * gives two characters and the 16-byte digest gives 32. Example: byte 0x0a becomes "0a". input
     * must be non-null.
     */
    public String Md5(String input) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    public void setUdid(String udid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(APP_UDID_PREFERENCE, udid);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public String getUdid() {
        // Returns an empty string, not null, when nothing is stored; generateUDID treats that as
        // absent.
        return mSharedPreferences.getString(APP_UDID_PREFERENCE, "");
    }

    /**
     * Reads a string from the application's manifest meta-data, or returns null if the package
     * lookup fails.
     */
    private String getApplicationMetaData(String key) {
        String value = null;
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            Log.d(LOG_TAG, ai.metaData.getString(key));
            value = ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    
    public String getAppId() {
        // Only logs when the id is empty; the value is returned either way.
        if(isEmpty(mAppId))
            Log.e(LOG_TAG, "TalviRexAppId must be configured at asserts/talvirex.properties");
        
        return mAppId;
    }

    public String getUserId() {
        // Preferences are read only while the cache is null or empty, so an empty result is read
        // again on the next call.
        if (isEmpty(mUserId)) {
            mUserId = mSharedPreferences.getString("userId", null);
        }
        return mUserId;
    }

    public void setUserId(String userId) {
        // Cache and preferences are updated together; passing null removes the stored key.
        mUserId = userId;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("userId", userId);
        editor.commit();
    }
}
