package talmedor.mobileschool.email;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/**
 * The mail tests' helpers: fresh users of the mail stand-in, mails put in their folders, the
 * accounts stored as the app stores them, and the user's taps.
 */
final class Box {
	static int next;

	static {
		// The stand-in makes JavaMail's default session, without properties, from the first mail it
		// takes; make it here, so that it is so whatever runs first.
		javax.mail.Session.getDefaultInstance(new java.util.Properties());
	}

	/** A new user tN@school.example / pw with the folders INBOX, Drafts, Sent and Trash. */
	static GreenMailUser user() throws Exception {
		String address = "t" + System.nanoTime() + (next++) + "@school.example";
		GreenMailUser user = stub.Stubs.mail.setUser(address, address, "pw");
		for (String folder : new String[] { "Drafts", "Sent", "Trash" })
			imap().createMailbox(user, folder);
		return user;
	}

	static ImapHostManager imap() {
		return stub.Stubs.mail.getManagers().getImapHostManager();
	}

	/** Puts a mail from lisi with this subject (and body "正文：subject") into the folder, with an attachment if named. */
	static void put(GreenMailUser user, String folder, String subject, boolean seen, String... attach) throws Exception {
		MimeMessage msg = new MimeMessage((javax.mail.Session) null);
		msg.setFrom("李四 <lisi@mail.school.example>");
		msg.setRecipients(MimeMessage.RecipientType.TO, user.getEmail());
		msg.setSubject(subject, "UTF-8");
		msg.setSentDate(new Date(1800000000000L + 60000L * (next++)));
		if (attach.length == 0)
			msg.setText("正文：" + subject, "UTF-8");
		else {
			MimeBodyPart text = new MimeBodyPart(), file = new MimeBodyPart();
			text.setText("正文：" + subject, "UTF-8");
			file.setText("附件内容", "UTF-8");
			file.setFileName(attach[0]);
			msg.setContent(new MimeMultipart(text, file));
		}
		msg.saveChanges();
		imap().getFolder(user, folder).appendMessage(msg, seen ? new Flags(Flags.Flag.SEEN) : new Flags(), new Date());
	}

	static List<StoredMessage> in(GreenMailUser user, String folder) {
		return imap().getFolder(user, folder).getMessages();
	}

	static String subject(GreenMailUser user, String folder, int i) throws Exception {
		return in(user, folder).get(i).getMimeMessage().getSubject();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Stores the accounts in the "user" preferences and reads them in, as the main grid's 电子邮件 cell does. */
	static void signIn(GreenMailUser... users) {
		SharedPreferences.Editor editor = prefs("user").edit();
		for (int i = 0; i < users.length; i++)
			editor.putString(Restore.USERMAIL + i, users[i].getEmail()).putString(Restore.PASSWORD + i, users[i].getPassword())
					.putString(Restore.HOST + i, "school.example");
		editor.putInt(Restore.THE_ID, 0).putInt(Restore.THE_TOTAL, users.length).commit();
		Restore.IniData(prefs("user"), prefs("user").edit());
	}

	/** Opens the folder's message list, as MailListActivity does, and waits for its first page. */
	static MailRecListActivity list(String folder) {
		Restore.CURRENT_FOLDER = folder;
		return loaded(Robolectric.buildActivity(MailRecListActivity.class).setup().get());
	}

	static MailRecListActivity loaded(MailRecListActivity activity) {
		ListView list = activity.findViewById(R.id.email_list);
		StandIns.until(() -> list.getAdapter() != null);
		return activity;
	}

	static ListView rows(Activity activity) {
		return activity.findViewById(R.id.email_list);
	}

	/** A text view of the list row at this position. */
	static TextView row(ListView list, int position, int id) {
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	static Intent started(Activity activity, Class<?> cls) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName()))
			throw new AssertionError("started " + intent);
		return intent;
	}

	/** Picks the options menu item with this title, as the user does. */
	static void menu(Activity activity, String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	/** Clicks a button of the dialog on screen. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void yes() {
		answer(AlertDialog.BUTTON_POSITIVE);
	}
}
