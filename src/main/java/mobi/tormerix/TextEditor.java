package mobi.tormerix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import mobi.selmedor.MidpForm;
import mobi.calrero.MobiViewer;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.WrapLine;

/**
 * A read-only wrapped text view with a movable cursor. Star starts a selection at the cursor, and
 * pound copies the selected text into smsText on the next paint.
 */
public class TextEditor extends BaseItem{
    
    /**
     * line which will have max of screen width.
     */
    private String[] arrLines=null;
    /**
     * this is to store linepositions which was initialized when wrapping method is called.
     */
    private short[] lineLength=null;
    /**
     * XOFFSET This is the start offset from the left side of the screen.
     */
    private static final int XOFFSET = 5;
    /**
     * this is line number from which row it should start.
     */
    private int startLine;
    /**
     * this is number of lines per page.
     */
    private byte numOflinesPerPage;
    /**
     * this is the buffer which will have the current line details, this will be appended to arLines which will have text at current index line.
     */
    private StringBuffer carryLine = new StringBuffer();
    /**
     * this is the string buffer wich will have the copied text.
     */
    public StringBuffer smsText = new StringBuffer();
    /**
     * this is the cursor position of the COLUMN for moving cursor on the screen in textEditor.
     */
    private int cursorXPosition = 0;
    /**
     * this is the  cursor position of row for moving cursor on the screen in textEditor.
     */
    private int cursorYPosition = 0;
    /**
     * this is the cursor which will be moving on the editor for dislpaying cursor.
     */
    private char cursor = '|';
    /**
     * this is set when selecting starts, when user presses the * (star) key.
     */
    private byte copyFlag = 0;
    /**
     * this is set when the selected text should be copied on the next paint.
     */
    private byte copyText = 0;
    /**
     * this will return the direction in which cursor is moving so that copying up or down is possible.
     */
    private byte direction = 0;
    /**
     * this is positions array holding the column and row where the selection starts.
     */
    private int[][] copyPosition = new int[2][2];
    /**
     * this is the form object.
     */
    private MidpForm form;
    /**
     * this is the contructor called when the text in editor should be	
     * wrapped.
     * @param recStringData wrap data
     * @param frm form instance
     */
    public TextEditor(String recStringData, MidpForm frm) {
        this.form=frm;
        if(recStringData!=null){
            wrap(recStringData);
        }
        setScreenTitle(ResourceBundle.get("text_editor"));
        // The page holds as many small-font lines as fit below one line of header. For example,
        // height 160 with font height 16 gives (160-16)/16 = 9 lines.
        numOflinesPerPage = (byte) ((height - small.getHeight()) / small.getHeight());
        MobiViewer.appInterrupted = true;
    }
    private void selectTextUp(Graphics g,int YOFFSET,int localY, int i){
        if (i == copyPosition[0][1]&& cursorYPosition < copyPosition[0][1]) {
            // An all-whitespace line is treated as a single space so the highlight and the copy
            // still cover it. It is not substring'd.
            String s= (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,copyPosition[0][0]);
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s),g.getFont().getHeight());
        } else if (i ==copyPosition[0][1]&&cursorYPosition ==copyPosition[0][1]){
            String s1  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(cursorXPosition,copyPosition[0][0]);
            String s2  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,cursorXPosition);
            g.drawRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
            g.fillRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
        } else if (i ==cursorYPosition){
            // Clamps the cursor to the last character, because the cursor can be one past the end
            // of the line. An empty line gives -1, but that case is caught by the blank check in
            // the same expression.
            int curPos=cursorXPosition>=arrLines[i].length()?arrLines[i].length()-1:cursorXPosition;
            String s1  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(curPos,arrLines[i].length());
            String s2  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,curPos);
            g.drawRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
            g.fillRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
        } else if (i <cursorYPosition && i>copyPosition[0][1]) {
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
        } else if (i >cursorYPosition && i<copyPosition[0][1]) {
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
        }
    }
    private void selectTextDown(Graphics g,int YOFFSET,int localY, int i){
        if (i == copyPosition[0][1]&& cursorYPosition >copyPosition[0][1]) {
            String s= (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(copyPosition[0][0],arrLines[i].length());
            String s2  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,copyPosition[0][0]);
            g.drawRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s),g.getFont().getHeight());
            g.fillRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s),g.getFont().getHeight());
        } else if (i ==copyPosition[0][1]&&cursorYPosition ==copyPosition[0][1]){
            String s1  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(copyPosition[0][0],cursorXPosition);
            String s2  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,copyPosition[0][0]);
            g.drawRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
            g.fillRect(g.getFont().stringWidth(s2)+XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s1),g.getFont().getHeight());
        } else if (i ==cursorYPosition){
            int curPos=cursorXPosition>=arrLines[i].length()?arrLines[i].length()-1:cursorXPosition;
            String s2  = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,curPos);
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s2),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(s2),g.getFont().getHeight());
        } else if (i <cursorYPosition && i>copyPosition[0][1]) {
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
        } else if (i >cursorYPosition && i<copyPosition[0][1]) {
            g.drawRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
            g.fillRect(XOFFSET,YOFFSET + localY,g.getFont().stringWidth(arrLines[i]),g.getFont().getHeight());
        }
    }
    public void paint(Graphics g) {
        clearScreen(g);
        // Lines are drawn at the header offset plus the line offset.
        int YOFFSET = drawScreenTitle(g, 2) + 4;
        int localY=0;
        
        // Draws every line from startLine to the end. Lines past the page bottom are drawn
        // off-screen.
        for (int i = startLine ; i < arrLines.length; i++) {
            if(copyFlag==1){
                g.setColor(199,215,244);
                switch (direction) {
                    case 1 :
                        // While moving left, a cursor at or after the anchor (but not on the
                        // anchor itself or before it on the same row) selects downward. Otherwise
                        // it selects upward.
                        if (cursorYPosition >= copyPosition[0][1] && (i != copyPosition[0][1] || cursorXPosition > copyPosition[0][0] || cursorYPosition !=copyPosition[0][1])) {
                            selectTextDown(g,YOFFSET,localY,i);
                        } else {
                            selectTextUp(g,YOFFSET,localY, i);
                        }
                        break;
                    case 2 :
                        if (cursorYPosition<=copyPosition[0][1]&&(i != copyPosition[0][1] || cursorXPosition < copyPosition[0][0] || cursorYPosition !=copyPosition[0][1])) {
                            selectTextUp(g,YOFFSET,localY, i);
                        } else {
                            selectTextDown(g,YOFFSET,localY,i);
                        }
                        break;
                }
                g.setColor(0,0,0);
            }
            if (cursorYPosition == i) {
                if (arrLines[i].trim().length() == 0) {
                    carryLine.append(cursor).append(arrLines[i]);
                } else if (cursorXPosition <= arrLines[i].length()) {
                    // insert happens after append, so cursorXPosition counts characters within
                    // this line alone.
                    carryLine.append(arrLines[i]).insert(cursorXPosition, cursor);
                } else if (cursorXPosition > arrLines[i].length()) {
                    carryLine.append(arrLines[i]).append(cursor);
                }
            } else {
                carryLine.append(arrLines[i]);
            }
            g.drawString(carryLine.toString(), XOFFSET, YOFFSET +localY, Graphics.TOP | Graphics.LEFT);
            // The buffer is reused for every line and must be emptied before the next one.
            carryLine.delete(0,carryLine.length());
            localY+= normal.getHeight();
        }
        // The copy covers every line, those scrolled above the view too. It follows the highlight:
        // downward when the cursor is past the anchor, whichever way the cursor last moved.
        boolean copyDown = cursorYPosition > copyPosition[0][1] || (cursorYPosition == copyPosition[0][1] && cursorXPosition > copyPosition[0][0]);
        for (int i = 0; copyText == 1 && i < arrLines.length; i++) {
            if(copyDown){
                copyDownText(i);
            } else {
                copyUpText(i);
            }
        }
        // The copy is one-shot: pound sets copyText, and this paint consumes it.
        copyText=0;
        drawButtons(g, form.commandVector);
        if (isPopUp) {
            // The popup is moved up one pixel per paint until its top clears the menu height
            // computed from the number of commands.
            if ((popupY >= (getHeight() - bold.getHeight() - (small.getHeight() * (form.commandVector.size() - 1) + 1)))) {
                popupY--;
            }
            drawPopUpMenu(g,form);
        }
    }
    private void copyDownText(int i){
        if (i == copyPosition[0][1]&& cursorYPosition >copyPosition[0][1]) {
            String  s = (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(copyPosition[0][0],arrLines[i].length());
            smsText.append(s);
        } else if (i ==copyPosition[0][1]&&cursorYPosition ==copyPosition[0][1]){
            String  s =(arrLines[i].trim().length()==0) ? " " : arrLines[i].substring(copyPosition[0][0],cursorXPosition);
            smsText.append(s);
        } else if (i ==cursorYPosition){
            int curPos=cursorXPosition>=arrLines[i].length()?arrLines[i].length()-1:cursorXPosition;
            String s = (arrLines[i].trim().length()==0) ? " " : arrLines[i].substring(0,curPos);
            smsText.append(s);
        } else if (i <cursorYPosition && i>copyPosition[0][1]) {
            smsText.append(arrLines[i]);
        } else if (i >cursorYPosition && i<copyPosition[0][1]) {
            smsText.append(arrLines[i]);
        }
    }
    private void copyUpText(int i){
        if (i == copyPosition[0][1]&& cursorYPosition <copyPosition[0][1]) {
            String  s= (arrLines[i].trim().length()==0) ? " " :arrLines[i].substring(0,copyPosition[0][0]);
            smsText.append(s);
        } else if (i ==copyPosition[0][1]&&cursorYPosition ==copyPosition[0][1]){
            String  s=(arrLines[i].trim().length()==0) ? " " : arrLines[i].substring(cursorXPosition,copyPosition[0][0]);
            smsText.append(s);
        } else if (i ==cursorYPosition){
            int curPos=cursorXPosition>=arrLines[i].length()?arrLines[i].length()-1:cursorXPosition;
            String  s=(arrLines[i].trim().length()==0) ? " " : arrLines[i].substring(curPos,arrLines[i].length());
            smsText.append(s);
        } else if (i <cursorYPosition && i>copyPosition[0][1]) {
            smsText.append(arrLines[i]);
        } else if (i >cursorYPosition && i<copyPosition[0][1]) {
            smsText.append(arrLines[i]);
        }
    }
    
    public void run() {}
    
    private void wrap(String stringData) {
        Vector lineVector=new Vector();
        Vector positions=new Vector();
        // Lines are wrapped to the screen width minus the left offset.
        WrapLine wrapLine=new WrapLine(stringData,width-XOFFSET);
        while(wrapLine.hasMoreElements()){
            lineVector.addElement(wrapLine.nextElement().toString());
            positions.addElement(wrapLine.getEndPosition());
        }
        arrLines  = new String[lineVector.size()];
        lineLength  = new short[positions.size()];
        lineVector.copyInto(arrLines);
        for(int i=0;i<positions.size();i++){
            // WrapLine's end positions must be numeric strings within the short range. Otherwise
            // parsing throws.
            lineLength[i]=Short.parseShort((String)positions.elementAt(i));
        }
    }
    /**
     * this method handles the soft keys, the navigation keys and the star and pound keys.
     * @param keyCode key integer
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case rightSoftKey:
                if(rightString.equals(strOptions)||rightString.equals(CANCEL_STRING)){
                    executeRSKPopUp();
                }
                break;
            case leftSoftKey:
            case fireKey:
                executeLSK(form);
                break;
            case rightKey:
                
                direction = 2;
                // The cursor stops at the last character, then wraps to column 0 of the next line.
                // On the last line it does not move.
                if(cursorYPosition<arrLines.length&&cursorXPosition<arrLines[cursorYPosition].length()-1)  {
                    cursorXPosition++;
                } else if(cursorYPosition<arrLines.length-1) {
                    cursorYPosition++;
                    cursorXPosition=0;
                }
                
                break;
            case leftKey:
                
                direction = 1;
                if (cursorXPosition > 0) {
                    cursorXPosition--;
                } else if (cursorYPosition > 0) {
                    cursorYPosition--;
                    // For an empty previous line this gives -1. The next paint then calls insert
                    // with -1 and throws StringIndexOutOfBoundsException.
                    cursorXPosition=arrLines[cursorYPosition].length()-1;
                }
                
                break;
            case downKey:
                direction = 2;
                if (isPopUp) {
                    scrollPopUp(SCROLL_DOWN,form.commandVector.size());
                } else {
                    // The page scrolls one line only once the cursor row reaches numOflinesPerPage
                    // rows below startLine and more than a page remains below startLine.
                    if ((cursorYPosition - startLine >= numOflinesPerPage) && (((arrLines.length - startLine) > numOflinesPerPage))) {
                        startLine = (startLine < lineLength.length) ? (startLine + 1) : startLine;
                    }
                    if(cursorYPosition<arrLines.length-1){
                        cursorYPosition=(cursorYPosition<arrLines.length-1)?cursorYPosition+1:cursorYPosition;
                    }
                }
                break;
            case upKey:
                direction = 1;
                if (isPopUp) {
                    scrollPopUp(SCROLL_UP,form.commandVector.size());
                } else {
                    // The view scrolls up only when the cursor is already on the top visible line.
                    startLine = (cursorYPosition <= startLine && startLine > 0)?(startLine-1):startLine;
                    cursorYPosition = (cursorYPosition >0)?(cursorYPosition - 1):cursorYPosition;
                }
                break;
            case KEY_STAR:
                executeStarKeyEvent();
                break;
            case KEY_POUND:
                executePoundKeyEvent();
                break;
                
        }
        callPaints();
    }
    
    public void executePoundKeyEvent(){
        if(copyFlag==1){
            copyFlag = 0;
            // Ends the selection and requests the copy. The text is appended to smsText during the
            // following paint, not here.
            copyText = 1;
        }
    }
    public void executeStarKeyEvent(){
        // A second star press while selecting is ignored, so the anchor stays where the first
        // press set it.
        if(copyFlag==0){
            copyFlag = 1;
            copyPosition[0][0]=cursorXPosition;
            copyPosition[0][1]=cursorYPosition;
        }
    }
    
    protected void keyRepeated(int keyCode) {
        keyPressed(keyCode);
    }
}
