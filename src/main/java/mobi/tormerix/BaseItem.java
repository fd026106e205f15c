/*
 * Abstract full-screen MIDP canvas that the app's screens build on: it draws the soft-key bar, a
 * numbered options popup, a wrapped alert box and a loading animation, and turns key presses into
 * action codes for a MidpForm. Each action code is found by looking a label up in
 * form.commandVector and reading the same index of form.constantVector, which holds numeric
 * strings; form.commandAction then receives the parsed code. drawButtons sets leftString and
 * rightString, which executeLSK and executeRSK read later, so the bar must be painted before those
 * keys are handled. The static width must be set through setCanvasWidth before drawing, and
 * showAlert depends on the static height set by setBackGroundImage. It also decodes literal
 * backslash-u escapes and shortens text with an ellipsis.
 */
package mobi.tormerix;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.selmedor.MidpForm;
import mobi.calrero.MobiStatic;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.SplashCanvas;

/**
 * Subclasses supply run(); callLoading starts it on a new thread each time a non-exit action is
 * chosen, and startThread starts a thread for any BaseItem passed to it.
 */
public abstract class BaseItem extends Canvas implements Runnable {

    /**
     * width is set through setCanvasWidth, height in setBackGroundImage.
     */
    static int height;
    /**
     * Static, so one value is shared by every screen; most drawing uses it instead of getWidth().
     */
    static int width;
    /*
     * Soft key Constants & static keys
     */
    static final byte upKey = -1;
    static final byte downKey = -2;
    static final byte leftKey = -3;
    static final byte rightKey = -4;
    static final byte fireKey = -5;
    static final byte leftSoftKey = -6;
    static final byte rightSoftKey = -7;
    static final byte CLEAR = -8;
    /**
     * Direction values that scrollPopUp compares against.
     */
    static final byte SCROLL_DOWN = 0;
    static final byte SCROLL_UP = 1;
    /*
     * Static Strings
     */
    static final String SELECT_STRING = "Select";
    static final String CANCEL_STRING = "Cancel";
    static final String YES_STRING = "Yes";
    static final String NO_STRING = "No";
    /**
     * Cleared by callLoading whenever the loading animation starts.
     */
    Thread TITLE_SCROLL = null;
    static final String strOptions = "Options";
    /*
     * Fonts
     */
    public static Font small = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    public static Font normal = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static Font italics = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);
    public static Font linkUps = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    public static Font footnotes = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /*
     * Softkeys, screen title & cmdString
     */
    public String screenTitle = null;
    /**
     * Only together with anyKeyChild == 1 does this make drawButtons label the soft keys Yes and
     * No.
     */
    public boolean ALERT_TRUE = false;
    public String leftString = "";
    public String rightString = "";
    /*
     * PopUp state
     */
    public boolean isPopUp;
    public boolean isSubPopUp;
    String errorStr;
    String appErrorStr;
    String initialAppError;
    String alertMessage;
    String confirmMessage;
    /**
     * Index into form.commandVector of the highlighted popup entry; kept in 1..size-1 because
     * index 0 is the left soft-key label, which the popup does not list.
     */
    int selectedCmd = 1;
    int anyKeyChild = 0;
    /**
     * Line step for drawScreenTitle, drawMenu and showAlert; it is not assigned anywhere in this
     * class.
     */
    short fontHeight;
    /*
     * boolean for popup visibility
     */
    boolean upArrow = false;
    boolean downArrow = false;
    boolean isPopUpNotOver = false;
    /**
     * Evaluated when the instance is created, before the constructor switches to full-screen mode,
     * and not updated afterwards.
     */
    int popupY = getHeight() - bold.getHeight();
    /*
     * Position of the moving loading indicator
     */
    public int moving = (getWidth() / 2 - 36);
    /*
     * Images
     */
    Image background;
    Image whiteGround;
    boolean pauseflag = false;
    public static boolean load_flag = false;
    public static Thread LOADING_THREAD = null;
    /**
     * Stays 0 if the images fail to load; otherwise background height plus 2 pixels.
     */
    int titleImageHeight = 0;
    byte loading = 0;
    byte scrolling = 0;
    byte isFullpage = 1;
    Thread t;

    /**
     *
     * @param canvasWidth
     */
    public static void setCanvasWidth(final int canvasWidth) {
        // One call sets the width for all screens, since the field is static.
        width = canvasWidth;
    }
    /**
     * The BaseItem Constructor.
     */
    protected BaseItem() {
        // Full-screen mode removes the system soft-key area, so getHeight() covers the display and
        // drawButtons paints its own bar.
        this.setFullScreenMode(true);

        // On IOException the trace is printed and construction continues; background and
        // whiteGround then stay null and titleImageHeight stays 0.
        try {
            background = Image.createImage("/bg.png");
            whiteGround = Image.createImage("/white.png");
            titleImageHeight = background.getHeight() + 2;
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Resets the splash screen's flag, not the static load_flag declared here.
        SplashCanvas.load_flag = false;
    }

    /**
     *
     * @param alertMessage
     */
    public void setConfirmMessage(final String alertMessage) {
        this.confirmMessage = alertMessage;
    }

    /**
     *
     * @param title
     */
    public void setScreenTitle(final String title) {
        this.screenTitle = title;
    }

    /**
     * clean the screen between title and soft buttons.
     *
     * @param g
     * <br/>In this canvas or screen will be redraw in white color.
     */
    public void clearScreen(Graphics g) {
        // Paints white from the bottom of the background image downward, then leaves black and the
        // normal font set for the caller's text.
        g.setColor(0x00ffffff);
        g.fillRect(0, background.getHeight(), width, getHeight());
        g.setColor(0x00000000, 0x00000000, 0x00000000);
        g.setFont(normal);
    }

    /**
     * Draw Arrows for scrolling the text or Images.
     *
     * @param g
     * @param midpForm
     */
    void drawArrow(Graphics g, MidpForm midpForm) {
        int x, y;
        // Vertical centre of the bottom strip; for example a 320-pixel screen with
        // titleImageHeight 30 gives y = 305.
        y = getHeight() - (titleImageHeight >> 1);

        if (upArrow && MobiStatic.upImage != null) {
            Image up = MobiStatic.upImage;
            // The up arrow is left-anchored so it ends 1 pixel left of centre; for width 240 and a
            // 10-pixel image it spans 109 to 119.
            x = width / 2 - up.getWidth() - 1;
            g.drawImage(up, x, y, Graphics.VCENTER | Graphics.LEFT);
        }

        if ((downArrow) && (MobiStatic.downImage != null)) {
            Image down = MobiStatic.downImage;
            // Right-anchored, so the down arrow starts 1 pixel right of centre, leaving a 2-pixel
            // gap between the two arrows.
            x = width / 2 + down.getWidth() + 1;
            g.drawImage(down, x, y, Graphics.VCENTER | Graphics.RIGHT);
        }
    }

    /**
     * Draws the bottom soft key buttons.
     *
     * @param g
     * @param commandVector
     */
    void drawButtons(Graphics g, Vector commandVector) {
        // A null or empty command list leaves the bar unpainted and the soft-key labels unchanged.
        if (commandVector == null || commandVector.size() == 0) {
            return;
        }
        int leftXOption = 5;

        // The clip is left set to the bar when this method returns; drawPopUpMenu and showAlert
        // reset it themselves.
        g.setClip(0, getHeight() - background.getHeight(), getWidth(), background.getHeight());
        this.leftString = (String) commandVector.elementAt(0);
        // Tiles the background image one pixel apart across the width, each copy bottom-anchored
        // at the screen's lower edge.
        for (int i = 0; i < getWidth(); i++) {
            g.drawImage(background, i, this.getHeight(), Graphics.LEFT
                    | Graphics.BOTTOM);
        }

        g.setFont(bold);
        g.setColor(255, 255, 255);
        // Two commands put the second on the right key, more than two show Options for the popup;
        // with one command rightString keeps its previous value.
        if (commandVector.size() == 2) {
            this.rightString = (String) commandVector.elementAt(1);
        } else if (commandVector.size() > 2) {
            this.rightString = strOptions;
        }
        // Popup labels override the form's commands, and the Yes/No check below overrides these
        // because it runs last.
        if (isPopUp || isSubPopUp) {
            this.leftString = SELECT_STRING;
            this.rightString = CANCEL_STRING;
        }

        // alert true prompts yes or no
        if (ALERT_TRUE && anyKeyChild == 1) {
            this.leftString = YES_STRING;
            this.rightString = NO_STRING;
        }

        // Centres the bold text in the bar: with height 320, a 30-pixel image and 14-pixel font, y
        // = 290 + 8 = 298.
        int bottomOptionY = getHeight() - background.getHeight() + (background.getHeight() - bold.getHeight()) / 2;
        g.drawString(leftString, leftXOption, bottomOptionY, Graphics.LEFT
                | Graphics.TOP);
        g.drawString(rightString, width - leftXOption, bottomOptionY,
                Graphics.RIGHT | Graphics.TOP);
    }

    /**
     *
     */
    public void resetAnyKeyChild() {
        anyKeyChild = 0;
    }

    /**
     *
     * @param g
     * @param form
     */
    void drawPopUpMenu(Graphics g, MidpForm form) {
        // The popup starts a quarter of the way down; the local width hides the static field
        // inside this method.
        int x = 0, y = getHeight() / 4;

        int width = getPopUpMenuWidth(form);
        width = width < getWidth() ? width : getWidth();
        if (width < getWidth()) {
            x = (getWidth() - width) / 2;
        }


        // Element 0 is the left soft-key label, so only elements 1..size-1 become popup entries;
        // ["Back","Open","Delete"] shows Open as 1 and Delete as 2.
        int numOfCommands = form.commandVector.size() - 1;
        int fontHight = small.getHeight();
        int popUpHeight = numOfCommands * fontHight;

        g.setClip(0, 0, getWidth(), getHeight());
        /*
         * Shade the screen behind the popup
         */
        if (pauseflag) {
            // Tiles the pause image every 8 pixels to shade the screen, only on the first draw
            // after callLoading sets pauseflag.
            for (int i = 0; i < getWidth(); i += 8) {
                for (int j = 0; j < getHeight(); j += 8) {
                    g.drawImage(SplashCanvas.pause, i, j, Graphics.TOP
                            | Graphics.LEFT);
                }
            }
            // Clearing the flag means later repaints of the same popup do not shade again.
            pauseflag = false;
        }

        // Clips to the title bar plus all entries; one extra pixel on each axis keeps the right
        // and bottom border lines visible.
        g.setClip(x, y, width + 1, popUpHeight + fontHight + 2);

        /* Drawing the title bar */

        g.setColor(187, 221, 239);
        g.drawRect(x, y, width, (fontHight));
        g.setColor(0xAA0000);
        g.fillRect(x + 1, y + 1, width - 1, (fontHight - 1));

        /*
         * drawing Options title
         */
        g.setColor(255, 255, 255);
        g.setFont(bold);
        // Centred on the screen, which matches the popup's centre whenever the popup is narrower
        // than the screen.
        g.drawString(this.strOptions, this.getWidth() / 2, y + 1, Graphics.TOP
                | Graphics.HCENTER);

        g.setColor(187, 221, 239);
        g.drawRect(x, y + fontHight + 1, width, popUpHeight);

        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + fontHight + 2, width - 1, popUpHeight - 1);

        g.setFont(small);

        // Draws a separator at the top of each entry row, fontHight pixels apart below the title
        // bar.
        for (int i = 1; i <= numOfCommands; i++) {
            if (popUpHeight > fontHight * (i - 1)) {
                g.setColor(187, 221, 239);
                g.drawLine(x, y + fontHight * (i), x + width, y + fontHight
                        * (i));
            }
        }
        String str;
        // Entry i is drawn with numberIcons[i - 1], so numberIcons needs at least as many images
        // as there are entries.
        for (int i = 1; i <= numOfCommands; i++) {

            str = "   " + form.commandVector.elementAt(i);
            if (popUpHeight >= fontHight * (i)) {

                if (i == selectedCmd) {
                    g.setColor(0x000000);
                    g.setFont(bold);
                } else {
                    g.setFont(small);
                    g.setColor(0x969696);
                }

                // The icon is vertically centred in row i, 5 pixels in from the popup's left edge.
                g.drawImage(MobiStatic.numberIcons[i - 1], x + 5, y + fontHight
                        * (i) + fontHight / 2 + 1, Graphics.LEFT
                        | Graphics.VCENTER);

                g.drawString(str, x + MobiStatic.numberIcons[i - 1].getWidth(), y + fontHight
                        * (i) + 2, Graphics.LEFT
                        | Graphics.TOP);
            }

        }

    }

    /**
     *
     * @param form
     * @return
     */
    private int getPopUpMenuWidth(MidpForm form) {
        int output = 0;
        String str = "";
        // Picks the entry with the most characters, not the widest in pixels; on a tie the earlier
        // entry is kept.
        for (int i = 1; i < form.commandVector.size(); i++) {

            String temp = (String) form.commandVector.elementAt(i);
            str = str.length() > temp.length() ? str : temp;
        }
        // For example a 60-pixel string and a 12-pixel icon give 87, then 92 after the padding
        // below.
        output = bold.stringWidth(str) + MobiStatic.numberIcons[0].getWidth() + 15;
        // The three-quarter-screen fallback is used only when the sum above comes out as 0.
        output = (output == 0) ? getWidth() - getWidth() / 4 : output + 5;
        return output;
    }

    /**
     *
     * @param g
     * @param y
     * @return
     */
    int drawScreenTitle(Graphics g, int y) {

        // Returns y unchanged when there is no title, otherwise advanced by one line plus 2
        // pixels; either way normal font and black are left set.
        g.setFont(bold);
        if (this.screenTitle != null) {
            g.drawString(this.screenTitle, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += fontHeight + 2;
        }
        g.setFont(normal);
        g.setColor(0x000000);
        return y;
    }

    /**
     * Empty here; subclasses may override it.
     */
    void executeKeyEvents() {
    }

    /**
     * Keeps the started thread in the field t; callLoading uses its own local thread instead.
     */
    void startThread(BaseItem threadObj) {
        t = new Thread(threadObj);
        t.start();
    }

    /**
     *
     * @param form
     */
    void executeLSK(MidpForm form) {
        Vector vecCmd = null;
        Vector vecConst = null;
        int index = 0;
        String constIndex = "";
        String selText = "";


        // Outside a popup the left key runs the command whose label drawButtons last put on it.
        if (!isPopUp && !isSubPopUp) {
            // Example: commandVector ["Back","Open"] with constantVector ["3","7"] maps "Back" to
            // index 0 and code 3. A label missing from the vector gives -1, and elementAt(-1)
            // throws.
            index = form.commandVector.indexOf(this.leftString);
            constIndex = (String) form.constantVector.elementAt(index);
            callLoading(Integer.parseInt(constIndex));
            form.commandAction(Integer.parseInt(constIndex));
        } else {
            /*
             * isPopUp || isSubPopUp is true, i.e. selection from the popup
             */
            vecCmd = form.commandVector;
            vecConst = form.constantVector;
            // indexOf returns the first match, so when two entries share a label the earlier
            // entry's code is used.
            selText = (String) vecCmd.elementAt(selectedCmd);
            index = vecCmd.indexOf(selText);

            constIndex = (String) vecConst.elementAt(index);
            callLoading(Integer.parseInt(constIndex));
            form.commandAction(Integer.parseInt(constIndex));
            // Run only after a popup choice, once the form has handled the action.
            MobiStatic.cleanUpGc();
        }
    }

    boolean load_thread = false;

    /**
     * The exit and delete codes skip the loading animation. Any other code starts this canvas's
     * run() on a new thread with the loading state set.
     */
    public void callLoading(int selectedCmd) {
        // Sets both loading flags and starts this screen's run() on a fresh thread; EXIT and
        // DELETE start nothing.
        if (selectedCmd != MidpForm.EXIT && selectedCmd != MidpForm.DELETE) {
            load_flag = true;
            pauseflag = true;
            TITLE_SCROLL = null;
            // A local variable, so the field t is not updated here.
            Thread t = new Thread(this);
            loading = 1;
            scrolling = 0;
            t.start();
        }
    }

    /**
     *
     * @param form
     */
    void executeRSK(MidpForm form) {
        int index = 0;
        String constIndex = "";
        // Does nothing when the right label is null or empty, and unlike executeLSK it never
        // starts the loading animation.
        if (this.rightString != null && (this.rightString.length() != 0)) {

            // The right label must be one of commandVector's entries; otherwise indexOf gives -1
            // and elementAt throws.
            index = form.commandVector.indexOf(this.rightString);
            constIndex = (String) form.constantVector.elementAt(index);
            form.commandAction(Integer.parseInt(constIndex));
        }
    }

    /**
     *
     */
    void executeRSKPopUp() {
        // Cycles the popup state: none open opens the popup, a sub-popup returns to the popup, and
        // an open popup closes and clears the Yes/No alert state.
        if (this.rightString != null && (this.rightString.length() != 0)) {
            /*
             * Cancel scenario
             */
            if (!isPopUp && !isSubPopUp) {
                // The repaint below is forced with serviceRepaints, so the new state is on screen
                // before this returns.
                isPopUp = true;
            } else if (isSubPopUp) {
                isSubPopUp = false;
                isPopUp = true;

            } else {
                isPopUp = false;
                ALERT_TRUE = false;
            }
            this.repaint();
            this.serviceRepaints();
        }
    }

    /**
     *
     * @param keyCode
     * @param form
     */
    void handlePopUpAction(int keyCode, MidpForm form) {
        int index = 0;
        int selection = -1;
        String constIndex = "";

        // Key 0 and non-digit keys are ignored.
        selection = findKey(keyCode);
        if (selection == -1 || selection == 0) {
            return;
        }
        // selectedCmd is replaced by the digit below, so only the digit has to fit.
        if (selection > form.commandVector.size() - 1) {
            // Digit n selects commandVector[n], matching the popup numbering; with
            // ["Back","Open","Delete"] key 2 picks Delete and key 3 is ignored.
            return;
        }
        selectedCmd = selection == -1 ? selectedCmd : selection;

        String selText = (String) form.commandVector.elementAt(selectedCmd);
        index = form.commandVector.indexOf(selText);
        constIndex = (String) form.constantVector.elementAt(index);

        // The exit/delete test uses the action code. callLoading, however, is passed selectedCmd,
        // the popup position, and checks that number against the same codes.
        if (Integer.parseInt(constIndex) != MidpForm.EXIT && Integer.parseInt(constIndex) != MidpForm.DELETE) {
            callLoading(selectedCmd);
        }

        form.commandAction(Integer.parseInt(constIndex));
    }

    /**
     *
     * @param form
     */
    void showSearch(MidpForm form) {
        // These three actions suppress the search action.
        if (form.getMobiAction().equals("menu.mobi") || form.getMobiAction().equals("searchData.mobi") || form.getMobiAction().equals("searchTitles.mobi")) {
        } else {
            // The three names are compared with String.equals, so any other spelling or case leads
            // here.
            form.commandAction(MidpForm.SEARCH);
        }

    }

    /**
     * Maps the number keys to their digit, -1 for any other key.
     *
     * @param keyCode
     * @return
     */
    int findKey(int keyCode)
    {
        int selection = -1;
        switch (keyCode) {
            case KEY_NUM0:
                selection = 0;
                break;
            case KEY_NUM1:
                selection = 1;
                break;
            case KEY_NUM2:
                selection = 2;
                break;
            case KEY_NUM3:
                selection = 3;
                break;
            case KEY_NUM4:
                selection = 4;
                break;
            case KEY_NUM5:
                selection = 5;
                break;
            case KEY_NUM6:
                selection = 6;
                break;
            case KEY_NUM7:
                selection = 7;
                break;
            case KEY_NUM8:
                selection = 8;
                break;
            case KEY_NUM9:
                selection = 9;
                break;
        }
        return selection;
    }

    /**
     *
     * @param direction
     * @param size
     */
    void scrollPopUp(int direction, int size) {
        /*
         * Direction indicates Key Press UP/ Down
         */
        if (direction == SCROLL_DOWN) {
            // Down past the last entry wraps to 1; with size 4, moving down from 3 gives 1.
            selectedCmd++;
            selectedCmd = (selectedCmd > size - 1) ? 1 : selectedCmd;
        } else if (direction == SCROLL_UP) {
            selectedCmd--;
            // Up from entry 1 wraps to the last entry, size - 1; with size 4 that is 3.
            selectedCmd = (selectedCmd < 1) ? size - 1 : selectedCmd;
        }
        this.repaint();
        this.serviceRepaints();
    }

    /**
     *
     */
    public void setAlertMessage(String alertMessage) {
        // The localized prompt is read with ResourceBundle.get and joined with a single space.
        this.alertMessage = alertMessage + " " + ResourceBundle.get("press_any_key_to_continue");
    }

    public void setAnyKeyChild() {
        // With ALERT_TRUE set this makes drawButtons show Yes and No; resetAnyKeyChild turns it
        // back off.
        anyKeyChild = 1;
    }

    /**
     *
     * @param g
     * @param form
     */
    void setBackGroundImage(Graphics g, MidpForm form) {
        // Sets the static height that showAlert centres on: screen height minus one bold line.
        height = getHeight() - bold.getHeight();

        g.setColor(0xffffff);
        g.fillRect(0, 0, width, SplashCanvas.screenHeight);
        g.setColor(0x000000);

        // The viewer image is optional; without it the screen is just white.
        if (MobiStatic.mobiViewerImage != null) {
            g.drawImage(MobiStatic.mobiViewerImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     *
     * @param g
     * @param error
     */
    void showAlert(Graphics g, String error) {
        int strWidth = normal.stringWidth(error);
        int considerWidth = width - 4;
        // Counted with the font currently set on g, while the text below is drawn in the small
        // font.
        int numLines = getNumOfLines(g, error, considerWidth, g.getFont());
        int charWidth = normal.stringWidth("W");
        int textWidth = normal.stringWidth(error);
        int rectX, w;
        // Text wider than the screen gets a box with 5-pixel margins; otherwise the box is
        // centred, e.g. width 240 and text width 100 give rectX 70 and, with a 10-pixel W, w 110.
        if (textWidth > width) {
            rectX = 5;
            w = width - 10;
        } else {
            rectX = width / 2 - (textWidth / 2);
            w = strWidth + charWidth;
        }
        g.setColor(0xDFDFDF);
        g.setClip(0, 0, getWidth(), getHeight());
        // The box is one line taller than the wrapped text, with corners of radius 10.
        g.fillRoundRect(rectX, height / 2 - ((numLines * fontHeight)
                / 2), w, (fontHeight * numLines) + fontHeight, 10, 10);
        g.setColor(0xff0000);
        g.setFont(small);
        // The text is inset 5 pixels and wraps 4 pixels inside the box, drawn in red.
        drawMenu(g, Graphics.TOP | Graphics.LEFT, error, w - 4, rectX + 5,
                height / 2 - ((numLines * fontHeight) / 2));
        g.setFont(normal);
    }

    /**
     * Method draws the menu of characters in the specified width and anchor
     * position
     *
     * @param g Graphics
     * @param anchor int
     * @param s String
     * @param width int
     * @param x int
     * @param y int
     * @return y of the last drawn line
     */
    public int drawMenu(Graphics g, int anchor, String s, int width, int x,
            int y) {
        int lastBreak = 0;
        int position = 0;
        int start = 0;
        int length = s.length();
        int k = 0;
        String hyphen = "";
            do {
                // Advances k while the slice from position to k stays narrower than width; the
                // last space, hyphen, underscore, slash or colon becomes the break point.
                if (k < length
                        && g.getFont().stringWidth(s.substring(position, k)) < width) {
                    if ((s.charAt(k)) == ' ' || (s.charAt(k)) == '-'
                            || (s.charAt(k)) == '_' || (s.charAt(k)) == '/'
                            || (s.charAt(k)) == ':') {
                        lastBreak = k;
                    }
                    k++;
                } else {
                    // No break character since the line start: k steps back one character and the
                    // line ends with "-", making room for the hyphen.
                    if (lastBreak == position && k != length) {
                        lastBreak = --k;
                        hyphen = "-";
                    } else {
                        hyphen = "";
                    }
                    // Past the end the rest is drawn as is; a break at lastBreak leaves the break
                    // character at the start of the next line.
                    if (k == length) {
                        position = k;
                    } else if (lastBreak < position) {
                        position = k;
                    } else {
                        position = lastBreak;
                    }
                    // Each line sits 2 pixels below y; an empty string draws one empty line and
                    // returns y unchanged.
                    g.drawString(s.substring(start, position) + hyphen, x, y + 2,
                            anchor);
                    if (position == length) {
                        break;
                    }
                    // The returned y is the top of the last line, not the position below it.
                    y += fontHeight + 2;
                    start = position;
                }
            } while (true);
        // Leaves the normal font set whatever font the caller drew with.
        g.setFont(normal);
        return y;
    }

    /**
     *
     * @param option
     */
    void setIsPopUpRunning(boolean option) {
        isPopUpNotOver = option;
    }

    /**
     *
     * @return
     */
    boolean getIsPopUpRunning() {
        return isPopUpNotOver;
    }

    /**
     * Counts the lines the text needs when wrapped at spaces within the
     * specified width
     *
     * @param g Graphics
     * @param s String
     * @param width int
     * @return number of lines
     */
    int getNumOfLines(Graphics g, String s, int width, Font font) {
        // Same walk as drawMenu but only spaces count as breaks, the limit allows equal width, and
        // no hyphen is added.
        int lastBreak = -1;
        int position = 0;
        int start = 0;
        int length = s.length();
        int k = 0;
        int numOfLines = 0;
        g.setFont(font);
            do {
                if (k < length
                        && g.getFont().stringWidth(s.substring(position, k)) <= width) {
                    if ((s.charAt(k)) == ' ') {
                        lastBreak = k;
                    }
                    k++;
                } else {
                    if (k == length) {
                        position = k;
                    } else if (lastBreak <= position) {
                        // no space after the line start: the word is cut at the width
                        position = k;
                    } else {
                        position = lastBreak;
                    }
                    // Every pass through the else branch ends one line, so an empty string counts
                    // as 1 line.
                    numOfLines++;
                    if (position == length) {
                        break;
                    }

                    start = position;
                }
            } while (true);
        // The font is changed on g as a side effect: set to the given font while measuring and
        // then reset to normal.
        g.setFont(normal);
        return numOfLines;
    }

    /**
     *
     * @param midpForm
     */
    void cancelAlertMessage(MidpForm midpForm) {
        this.appErrorStr = null;
        // Removes the errorMessage key from the form's hashtable, then repaints synchronously.
        midpForm.midp.getHashtable().remove("errorMessage");
        callPaints();
    }

    public void callPaints() {
        // serviceRepaints blocks until the queued paint has run.
        this.repaint();
        this.serviceRepaints();
    }

    public void drawIcon(Graphics g, Image img, int x, int y) {
        // Left and vertical-centre anchoring make y the centre line of the icon.
        g.drawImage(img, x, y, Graphics.LEFT | Graphics.VCENTER);
    }

    public void draw_loading(Graphics g) {
        // Unlike drawPopUpMenu, pauseflag is not cleared here, so each call shades again.
        if (pauseflag) {
            for (int i = 0; i < getWidth(); i += 8) {
                for (int j = 0; j < getHeight(); j += 8) {
                    g.drawImage(SplashCanvas.pause, i, j, Graphics.TOP
                            | Graphics.LEFT);
                }
            }
        }
        g.setColor(0xAA0000);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                Font.SIZE_LARGE));
        g.drawString("L O A D I N G", (getWidth() / 2), (getHeight() / 2),
                Graphics.BOTTOM | Graphics.HCENTER);
        // Five static dots 18 pixels apart, from 36 left to 36 right of centre, 10 pixels below
        // the middle.
        for (int i = 0, start = (getWidth() / 2) - 36; i < 5; i++, start += 18) {
            g.drawImage(SplashCanvas.image[2], start, (getHeight() / 2) + 10,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        g.drawImage(SplashCanvas.image[1], this.moving, (getHeight() / 2) + 10,
                Graphics.VCENTER | Graphics.HCENTER);
        // Each call moves one step through the five dot positions: c-36, c-18, c, c+18, c+36, then
        // back to c-36 (c is the centre).
        if (this.moving >= (getWidth() / 2) + 24) {
            this.moving = (getWidth() / 2) - 54;
        }
        this.moving += 18;
    }

    public String removeSpecialChar(String string) {
        String output = string;
        int rightInt;
        boolean isBreak = false;

        // Looks for a literal backslash followed by u, as in text that arrives with escapes
        // unconverted.
        rightInt = string.indexOf("\\u");

        if (rightInt == -1) {
            return output;
        }
        output = "";
        String tempString = string;
        do {
            // Copies the text before the escape unchanged, then decodes the six-character escape;
            // an escape with fewer than four characters after it throws
            // StringIndexOutOfBoundsException.
            output += tempString.substring(0, rightInt);
            tempString = tempString.substring(rightInt);
            // A tail of exactly six characters is the final escape, so the loop stops after
            // decoding it.
            if (tempString.length() == 6) {
                isBreak = true;
            }
            String convertedString = renderUnicodedString(tempString.substring(
                    0, 6));
            output += convertedString;

            tempString = tempString.substring(6);

            if (tempString.indexOf("\\u") == -1) {
                output = output + tempString;
                break;
            }

            if (isBreak) {
                break;
            }
            rightInt = tempString.indexOf("\\u");

        } while (true);
        return output;
    }

    private String renderUnicodedString(String unicodedTextString) {
        // StringBuffer to store display unicoded data
        StringBuffer dispUnicodedData = new StringBuffer();
        // Char msg
        StringBuffer charMsg = new StringBuffer("\\");
        // Get the message in characters array
        char unicodedTextStringArr[] = unicodedTextString.toCharArray();
        // Start the interation from the second position i.e. skip \
        for (int c = 1; c < unicodedTextStringArr.length; c++) {
            // Rebuilds the escape text starting from a backslash; substring(2) then drops the
            // backslash and u, leaving the hex digits.
            char charch = unicodedTextStringArr[c];
            // Each further backslash ends the current escape, which is decoded, and starts a new
            // one; a six-character input holds just one.
            if (charch == '\\') {
                // Got the \ seperator
                // Append to the actual display data
                dispUnicodedData.append(convertStrToUnicode(charMsg.toString().substring(2)));
                // Clear the char msg
                charMsg = new StringBuffer();
                // Append to the char msg
                charMsg.append(charch);
            } else {
                // Append to the char msg
                charMsg.append(charch);
            }
        }

        // Append to the actual display data
        dispUnicodedData.append(convertStrToUnicode(charMsg.toString().substring(2)));
        // Return the unicoded page
        return dispUnicodedData.toString();
    }

    private String convertStrToUnicode(String value) {
        // Character
        char character;
        // The four digits are parsed as base-16, up to FFFF. Non-hex text throws
        // NumberFormatException.
        int valueAsInt = Integer.parseInt(value.trim(), 0x10);
        character = (char) valueAsInt;
        return String.valueOf(character);
    }

    String getDotAppendString(int screenWidth, String text) {
        int lineWidth = 0;
        StringBuffer strBuffer = new StringBuffer();
        int i = 0;
        for (i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Adds each character's own width; the loop stops before the character that would make
            // the running total reach screenWidth.
            lineWidth += normal.stringWidth("" + ch);
            // Example: screenWidth 50 with 6-pixel characters keeps 8 characters (48 pixels),
            // since the ninth makes 54; the last three of those then give way to "...".
            if (lineWidth >= screenWidth) {
                break;
            }
            strBuffer.append(ch);
        }
        // When the text was cut, its last three kept characters (or fewer) give way to "...".
        if (i < text.length()) {
            strBuffer.delete(Math.max(0, strBuffer.length() - 3), strBuffer.length()).append("...");
        }
        return strBuffer.toString();
    }

    
}
