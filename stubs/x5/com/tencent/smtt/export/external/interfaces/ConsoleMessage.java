// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.ConsoleMessage: the system console message.
package com.tencent.smtt.export.external.interfaces;

public class ConsoleMessage extends android.webkit.ConsoleMessage {

    public ConsoleMessage(android.webkit.ConsoleMessage message) {
        super(message.message(), message.sourceId(), message.lineNumber(), message.messageLevel());
    }
}
