/*
 * Sends mail over SMTP and loads one stored message over IMAP so that it can be replied to or
 * forwarded. The constructor copies a map of form values, keyed by Restore constants, into fields.
 * Connect must run first, or originalMessage must be set from outside, before getFrom, getSubject,
 * reply or zhuanfa read that message. send, reply and zhuanfa each build a multipart body from a
 * GBK text part and an optional file attachment, then log in to SMTP and send. Each returns true
 * only when the transport accepts the message; exceptions are printed and turn into false.
 */
package talmedor.mobileschool.email;

import com.sun.mail.imap.IMAPStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSend
{
	private String host;
    private String username;
    private String from;
    /**
     * Recipient arrays come from the compose form. If email_to is null, each send method throws
     * inside its try block, and the generic catch turns that into a false result. A null chaosong
     * or misong only skips CC or BCC.
     */
    private String[] email_to;
    private String subject;
    private String text;
    private String password;
    private String attach_name;
    private String[] chaosong;
    private String[] misong;
    /**
     * Package-private so the activity can move an already loaded message into a new MailSend;
     * getFrom, getSubject, reply and zhuanfa all dereference it.
     */
    Message originalMessage;
    private File attach_file;
    private IMAPStore store;
    /**
     * Used as the IMAP host in Connect and the SMTP host in send. It is read once at class load
     * from the mobileschool.mail.host system property, with the built-in address as fallback.
     */
    static final String SERVER = System.getProperty("mobileschool.mail.host", "203.0.113.10");

    /**
     * Missing keys leave fields null, and a value of the wrong type fails its cast here with
     * ClassCastException before any network work.
     */
    public MailSend(HashMap<String, Object> msg)
    {
    	// For example, a HOST value of "example.com" gives "smtp.example.com"; reply and zhuanfa
    	// send through this name.
    	host = "smtp." + msg.get(Restore.HOST);
    	username = (String) msg.get(Restore.USERMAIL);
    	// The login name doubles as the sender address.
    	from = (String) msg.get(Restore.USERMAIL);
    	email_to = (String[]) msg.get(Restore.EMAIL_TO);
    	subject = (String) msg.get(Restore.SUBJECT);
    	text = (String) msg.get(Restore.TEXT);
    	password = (String) msg.get(Restore.PASSWORD);
    	attach_file = (File) msg.get(Restore.ATTACH_FILE);
    	chaosong=(String[])msg.get(Restore.CHAOSONG);
    	misong=(String[])msg.get(Restore.MISONG);
    }
    
    /**
     * Logs in to SERVER over IMAP, opens Restore.CURRENT_FOLDER read-write and keeps message
     * Restore.CURRENT_EMAIL as originalMessage; it returns true only if all of that succeeds.
     */
    public boolean Connect(int i)
    {    
    	boolean succeed = false ;
        int mark = Restore.CURRENT_EMAIL;	
        
    	Properties props = new Properties();
        String user = username;
    	String mailhost = SERVER;
        props.setProperty("mail.imap.host",mailhost);
        props.setProperty("mail.imap.auth","true");
        
    	
    	// getDefaultInstance hands back the process-wide session, so these properties apply only
    	// if no default session existed yet.
    	Session session = Session.getDefaultInstance(props,null);

        Store store=null;
    	 try 
         {
    		 store = session.getStore("imap");
    		 store.connect(SERVER,user,password);
             Folder f = store.getFolder(Restore.CURRENT_FOLDER);
             // The folder and store stay open because later calls fetch the message's headers and
             // content through this connection.
             f.open(Folder.READ_WRITE);
             
             Message msg[] = f.getMessages();
             System.out.println(msg.length+"    "+mark);

             // mark is a zero-based array index, so it must lie in 0..msg.length-1; a folder of 10
             // messages accepts 0 to 9.
             originalMessage=msg[mark];
             
             succeed = true;
         }
         catch (NoSuchProviderException e) 
         {
             e.printStackTrace();
         }
         catch (MessagingException e) 
         {
        		e.printStackTrace();
         }
         return succeed;
    }
    
    
    public String getFrom() throws MessagingException
    {
    	// Only the first From address is kept.
    	InternetAddress[] addresses=(InternetAddress[])originalMessage.getFrom();
    	String address=addresses[0].getAddress();
    	if (address == null) address = "";
    	
        return address;
    }
    
    public String getSubject() throws MessagingException, UnsupportedEncodingException
    {
    	// decodeText turns RFC 2047 encoded words into readable text; a missing subject becomes ""
    	// rather than null.
    	String sub=originalMessage.getSubject()==null?null:MimeUtility.decodeText(originalMessage.getSubject());
    	 if (sub == null) sub = "";
    	
    	 return sub;
    	
    }
    
    /**
     * Starts from a reply-all built on originalMessage, then overwrites its TO list, subject and
     * body with the form values.
     */
    public boolean reply()
    {
    	boolean send=false;       
    	Properties props = new Properties();      
        props.put("mail.smtp.host",host);       
        props.put("mail.smtp.auth", "true");       
        Session session = Session.getInstance(props);          
    	try
        {
           
            // reply(true) fills in reply-all recipients and threading headers; setRecipients below
            // replaces the TO list it produced.
            MimeMessage mailmessage=(MimeMessage)originalMessage.reply(true);
            
            mailmessage.setFrom(new InternetAddress(from));
            InternetAddress[] toAddresses = new InternetAddress[email_to.length];
            for (int i = 0; i < email_to.length; i++)
            {        
            	toAddresses[i] = new InternetAddress(email_to[i]);
            	     
            }
            mailmessage.setRecipients(Message.RecipientType.TO, toAddresses);
            mailmessage.setSubject(subject);
            mailmessage.setSentDate(new Date());
            Multipart mainPart = new MimeMultipart();
           
            BodyPart textPart = new MimeBodyPart();
            // The body text is encoded as GBK.
            textPart.setContent(text, "text/plain;charset=GBK");
            
            mainPart.addBodyPart(textPart);
            if (attach_file != null) 
            {
                BodyPart attachPart = new MimeBodyPart();
                FileDataSource source = new FileDataSource(attach_file.getAbsolutePath());        //用文件的绝对路径建立数据源   

                attachPart.setDataHandler(new DataHandler(source));  
                attach_name=attach_file.getName();
                // encodeText wraps a non-ASCII file name in a GBK encoded word so mail clients can
                // show it; an ASCII name passes through unchanged.
                attachPart.setFileName(MimeUtility.encodeText(attach_name, "GBK", null));                
                mainPart.addBodyPart(attachPart);
            } 
            
            mailmessage.setContent(mainPart);  
            // saveChanges updates the MIME headers from the new multipart content before the
            // message goes out.
            mailmessage.saveChanges();

            Transport transport = session.getTransport("smtp");
            // Authenticates against host, the smtp.-prefixed name, while send uses SERVER.
            transport.connect(host, username, password);
            transport.sendMessage(mailmessage, mailmessage.getAllRecipients());
            transport.close();
            send = true;
        }  
        catch (MessagingException ex)
        {   
            ex.printStackTrace();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        return send;    	
    }
    
    /**
     * Composes a fresh message with TO, optional CC and BCC, the form text and an optional
     * attachment, and sends it through SERVER.
     */
    public boolean send()
    {
    	 boolean send=false;        
         Properties props = new Properties();       
         props.put("mail.smtp.host",SERVER);       
         props.put("mail.smtp.auth", "true");         
         // A new Session per call, unlike the shared default one in Connect, so these SMTP
         // properties always take effect.
         Session session = Session.getInstance(props);  
         
         Message mailMessage = new MimeMessage(session);           
         try
         {
        	    mailMessage.setFrom(new InternetAddress(from));

            for (int i = 0; i < email_to.length; i++) 
            {
                InternetAddress toAdress = new InternetAddress(email_to[i]);     
                mailMessage.addRecipient(Message.RecipientType.TO,toAdress);
            }
            //抄送
            if (chaosong != null)
            {
                for (int i = 0; i < chaosong.length; i++) 
                {
                    InternetAddress ccAddress = new InternetAddress(chaosong[i]);     
                    mailMessage.addRecipient(Message.RecipientType.CC,ccAddress);
                }        	
	        }
            //密送
            if (misong != null)
            {
            	for (int i = 0; i < misong.length; i++) 
                {
                    InternetAddress bccAddress = new InternetAddress(misong[i]);     
                    mailMessage.addRecipient(Message.RecipientType.BCC,bccAddress);
                }          	
	        }
            mailMessage.setSubject(subject);
            mailMessage.setSentDate(new Date());           
            Multipart mainPart = new MimeMultipart();            
            BodyPart textPart = new MimeBodyPart();
            textPart.setContent(text, "text/plain;charset=GBK");
            mainPart.addBodyPart(textPart);  
            
            //如果设置了添加附件
            if (attach_file != null) 
            {
                BodyPart attachPart = new MimeBodyPart();
                FileDataSource source = new FileDataSource(attach_file.getAbsolutePath()); //用文件的绝对路径建立数据源   

                attachPart.setDataHandler(new DataHandler(source));  
                attach_name=attach_file.getName();
                attachPart.setFileName(MimeUtility.encodeText(attach_name, "GBK", null));                
                mainPart.addBodyPart(attachPart);
            } 
            
            mailMessage.setContent(mainPart);  
            mailMessage.saveChanges();
            
            Transport transport = session.getTransport("smtp");           
            transport.connect(SERVER, username, password);   //服务器地址，用户名，用户密码            
            // getAllRecipients gathers TO, CC and BCC together, so every listed address gets a
            // copy.
            transport.sendMessage(mailMessage, mailMessage.getAllRecipients());
            transport.close();               
            send = true;
        }  
        catch (MessagingException ex)
        {   
            ex.printStackTrace();
        } 
        catch (Exception e) {
        	e.printStackTrace();
		}
        return send;    	
    }

    /**
     * Forwards originalMessage as a new message with the form's subject, recipients and text, plus
     * an optional attachment; it is sent through host.
     */
    public boolean zhuanfa()
    {		
		Properties props = new Properties();
		boolean send=false;    
		props.put("mail.smtp.host",host);       
        props.put("mail.smtp.auth", "true");         
        Session session = Session.getInstance(props);
        Message mainmessage = new MimeMessage(session);
		try 
		{
			mainmessage.setSubject(subject);
			mainmessage.setFrom(new InternetAddress(from));
			for (int i=0;i<email_to.length;i++)
	        {     
	            InternetAddress address = new InternetAddress(email_to[i]);     
	            mainmessage.addRecipient(Message.RecipientType.TO, address);
	        }
			if (chaosong != null)
	        {
	            for (int i = 0; i < chaosong.length; i++) 
	            {
	            	InternetAddress ccAddress = new InternetAddress(chaosong[i]);     
	            	mainmessage.addRecipient(Message.RecipientType.CC,ccAddress);
	            }        	
		    }
	        //密送
	        if (misong != null)
	        {
	        	for (int i = 0; i < misong.length; i++) 
	            {
	            	InternetAddress bccAddress = new InternetAddress(misong[i]);     
	            	mainmessage.addRecipient(Message.RecipientType.BCC,bccAddress);
	            }          	
		    }
	        // Created before the body is assembled but filled only after the text and attachment
	        // parts, so it lands last.
	        BodyPart originalPart=new MimeBodyPart();
	        Multipart mainPart = new MimeMultipart();
	        BodyPart textPart = new MimeBodyPart();//存放邮件内容  
	        textPart.setContent(text, "text/plain;charset=GBK");
	        mainPart.addBodyPart(textPart);
	        
	        if (attach_file != null) 
	        {
	        	BodyPart attachPart = new MimeBodyPart();
	            FileDataSource source = new FileDataSource(attach_file.getAbsolutePath());        //用文件的绝对路径建立数据源   
	            attachPart.setDataHandler(new DataHandler(source));  
	            attach_name=attach_file.getName();
	            attachPart.setFileName(MimeUtility.encodeText(attach_name, "GBK", null));                
	            mainPart.addBodyPart(attachPart);
	        } 
	        
	        // the original message is attached as the last part
	        originalPart.setDataHandler(originalMessage.getDataHandler());
	        // The part takes only the original's DataHandler, so it carries the original body and
	        // content type but not its From or Subject headers.
	        mainPart.addBodyPart(originalPart);
	        
	        mainmessage.setSentDate(new Date());
	        mainmessage.setContent(mainPart);
	        mainmessage.saveChanges();
	        Transport transport = session.getTransport("smtp");           
	        // Uses the same smtp.-prefixed host as reply.
	        transport.connect(host, username, password);   //服务器地址，用户名，用户密码            
	        transport.sendMessage(mainmessage, mainmessage.getAllRecipients());
	        transport.close();     
	        send=true;
		}
		catch (MessagingException ex)
        {   
            ex.printStackTrace();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
        return send;  
        
	}
}
