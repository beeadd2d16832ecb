package comics;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends SMS-messages in the background.
 */
public class SmsSender implements Runnable {
	/** The object which runs the thread to send the SMS in the background. */
	private Thread sendThread = new Thread(this);

	/** The phone number to send the SMS to. */
	private String number;

	/** The content of the SMS to be sent. */
	private String msg;

	/**
	 * Constructs a new SMS sender which sends the given SMS content to the
	 * given recipient.
	 * @param number
	 *            the recipient's phone number.
	 * @param msg
	 *            the content of the SMS to be sent.
	 */
	public SmsSender(String number, String msg) {
		this.number = number;
		this.msg = msg;
		// The send starts as soon as the object is built, so the fields must be set before this
		// call.
		sendThread.start();
	}

	/**
	 * Runs the background loop to send the SMS as a separate thread.
	 */
	public void run() {
		// Kept outside the try so the finally block can close whatever was opened even when send
		// fails.
		MessageConnection connection = null;

		try {
			// try to send the SMS
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage m = (TextMessage) connection.newMessage("text");
			m.setPayloadText(msg);
			connection.send(m);
		} catch(Exception e) {
		} finally {
			// try to close the connection, no matter what happened
			if(connection != null) {
				try {
					connection.close();
				} catch(Exception e) { }
				connection = null;
			}
		}
	}

	/**
	 * Sends an SMS with the given content to the given recipient. Does not work if the SMS API is not supported on this device.
	 * @param msg
	 *            the content of the SMS.
	 * @param destination
	 *            the recipient's phone number.
	 */
	static final void sendSms(String msg, String destination) {
		if(isSmsSupported() == 0)
			return;

		// The sender runs on its own thread, so no reference needs to be kept.
		new SmsSender(destination, msg);
	}

	/**
	 * Returns whether or not SMS messages can be sent on this device.
	 * @return <code>0</code> if SMS is not supported, and <code>1</code> if it is.
	 */
	public static final int isSmsSupported() {
		// a phone supports SMS if it supports the class Message, simple as that
		try {
			// Probing by class name avoids linking against the messaging API on phones that lack
			// it.
			Class.forName("javax.wireless.messaging.Message");
		} catch(Exception e) {
			return 0;
		}
		return 1;
	}
}
