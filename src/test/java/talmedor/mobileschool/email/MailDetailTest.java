/*
 * Checks reading a mail: open() signs a user in, opens a folder's list, taps row 0 and builds
 * MailDetailActivity from the intent the list started, waiting until its WebView has been loaded
 * with data. From there the tests check the shown body, the SEEN flag, the attachment row and
 * saving the attachment, reply and forward through send(), and deleting from the two folders.
 * Mails are placed straight into the server's folders with Box.put, and the results are read back
 * from the server with Box.in and Box.subject; sending reuses MailSendTest.type and
 * MailSendTest.sent.
 */
package talmedor.mobileschool.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.user.GreenMailUser;

import java.io.File;
import java.nio.file.Files;

import javax.mail.Flags;
import javax.mail.internet.MimeMultipart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/** Reading a mail (MailDetailActivity) and its attachments (MailAttachListActivity). */
@RunWith(RobolectricTestRunner.class)
public class MailDetailTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	/** Taps the newest mail of the user's folder and waits until it is shown. */
	static MailDetailActivity open(GreenMailUser user, String folder) {
		// Signing in again here lets a test open a second folder of the same user, as the delete
		// test does with Trash.
		Box.signIn(user);
		MailRecListActivity list = Box.list(folder);
		Box.tap(Box.rows(list), 0);
		Intent intent = Box.started(list, MailDetailActivity.class);
		MailDetailActivity activity = Robolectric.buildActivity(MailDetailActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webView1);
		// The body is fetched after setup returns, so the wait ends only when loadDataWithBaseURL
		// has been called.
		StandIns.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return activity;
	}

	/**
	 * Picks the menu item, builds MailSendActivity from the intent the detail screen started, and
	 * waits until the subject field has been filled; for a mail without a subject the reply
	 * subject is "Re:", which is not empty, so the wait still ends.
	 */
	static MailSendActivity send(MailDetailActivity detail, String menu) {
		Box.menu(detail, menu);
		Intent intent = Box.started(detail, MailSendActivity.class);
		MailSendActivity activity = Robolectric.buildActivity(MailSendActivity.class, intent).setup().get();
		EditText theme = activity.findViewById(R.id.theme);
		StandIns.until(() -> theme.length() > 0);
		return activity;
	}

	@Test
	public void mailIsShownMarkedReadAndItsAttachmentSaved() throws Exception {
		GreenMailUser user = Box.user();
		// The mail is unread and has one attachment, so both the SEEN change and the visible
		// attachment row can be checked.
		Box.put(user, "INBOX", "课表", false, "plan.txt");
		MailDetailActivity activity = open(user, MailGet.shoujianxiang);
		WebView web = activity.findViewById(R.id.webView1);
		// trim() lets whitespace around the loaded data pass; the body text is the one Box.put
		// wrote for this subject.
		assertEquals("正文：课表", shadowOf(web).getLastLoadDataWithBaseURL().data.trim());
		// The mail was stored without SEEN, so the flag is set by opening it.
		assertTrue(Box.in(user, "INBOX").get(0).isSet(Flags.Flag.SEEN));
		View attach = activity.findViewById(R.id.tablerow2);
		assertEquals(View.VISIBLE, attach.getVisibility());
		attach.performClick();
		Intent intent = Box.started(activity, MailAttachListActivity.class);
		MailAttachListActivity list = Robolectric.buildActivity(MailAttachListActivity.class, intent).setup().get();
		ListView names = list.findViewById(R.id.list);
		assertEquals("plan.txt", names.getItemAtPosition(0));
		// Tapping the name saves that attachment; the result toast comes later, hence the wait
		// below.
		shadowOf(names).performItemClick(0);
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("附件已保存到" + Restore.ATTACH_PATH, ShadowToast.getTextOfLatestToast());
		// The saved file holds the text Box.put gave the attachment part.
		assertEquals("附件内容", Files.readString(new File(Restore.ATTACH_PATH, "plan.txt").toPath()));
	}

	@Test
	public void mailWithoutAttachmentIsRepliedAndForwarded() throws Exception {
		GreenMailUser user = Box.user();
		Box.put(user, "INBOX", "开会", false);
		MailDetailActivity activity = open(user, MailGet.shoujianxiang);
		// With no attachment the attachment row is GONE, not only hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.tablerow2).getVisibility());
		MailSendActivity reply = send(activity, "回复");
		// The reply goes to the sender's address from the From header, followed by a semicolon.
		assertEquals("lisi@mail.school.example;", ((EditText) reply.findViewById(R.id.send_to)).getText().toString());
		assertEquals("Re:开会", ((EditText) reply.findViewById(R.id.theme)).getText().toString());
		MailSendActivity forward = send(activity, "转发");
		assertEquals("", ((EditText) forward.findViewById(R.id.send_to)).getText().toString());
		// The forward subject has a space after "Fwd:", while the reply subject above has none
		// after "Re:".
		assertEquals("Fwd: 开会", ((EditText) forward.findViewById(R.id.theme)).getText().toString());
		// Clearing toasts makes the wait below end only on the toast from this send.
		ShadowToast.reset();
		Box.menu(forward, "发送");
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The forward has no recipient yet, so the test expects sending to fail.
		assertEquals("操作失败,请检查格式和网络情况", ShadowToast.getTextOfLatestToast());
		GreenMailUser to = Box.user();
		MailSendTest.type(forward, R.id.send_to, to.getEmail());
		MailSendTest.type(forward, R.id.editText1, "请看");
		Box.menu(forward, "发送");
		MailSendTest.sent();
		MimeMultipart parts = (MimeMultipart) Box.in(to, "INBOX").get(0).getMimeMessage().getContent();
		// The first part is the typed text and the last is the forwarded body, giving "Fwd: 开会 请看
		// 正文：开会".
		assertEquals("Fwd: 开会 请看 正文：开会", Box.subject(to, "INBOX", 0) + " " + parts.getBodyPart(0).getContent() + " "
				+ parts.getBodyPart(parts.getCount() - 1).getContent());
	}

	@Test
	public void replyToAMailWithoutSubjectAnswersItAtTheTypedAddress() throws Exception {
		GreenMailUser user = Box.user();
		// A null subject leaves the mail without a Subject header.
		Box.put(user, "INBOX", null, false);
		MailSendActivity reply = send(open(user, MailGet.shoujianxiang), "回复");
		assertEquals("Re:", ((EditText) reply.findViewById(R.id.theme)).getText().toString());
		GreenMailUser to = Box.user();
		MailSendTest.type(reply, R.id.send_to, to.getEmail());
		MailSendTest.type(reply, R.id.editText1, "收到");
		Box.menu(reply, "发送");
		MailSendTest.sent();
		// saveChanges in Box.put gave the original a Message-ID, and the reply is expected to
		// carry it as In-Reply-To.
		assertEquals(Box.in(user, "INBOX").get(0).getMimeMessage().getMessageID(),
				Box.in(to, "INBOX").get(0).getMimeMessage().getHeader("In-Reply-To", null));
	}

	@Test
	public void deleteMovesTheMailToTrashWhereDeleteRemovesIt() throws Exception {
		GreenMailUser user = Box.user();
		Box.put(user, "INBOX", "广告", false);
		MailDetailActivity activity = open(user, MailGet.shoujianxiang);
		// The list that open() built is taken from the static instance before deleting, so the
		// test can check below that it was finished too.
		MailRecListActivity list = (MailRecListActivity) MailRecListActivity.instance;
		Box.menu(activity, "删除");
		Box.yes();
		StandIns.until(activity::isFinishing);
		assertTrue(list.isFinishing());
		// A fresh message list is started in place of the finished one.
		Box.started(activity, MailRecListActivity.class);
		assertEquals(0, Box.in(user, "INBOX").size());
		// Deleting from this folder moves the mail to Trash rather than removing it.
		assertEquals("广告", Box.subject(user, "Trash", 0));
		// Deleting the same mail again, now from the folder MailGet.lajixiang, is expected to
		// remove it for good.
		MailDetailActivity trash = open(user, MailGet.lajixiang);
		Box.menu(trash, "删除");
		Box.yes();
		StandIns.until(trash::isFinishing);
		assertEquals(0, Box.in(user, "Trash").size());
	}
}
