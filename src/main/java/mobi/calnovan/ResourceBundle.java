/*
 * Serves text by key from properties files loaded into one static table. The first lookup triggers
 * create, which reads system.properties and then the message file for the locale it names. Later
 * loadLocale calls add another file on top, so keys are overwritten but never removed. Lookups go
 * through getNull, and get turns a missing key, or a failed load, into ???key???, optionally
 * filling {0}, {1} placeholders.
 */
package mobi.calnovan;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResourceBundle {
    private static Hashtable hash = new Hashtable();

    private static boolean systemPropertiesLoaded = false;

    private static String locale = null;

    /**
     * The flag is set before get("locale") runs, because get calls create again and would
     * otherwise load recursively. If system.properties fails to load, the flag stays false and the
     * next lookup tries again.
     */
    public static void create() throws Exception {
        if (!systemPropertiesLoaded) {
            load("system.properties");
            systemPropertiesLoaded = true;
            loadLocale(get("locale"));
        }
    }

    /**
     * Each byte becomes one char, so only single-byte characters read back as written. Lines split
     * on newline, and a trailing carriage return is removed by the trim in parseString.
     */
    private static void load(String propertiesFile) throws IOException {
        final InputStream inputStream = hash.getClass().getResourceAsStream(
                new StringBuffer().append("/").append(propertiesFile).toString());
        // A file missing from the resources counts as a read failure, so the caller can fall back.
        if (inputStream == null) {
            throw new IOException(propertiesFile);
        }

        StringBuffer sb = new StringBuffer();
        final Vector vector = new Vector();

        try {
            for (int c = inputStream.read(); c != -1; c = inputStream.read()) {
                char ch = (char) c;
                if (ch == '\n') {
                    vector.addElement(sb.toString());
                    sb = new StringBuffer();
                } else {
                    sb.append(ch);
                }
            }
        } finally {
            inputStream.close();
        }
        parseVector(vector);
    }

    static void parseVector(final Vector vector) {
        for (final Enumeration e = vector.elements(); e.hasMoreElements();) {
            final String s = (String) e.nextElement();
            parseString(s);
        }
    }

    /**
     * Splits at the first equals sign, so a = b = c gives key a and value b = c; lines with none,
     * such as blank lines, are ignored.
     */
    static void parseString(final String s) {
        // find equal
        final int e = s.indexOf('=');
        if (e == -1) {
            return;
        }
        String name = s.substring(0, e);
        String value = s.substring(e + 1, s.length());
        hash.put(name.trim(), value.trim());
    }

    /**
     * en maps to message.properties and any other code xx to message_xx.properties. If that file
     * cannot be read, message.properties is loaded instead, and locale is left unchanged so the
     * same code is tried again next time.
     */
    public static void loadLocale(String localeIn) {
        localeIn = localeIn.trim();
        if ((locale != null) && localeIn.equals(locale)) {
            return;
        }
        String localeBase = "message";
        if (!localeIn.equals("en")) {
            localeBase = new StringBuffer().append(localeBase).append('_').append(localeIn).toString();
        }
        try {
            load(new StringBuffer().append(localeBase).append(".properties").toString());
            locale = localeIn;
        } catch (IOException e) {
            try {
                load("message.properties");
            } catch (IOException e1) {
            }
        }
    }

    public static String get(String name) {
        String value = getNull(name);
        if (value == null) {
            return new StringBuffer().append("???").append(name).append("???").toString();
        }
        return value;
    }

    /**
     * Returns null both for an unknown key and when the system file cannot be loaded.
     */
    public static String getNull(String name) {
        try {
            create();
        } catch (final Exception e) {
            return null;
        }
        return (String) hash.get(name);
    }

    public static String get(final String name, final String values) {
        return get(name, new String[] { values });
    }

    /**
     * Placeholder i takes values[i]: Found {0} of {1} with 3 and 10 gives Found 3 of 10.
     */
    public static String get(final String name, final String[] values) {
        String value = getNull(name);
        if (value == null) {
            return new StringBuffer().append("???").append(name).append("???").toString();
        }
        for (int i = 0; i < values.length; i++) {
            value = replace(value, new StringBuffer().append("{").append(i).append("}").toString(), values[i]);
        }
        return value;
    }

    /**
     * Replaces every occurrence from left to right; inserted text is not searched again.
     */
    private static String replace(String text, final String searchStr, final String replacementStr) {
        final StringBuffer sb = new StringBuffer();

        for (int pos = text.indexOf(searchStr); pos != -1; pos = text.indexOf(searchStr)) {
            sb.append(text.substring(0, pos)).append(replacementStr);
            text = text.substring(pos + searchStr.length());

        }
        sb.append(text);

        return sb.toString();
    }

}
