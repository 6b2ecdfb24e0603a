/*
 * Checks writing mail in MailSendActivity: adding an attachment picked in MailFileActivity,
 * sending to To, Cc and Bcc with a copy kept in Sent, saving a draft when leaving with Back,
 * sending a draft opened from the list, and failing without a recipient. The helpers read and fill
 * fields, and sent() waits for the success dialog; MailDetailTest reuses type and sent. Delivery
 * is checked by reading the server's folders through Box.
 */
package talmedor.mobileschool.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.user.GreenMailUser;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMultipart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import talmedor.mobileschool.R;
import talmedor.mobileschool.StandIns;

/** Writing and sending mail (MailSendActivity, MailFileActivity). */
@RunWith(RobolectricTestRunner.class)
public class MailSendTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	static String text(MailSendActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(MailSendActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits for whatever dialog appears first and then requires it to be the success dialog, so a
	 * different dialog fails the test.
	 */
	static void sent() {
		StandIns.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发送成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void mailWithAttachmentReachesToCcBccAndIsCopiedToSent() throws Exception {
		GreenMailUser me = Box.user(), to = Box.user(), cc = Box.user(), bcc = Box.user();
		Box.signIn(me);
		// The file is written under external storage so the picker lists it among whatever else is
		// there.
		Files.writeString(new File(Environment.getExternalStorageDirectory(), "note.txt").toPath(), "附件内容");
		ActivityController<MailSendActivity> controller = Robolectric.buildActivity(MailSendActivity.class).setup();
		MailSendActivity activity = controller.get();
		Box.menu(activity, "添加附件");
		MailFileActivity files = Robolectric.buildActivity(MailFileActivity.class,
				Box.started(activity, MailFileActivity.class)).setup().get();
		ListView names = files.findViewById(R.id.list);
		// The search goes by name because the position of note.txt in the picker's list depends on
		// the other files there.
		int i = 0;
		while (!"note.txt".equals(names.getItemAtPosition(i)))
			i++;
		shadowOf(names).performItemClick(i);
		// Picking a file finishes the picker at once.
		assertTrue(files.isFinishing());
		// Pausing and resuming makes the compose screen run onResume, after which it shows the
		// picked file.
		controller.pause().resume();
		assertEquals("已添加的附件: note.txt", text(activity, R.id.fujian));
		type(activity, R.id.send_to, to.getEmail());
		// A trailing semicolon in the Cc field is expected to be accepted.
		type(activity, R.id.chaosong, cc.getEmail() + ";");
		type(activity, R.id.misong, bcc.getEmail());
		type(activity, R.id.theme, "周报");
		type(activity, R.id.editText1, "本周工作");
		Box.menu(activity, "发送");
		sent();
		// Each of To, Cc and Bcc receives the mail.
		for (GreenMailUser user : new GreenMailUser[] { to, cc, bcc })
			assertEquals("周报", Box.subject(user, "INBOX", 0));
		MimeMultipart parts = (MimeMultipart) Box.in(to, "INBOX").get(0).getMimeMessage().getContent();
		assertEquals("本周工作", parts.getBodyPart(0).getContent());
		assertEquals("note.txt", parts.getBodyPart(1).getFileName());
		// The attachment keeps its file name and its bytes decode as UTF-8 to the written text.
		assertEquals("附件内容", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "UTF-8"));
		// Answering yes to the success dialog finishes the screen and keeps a copy in Sent,
		// announced by the toast below.
		Box.yes();
		assertTrue(activity.isFinishing());
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邮件已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("周报", Box.subject(me, "Sent", 0));
		MailSendActivity next = Robolectric.buildActivity(MailSendActivity.class).setup().get();
		// A new compose screen built after the send starts with tableRow5 gone.
		assertEquals(View.GONE, next.findViewById(R.id.tableRow5).getVisibility());
	}

	@Test
	public void leavingWithOnlyASubjectSavesADraft() throws Exception {
		GreenMailUser me = Box.user();
		Box.signIn(me);
		MailSendActivity activity = Robolectric.buildActivity(MailSendActivity.class).setup().get();
		type(activity, R.id.theme, "备忘");
		// Back with only a subject asks whether to save a draft instead of leaving at once.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否存入草稿箱？(不保存附件)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Box.yes();
		assertTrue(activity.isFinishing());
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邮件已保存", ShadowToast.getTextOfLatestToast());
		assertEquals("备忘", Box.subject(me, "Drafts", 0));
	}

	@Test
	public void draftOpenedFromTheListIsSentAndRemovedFromDrafts() throws Exception {
		GreenMailUser me = Box.user();
		Box.put(me, "Drafts", "草稿", true);
		Box.signIn(me);
		MailRecListActivity list = Box.list(MailGet.caogaoxiang);
		Box.tap(Box.rows(list), 0);
		MailSendActivity activity = Robolectric.buildActivity(MailSendActivity.class,
				Box.started(list, MailSendActivity.class)).setup().get();
		// Box.put addressed the draft to its owner, so the To field holds that address followed by
		// a semicolon.
		assertEquals(me.getEmail() + ";", text(activity, R.id.send_to));
		assertEquals("草稿", text(activity, R.id.theme));
		assertEquals("正文：草稿", text(activity, R.id.editText1));
		Box.menu(activity, "发送");
		sent();
		// Answering no to the success dialog keeps no copy in Sent, while the draft is still
		// removed from Drafts and the mail arrives in the owner's INBOX.
		Box.answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, Box.in(me, "Drafts").size());
		assertEquals(0, Box.in(me, "Sent").size());
		assertEquals("草稿", Box.subject(me, "INBOX", 0));
	}

	@Test
	public void sendingWithoutRecipientFails() throws Exception {
		Box.signIn(Box.user());
		MailSendActivity activity = Robolectric.buildActivity(MailSendActivity.class).setup().get();
		type(activity, R.id.theme, "无人");
		// With only a subject and no recipient, the send is expected to fail with the same toast
		// as a forward without a recipient.
		Box.menu(activity, "发送");
		StandIns.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("操作失败,请检查格式和网络情况", ShadowToast.getTextOfLatestToast());
	}
}
