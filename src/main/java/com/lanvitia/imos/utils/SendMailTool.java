package com.lanvitia.imos.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Mails the crash logs with the account and addresses in Const.
 */
public class SendMailTool {

	/**
	 * Paths of the files in dir whose names start with prefix; empty if there are none.
	 */
	public ArrayList<String> findFilesUnderPath(String prefix, File dir) {
		ArrayList<String> files = new ArrayList<String>();
		// listFiles gives null when dir is not a readable directory; the result is then empty.
		File[] list = dir.listFiles();
		if (list != null) {
			for (File f : list) {
				// Subdirectories are skipped; the order is whatever listFiles gives.
				if (f.isFile() && f.getName().startsWith(prefix)) {
					files.add(f.getAbsolutePath());
				}
			}
		}
		return files;
	}

	/**
	 * The list is attached as given, so it must not be null.
	 */
	public MultiMailsender.MultiMailSenderInfo getMailInfo(ArrayList<String> files) {
		MultiMailsender.MultiMailSenderInfo info = new MultiMailsender.MultiMailSenderInfo();
		info.setMailServerHost(Const.MAIL_SERVER_HOST);
		info.setMailServerPort(Const.MAIL_SERVER_POST);
		info.setUserName(Const.MAIL_USER_NAMR);
		info.setPassword(Const.MAIL_PASS_WORD);
		info.setFromAddress(Const.MAIL_FROM_ADDR);
		info.setToAddress(Const.MAIL_TO_ADDR);
		info.setSubject(Const.MAIL_SUBJECT);
		info.setContent(Const.MAIL_CONTENT);
		info.setAttachFileNames(files);
		return info;
	}

	public boolean sendAttachMail(MultiMailsender.MultiMailSenderInfo info) {
		return MultiMailsender.sendMailWithAttachments(info);
	}
}
