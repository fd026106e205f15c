/*
 * Shows one image full screen and lets the user pan it four pixels at a time with the direction
 * keys when it is larger than the view. The constructor snapshots the form's soft-key command
 * lists, loads four arrow images and works out how much of the screen is left once scroll-bar
 * strips are reserved. keyPressed and keyRepeated pass game actions to moveImage, which shifts the
 * image offset x or y, moves the matching scroll-bar thumb by getHorizontalScroll or
 * getVerticalScroll, and repaints. paint draws the image, the bars and the soft keys from those
 * fields, and resetCommands puts the snapshotted commands back before returning to a RecordItem.
 */
package mobi.tormerix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.selmedor.MidpForm;
import mobi.calnovan.ResourceBundle;

public class ImageViewer extends BaseItem {
    /**
     * screenWidth and screenHeight are the visible image area after the scroll-bar strips are
     * taken off. The actual values are the full canvas, with titleImageHeight already taken off
     * the height. Both screen values stay 0 when origImage is null.
     */
    private int screenWidth, actualScreenWidth, screenHeight, actualScreenHeight;

    private int imageWidth, imageHeight;

    /**
     * x and y are the image's draw offset and stay between screenWidth - imageWidth (or
     * screenHeight - imageHeight) and 0. verticalY and horizontalX are the thumbs' pixel offsets
     * along their tracks. The executeCount fields count net steps taken, which getRandomPart uses
     * to spread rounding leftovers.
     */
    private int x, y, verticalY = 0, horizontalX = 0, executeCountX = 0, executeCountY = 0;

    private Image origImage;

    private Image screenBuf;

    private Image leftImage, rightImage, upImage, downImage;

    private Graphics bufferGraphics;

    private MidpForm form = null;

    /**
     * Copies of the form's command labels and constants taken at construction and restored by
     * resetCommands.
     */
    private String[] preCommandString;

    private String[] preConstantString;

    private RecordItem recordItem;

    /**
     * Starts at 1 so that the first paint installs the next and back commands.
     */
    private short isButtonsDraw = 1;

    public ImageViewer(Image image, MidpForm midpForm, RecordItem recItem) {
        isButtonsDraw = 1;
        recordItem = recItem;
        executeCountX = 0;
        executeCountY = 0;
        this.form = midpForm;
        // The snapshots are taken before paint replaces the form's lists with next and back, so
        // that leaving for a RecordItem can bring the earlier commands back.
        preCommandString = new String[form.commandVector.size()];
        form.commandVector.copyInto(preCommandString);
        preConstantString = new String[form.constantVector.size()];
        form.constantVector.copyInto(preConstantString);

        setFullScreenMode(true);
        // Get the width of the screen.
        actualScreenWidth = this.getWidth();
        actualScreenHeight = this.getHeight() - titleImageHeight;
        this.origImage = image;
        load_flag = false;
        try {
            leftImage = Image.createImage("/left.png");
            rightImage = Image.createImage("/right.png");
            upImage = Image.createImage("/up.png");
            downImage = Image.createImage("/down.png");
        } catch (Exception e) {
            origImage = null;
        }
        if (origImage != null) {
            // A wide image needs the horizontal bar, which takes a strip of arrow height plus one
            // pixel off the bottom, so the visible height shrinks. In the same way, a tall image
            // takes an arrow-wide strip off the right and the visible width shrinks.
            if (origImage.getWidth() <= this.actualScreenWidth) {
                this.screenHeight = this.actualScreenHeight;
            } else {
                this.screenHeight = this.actualScreenHeight - leftImage.getHeight() - 1;
            }
            if (origImage.getHeight() <= this.actualScreenHeight) {
                this.screenWidth = this.actualScreenWidth;
            } else {
                this.screenWidth = this.actualScreenWidth - upImage.getWidth() - 1;
            }

            // When origImage is null these sizes stay 0, so both bar tests in paint compare 0 > 0
            // and fail.
            this.imageWidth = origImage.getWidth();
            this.imageHeight = origImage.getHeight();
        }
        this.x = 0;
        this.y = 0;
    }

