/*
 * Builds and sends one mail through JavaMail. MultiMailSenderInfo holds the server, login,
 * addresses, text and attachment paths, and sendMailWithAttachments turns them into an SMTP
 * session and a multipart message. The session's authenticator answers the server's login with the
 * info's user name and password. A messaging or encoding failure is logged and reported as false
 * instead of thrown.
 */
package com.lanvitia.imos.utils;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Sends a text mail with files attached through an SMTP server that requires login (JavaMail).
 */
public class MultiMailsender {

	private static final String TAG = "MultiMailsender";

	/**
	 * Server, account, addresses, text and attachment paths of one mail.
	 */
	public static class MultiMailSenderInfo {
		private String mailServerHost;
		private String mailServerPort;
		private String userName;
		private String password;
		private String fromAddress;
		private String toAddress;
		private String subject;
		private String content;
		/**
		 * Paths of the files to attach; each becomes one part named after its file's last path
		 * element.
		 */
		private ArrayList<String> attachFileNames;

		public void setMailServerHost(String mailServerHost) {
			this.mailServerHost = mailServerHost;
		}

		public void setMailServerPort(String mailServerPort) {
			this.mailServerPort = mailServerPort;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setFromAddress(String fromAddress) {
			this.fromAddress = fromAddress;
		}

		public void setToAddress(String toAddress) {
			this.toAddress = toAddress;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setAttachFileNames(ArrayList<String> attachFileNames) {
			this.attachFileNames = attachFileNames;
		}

		/**
		 * Only host, port and auth are set; with "mail.smtp.auth" true, JavaMail logs in through
		 * the session's authenticator before it sends.
		 */
		Properties getProperties() {
			Properties p = new Properties();
			p.put("mail.smtp.host", mailServerHost);
			p.put("mail.smtp.port", mailServerPort);
			p.put("mail.smtp.auth", "true");
			return p;
		}
	}

	/**
	 * Returns whether the server accepted the mail.
	 */
	public static boolean sendMailWithAttachments(final MultiMailSenderInfo info) {
		Session session = Session.getInstance(info.getProperties(), new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				// The fields are read when the server asks for a login, so their values at send
				// time are used.
				return new PasswordAuthentication(info.userName, info.password);
			}
		});
		try {
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(info.fromAddress));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(info.toAddress));
			((MimeMessage) message).setSubject(info.subject, "UTF-8");

			Multipart multipart = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(info.content, "UTF-8");
			multipart.addBodyPart(text);
			// The text part comes first, then one part per path, in list order.
			for (String path : info.attachFileNames) {
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.setDataHandler(new DataHandler(new FileDataSource(path)));
				// encodeText keeps a non-ASCII file name valid in the header; an ASCII name passes
				// through unchanged.
				attachment.setFileName(MimeUtility.encodeText(new File(path).getName()));
				multipart.addBodyPart(attachment);
			}
			message.setContent(multipart);
			// Connects, sends and closes in one blocking call, and throws if the server refuses
			// the mail.
			Transport.send(message);
			return true;
		} catch (MessagingException | UnsupportedEncodingException e) {
			Log.e(TAG, "send mail failed", e);
			return false;
		}
	}
}
