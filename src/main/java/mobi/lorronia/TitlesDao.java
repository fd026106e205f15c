/*
 * Builds a Titles object by walking the XML events and passing each element's name and text to
 * Titles.set.
 */
package mobi.lorronia;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TitlesDao implements ProcessDao {

        public Object process(KXmlParser kXmlParser) throws IOException,
                        XmlPullParserException {
                int evt = kXmlParser.next();
                Titles titles = new Titles();
                while (evt != XmlPullParser.END_DOCUMENT) {
                        if (evt == XmlPullParser.START_TAG) {
                                String name = kXmlParser.getName();
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the following next moves past it.
                                titles.set(name, kXmlParser.nextText());
                        } else if (evt == XmlPullParser.END_TAG) {
                                String endTagName = kXmlParser.getName();
                                // Stops at an end tag named "title" that nextText did not consume,
                                // or at document end.
                                if (endTagName.equals("title")) {
                                        break;
                                }
                        }
                        evt = kXmlParser.next();
                }
                return titles;
        }
}
