/*
 * Builds an XML document as a string in memory with the platform's pull serializer. The document
 * has a standalone UTF-8 declaration, a userDefaultRoot element and a single StartTime child that
 * holds the given text.
 */
package base.proxy.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 生成cocos2d-x的UserDefault.xml内容，记录首次启动时间。
 */
public class SerializeUserDefaultHandler {

    private static final String START_TIME_KEY = "StartTime";

    public String createXml(String startTime) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "userDefaultRoot");
        serializer.startTag("", START_TIME_KEY);
        // The serializer escapes XML special characters, so any start-time string is stored as
        // given.
        serializer.text(startTime);
        serializer.endTag("", START_TIME_KEY);
        serializer.endTag("", "userDefaultRoot");
        serializer.endDocument();
        return writer.toString();
    }
}
