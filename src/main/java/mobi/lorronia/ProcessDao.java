/*
 * Reads XML from a pull parser and returns the object built from it.
 */
package mobi.lorronia;

import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ProcessDao {

        public Object process(KXmlParser kXmlParser) throws IOException,
                        XmlPullParserException;
}
