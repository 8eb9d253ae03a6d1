package irudamro.rfx.service.impl;

import wdf.service.implementation.BUObject_ServiceImpl;
import wdf.util.MailUtil;

/**
 * Sends HTML mail, such as the error mail of the dispatcher.
 */
public class BUEmail_ServiceImpl extends BUObject_ServiceImpl {

	private static final long serialVersionUID = 1L;

	/** The sender is the SMTP account of the settings; from and the names go to the log. */
	public void sendHtmlEmail(String to, String toName, String from, String fromName, String subject, String html)
			throws Exception {
		logger.debug("mail from " + fromName + " <" + from + "> to " + toName);
		MailUtil.sendMailHtml(to, subject, html);
	}
}
