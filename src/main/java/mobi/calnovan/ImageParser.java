/*
 * Rewrites markup in a StringBuffer, replacing each <GRAPHIC>...\name</GRAPHIC> span with
 * <img>N</img>, where N is the 1-based place of the loaded image in vector. stripTag finds a span
 * and leaves its bounds in start and end, which processImages then uses to edit data in place;
 * index is where the next search begins. Names starting s_ and images whose load throws
 * IOException are dropped from the text. Spans with no backslash stay as they are.
 */
package mobi.calnovan;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import mobi.calrero.MobiStatic;

public class ImageParser {
    public static String GRAPHIC_TAG_BEGIN = "<GRAPHIC>"; //$NON-NLS-1$

    public static String GRAPHIC_TAG_END = "</GRAPHIC>"; //$NON-NLS-1$

    private StringBuffer data;

    String titleId;

    int index;

    int start;

    int end;

    int x;

    int y;

    Vector vector = new Vector();

    public StringBuffer getData() {
        return data;
    }

    public Vector getVector() {
        return vector;
    }

    public ImageParser(StringBuffer data, final String titleId) {
        this.data = data;
        this.titleId = titleId;
    }

    /**
     * For a<GRAPHIC>x\pic.png</GRAPHIC>b the first image turns the text into a<img>1</img>b.
     * Processing stops at the first begin tag with no end tag after it.
     */
    public String processImages() {

        while (true) {
            String graphicTag = stripTag();
            if (graphicTag == null) {
                break;
            }

            String imageString = getImageString(graphicTag);
            if (imageString == null) {
                index += graphicTag.length();
                // The span stays in data and the search offset grows by its length.
                continue;
            }
            // stripTag left end at the start of the end tag; adding its length makes end cover the
            // whole span.
            end += GRAPHIC_TAG_END.length();

            if (imageString.startsWith("s_")) {
                data.delete(start, end);
                continue;
            }

            Image image = null;
            try {
                image = MobiStatic.getImage(imageString, titleId);
                vector.addElement(image);
                data.delete(start, end);
                data.insert(start, new StringBuffer().append("<img>").append(vector.size()).append("</img>")
                        .toString());
            } catch (IOException e) {
                data.delete(start, end);
            }
        }
        return data.toString();
    }

    private String stripTag() {
        start = data.toString().indexOf(GRAPHIC_TAG_BEGIN, index);
        if (start == -1) {
            return null;
        }

        end = data.toString().indexOf(GRAPHIC_TAG_END, start);
        if (end == -1) {
            index = start + GRAPHIC_TAG_BEGIN.length();
            return null;
        }

        return data.toString().substring(start, end + GRAPHIC_TAG_END.length());
    }

    private String getImageString(final String tag) {
        int start = tag.lastIndexOf('\\');
        if (start == -1) {
            return null;
        }
        start++;
        final int end = tag.indexOf(GRAPHIC_TAG_END);
        return tag.substring(start, end);
    }
}
