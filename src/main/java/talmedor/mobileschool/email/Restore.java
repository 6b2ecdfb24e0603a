/*
 * Holds process-wide static state for the mail screens: the current account's credentials, the
 * selected message and folder, option flags, and the key strings used in the "user" preferences.
 * IniData must run before other screens read CURRENT_USERMAIL, the flags or ATTACH_PATH. getUser
 * returns the current credentials in the same USERMAIL/PASSWORD/HOST map shape that
 * PollingService.getData gives MailGet.
 */
package talmedor.mobileschool.email;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Message;

public class Restore {
	public static String CURRENT_USERMAIL;
	public static String CURRENT_PASSWORD;
	public static String CURRENT_HOST;
	public static String CURRENT_KEY;
	public static String CURRENT_TIME;
	public static String CURRENT_THEME;
	public static String CURRENT_FROM;
	public static Message REPLY;
	public static Message ZHUANFA;
	public static Vector<String> ATTACH_NAME;
	public static String ATTACH_PATH;
	public static String[] TEMP_BODYTEXT;
	public static boolean FLAG_SHOCK;
	public static boolean FLAG_PASS;
	public static boolean FLAG_ALERT;
	public static boolean FLAG_SOUND;
	public static boolean FLAG_IN;
	public static String CURRENT = "current";
	public static String THE_ID = "the_id";
	public static String THE_TOTAL = "the_total";
	public static String HOST = "host";
	public static String USERMAIL = "usermail";
	public static String PASSWORD = "password";
	public static String COUNT = "count";
	public static String ALERT = "flag_alert";
	public static String PASS = "flag_pass";
	public static String SOUND = "flag_sound";
	public static String SHOCK = "flag_shock";
	public static String KEY = "key";
	public static String SUBJECT = "subject";
	public static String EMAIL_TO = "email_to";
	public static String TEXT = "text";
	public static String ATTACH_FILE = "attach_file";
	public static String FROM = "from";
	public static String CHAOSONG = "chaosong";
	public static String MISONG = "misong";
	/**
	 * The default folder name is INBOX.
	 */
	public static String CURRENT_FOLDER = "INBOX";
	public static long SIZE = 0;
	public static boolean FLAG_ADD = false;
	public static boolean FLAG_CHANGE = false;
	public static boolean FLAG_DELETE = false;
	public static File ATTACH = null;
	public static boolean FLAG_QUIT = false;
	public static boolean FLAG_ADD_IN = false;
	/**
	 * CURRENT_ID is the active account slot, and TOTAL_COUNT is the next free slot, which equals
	 * the number of accounts saved.
	 */
	public static int CURRENT_ID = 0;
	public static int CURRENT_EMAIL = 0;
	public static int TOTAL_COUNT = 0;

	public static void IniData(SharedPreferences sharedPreferences,
			Editor editor) {
		FLAG_SOUND = sharedPreferences.getBoolean(SOUND, false);
		FLAG_ALERT = sharedPreferences.getBoolean(ALERT, false);
		FLAG_SHOCK = sharedPreferences.getBoolean(SHOCK, false);
		FLAG_PASS = sharedPreferences.getBoolean(PASS, false);
		CURRENT_KEY = sharedPreferences.getString(KEY, null);
		FLAG_IN = true;
		// Attachments go in an email_attach folder on external storage, created if it is absent.
		ATTACH_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/email_attach";
		File f = new File(ATTACH_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}else{
			System.out.println("failure");
		}
		// The active slot number picks the suffixed keys below. For example, CURRENT_ID 1 reads
		// usermail1, password1 and host1; a slot with no data leaves the credentials null.
		CURRENT_ID = sharedPreferences.getInt(THE_ID, 0);
		TOTAL_COUNT = sharedPreferences.getInt(THE_TOTAL, 0);
		// Each call resets the attachment-name list to empty.
		ATTACH_NAME = new Vector<String>();
		CURRENT_USERMAIL = sharedPreferences.getString(USERMAIL + CURRENT_ID,
				null);
		CURRENT_PASSWORD = sharedPreferences.getString(PASSWORD + CURRENT_ID,
				null);
		CURRENT_HOST = sharedPreferences.getString(HOST + CURRENT_ID, null);
		editor.commit();
	}

	public static HashMap<String, String> getUser() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Restore.USERMAIL, Restore.CURRENT_USERMAIL);
		map.put(Restore.PASSWORD, Restore.CURRENT_PASSWORD);
		map.put(Restore.HOST, Restore.CURRENT_HOST);
		return map;
	}
}
