/*
 * Wraps one private SharedPreferences file with typed getters and savers for a disclaimer flag,
 * user name, user id, login flag and a password hash. One editor is created in the constructor and
 * reused. Every saver commits synchronously right after its put, so each value is on disk when the
 * call returns.
 */
package com.melmevio.android.caption.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CK_AppPreferences {

	private static final String APP_SHARED_PREFS = "com.melmevio.android.caption";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public CK_AppPreferences(Context context) {
		appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		prefsEditor = appSharedPrefs.edit();
	}

	public boolean getDisclaimer() {
		// Reads true until saveDisclaimer has stored a value.
		return appSharedPrefs.getBoolean("disclaimer", true);
	}

	/**
	 * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
	 */
	public void saveDisclaimer(Boolean text) {
		prefsEditor.putBoolean("disclaimer", text);
		prefsEditor.commit();
	}

	public String getUserName() {
		return appSharedPrefs.getString("username", "");
	}

	public void saveUserName(String text) {
		prefsEditor.putString("username", text);
		prefsEditor.commit();
	}

	/** @return the salted hash that savePassword keeps, never the password itself */
	public String getPassword() {
		return appSharedPrefs.getString("password", "");
	}

	/**
	 * Stores "salt:hash", both Base64 without line breaks. The salt is a fresh 16-byte random
	 * value and the hash is a 160-bit PBKDF2-HMAC-SHA1 derivation over 10000 rounds, so saving the
	 * same password twice gives different strings. To check a password, split at ':', decode the
	 * salt, and rerun the same derivation. If the algorithm is unavailable, any earlier value is
	 * removed instead, so getPassword returns its empty default.
	 */
	public void savePassword(String text) {
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(text.toCharArray(), salt, 10000, 160)).getEncoded();
			prefsEditor.putString("password", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
		} catch (GeneralSecurityException e) {
			prefsEditor.remove("password");
		}
		prefsEditor.commit();
	}

	public String getUserId() {
		return appSharedPrefs.getString("user_id", "");
	}

	public void saveUserId(String id) {
		prefsEditor.putString("user_id", id);
		prefsEditor.commit();
	}

	public boolean getIslogin() {
		return appSharedPrefs.getBoolean("islogin", false);
	}

	public void saveIslogin(boolean text) {
		prefsEditor.putBoolean("islogin", text);
		prefsEditor.commit();
	}
}
