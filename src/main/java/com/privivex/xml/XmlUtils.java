/*
 * Parses an XML stream with Android's pull parser into a list of ConfigPoint, one for each element
 * directly under the root; a parse error is thrown and no partial list is returned.
 */
package com.privivex.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class XmlUtils {

    /**
     * 读取根节点下的每个元素为一个 ConfigPoint；缺少的 finaled、privated 按 false
     */
    public static ArrayList<ConfigPoint> readListXml(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        ArrayList<ConfigPoint> list = new ArrayList<ConfigPoint>();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Depth 2 means a child of the root: any tag name at that depth is read, while
            // elements nested deeper are skipped.
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                // A missing key, type or value attribute is stored as null.
                list.add(new ConfigPoint(parser.getAttributeValue(null, "key"),
                        parser.getAttributeValue(null, "type"),
                        parser.getAttributeValue(null, "value"),
                        Boolean.parseBoolean(parser.getAttributeValue(null, "finaled")),
                        Boolean.parseBoolean(parser.getAttributeValue(null, "privated"))));
            }
        }
        return list;
    }
}
