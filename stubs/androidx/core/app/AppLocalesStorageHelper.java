// Stand-in for androidx.core.app.AppLocalesStorageHelper: reads the app locales AppCompat stored.
package androidx.core.app;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;

public final class AppLocalesStorageHelper {
    /** The language tags AppCompat stored for the app before API 33; "" when none are stored. */
    public static String readLocales(Context context) {
        try (FileInputStream in = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    String tags = parser.getAttributeValue(null, "application_locales");
                    return tags != null ? tags : "";
                }
            }
            return "";
        } catch (IOException | XmlPullParserException unreadable) {
            // A missing or unreadable record means nothing is stored.
            return "";
        }
    }
}
