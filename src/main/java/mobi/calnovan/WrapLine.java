package mobi.calnovan;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import mobi.tormerix.BaseItem;
import mobi.tormerix.RecordData;
import mobi.tormerix.RecordItem;

/** Responsible for word wrapping text.  Returns a new line as a String
 * each time that nextElement is called
 */
public class WrapLine implements Enumeration {
    private String text;    // text to wrap
    private short width;    // width to wrap to
    private short position; // position of next wrap
    private short length;   // length of text


    private short start=0;  // position to start next wrap
    private Vector startStylePoint = new Vector();
    private Vector lastStylePoint = new Vector();
    private Vector fontStyle = new Vector();
    private boolean isDetailsStart =false;
        Vector styleVector;
    public static short imageposition=0;

    Font currentFont = null;
    Font previousFont =null;
    boolean check_next = false;

    short last_point = 0;
    short index=0;
    short totalPosition = 0;


    /** Constructor for WrapLine, which takes the text and the
     * size to wrap to as parameters
     */
    public WrapLine(String text, int width) {

        this.text = text;
        this.width = (short)width;
        this.length = (short)text.length();


    }

    public WrapLine(String text, int width,Vector startStylePoint,Vector lastStylePoint, Vector fontStyle) {

        this.text = text;
        this.width = (short)width;
        this.length = (short)text.length();
        this.startStylePoint = startStylePoint;
        this.lastStylePoint = lastStylePoint;
        this.fontStyle =fontStyle;

    }


    /** Returns true if there are more Strings to wrap, false otherwise
     */
    public boolean hasMoreElements() {
        // Compares against the trimmed text, so a single remaining character is still returned.
        return position<text.length();

    }

    /** Returns the next element in the wrap, which is a String
     */
    public Object nextElement()

    throws NoSuchElementException
    {
        try
        {
            short next = next();
            // The line is cut from the current window, then the window is trimmed so the next call
            // restarts at index 0 of the remaining text.
            String s = text.substring(start, next);
            start = next;

            // interpret the presence of a space or a new line at the start of the string
            if(text.length() > start) {
                // A space or newline at the break is skipped so the next line does not begin with
                // it; position is bumped too so totalPosition still counts the dropped character.
                if((text.charAt(start) == ' ') ||
                    (text.charAt(start) == '\n')) {
                        position++;
                        start++;
                    }
            } // endif

            text = text.substring(start);
            // totalPosition maps indexes in the trimmed text back to offsets in the full text,
            // which is how style points and footnote starts are stored.
            totalPosition += position;

      imageposition=totalPosition;
      start=0;
      position=0;
            return s;
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new NoSuchElementException(e.getMessage());
        }
        catch (Exception e)
        {
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /**
     * Codes outside 1 to 5 give null.
     */
    private Font getStyle(byte font){
    Font fontObj=null;
    switch(font){
    case RecordItem.NORMAL: fontObj = BaseItem.normal;
                break;
    case RecordItem.ITALIC: fontObj = BaseItem.italics;
                break;
    case RecordItem.BOLD: fontObj = BaseItem.bold;
                break;
    case RecordItem.HYPERLINK: fontObj = BaseItem.linkUps;
                break;
    case RecordItem.FOOTNOTES: fontObj = BaseItem.footnotes;
                break;
    }
    return fontObj;
    }

    public String getEndPosition(){

      return Integer.toString(start);
    }



    /** Next breaking position
     */

    private short next()
    {
        short i = 0;
        short lastBreak = -1;
        int line_width = 0;

                styleVector = new Vector();

        boolean next_line=true;
        short startfont=0;

        while(i < text.length()) {

            // Style points are kept as decimal strings of absolute offsets, so the lookup builds
            // the same string form from i plus totalPosition.
            if((startStylePoint.indexOf((i+totalPosition)+"") == -1)&&!check_next ) {

                  currentFont = BaseItem.normal;
                  if(RecordData.startFNDetails.indexOf((i+totalPosition)+"")!=-1){
                  isDetailsStart =true;
                  startfont=i;
                  }
                  line_width+=currentFont.stringWidth(text.substring(i, i+1));

             } else {
                  index = (short)startStylePoint.indexOf((i+totalPosition)+"");
                  if(index !=-1) {
                      check_next = true;
                      last_point=index;
                      currentFont = getStyle(Byte.parseByte((String)fontStyle.elementAt(last_point)));
                      startfont=i;

                  } else if((i+totalPosition)>=Integer.parseInt((String)lastStylePoint.elementAt(last_point))) {
                     check_next=false;
                     startfont=i;

                   }
                  line_width+=currentFont.stringWidth(text.substring(i, i+1));

            }

            // A style entry is recorded only when the font changes or a footnote detail begins,
            // giving one entry per run start rather than per character.
            if((!currentFont.equals(previousFont)) || (isDetailsStart)){
            setStyleVector(currentFont,startfont);
            next_line =false;

            }

            previousFont=currentFont;

            // remember last break
            if((text.charAt(i) == ' ')
            || (text.charAt(i) == '-')
            || (text.charAt(i) == '_')
            || (text.charAt(i) == '/')
            || (text.charAt(i) == ':')
            || (text.charAt(i) == '.')
            || (text.charAt(i) == '@')) {
                lastBreak = i;
            } // endif

            // a new line always ends the current line
            if(text.charAt(i) == '\n') {
                lastBreak = i;
                break;
            } //endif

            // Ten pixels are held back as a margin, so a line breaks once its width reaches width
            // minus 10.
            if(line_width<(width-10)) {
                i++;
                continue;
            }


            // A font change after the last break point is treated as a break, so a line never ends
            // in the middle of a style run boundary it has not reached.
            if(startfont>lastBreak)
            lastBreak =startfont;

            break;
        } // end while

        // if doesn't fill up to the end and we've looked back, use last break
        if(i >= text.length()-1) {
            position = i;
        }else if(lastBreak<position){

            position = i;

        } else if (lastBreak < i) {
            // If the word after the last break fits within the width, the line breaks before the
            // break character; otherwise the break character stays on this line.
            int spaceCheck = text.indexOf(" ", lastBreak);

            if((spaceCheck != -1)
            && (currentFont.stringWidth(text.substring(lastBreak, spaceCheck)) <= (width-10))) {
                position = lastBreak;

            } else {
                position = (short)(lastBreak + 1);
            }// endif
        } else {
            position = lastBreak;
        }

        // When no font change happened on this line, a null entry marks that the line carries no
        // new style.
        if(next_line)
        setStyleVector(null,0);

        return position;
    }

    private void setStyleVector(Font currentFont,int startfont){
      String str=null;
if(currentFont==null){
      str=null;
      }else if(isDetailsStart){
      // Footnote detail starts are tagged ahead of any font check, and the flag is cleared so
      // only one tag is emitted.
      str= RecordItem.FOOTNOTES_DETAILS+"|"+startfont;
      isDetailsStart =false;

      }else if(currentFont.equals(BaseItem.bold)){
      str= RecordItem.BOLD+"|"+startfont;
      }else if(currentFont.equals(BaseItem.normal)){
      str= RecordItem.NORMAL+"|"+startfont;
      }else if(currentFont.equals(BaseItem.italics)){
      str= RecordItem.ITALIC+"|"+startfont;
      }else if(currentFont.equals(BaseItem.linkUps)) {
      str= RecordItem.HYPERLINK+"|"+startfont;
     } else if(currentFont.equals(BaseItem.footnotes)){
      str= RecordItem.FOOTNOTES+"|"+startfont;
      }

      styleVector.addElement(str);
    }

    public Vector getStyleVector(){
    return styleVector;
    }
}
