/*
 * Stand-in for the phone's SMS service, not MicroEmulator's code: for "sms://NUMBER" MicroEmulator
 * loads the class of this name and returns what open gives. Sending writes one line a message to
 * standard output, "SMS to NUMBER: TEXT". Only what SmsSender calls is served: newMessage, the text
 * message's setPayloadText, send and close.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        final String number = name.substring("sms://".length());
        final String[] text = new String[1];
        final TextMessage message = (TextMessage) serve(TextMessage.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (!method.getName().equals("setPayloadText"))
                    throw new UnsupportedOperationException(method.getName());
                text[0] = (String) args[0];
                return null;
            }
        });
        return (javax.microedition.io.Connection) serve(MessageConnection.class, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String called = method.getName();
                if (called.equals("newMessage"))
                    return message;
                if (called.equals("send")) {
                    // Unlike a real MessageConnection, send only prints a line, using the number
                    // from the URL rather than the message's address.
                    System.out.println("SMS to " + number + ": " + text[0]);
                    return null;
                }
                if (called.equals("close"))
                    return null;
                throw new UnsupportedOperationException(called);
            }
        });
    }

    private static Object serve(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
