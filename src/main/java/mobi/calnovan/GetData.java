/*
 * Fetches an XML reply through GetXml and walks its pull-parser events, turning each text-only
 * element into data. Element text goes into one hashtable keyed by tag name. Chosen elements are
 * pulled out into a Vector, either as raw text or as whatever a ProcessDao builds from the parser.
 * The hashtable is shared by every getData variant and nothing here clears it, so entries from
 * earlier calls on the same instance persist. After each walk the connection is closed, and an
 * errorMessage key turns into a ServerException.
 */
package mobi.calnovan;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import mobi.lorronia.ProcessDao;
import mobi.calrero.MobiStatic;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetData {

    /**
     * Message used for the ServerException when the errorMessage entry yields no text.
     */
    public static final String SERVER_ERROR = "server threw error";

    /**
     * Maps a tag name to its text, or to a Vector of texts for names listed in tagNames, plus a
     * titles entry; a later element with the same name replaces an earlier string.
     */
    Hashtable hashtable = new Hashtable();

    /**
     * Set by getParser on every fetch; cleanUp and getResponseCode read it, so a fetch must have
     * run first.
     */
    private GetXml getXml;

    public Hashtable getHashtable() {
        return hashtable;
    }

    public void getData(final String url) throws XmlPullParserException, ServerException, ResponseCodeException,
            IOException, WrongTypeException, MobiIoException {
        // A null tag name sends every element to the hashtable, and the returned Vector is
        // dropped.
        getData(url, null);
    }

    private void cleanUp(KXmlParser parser) {
        getXml.closeConnection();
        if (parser != null) {
            parser = null;
        }
        MobiStatic.cleanUpGc();
    }

    /**
     * With tagName item and the reply <r><item>a</item><item>b</item><n>2</n></r>, this returns
     * [a, b] and stores n as 2. The root element is skipped because the parser already stands on
     * it. Each element must hold only text, since nextText fails on child elements.
     */
    public Vector getData(final String url, final String tagName) throws XmlPullParserException, ServerException,
            ResponseCodeException, WrongTypeException, MobiIoException {
        final Vector vector = new Vector();
        KXmlParser parser = null;
        try {
            parser = getParser(url);
        } catch (final IOException e) {
            // Connection or stream failures before parsing are reported as number 16.
            throw new MobiIoException(e.getMessage(), 16);
        }
        if (parser == null) {
            return vector;
        }

        // Any value other than END_DOCUMENT works here; it only lets the loop start.
        int eventType = XmlPullParser.START_TAG;

        try {
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // nextText leaves the parser on the end tag, so this call moves past it.
                eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG) {
                    if ((tagName != null) && parser.getName().equals(tagName)) {
                        vector.addElement(parser.nextText());
                    } else {
                        hashtable.put(parser.getName(), parser.nextText());
                    }
                }
            }
        } catch (final IOException e) {
            throw new MobiIoException(e.getMessage(), 17);
        } finally {
            // Runs on every exit, so an exception thrown in the loop still closes the connection.
            cleanUp(parser);
        }

        // The check runs after the connection is closed and also sees entries left by earlier
        // calls.
        if (hasError()) {
            String strTemp = (String) hashtable.get("errorMessage");
            if (strTemp == null) {
                strTemp = SERVER_ERROR;
            }
            throw new ServerException(strTemp, 2);
        }
        return vector;
    }

    private KXmlParser getParser(String url) throws IOException, XmlPullParserException, ResponseCodeException,
            WrongTypeException, MobiIoException {
        // Each fetch replaces the previous GetXml, whose connection cleanUp has already closed.
        getXml = new GetXml(url);
        return getXml.getViaHttpConnection();
    }

    public boolean hasError() {
        return hashtable.containsKey("errorMessage");
    }

    /**
     * Elements named tagNameDao are handed to processDao with the parser on their start tag, and
     * each result is collected in order under titles; others go through processHash. Unlike the
     * Vector variant, an IOException here is not wrapped.
     */
    public Hashtable getData(final String url, final ProcessDao processDao, final String tagNameDao,
            final String[] tagNames) throws ServerException, IOException, XmlPullParserException, ResponseCodeException,
            WrongTypeException, MobiIoException {
        final Vector titleVector = new Vector();
        final KXmlParser parser = getParser(url);
        int eventType = XmlPullParser.START_TAG;
        try {
        while (eventType != XmlPullParser.END_DOCUMENT) {
            eventType = parser.next();
            // Read before the event check; it is only used for start tags, where it is not null.
            final String parserTagName = parser.getName();

            if (eventType == XmlPullParser.START_TAG) {
                if (parserTagName.equals(tagNameDao)) {
                    titleVector.addElement(processDao.process(parser));
                } else {
                    processHash(parser, parserTagName, tagNames);
                }
            }
        }
        } finally {
            cleanUp(parser);
        }

        if (hasError()) {
            String strTemp = (String) hashtable.get("errorMessage");
            if (strTemp == null) {
                strTemp = SERVER_ERROR;
            }
            throw new ServerException(strTemp, 3);
        }
        // Stored only after the error check passes, and it replaces any element that was itself
        // named titles.
        hashtable.put("titles", titleVector);
        return hashtable;
    }

    /**
     * Names listed in tagNames (null entries skipped) gather every occurrence in a Vector; any
     * other name keeps a single string. For tagNames {link} and
     * <link>a</link><link>b</link><n>x</n>, link maps to [a, b] and n to x.
     */
    private void processHash(KXmlParser parser, String parserTagName, final String[] tagNames) throws IOException,
            XmlPullParserException {
        boolean found = false;
        for (int i = 0; i < tagNames.length; i++) {
            final String string = tagNames[i];
            if ((string != null) && string.equals(parserTagName)) {
                Vector vector = (Vector) hashtable.get(string);
                if (vector == null) {
                    vector = new Vector();
                    hashtable.put(string, vector);
                }
                vector.addElement(parser.nextText());
                found = true;
            }
        }
        if (!found) {
            hashtable.put(parserTagName, parser.nextText());
        }
    }

    /**
     * Same walk as the ProcessDao variant, with no titles entry.
     */
    public Hashtable getDataHash(String url, final String[] tagNames) throws IOException, XmlPullParserException,
            ServerException, ResponseCodeException, WrongTypeException, MobiIoException {
        final KXmlParser parser = getParser(url);

        int eventType = XmlPullParser.START_TAG;
        try {
        while (eventType != XmlPullParser.END_DOCUMENT) {
            eventType = parser.next();
            final String parserTagName = parser.getName();
            if (eventType == XmlPullParser.START_TAG) {
                processHash(parser, parserTagName, tagNames);
            }
        }
        } finally {
            cleanUp(parser);
        }

        if (hasError()) {
            String strTemp = (String) hashtable.get("errorMessage");
            if (strTemp == null) {
                strTemp = SERVER_ERROR;
            }
            throw new ServerException(strTemp, 4);
        }
        return hashtable;
    }

    /**
     * HTTP status of the latest fetch; before any fetch getXml is null.
     */
    public int getResponseCode() {
        return getXml.getResponseCode();
    }
}
