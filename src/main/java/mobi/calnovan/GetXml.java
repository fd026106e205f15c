/*
 * Sends one HTTP request and hands back a KXmlParser over the XML reply. The constructor appends
 * xml=true to the address, and getViaHttpConnection may rewrite help and about addresses. doPost
 * then posts everything after the question mark as a form body to the part before it and opens the
 * reply. Only status 200 gets through; other codes close the connection and raise
 * ResponseCodeException. The connection field is static, so one connection is tracked for all
 * instances, while each instance keeps its own input stream; closeConnection releases both.
 */
package mobi.calnovan;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import mobi.calrero.MobiStatic;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetXml {
    public static final int RESPONSE_NOT_VALID = -1;
    /**
     * Public progress text, overwritten at each stage; outside doGet the texts come from
     * ResourceBundle keys.
     */
    public static String connectionStatus = "Connecting...";
    /**
     * Static, so opening a new connection replaces the one shared reference, whichever instance
     * opened it.
     */
    private static HttpConnection connection;
    String url;
    String xml;
    InputStream inputStream;
    private String errorString;
    private int responseCode;

    /**
     * The address always ends up with a question mark: a.mobi becomes a.mobi?xml=true, and
     * a.mobi?id=3 becomes a.mobi?id=3&xml=true. doPost splits on that mark.
     */
    public GetXml(String url) {
        final char sep = url.indexOf('?') == -1 ? '?' : '&';
        this.url = new StringBuffer().append(url).append(sep).append("xml=true").toString();
    }

    public String getErrorString() {
        return errorString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    private void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getXml() {
        return xml;
    }

    /**
     * Close failures are ignored, and a field is cleared only when its close succeeds.
     */
    public void closeConnection() {
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (final Exception ex) {
            }
        }
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (final Exception ex) {
            }
        }
    }

    /**
     * GET path: a non-200 status closes the connection and throws number 7, and a content type not
     * starting with text/xml throws number 9.
     */
    protected InputStream doGet() throws IOException, ResponseCodeException {

        connectionStatus = "Connecting...";
        connection = (HttpConnection) Connector.open(url);
        connectionStatus = "Connected";
        setConnection("GET");
        setResponseCode(connection.getResponseCode());
        if (getResponseCode() != HttpConnection.HTTP_OK) {
            final String message = connection.getResponseMessage();
            closeConnection();
            throw new ResponseCodeException(message, getResponseCode(), 7);
        }
        connectionStatus = "Connected";
        if (!connection.getType().startsWith("text/xml")) {
            throw new ResponseCodeException(new StringBuffer().append("wrong type ").append(connection.getType())
                    .toString(), getResponseCode(), 9);
        }
        inputStream = connection.openInputStream();
        return inputStream;
    }

    /**
     * help.mobi and about.mobi requests are redirected to pages under the configured url key,
     * named with the app version; the about page also gets the escaped midlet name. Other
     * addresses are used as the constructor built them.
     */
    public KXmlParser getViaHttpConnection() throws XmlPullParserException, ResponseCodeException, WrongTypeException,
            MobiIoException {
        if (url.indexOf("help.mobi") > -1) {
            url = new StringBuffer().append(ResourceBundle.get("url")).append(
                    "/j2me/help/helpj2me").append(MobiStatic.VERSION).append(".jsp?").toString();
        } else if (url.indexOf("about.mobi") > -1) {
            url = new StringBuffer().append(ResourceBundle.get("url")).append(
                    "/j2me/about/aboutj2me").append(MobiStatic.VERSION).append("_").append(MobiStatic.BUILD_NUM)
                    .append(".jsp?").append(makeURL()).toString();
        }
        connectionStatus = ResourceBundle.get("before_connection");
        try {
            inputStream = doPost();
        } catch (IOException e) {
            throw new MobiIoException(e.getMessage(), 20);
        }
        connectionStatus = ResourceBundle.get("data_received");
        final KXmlParser parser = new KXmlParser();
        // The reply is read as UTF-8 whatever the response headers say.
        parser.setInput(inputStream, "UTF-8");
        try {
            // Moves to the root start tag, so a caller's first next() lands inside the root.
            parser.nextTag();
        } catch (IOException e) {
            throw new MobiIoException(e.getMessage(), 21);
        }
        return parser;
    }

    /**
     * Percent-escapes space, #, &, colon and comma in midletname=<app name>, so a name My App
     * gives midletname=My%20App. Other characters, including the equals sign, pass through.
     */
    private String makeURL() {
        StringBuffer buf = new StringBuffer(new StringBuffer().append("midletname=").append(MobiStatic.appName)
                .toString());
        StringBuffer data = new StringBuffer();

        for (int x = 0; x < buf.length(); x++) {
            if (buf.charAt(x) == ' ') {
                data.append("%20");
            } else if (buf.charAt(x) == '#') {
                data.append("%23");
            } else if (buf.charAt(x) == '&') {
                data.append("%26");
            } else if (buf.charAt(x) == ':') {
                data.append("%3a");
            } else if (buf.charAt(x) == ',') {
                data.append("%2C");
            } else {
                data.append(buf.charAt(x));
            }
        }
        return data.toString();
    }

    protected InputStream doPost() throws IOException, ResponseCodeException, WrongTypeException {
        String queryString;
        final int marker = url.indexOf('?') + 1;
        if (marker != -1) {
            // For host/x.mobi?id=3&xml=true, the body is id=3&xml=true and host/x.mobi is opened
            // below.
            queryString = url.substring(marker);
            if (url.indexOf("searchData.mobi") != -1) {
                queryString = new StringBuffer(queryString).append("&searchType=name").toString();
            }
        } else {
            queryString = null;
        }
        OutputStream outputStream;
        connectionStatus = ResourceBundle.get("about_to_connect"); //$NON-NLS-1$
        // READ_WRITE is needed because the query string is written as the request body.
        connection = (HttpConnection) Connector.open(url.substring(0, url.indexOf("?")), Connector.READ_WRITE);
        setConnection("POST"); //$NON-NLS-1$
        outputStream = connection.openOutputStream();
        connectionStatus = ResourceBundle.get("connection_success");//$NON-NLS-1$
        if (queryString != null) {
            // getBytes uses the platform default encoding.
            outputStream.write(queryString.getBytes());
        }
        // Asking for the response code sends the request with the body written so far, so all
        // writes must come first.
        setResponseCode(connection.getResponseCode());
        if (getResponseCode() != HttpConnection.HTTP_OK) {
            final String message = connection.getResponseMessage();
            // The caller gets no parser to clean up, so the request is closed here.
            outputStream.close();
            closeConnection();
            throw new ResponseCodeException(message, getResponseCode(), 5);
        }
        connectionStatus = ResourceBundle.get("connection_success");
        inputStream = connection.openInputStream();
        connectionStatus = ResourceBundle.get("connection_success");
        // The output side is closed only once the reply stream is open.
        outputStream.close();
        outputStream = null;
        return inputStream;
    }

    /**
     * HttpConnection accepts these calls only before the request is sent, so doGet and doPost both
     * call this right after opening. The form content type matches the query-string body that
     * doPost writes.
     */
    private void setConnection(final String postGet) throws IOException {
        connection.setRequestMethod(postGet);
        connection.setRequestProperty("Connection", "Keep-Alive");//$NON-NLS-1$//$NON-NLS-2$
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");//$NON-NLS-1$//$NON-NLS-2$
    }
}
