/*
 * Wraps a JavaMail IMAP connection for one account whose address, password and host come from a
 * map keyed by Restore constants. Connect opens an IMAPStore and sets the session; every other
 * method uses both, so Connect must succeed first. deleteMessage and moveMessage pick messages by
 * index and, on success, close the store, so a later operation needs another Connect. The two save
 * methods build a plain-text MIME message and append it to the drafts or sent folder named by the
 * MailGet constants, reporting any failure as false.
 */
package talmedor.mobileschool.email;

import com.sun.mail.imap.IMAPStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailManager {
	private String usermail;
	private String password;
	private String host;
	private IMAPStore store;
	private Folder folder;
	private javax.mail.Message[] message;
	private Session session = null;
	/**
	 * Folder names are taken from MailGet so both classes address the same server folders.
	 */
	public static String shoujianxiang = MailGet.shoujianxiang;
	public static String caogaoxiang = MailGet.caogaoxiang;
	public static String yifasong = MailGet.yifasong;
	public static String lajixiang = MailGet.lajixiang;
	private String username;
	/**
	 * The IMAP server address is read from the system property "mobileschool.mail.imap", with a
	 * fixed default when it is unset.
	 */
	static final String SERVER = System.getProperty("mobileschool.mail.imap", "203.0.113.3");

	public MailManager(HashMap<String, String> user) {
		usermail = user.get(Restore.USERMAIL);
		password = user.get(Restore.PASSWORD);
		host = user.get(Restore.HOST);
		// E.g. a host of "x.org" becomes "imap.x.org"; Connect later replaces this with SERVER.
		host = "imap." + host;
	}

	/**
	 * Session.getDefaultInstance returns a process-wide shared session, so the properties of the
	 * first call are the ones kept. A missing imap provider or a failed login prints the trace and
	 * returns false.
	 */
	public boolean Connect() {
		Properties props = new Properties();

		host = SERVER;
		props.setProperty("mail.imap.host", host);
		props.setProperty("mail.imap.auth", "true");
		session = Session.getDefaultInstance(props, null);
		try {
			store = (IMAPStore) session.getStore("imap");
			store.connect(host, usermail, password);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			return false;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 断开连接
	public boolean closeStore() {
		try {
			store.close();
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Marks messages by zero-based index into the folder's getMessages array, so index 0 is IMAP
	 * message number 1. Any exception, such as an index out of range, is printed and the method
	 * returns normally.
	 */
	public void deleteMessage(final int numbers[], String folderName) {
		try {

			Folder defaultFolder = store.getDefaultFolder();
			System.out.println(defaultFolder.list().length);
			Folder folder = defaultFolder.getFolder(folderName);
			folder.open(Folder.READ_WRITE);
			message = folder.getMessages();

			for (int k = 0; k < numbers.length; k++) {
				int i = numbers[k];
				message[i].setFlag(Flags.Flag.DELETED, true);
			}

			if (null != folder && folder.isOpen()) {
				// Closing with true expunges the messages flagged DELETED above.
				folder.close(true);
			}
			if (null != store && store.isConnected()) {
				store.close();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Copies the chosen messages to the target folder and flags the originals DELETED; closing the
	 * source with true expunges them, which completes the move. Indexes are zero-based as in
	 * deleteMessage.
	 */
	public void moveMessage(final int numbers[], String fromFolder, String toFolder) {
		try {
			Folder fromfolder = store.getFolder(fromFolder);
			fromfolder.open(Folder.READ_WRITE);

			Folder tofolder = store.getFolder(toFolder);
			tofolder.open(Folder.READ_WRITE);

			Message message[] = fromfolder.getMessages();
			Message temp[] = new Message[numbers.length];

			for (int k = 0; k < numbers.length; k++) {
				int i = numbers[k];
				temp[k] = message[i];
			}
			fromfolder.copyMessages(temp, tofolder);
			fromfolder.setFlags(temp, new Flags(Flags.Flag.DELETED), true);

			if (null != fromfolder && fromfolder.isOpen()) {
				fromfolder.close(true);
			}
			if (null != tofolder && tofolder.isOpen()) {
				tofolder.close(true);
			}

			if (null != store && store.isConnected()) {
				store.close();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Expects SUBJECT and TEXT as strings and EMAIL_TO as a string array. It builds a one-part
	 * multipart message from the account address, dated now, and appends it to the caogaoxiang
	 * folder. A null EMAIL_TO gives a draft with no recipients.
	 */
	public boolean saveNewDraft(HashMap<String, Object> info) {
		final String subject = (String) info.get(Restore.SUBJECT);
		final String text = (String) info.get(Restore.TEXT);
		final String[] email_to = (String[]) info.get(Restore.EMAIL_TO);

		try {
			Folder defaultFolder = store.getDefaultFolder();
			final Folder tofolder = defaultFolder
					.getFolder(caogaoxiang);
			tofolder.open(Folder.READ_WRITE);
			// A one-element array because appendMessages takes a Message array.
			MimeMessage mimeMessage[] = { new MimeMessage(session) };
			InternetAddress from = new InternetAddress(usermail);
			mimeMessage[0].setFrom(from);
			mimeMessage[0].setSubject(subject);
			Multipart multipart = new MimeMultipart();
			MimeBodyPart textPart = new MimeBodyPart();
			// The body is declared as plain text in the GBK charset.
			textPart.setContent(text, "text/plain;charset=GBK");
			multipart.addBodyPart(textPart);
			mimeMessage[0].setContent(multipart);
			
			mimeMessage[0].setSentDate(new Date());
			
			for (int k = 0; email_to != null && k < email_to.length; k++) {
				InternetAddress recipient = new InternetAddress(email_to[k]);
				mimeMessage[0].addRecipient(Message.RecipientType.TO, recipient);
			}
			
			// saveChanges fills in the derived headers before the message is appended.
			mimeMessage[0].saveChanges();
			
			tofolder.appendMessages(mimeMessage);
			tofolder.close(true);
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Same steps as saveNewDraft but appends to the yifasong folder; a null EMAIL_TO ends in the
	 * catch and returns false.
	 */
	public boolean saveSentMail(HashMap<String, Object> info) {
		
		final String subject = (String) info.get(Restore.SUBJECT);
		final String text = (String) info.get(Restore.TEXT);
		final String[] email_to = (String[]) info.get(Restore.EMAIL_TO);

		try {
			Folder defaultFolder = store.getDefaultFolder();
			final Folder tofolder = defaultFolder
					.getFolder(yifasong);
			tofolder.open(Folder.READ_WRITE);

			MimeMessage mimeMessage[] = { new MimeMessage(session) };
			InternetAddress from = new InternetAddress(usermail);
			mimeMessage[0].setFrom(from);
			mimeMessage[0].setSubject(subject);
			Multipart multipart = new MimeMultipart();
			MimeBodyPart textPart = new MimeBodyPart();
			textPart.setContent(text, "text/plain;charset=GBK");
			multipart.addBodyPart(textPart);
			mimeMessage[0].setContent(multipart);
			
			mimeMessage[0].setSentDate(new Date());
			
			for (int k = 0; k < email_to.length; k++) {
				InternetAddress recipient = new InternetAddress(email_to[k]);
				mimeMessage[0].addRecipient(Message.RecipientType.TO, recipient);
			}
			
			mimeMessage[0].saveChanges();
			
			tofolder.appendMessages(mimeMessage);
			tofolder.close(true);
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}
}
