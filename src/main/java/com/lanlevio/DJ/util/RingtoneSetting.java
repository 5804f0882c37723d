/*
 * Makes a sound file a system default sound, or starts picking a contact for it. setRingtone
 * either starts the contact picker, or registers the file through insertDatabase and passes the
 * returned content URI to RingtoneManager. handleRingtonePicked later writes a URI into the chosen
 * contact's CUSTOM_RINGTONE.
 */
package com.lanlevio.DJ.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.File;

public class RingtoneSetting {

	/**
	 * type 1 ringtone, 2 notification, 4 alarm: the file becomes the default of that type. type
	 * 333: the user picks a contact (request code 119), which the caller's onActivityResult
	 * answers.
	 */
	public static void setRingtone(Context context, int type, String path) {
		// The picker path needs context to be an Activity, because the cast is made before
		// startActivityForResult.
		if (type == 333) {
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			((Activity) context).startActivityForResult(intent, 119);
			return;
		}
		Uri uri = insertDatabase(context, type, path);
		// When the insert returns a null URI, the default is left unchanged.
		if (uri != null) {
			RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
		}
	}

	/**
	 * Puts the file into the media store, replacing any row for the same path, flagged for the
	 * type; other types insert the row without flags.
	 */
	public static Uri insertDatabase(Context context, int type, String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.SIZE, file.length());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		// These are RingtoneManager's type constants 1, 2 and 4, so exactly one IS_ flag becomes
		// true. Example: type 4 sets IS_ALARM and clears the other three.
		if (type == RingtoneManager.TYPE_RINGTONE || type == RingtoneManager.TYPE_NOTIFICATION
				|| type == RingtoneManager.TYPE_ALARM) {
			values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
			values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		}
		// getContentUriForPath picks the internal or the external audio table from where the path
		// lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		ContentResolver resolver = context.getContentResolver();
		// Deleting the row with the same DATA first keeps one row per file, so each call leaves
		// only this call's flags on that file.
		resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		return resolver.insert(uri, values);
	}

	/**
	 * Sets the contact's own ringtone.
	 */
	public static void handleRingtonePicked(Context context, Uri ringtone, long contactId) {
		ContentValues values = new ContentValues();
		// The ringtone is stored as its URI string, and the update finds the contact by _ID.
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone.toString());
		context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + "=?", new String[] { String.valueOf(contactId) });
	}
}
