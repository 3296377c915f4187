/*
 * Walks an XML pull parser through a licenses document, keeping the license and detail under
 * construction in local variables. A license start tag starts a new details list, and a detail
 * start tag starts a new note and bullet list. The matching end tags fold the bullets into a
 * LicenseDetail and the details into a LicenseItem.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the licenses list (res/xml/license_info.xml):
 * <pre>
 * &lt;licenses&gt;
 *   &lt;license title="..." filename="..." badged="true|false"&gt;
 *     &lt;detail note="..."&gt;&lt;bullet&gt;text&lt;/bullet&gt;...&lt;/detail&gt;
 *   &lt;/license&gt;
 * &lt;/licenses&gt;
 * </pre>
 */
public final class LicenseInfoParser {

    private LicenseInfoParser() {
    }

    /** The entries in document order; an unreadable document throws IllegalStateException. */
    public static List<LicenseItem> parse(XmlPullParser parser) {
        List<LicenseItem> items = new ArrayList<>();
        String title = null;
        String filename = null;
        boolean badged = false;
        List<LicenseDetail> details = null;
        List<String> bullets = null;
        String note = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("license".equals(tag)) {
                        title = parser.getAttributeValue(null, "title");
                        filename = parser.getAttributeValue(null, "filename");
                        // parseBoolean gives true only for "true" in any letter case, so a missing
                        // attribute or "yes" gives false.
                        badged = Boolean.parseBoolean(parser.getAttributeValue(null, "badged"));
                        details = new ArrayList<>();
                    } else if ("detail".equals(tag)) {
                        note = parser.getAttributeValue(null, "note");
                        bullets = new ArrayList<>();
                    } else if ("bullet".equals(tag) && bullets != null) {
                        // nextText moves the parser to the bullet's end tag, so that end tag never
                        // reaches the END_TAG branch.
                        bullets.add(parser.nextText().trim());
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    // A detail outside any license is dropped, because there is no details list
                    // for it.
                    if ("detail".equals(tag) && details != null) {
                        details.add(new LicenseDetail(bullets, note));
                        bullets = null;
                        note = null;
                    } else if ("license".equals(tag)) {
                        // A license with no details passes null, which LicenseItem turns into an
                        // empty list.
                        items.add(new LicenseItem(title, filename, badged, details));
                        details = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Unreadable license list", e);
        }
        return items;
    }
}
