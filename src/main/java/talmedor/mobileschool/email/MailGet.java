/*
 * Wraps an IMAP session. The constructor logs in with the user map's mail and password, opens
 * Restore.CURRENT_FOLDER read-write and keeps its messages. Callers pick a message with
 * setMsg(index) first, because getFrom, getSubject, getSendDate, getSendTo, isRead and getText all
 * read the message it selects. closeFolder ends the session, and getNewMailNum also calls it, so
 * the object can't be used after either.
 */
package talmedor.mobileschool.email;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

// 读取邮件：连接IMAP服务器，打开Restore.CURRENT_FOLDER所指的邮件夹
public class MailGet {
	/**
	 * IMAP folder names; getNewMailNum opens the one in shoujianxiang as the inbox.
	 */
	public static String shoujianxiang = "INBOX";
	public static String caogaoxiang = "Drafts";
	public static String lajixiang = "Trash";
	public static String yifasong = "Sent";

	private Store store;
	private Folder folder;
	private Message[] messages;
	private Message current;

	/**
	 * Makes no connection, for callers that only need canConnect, which logs in on its own.
	 */
	public MailGet() {
	}

	public MailGet(HashMap<String, String> user) throws MessagingException {
		store = connect(user.get(Restore.USERMAIL), user.get(Restore.PASSWORD));
		folder = store.getFolder(Restore.CURRENT_FOLDER);
		// Read-write mode is what lets setRead change the SEEN flag on the server.
		folder.open(Folder.READ_WRITE);
		messages = folder.getMessages();
	}

	private static Store connect(String usermail, String password)
			throws MessagingException {
		// Every login gets a fresh session with empty properties and goes to MailManager.SERVER,
		// whatever the account.
		Store s = Session.getInstance(new Properties()).getStore("imap");
		s.connect(MailManager.SERVER, usermail, password);
		return s;
	}

	// 验证邮箱和密码
	public boolean canConnect(String usermail, String password) {
		try {
			// Logs in and closes at once, so any login or network failure shows up as false.
			connect(usermail, password).close();
			return true;
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
	}

	public int getEmailNum() {
		return messages.length;
	}

	/**
	 * Returns this so calls can chain, e.g. setMsg(2).getSubject(). The index is 0-based into the
	 * folder's messages and must be below getEmailNum().
	 */
	public MailGet setMsg(int index) {
		current = messages[index];
		return this;
	}

	public Message getMessage(int index) {
		return messages[index];
	}

	public String getFrom() throws MessagingException {
		Address[] from = current.getFrom();
		if (from == null || from.length == 0)
			return "";
		// Only the first sender is used. A named sender gives e.g. Office<office@host>, and an
		// unnamed one gives just the address.
		InternetAddress address = (InternetAddress) from[0];
		if (address.getPersonal() == null)
			return address.getAddress();
		return address.getPersonal() + "<" + address.getAddress() + ">";
	}

	public String getSubject() throws MessagingException {
		return current.getSubject();
	}

	public String getSendDate() throws MessagingException {
		Date date = current.getSentDate();
		if (date == null)
			return null;
		// Minute precision in the device's default time zone; a mail without a sent date yields
		// null, not an empty string.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	// 收件人，以";"分隔
	public String getSendTo() throws MessagingException {
		StringBuilder to = new StringBuilder();
		Address[] addresses = current.getRecipients(Message.RecipientType.TO);
		if (addresses != null) {
			for (Address address : addresses) {
				// Every address is followed by ';', so two recipients give "a@x;b@x;", and a mail
				// with no TO recipients gives an empty string.
				to.append(((InternetAddress) address).getAddress()).append(";");
			}
		}
		return to.toString();
	}

	// 已读的邮件返回true
	public boolean isRead() throws MessagingException {
		return current.isSet(Flags.Flag.SEEN);
	}

	// 正文：优先取html，没有时取纯文本
	public String getText() throws MessagingException, IOException {
		// The whole part tree is searched for html before plain text is tried. An html part is
		// therefore chosen even when a plain part comes first, and a mail with neither yields an
		// empty string.
		String text = getText(current, "text/html");
		if (text == null)
			text = getText(current, "text/plain");
		return text == null ? "" : text;
	}

	private static String getText(Part part, String type)
			throws MessagingException, IOException {
		// A matching part counts only when it isn't marked as an attachment, so an attached .html
		// file is never taken as the body.
		if (part.isMimeType(type) && !Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()))
			return (String) part.getContent();
		// Depth-first through nested multiparts; the first match in part order wins.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				String text = getText(multipart.getBodyPart(i), type);
				if (text != null)
					return text;
			}
		}
		return null;
	}

	// 附件名加入Restore.ATTACH_NAME
	public void getAttachName(Message message) throws MessagingException, IOException {
		// A mail that isn't multipart adds no names. Names are appended, so earlier entries remain
		// unless the list is cleared.
		if (!message.isMimeType("multipart/*"))
			return;
		Multipart multipart = (Multipart) message.getContent();
		for (int i = 0; i < multipart.getCount(); i++) {
			String name = multipart.getBodyPart(i).getFileName();
			if (name != null)
				Restore.ATTACH_NAME.add(MimeUtility.decodeText(name));
		}
	}

	// 把第index封邮件中名为name的附件存入dir
	public boolean saveAttach(int index, String name, String dir)
			throws MessagingException, IOException {
		// Expects a multipart message. Names are compared after MIME decoding, the same decoding
		// getAttachName applies, so names taken from ATTACH_NAME match. Only the first part with
		// that name is written, to dir/name.
		Multipart multipart = (Multipart) messages[index].getContent();
		for (int i = 0; i < multipart.getCount(); i++) {
			MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(i);
			if (part.getFileName() != null
					&& MimeUtility.decodeText(part.getFileName()).equals(name)) {
				part.saveFile(new File(dir, name));
				return true;
			}
		}
		return false;
	}

	public void setRead(int index) throws MessagingException {
		messages[index].setFlag(Flags.Flag.SEEN, true);
	}

	public boolean closeFolder() {
		try {
			// Passing false means nothing is expunged on close. If the folder close throws,
			// store.close is not reached and false is returned.
			folder.close(false);
			store.close();
		} catch (MessagingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// 收件箱中的未读邮件数，读完后断开连接
	public int getNewMailNum() throws MessagingException {
		// Reuses the connected store but opens the inbox separately and read-only, so counting
		// can't change flags.
		Folder inbox = store.getFolder(shoujianxiang);
		inbox.open(Folder.READ_ONLY);
		int count = inbox.getUnreadMessageCount();
		inbox.close(false);
		// Also closes the main folder and the store, so this must be the last call on the object.
		closeFolder();
		return count;
	}
}
