// Stands in for the school mail server: GreenMail with SMTP on port 25 and IMAP on port 143, the users
// of mailusers.txt (login = full address) with folders INBOX, Drafts, Sent and Trash, and the mails
// of mails.txt put in their folders.
package stub;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

final class MailStub {
	static final String[] FOLDERS = { "Drafts", "Sent", "Trash" };

	/** Starts the mail server on the ports still free; null when both are taken. */
	static GreenMail start() throws Exception {
		List<ServerSetup> setups = new ArrayList<ServerSetup>();
		if (free(25))
			setups.add(new ServerSetup(25, "0.0.0.0", ServerSetup.PROTOCOL_SMTP));
		if (free(143))
			setups.add(new ServerSetup(143, "0.0.0.0", ServerSetup.PROTOCOL_IMAP));
		if (setups.isEmpty())
			return null;
		GreenMail mail = new GreenMail(setups.toArray(new ServerSetup[0]));
		mail.start();
		ImapHostManager imap = mail.getManagers().getImapHostManager();
		Map<String, GreenMailUser> users = new HashMap<String, GreenMailUser>();
		for (String[] u : Stubs.table("mailusers.txt")) {
			GreenMailUser user = mail.setUser(u[0], u[0], u[1]);
			for (String folder : FOLDERS)
				imap.createMailbox(user, folder);
			users.put(u[0], user);
		}
		Session session = Session.getInstance(new Properties());
		for (Map<String, String> m : mails()) {
			MimeMessage msg = new MimeMessage(session);
			InternetAddress from = new InternetAddress(m.get("from"));
			msg.setFrom(new InternetAddress(from.getAddress(), from.getPersonal(), "UTF-8"));
			msg.setRecipients(MimeMessage.RecipientType.TO, m.getOrDefault("to", m.get("user")));
			msg.setSubject(m.get("subject"), "UTF-8");
			Date date = Date.from(LocalDateTime.parse(m.get("date"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
					.atZone(ZoneId.systemDefault()).toInstant());
			msg.setSentDate(date);
			String subtype = m.getOrDefault("type", "plain");
			if (m.containsKey("attach")) {
				String[] a = m.get("attach").split("=", 2);
				MimeBodyPart text = new MimeBodyPart(), file = new MimeBodyPart();
				text.setText(m.get("body"), "UTF-8", subtype);
				file.setText(read(a[1]), "UTF-8");
				file.setFileName(MimeUtility.encodeText(a[0], "UTF-8", "B"));
				msg.setContent(new MimeMultipart(text, file));
			} else
				msg.setText(m.get("body"), "UTF-8", subtype);
			msg.saveChanges();
			Flags flags = "yes".equals(m.get("seen")) ? new Flags(Flags.Flag.SEEN) : new Flags();
			imap.getFolder(users.get(m.get("user")), m.get("folder")).appendMessage(msg, flags, date);
		}
		return mail;
	}

	static boolean free(int port) {
		try {
			new ServerSocket(port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A text file of the data folder without its # comment lines. */
	static String read(String name) throws IOException {
		return Files.readString(Stubs.data(name), StandardCharsets.UTF_8).replaceAll("(?m)^#.*\\n", "");
	}

	/** The records of mails.txt: header lines "key: value", a blank line, the body, then a line "====". */
	static List<Map<String, String>> mails() throws IOException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String text = read("mails.txt");
		for (String record : text.split("(?m)^====\\s*$")) {
			record = record.strip();
			if (record.isEmpty())
				continue;
			String[] parts = record.split("\\n\\s*\\n", 2);
			Map<String, String> m = new HashMap<String, String>();
			for (String line : parts[0].split("\\n")) {
				int colon = line.indexOf(':');
				m.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
			m.put("body", parts.length > 1 ? parts[1].strip() + "\n" : "");
			list.add(m);
		}
		return list;
	}
}
