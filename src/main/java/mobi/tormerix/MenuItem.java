/*
 * Shows a scrolling list of text entries with number icons, a marquee title and soft-key commands,
 * and turns key presses into form commands. The constructor picks the title from the form's action
 * and prepares a thread whose run method repaints every 100 ms; each paint moves the title one
 * pixel, and the first full paint starts that thread. keyPressed passes through a fixed order of
 * guards (loading, errors, alerts, empty list, an action already taken) before handling soft keys,
 * up and down, and number keys. Up and down change selection and the window start startArray, and
 * paint draws from startArray and reports the highlighted row back in currentLine for the next key
 * press.
 */
package mobi.tormerix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.selmedor.MidpForm;
import mobi.calrero.MobiStatic;
import mobi.calnovan.ResourceBundle;

public class MenuItem extends BaseItem {
    /**
     * Zero-based index of the highlighted entry; after a number key it holds the chosen index that
     * is passed to handleCommand.
     */
    public int selection;

    /**
     * Set once an entry is chosen; keyPressed then ignores every key until cancelAction clears it.
     */
    boolean didAction;

    // needed for paging
    int startArray;

    /**
     * Rows that fit below the title; paint recomputes it each time from where the list really
     * starts.
     */
    int numOfLinesPerPage;

    /**
     * Index of the entry highlighted in the last paint; the up and down handlers use it to decide
     * when to shift startArray.
     */
    int currentLine;

    int topImageHeight;

    String[] array;

    MidpForm form;

    /**
     * Makes the first paint reset selection to 0.
     */
    boolean firstTime = true;

    int iconx = 7;

    /**
     * Pixel shift added to the list's starting y; decrementSelection moves it back toward 0 by one
     * font height at a time while the window is at the top.
     */
    private int yOffset = 0;

    private Thread titleThread = null;

    public MenuItem(String[] array, MidpForm form) {
        // setArray leaves array null for a null or empty list, and keyPressed then accepts only
        // the soft keys and fire.
        setArray(array);
        this.form = form;
        fontHeight = (short) bold.getHeight();
        numOfLinesPerPage = (height - background.getHeight() - whiteGround.getHeight() - MobiStatic.mobiViewerImage.getHeight()) / fontHeight;
        // titleX is reset here to three W widths; being static, the position is shared with every
        // other MenuItem.
        titleX = bold.stringWidth("W") * 3;
        if ("bookmarks.mobi".equals(form.getMobiAction())) {
            screenTitle = ResourceBundle.get("bookmarks");
        } else if ("titles.mobi".equals(form.getMobiAction())) {
            screenTitle = ResourceBundle.get("choose_title");
        } else if (MidpForm.isBundled == 1) {
            screenTitle = form.midp.title.getName();
        } else {
            screenTitle = ResourceBundle.get("app_title");
        }
        // The thread is created but not started; paint starts it once, while load_thread is still
        // true.
        titleThread = new Thread(this);
        scrolling = 1;
        load_thread = true;
        load_flag = false;
    }

    private void setArray(String[] arrayIn) {
        if (arrayIn == null || arrayIn.length == 0)
            return;
        else
            array = arrayIn;
    }

    public int getSelection() {
        return selection;
    }

