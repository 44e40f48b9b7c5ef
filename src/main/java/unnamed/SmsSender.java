/*
 * Sends one SMS text to a fixed address on whatever thread runs it. The outcome goes into the
 * shared SmsStatus, 0 on success and 2 on any failure, and a report is logged through the AppFlow
 * context. The connection is closed on every path, and close errors are swallowed so they cannot
 * change the recorded status.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSender implements Runnable {
    private final String address;
    private final String text;
    private final SmsStatus result;
    private final AppFlow context;

    SmsSender(String address, String text, SmsStatus result, AppFlow context) {
        this.address = address;
        this.text = text;
        this.result = result;
        this.context = context;
    }

    public final void run() {
        MessageConnection connection = null;

        try {
            // The connection stays null if open fails, which is why the finally block checks it
            // before closing.
            connection = (MessageConnection) Connector.open("sms://" + this.address);
            TextMessage message = (TextMessage) connection.newMessage("text");
            message.setPayloadText(this.text);
            connection.send(message);
            // The status is set before logging, so an exception from the success log falls into
            // the catch and overwrites it with 2.
            this.result.value = 0;
            this.context.log((new ReportBuilder((byte) 2)).appendReport(this.context, "to " + this.address + ": " + this.text, null).buffer.toString());
        } catch (Throwable failure) {
            this.result.value = 2;
            this.context.log((new ReportBuilder((byte) 3)).appendReport(this.context, "to " + this.address + ": " + this.text, failure).buffer.toString());
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (Throwable ignored) {
                }
            }

        }

    }
}
