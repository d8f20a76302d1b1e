package fontxml;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import fonts.FontFamilyEntry;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Reads a font-family XML resource. */
public final class FontXmlParser {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private FontXmlParser() {
    }

    /**
     * Returns the family of the font tags under the root font-family tag, or null when the root is
     * not a font-family tag. Fonts with no font resource are left out.
     */
    public static FontFamilyEntry parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type = parser.next();
        // Skips the prolog, comments and text up to the first tag.
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            type = parser.next();
        }
        // An empty document stops at END_DOCUMENT and also yields null.
        if (type != XmlPullParser.START_TAG || !"font-family".equals(parser.getName())) {
            return null;
        }
        FontFamilyEntry family = new FontFamilyEntry();
        // Scans to the document end, so font tags at any depth are taken, not only direct
        // children.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && "font".equals(parser.getName())) {
                // 0 stands for a font attribute that is missing or not a resource reference.
                int resourceId = parser.getAttributeResourceValue(ANDROID, "font", 0);
                if (resourceId != 0) {
                    // Weight defaults to 400; fontStyle 1 is italic, any other or absent value
                    // upright.
                    family.fonts.add(new FontFamilyEntry.Font(resourceId, parser.getAttributeIntValue(ANDROID, "fontWeight", 400),
                            parser.getAttributeIntValue(ANDROID, "fontStyle", 0) == 1));
                }
            }
        }
        return family;
    }
}
