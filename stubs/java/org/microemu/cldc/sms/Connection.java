// Stand-in for the phone's SMS service (a device, not MoPo code): MicroEmulator opens "sms://" through this class.
// It hands out text messages and records each one sent, as "address<TAB>text", in SENT, on standard output and,
// when the system property sms.log names a file, in that file. A message without an address fails, as on a phone.
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    public static final List SENT = Collections.synchronizedList(new ArrayList());

    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        this.address = name.startsWith("sms://") ? name.substring(6) : name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, this.address);
    }

    /**
     * This stub makes only text messages; WMA also allows binary ones.
     */
    public Message newMessage(String type, String to) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(to);
        return message;
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    /**
     * This stub always throws here, whereas WMA's receive blocks until a message arrives.
     */
    public Message receive() throws IOException {
        throw new IOException("this stand-in receives no messages");
    }

    public void send(Message message) throws IOException {
        if (!(message instanceof TextMessage) || message.getAddress() == null || message.getAddress().length() == 0) {
            throw new IOException("no text or no address");
        }
        String line = message.getAddress() + "\t" + ((TextMessage) message).getPayloadText();
        SENT.add(line);
        System.out.println("SMS sent: " + line);
        String log = System.getProperty("sms.log");
        if (log != null) {
            FileWriter out = new FileWriter(log, true);
            try {
                out.write(line + "\n");
            } finally {
                out.close();
            }
        }
    }

    /**
     * This stub ignores the listener, so no arrival is ever reported, unlike WMA.
     */
    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        public String getAddress() {
            return this.address;
        }

        public Date getTimestamp() {
            return null;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
