package common;

import entity.Bill;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a bill by e-mail through the SMTP server named in mail.properties
 */
public class SendToEmail {

    /**
     * Reads mail.properties; a system property of the same name takes the place of a value.
     */
    static Properties getSettings() throws IOException {
        Properties settings = new Properties();
        // When mail.properties is not on the classpath, the stream is null and load throws.
        try (InputStream in = SendToEmail.class.getResourceAsStream("/mail.properties")) {
            settings.load(in);
        }
        // Only keys already in the file can be replaced by a system property. A key set only as a
        // system property is not read.
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
        }
        return settings;
    }

    /**
     * Sends the bill's PDF as an attachment.
     * @param bill the bill sent
     * @param pdf the bill as a PDF file
     * @param address the e-mail address of the contract
     */
    public static void sendBill(Bill bill, File pdf, String address) throws IOException, MessagingException {
        Properties settings = getSettings();
        // The session takes its SMTP host and other mail settings from these same properties.
        MimeMessage message = new MimeMessage(Session.getInstance(settings));
        message.setFrom(new InternetAddress(settings.getProperty("mail.from")));
        // The address may list several recipients separated by commas. A malformed one makes parse
        // throw.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(address));
        message.setSubject("Bill for " + bill.getPeriod() + " - " + bill.getContractNo().getCustomerName());

        MimeBodyPart text = new MimeBodyPart();
        text.setText("Please find attached your bill for the period " + bill.getPeriod() + ".");
        MimeBodyPart attachment = new MimeBodyPart();
        attachment.attachFile(pdf);

        // The text part goes first and the PDF second.
        MimeMultipart content = new MimeMultipart();
        content.addBodyPart(text);
        content.addBodyPart(attachment);
        message.setContent(content);
        Transport.send(message);
    }
}