    public void run() {
        // The first loop repaints every two seconds while loading. The second repaints every 100
        // ms while scrolling is 1, which drives the title marquee.
        while (load_flag && loading == 1) {
            callPaints();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        while (scrolling == 1) {
            try {
                callPaints();
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the lock set by a number-key choice so the menu takes keys again, and returns the
     * highlight to the first entry.
     */
    public void cancelAction() {
        didAction = false;
        selection = 0;
    }

    protected void keyRepeated(int keyCode) {
        int action = getGameAction(keyCode);
        switch (action) {
            case UP:
            case DOWN:
                // Passes the raw keyCode on, so keyPressed matches it against upKey and downKey;
                // other held keys do not repeat.
                keyPressed(keyCode);
                break;
            default:
                break;
        }
    }

    protected void keyPressed(int keyCode) {
        if (load_flag) {
            return;
        }
        if (initialAppError != null && keyCode == leftSoftKey) {
            form.midp.exitApp();
            return;
        }
        // While an application error alert is shown, any key dismisses it. After a data connection
        // problem the key exits instead, which matches the alert text paint builds without the
        // press-any-key hint.
        if (appErrorStr != null) {
            if (MobiStatic.isDataConnectionProblem) {
                MobiStatic.isDataConnectionProblem = false;
                form.midp.exitApp();
            } else {
                cancelAlertMessage(form);
            }
            return;
        }
        // While an alert or the error page is shown, only the soft keys and fire get through;
        // left and right are always ignored here.
        if ((ALERT_TRUE && keyCode != leftSoftKey && keyCode != fireKey && keyCode != rightSoftKey) || (form.getMobiAction().equals("error.mobi") && keyCode != leftSoftKey && keyCode != fireKey && keyCode != rightSoftKey) || keyCode == leftKey || keyCode == rightKey) {
            return;
        }
        // With an empty list, only the soft keys and fire get further.
        if ((array == null || array.length == 0) && !(keyCode == rightSoftKey || keyCode == leftSoftKey || keyCode == fireKey)) {
            return;
        }
        if (appErrorStr != null || initialAppError != null) {
            return;
        }
        synchronized (this) {
            // Checked inside the lock so that two presses cannot both start a command.
            if (didAction) {
                return;
            }
            // this handles the display of associated screens
            boolean foundKey = true;
            if ((keyCode == leftSoftKey || keyCode == fireKey) && !rightString.equals(NO_STRING) && errorStr == null) {
                executeLSK(form);
                // After the left soft key, repaints only for command 5 or when the selected
                // command is labelled Delete.
                if (selectedCmd == 5 || (form.commandVector != null && form.commandVector.size() > selectedCmd && form.commandVector.elementAt(selectedCmd).equals("Delete"))) {
                    callPaints();
                }
                return;
            } else if ((keyCode == leftSoftKey || keyCode == fireKey) && rightString.equals(NO_STRING)) {
                ALERT_TRUE = true;
                // && binds tighter than ||, so titles.mobi sends the exit command whatever isBundled is.
                if (MidpForm.isBundled == 0 && form.getMobiAction().equals("mainPage1.mobi") || form.getMobiAction().equals("titles.mobi")) {
                    form.commandAction(MidpForm.EXIT);
                } else if (form.getMobiAction().equals("bookmarks.mobi")) {
                    form.commandAction(MidpForm.DELETE);
                }
                return;
            } else if (keyCode == rightSoftKey && !rightString.equals(strOptions) && !rightString.equals(CANCEL_STRING) && !rightString.equals(NO_STRING)) {
                executeRSK(form);
                callPaints();
                return;
            } else if (keyCode == rightSoftKey && (rightString.equals(strOptions) || rightString.equals(CANCEL_STRING))) {
                selectedCmd = 1;
                if (!isPopUp && !isSubPopUp) {
                    pauseflag = true;// pause scrolling
                    executeRSKPopUp();
                } else {
                    MobiStatic.cleanUpGc();
                    executeRSKPopUp();
                }
                return;
            } else if (keyCode == rightSoftKey && rightString.equals(NO_STRING)) {
                ALERT_TRUE = false;
                resetAnyKeyChild();
                callPaints();
                return;
            } else if (keyCode == upKey) {
                // Up and down move the pop-up cursor when a pop-up is open, and otherwise the list
                // highlight; paint runs only if something changed.
                if (isPopUp) { // cursorUp
                    scrollPopUp(SCROLL_UP, form.commandVector.size());
                } else if (decrementSelection()) {
                    callPaints();
                }
                return;
            } else if (keyCode == downKey) {
                if (isPopUp) {// cursorDn
                    scrollPopUp(SCROLL_DOWN, form.commandVector.size());
                } else if (incrementSelection()) {
                    callPaints();
                }
                return;
            } else {
                if (isPopUp) {
                    handlePopUpAction(keyCode, form);
                    foundKey = false;
                    callPaints();
                } else {
                    // Any other key is looked up with findKey. -1 or a value above the list length
                    // drops the key, while a value equal to the length is let through.
                    int temp_selection = findKey(keyCode);
                    if (array.length < temp_selection || temp_selection == -1) {
                        return;
                    } else {
                        selection = temp_selection;
                    }
                    // The '*' key opens search instead of picking an item.
                    if (keyCode == KEY_STAR) {
                        showSearch(form);
                        return;
                    }
                    if (selection == -1 || array.length < selection) {
                        foundKey = false;
                    }
                }
            }

            // Only the number-key path gets here with foundKey true.
            if (foundKey) {
                // repaint only queues a paint in MIDP; the 75 ms pause gives it time to run before
                // the lock is set and the command starts.
                repaint();
                try {
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                }
                didAction = true;
                // Turns the key's value into a zero-based index: 0 becomes 9 and n becomes n - 1,
                // so 3 selects the entry at index 2. The loading screen appears only when the
                // index is inside the list, but handleCommand is called either way.
                if (selection == 0) {
                    selection = 9;
                } else {
                    selection--;
                }
                if (array.length > selection) {
                    callLoading(0);
                }
                form.handleCommand(selection);
            }
        }
    }

    /**
     * Moves the highlight up one. When the highlighted row is at the top of the window and the
     * window is not at the start, the window moves up and the down arrow is turned on; at the very
     * top the up arrow is turned off. Returns true only if selection changed.
     */
    private boolean decrementSelection() {
        if (currentLine <= startArray && startArray > 0) {
            startArray--;
            downArrow = true;
        } else if (upArrow && startArray <= 0) {
            upArrow = false;
            callPaints();
        }
        if (startArray == 0 && yOffset < 0) {
            yOffset += fontHeight;
        }
        if (selection > 0) {
            selection--;
            return true;
        }
        return false;
    }

    /**
     * Moves the highlight down one. The window shifts once the highlight is past the rows per page
     * and the window can still move; otherwise the down arrow is turned off when the window has
     * already left the start. Returns true if either the window or the selection moved.
     */
    private boolean incrementSelection() {
        boolean booReturn = false;
        int arrLen = array.length;
        if (currentLine >= numOfLinesPerPage && currentLine < arrLen && startArray <= arrLen - numOfLinesPerPage) {
            upArrow = true;
            startArray++;
            booReturn = true;
        } else if (downArrow && startArray > 0) {
            downArrow = false;
            callPaints();
        }
        if (selection + 1 < array.length) {
            selection++;
            booReturn = true;
        }
        return booReturn;
    }

    public int menuSize() {
        return array.length;
    }

    protected void paint(Graphics g) {
        if (firstTime) {
            selection = 0;
            firstTime = false;
        }
        int x = 5;
        // The order of checks decides what is shown: the initial error page, then loading, the
        // pop-up, the error message, and finally the list.
        if (initialAppError != null) {
            clearScreen(g);
            drawErrorScreenTitle(g, "Error");
            g.setColor(0);
            int y = background.getHeight() + 10;
            drawMenu(g, Graphics.TOP | Graphics.LEFT, initialAppError, width - x * 4, x + 5, y);
            drawButtons(g, form.commandVector);
            return;
        }
        Image icon = null;
        if (loading == 1 && load_flag) {
            draw_loading(g);
            return;
        }
        if (load_flag) {
            return;
        }
        /**
         * Do Pop Up Menu Draw Items *
         **/
        if (isPopUp) {
            drawPopUpMenu(g, form);
            if (!getIsPopUpRunning()) {
                drawButtons(g, form.commandVector);
            }
            return;
        }
        setBackGroundImage(g, form);
        if (scrolling == 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, MobiStatic.mobiViewerImage.getHeight() + whiteGround.getHeight(), width, this.getHeight());
            g.setColor(0, 0, 0);
            g.setFont(normal);
        }
        // put screen title
        drawScreenTitle(g, screenTitle);
        int y = MobiStatic.mobiViewerImage.getHeight() + whiteGround.getHeight() + 2;
        y += yOffset;
        // A set errorStr replaces the list, and appErrorStr is shown under it once and then
        // cleared.
        if (errorStr != null) {
            g.setClip(0, MobiStatic.mobiViewerImage.getHeight() + whiteGround.getHeight() - 2, width, height - background.getHeight());
            g.drawString(errorStr, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            if (appErrorStr != null) {
                g.drawString(appErrorStr, width / 2, y + 5 + fontHeight, Graphics.TOP | Graphics.HCENTER);
                appErrorStr = null;
            }
            drawButtons(g, form.commandVector);
            return;
        }

        // Both values come from the list's real top y. For example, height 320, y 60 and
        // fontHeight 20 give (320 - 60 - 20) / 20 = 12 rows.
        topImageHeight = y / fontHeight;
        numOfLinesPerPage = (height - y - fontHeight) / fontHeight;

        g.setClip(0, MobiStatic.mobiViewerImage.getHeight() + whiteGround.getHeight() - 2, width, height - background.getHeight());
        // start at array startpoint position and increase by incrementY after
        // each item posted:
        int selectedOptionY = 0;
        // Rows are drawn from startArray to the end of the array, and the clip hides those below
        // the screen; each row is followed by a step of fontHeight + 2.
        for (int j = startArray; j < array.length; j++) {
            String s = array[j];
            // increment x by width of icon
            int iconWidth = 0;
            if (selection == j) {
                g.setFont(bold);
                if (MobiStatic.numberIcons[j] != null) {
                    drawIcon(g, MobiStatic.numberIcons[j], x + iconWidth, y + (bold.getHeight()) / 2 + 1);
                    iconWidth += MobiStatic.numberIcons[j].getWidth();
                }
                g.setColor(0xBBDDEF);
                g.drawLine(0, y, width, y);
                g.setColor(0);
                g.setFont(bold);
                // This is the six-argument drawMenu, and its returned y replaces y, so rows after
                // the selected one start below whatever height it used. The selected row also sets
                // currentLine for the key handlers.
                y = drawMenu(g, Graphics.TOP | Graphics.LEFT, s, width - iconWidth - (x * 4), x + 5 + iconWidth, y);
                // need to store this value if array too large?
                selectedOptionY = y;
                currentLine = j;
                g.setFont(normal);
            } else {
                g.setColor(0xBBDDEF);
                g.drawLine(0, y, width, y);
                g.setColor(0);
                if (icon != null) {
                    drawIcon(g, icon, x, y + (bold.getHeight()) / 2);
                    iconWidth = icon.getWidth() + 2;// again extra 2 pixels for
                    // padding
                }
                if (MobiStatic.numberIcons[j] != null) {
                    drawIcon(g, MobiStatic.numberIcons[j], x + iconWidth, y + (small.getHeight()) / 2 + 2);
                    iconWidth += MobiStatic.numberIcons[j].getWidth();
                }
                // Other rows are kept to one line by the local drawMenu, which shortens long text
                // with getDotAppendString.
                drawMenu(g, s, x + 5 + iconWidth, y, iconWidth);
            }
            y = y + (fontHeight + 2);
        }
        // If the selected row ends below the top of the bottom band, the window moves down one and
        // the paint starts over, until the row fits or startArray reaches selection. For example,
        // with a 40-pixel bottom band on a 320 screen and fontHeight 20, it shifts while
        // selectedOptionY is above 258.
        if (selectedOptionY + fontHeight + 2 > this.getHeight() - background.getHeight() && startArray < array.length && startArray != selection) {
            startArray++;
            callPaints();
            return;
        }

        g.setColor(187, 221, 239);
        g.drawLine(0, y, width, y);

        if (y > height) {
            downArrow = true; // if we hit a down arrow already, dn arrow needs
            // to be on
        }

        drawButtons(g, form.commandVector);
        drawArrow(g, form);
        // Show Alert Message
        appErrorStr = (String) form.midp.getHashtable().get("errorMessage");
        if (appErrorStr != null) {
            if (MobiStatic.isDataConnectionProblem == false) {
                appErrorStr = appErrorStr + " " + ResourceBundle.get("press_any_key_to_continue");
            }
            this.showAlert(g, appErrorStr);
        }
        if (ALERT_TRUE)
            showAlert(g, confirmMessage);
        // Starts the title thread on the first paint that gets this far. loading is cleared first
        // so that run goes straight to its scrolling loop.
        if (titleThread != null && load_thread) {
            load_thread = false;
            loading = 0;
            titleThread.start();
        }
        if (isFullpage == 0)
            return;
        else
            isFullpage = 0;
    }

    /**
     * Fits a non-selected entry on one line: the usable width is the screen width minus
     * considerableWidth, and longer text is shortened with getDotAppendString before being drawn 2
     * pixels below y.
     */
    private void drawMenu(Graphics g, String text, int x, int y, int considerableWidth) {
        int widthOfDrawingArea = width - considerableWidth;
        g.setFont(normal);
        if (normal.stringWidth(text) > widthOfDrawingArea)
            text = getDotAppendString(widthOfDrawingArea, text);
        g.setColor(150, 150, 150);// text color
        g.drawString(text, x, y + 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * appErrorStr shows as an alert over the list, initialAppError replaces the whole screen with
     * an error page, and errorStr replaces the list below the title.
     */
    public void setAppError(String error) {
        appErrorStr = error;
    }

    public void setInitialAppError(String error) {
        initialAppError = error;
    }

    public void setError(String error) {
        errorStr = error;
    }

    /**
     * Static, so every MenuItem shares the marquee position; each constructor resets it.
     */
    private static int titleX = 10;

    /**
     * Clips to the title band under the top image, fills it white and tiles whiteGround across it
     * one pixel column at a time. It then draws the title inside a margin of one W width on each
     * side.
     */
    private void drawScreenTitle(Graphics g, String title) {
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        int adjust = bold.stringWidth("W");
        int imageHeight = MobiStatic.mobiViewerImage.getHeight();
        g.setClip(0, imageHeight, width, whiteGround.getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, imageHeight, width, whiteGround.getHeight());
        g.setFont(bold);// set bold font here for title bar
        g.setColor(0);// set color black
        for (int i = 0; i < this.getWidth(); i++) {
            g.drawImage(whiteGround, i, imageHeight, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(adjust, imageHeight, width - (adjust * 2), whiteGround.getHeight());
        g.drawString(screenTitle, titleX, imageHeight, Graphics.TOP | Graphics.LEFT);
        // Each call moves the title one pixel left. When its right end, titleX plus the text
        // width, reaches the left margin adjust, it restarts at width - adjust. The ternary binds
        // last, so the test applies to the whole sum; for example, a 100-pixel title with adjust
        // 10 restarts once titleX reaches -90.
        titleX = titleX + bold.stringWidth(screenTitle) - adjust == 0 ? (width - adjust) : --titleX;
    }

    /**
     * Paints the top band of the error page by tiling background across the width, centres the
     * title in white, and leaves the colour black for the text that follows.
     */
    private void drawErrorScreenTitle(Graphics g, String title) {
        g.setFont(bold);// set bold font here for title bar
        g.setColor(255, 255, 255);
        for (int i = 0; i < this.getWidth(); i++) {
            g.drawImage(background, i, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.drawString(title, width / 2 - (bold.stringWidth(title)) / 2, 3, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);// set color black
    }
}