    protected void paint(Graphics g) {
        if (loading == 1) {
            draw_loading(g);
            return;
        }
        if (load_flag)
            return;
        g.setColor(200, 200, 200);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (origImage != null) {
            // An image that fits inside the canvas minus the title band is centred and never
            // moves. A larger one is drawn from its top-left corner at the pan offset.
            if (origImage.getWidth() <= getWidth() && origImage.getHeight() <= getHeight() - titleImageHeight) {
                g.drawImage(this.origImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(this.origImage, x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            g.setColor(200, 0, 0);
            String imageString = ResourceBundle.get("missing_image");
            g.drawString(imageString, getWidth() / 2 - g.getFont().stringWidth(imageString) / 2, this.getHeight() / 2, 0);
        }
        // Horizontal bar: the left arrow sits at the left edge and the right arrow three arrow
        // widths in from the right edge, with a track between them that is the screen width minus
        // four arrow widths. The thumb is always half the track and is shifted right by
        // horizontalX. For example, 240 pixels wide with 16-pixel arrows gives a 176 track and an
        // 88 thumb.
        if (imageWidth > screenWidth) {
            g.setColor(200, 200, 200);
            g.fillRect(0, this.getHeight() - leftImage.getHeight() - titleImageHeight, this.getWidth(), leftImage.getHeight() + titleImageHeight);
            g.drawImage(this.leftImage, 0, actualScreenHeight - leftImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rightImage, this.actualScreenWidth - (rightImage.getWidth() * 3), actualScreenHeight - rightImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.setColor(100, 100, 100);
            g.drawRect(this.leftImage.getWidth(), actualScreenHeight - this.leftImage.getHeight() + 2, (actualScreenWidth - rightImage.getWidth() * 4), this.leftImage.getHeight() - 4);
            g.setColor(100, 100, 150);
            g.fillRect(this.leftImage.getWidth() + horizontalX, actualScreenHeight - this.leftImage.getHeight() + 2, (actualScreenWidth - rightImage.getWidth() * 4) / 2, this.leftImage.getHeight() - 4);

        }
        // Vertical bar on the right edge, built the same way: the track is actualScreenHeight
        // minus four arrow heights, and the thumb is half of it, shifted down by verticalY.
        if (imageHeight > screenHeight) {
            g.setColor(200, 200, 200);
            g.fillRect(this.getWidth() - leftImage.getHeight(), 0, leftImage.getHeight(), this.getHeight());
            g.drawImage(this.upImage, this.actualScreenWidth - upImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.downImage, this.actualScreenWidth - downImage.getWidth(), actualScreenHeight - (downImage.getHeight() * 3), Graphics.TOP | Graphics.LEFT);
            g.setColor(100, 100, 100);
            g.drawRect(this.actualScreenWidth - upImage.getWidth() + 2, upImage.getHeight(), upImage.getWidth() - 4, actualScreenHeight - (downImage.getHeight() * 4));
            g.setColor(100, 100, 150);
            g.fillRect(this.actualScreenWidth - upImage.getWidth() + 2, upImage.getHeight() + verticalY, upImage.getWidth() - 4, (actualScreenHeight - downImage.getHeight() * 4) / 2);
        }
        // The soft keys are rebuilt only once per move, because moveImage sets this flag back to 1
        // only when the image actually moved; they are drawn on every paint.
        if (isButtonsDraw == 1) {
            isButtonsDraw = 0;
            form.commandVector.removeAllElements();
            form.constantVector.removeAllElements();
            form.commandVector.addElement(ResourceBundle.get("next"));
            form.constantVector.addElement(Integer.toString(MidpForm.NEXT));
            form.commandVector.addElement(MidpForm.cmdBack);
            form.constantVector.addElement(Integer.toString(MidpForm.BACK));
        }
        drawButtons(g, form.commandVector);
    }

    public void run() {
        // Repaints every two seconds only while a loading screen is up; the loop ends as soon as
        // either flag clears.
        while (load_flag && loading == 1) {
            callPaints();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void keyRepeated(int keyCode) {
        // On devices without repeat events this does nothing, so holding a key moves the image
        // only once.
        if (this.hasRepeatEvents()) {
            moveImage(getGameAction(keyCode));
        }
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            // The left soft key and fire both go to the next page after putting up the loading
            // screen.
            case leftSoftKey:
            case fireKey:
                callLoading(0);
                form.commandAction(MidpForm.NEXT);
                break;
            case rightSoftKey:
                // When this viewer was opened from a RecordItem, the earlier commands are restored
                // and that screen is shown again, instead of asking the form to go back.
                if (recordItem != null) {
                    resetCommands();
                    form.midp.getDisplay().setCurrent(recordItem);
                    recordItem.setPreviousPage();
                } else {
                    callLoading(0);
                    form.setInCommand(false);
                    form.commandAction(MidpForm.BACK);
                }
                break;
            default:
                break;
        }
        // Every key, soft keys included, also reaches moveImage, which acts only on the four
        // direction game actions.
        moveImage(getGameAction(keyCode));
    }

    /**
     * Each step moves the image 4 pixels and clamps at the edge. For example, with screenWidth 200
     * and imageWidth 310, x stops at -110 after 28 RIGHT steps, and the last step moves only 2
     * pixels. At either end the thumb is snapped to 0 or to the far end, so rounding cannot leave
     * it short. No repaint happens when the image is already at that edge.
     */
    private void moveImage(int gameAction) {
        boolean isRepaint = false;

        switch (gameAction) {
            case UP:
                if (y < 0) {
                    y += 4;
                    if (y > 0) {
                        y = 0;
                    }
                    executeCountY--;
                    verticalY -= getVerticalScroll();
                    if (y == 0) {
                        verticalY = 0;
                    }
                    isRepaint = true;
                }
                break;
            case LEFT:
                if (x < 0) {
                    x += 4;
                    if (x > 0) {
                        x = 0;
                    }
                    executeCountX--;
                    horizontalX -= getHorizontalScroll();
                    if (x == 0) {
                        horizontalX = 0;
                    }
                    isRepaint = true;
                }
                break;
            case RIGHT:
                if (x > (screenWidth - imageWidth)) {
                    x -= 4;
                    if (x < (screenWidth - imageWidth)) {
                        x = screenWidth - imageWidth;
                    }
                    executeCountX++;
                    horizontalX += getHorizontalScroll();
                    if (x == (screenWidth - imageWidth)) {
                        // This is the far end of the track: the track length minus the half-track
                        // thumb, so the thumb's end meets the track's end. With equal arrow widths
                        // and the numbers above, that is 176 - 88 = 88.
                        horizontalX = (actualScreenWidth - (leftImage.getWidth() * 4)) - (actualScreenWidth - (rightImage.getWidth() * 4)) / 2;
                    }
                    isRepaint = true;
                }
                break;
            case DOWN:
                if (y > (screenHeight - imageHeight)) {
                    y -= 4;
                    if (y < (screenHeight - imageHeight)) {
                        y = screenHeight - imageHeight;
                    }
                    executeCountY++;
                    verticalY += getVerticalScroll();
                    if (y == (screenHeight - imageHeight)) {
                        verticalY = (actualScreenHeight - (downImage.getHeight() * 4)) - (actualScreenHeight - (downImage.getHeight() * 4)) / 2;
                    }
                    isRepaint = true;
                }
                break;
            default:
                break;
        }
        if (isRepaint) {
            this.isButtonsDraw = 1;
            this.repaint();
        }
    }

    /**
     * Returns how many pixels the vertical thumb moves per 4-pixel step. slot is the number of
     * steps needed to cover the hidden height, rounded up, and it is at least 1 because moveImage
     * only scrolls an image taller than the view. For example, actualScreenHeight 280 with
     * 16-pixel arrows gives emptyBar 200 - 108 = 92. With 100 hidden pixels there are 25 slots, so
     * 3 pixels per step with 17 left over, and since 17 > 3 getRandomPart adds a share of it.
     */
    private int getVerticalScroll() {
        int diff = imageHeight - screenHeight;
        int slot = diff / 4;
        int emptyBar = (actualScreenHeight - (upImage.getHeight() * 5)) - (actualScreenHeight - (downImage.getHeight() * 4)) / 2;
        if (diff % 4 > 0) {
            slot++;
        }
        int output = emptyBar / slot;
        if (emptyBar % slot > 3) {
            output += getRandomPart(slot, emptyBar, executeCountY);
        }
        return output;
    }

    /**
     * Horizontal counterpart of getVerticalScroll, measured with the left arrow's width. For
     * example, a width of 240 with 16-pixel arrows gives emptyBar 160 - 88 = 72.
     */
    private int getHorizontalScroll() {
        int diff = imageWidth - screenWidth;
        int slot = diff / 4;
        int emptyBar = (actualScreenWidth - (leftImage.getWidth() * 5)) - (actualScreenWidth - (leftImage.getWidth() * 4)) / 2;
        if (diff % 4 > 0) {
            slot++;
        }
        int output = emptyBar / slot;
        if (emptyBar % slot > 3) {
            output += getRandomPart(slot, emptyBar, executeCountX);
        }
        return output;
    }

    /**
     * Spreads the remainder of dev / div over the steps; the result depends only on the arguments.
     * Each of up to four rounds halves div, and a round's quotient is added only when counterX is
     * a multiple of 2, 4, 8 or 16 in turn. For example, with div 25 and dev 92: remainder 17 gives
     * 17 / 12 = 1 on even counts, then 5 / 6 = 0, then 5 / 3 = 1 on multiples of 8, then 2 / 1 = 2
     * on multiples of 16.
     */
    private int getRandomPart(int div, int dev, int counterX) {
        int output = 0;
        for (int i = 0; i <= 3; i++) {
            int remainder = dev % div;
            // A remainder of 0 or 1 ends the loop, which also stops div / 2 from reaching 0 on a
            // later round.
            if (remainder <= 1) {
                break;
            }
            int randomNo = remainder / (div / 2);

            if (randomNo >= 1) {
                if (i == 0 && counterX % 2 == 0) {
                    output += randomNo;
                }
                if (i == 1 && counterX % 4 == 0) {
                    output += randomNo;
                }
                if (i == 2 && counterX % 8 == 0) {
                    output += randomNo;
                }
                if (i == 3 && counterX % 16 == 0) {
                    output += randomNo;
                }
            }
            dev = remainder % (div / 2);
            div = div / 2;
        }
        return output;
    }

    /**
     * Puts back the commands captured in the constructor. It indexes both copies with the same i,
     * so it relies on the two being the same length.
     */
    private void resetCommands() {
        form.commandVector.removeAllElements();
        form.constantVector.removeAllElements();
        for (int i = 0; i < preCommandString.length; i++) {
            form.commandVector.addElement(preCommandString[i]);
            form.constantVector.addElement(preConstantString[i]);
        }
    }
}
