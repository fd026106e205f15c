/*
 * Draws the startup screens as a small state machine driven by mode. The splash mode shows the
 * logo and version, then switches to the title mode and starts a thread that repaints once after
 * two seconds. The title mode draws the title art and switches to the loading mode, with another
 * thread that repaints every two seconds while the static load_flag stays true. Each loading frame
 * moves a rolling icon one step along a row of five dots. Mode changes happen inside paint before
 * the thread starts, so the next repaint already draws the new screen.
 */
package mobi.calnovan;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.tormerix.BaseItem;
import mobi.calrero.MobiStatic;
import mobi.calrero.MobiViewer;

public class SplashCanvas extends Canvas implements Runnable {
    public static final byte SPLASH_SCREEN = 1;
    public static final byte LOADING_SCREEN = 2;
    public static final byte LOAD_IMAGES = 3;
    public final byte IMAGE_SPLASH = 4;

    /**
     * Width is set in the constructor and height only when the title screen paints, so
     * getResolution reports a height of 0 before that.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Set once a loading frame has painted.
     */
    public static boolean animOver = false;

    static Font normal = null;

    static Font bold = null;

    MobiViewer mobiViewer;

    int mode = 0;

    byte fontHeight = 0;

    short counter = 0;

    private static String text = "Loading";

    static final byte frames = 60;

    String message = "";

    private int frameWidth;

    public static Image pause;
    public static Image[] image = new Image[5];
    /**
     * X of the rolling icon; it starts on the first of the five dots.
     */
    public int moving = getWidth() / 2 - 36;
    /**
     * Lower-case flag that tiles the pause image only on the first loading frame; pauseFlag below
     * is a different field that keeps the second loop in run going.
     */
    boolean pauseflag = true;
    private long begin;
    /**
     * While true, run repaints every two seconds, and each loading frame sets it again.
     */
    public static boolean load_flag = false;
    private boolean pauseFlag;
    Image title = null;
    Image titlebg = null;

    static {
        // Fonts are created before any constructor runs, so the constructor can read the height of
        // normal.
        bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        normal = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public static String getResolution() {
        return new StringBuffer().append(screenWidth).append("x").append(screenHeight).toString();
    }

    public SplashCanvas(MobiViewer midp, int mode) {
        setFullScreenMode(true);
        mobiViewer = midp;
        this.mode = mode;
        screenWidth = this.getWidth();
        BaseItem.setCanvasWidth(screenWidth);
        counter = 0;
        if (fontHeight == 0) {
            fontHeight = (byte) normal.getHeight();
        }
        // A missing image is only printed, and its slot stays null.
        try {
            pause = Image.createImage("/pause_scrn.png");
            image[0] = Image.createImage("/j.png");
            image[1] = Image.createImage("/j1.png");
            image[2] = Image.createImage("/j2.png");
            titlebg = Image.createImage("/titlebg.png");
            title = Image.createImage("/title.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        begin = System.currentTimeMillis();

        if (mode == SplashCanvas.LOADING_SCREEN)
            load_flag = true;
    }

    /**
     * The first loop ends only when load_flag is cleared. The second runs once: it sleeps,
     * repaints and breaks, retrying the sleep only if interrupted.
     */
    public void run() {
        while (load_flag) {
            try {
                Thread.sleep(2000);
                this.repaint();
            } catch (InterruptedException e) {

            }
        }
        while (pauseFlag) {
            try {
                Thread.sleep(2000);
                this.repaint();
            } catch (InterruptedException e) {
                continue;
            }
            break;
        }
    }

    /**
     * Any exception ends the frame without being rethrown.
     */
    public void paint(Graphics g) {
        try {
            g.setFont(normal);
            if (mode == SPLASH_SCREEN) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.drawImage(MobiStatic.mobiLogoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
                        | Graphics.VCENTER);
                g.setColor(0);// version
                g.drawString(ResourceBundle.get("version"), getWidth() / 2, getHeight() / 2 + 20, Graphics.TOP
                        | Graphics.HCENTER);
                pauseFlag = true;
                mode = IMAGE_SPLASH;
                Thread t = new Thread(this);
                t.start();
                return;
            } else if (mode == IMAGE_SPLASH) {

                screenHeight = this.getHeight();
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0);
                g.setClip(0, 0, getWidth(), getHeight());
                // The background strip is drawn at every pixel column across the width.
                for (int i = 0; i < getWidth(); i++) {
                    g.drawImage(titlebg, i, 0, Graphics.LEFT | Graphics.TOP);
                }
                g.drawImage(title, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                g.setColor(0xffff50);
                // The caption is drawn only on screens taller than 128; a width of exactly 176
                // gets a medium font, 240 and up a large one, any other width a small one.
                if (getHeight() > 128) {
                    if (this.getWidth() == 176) {
                        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                    } else if (getWidth() >= 240) {
                        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
                    } else {
                        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    }
                    g.drawString(ResourceBundle.get("capps_title"), getWidth() / 2, getHeight() - 10, Graphics.HCENTER
                            | Graphics.BOTTOM);
                }
                pauseFlag = false;
                load_flag = true;
                mode = LOADING_SCREEN;
                Thread t = new Thread(this);
                t.start();
                return;
            } else if (mode == LOADING_SCREEN) {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0);
                animOver = true;
                load_flag = true;
                draw_loading(g);
            }
        } catch (Exception e) {

        }
    }

    public void draw_loading(Graphics g) {
        if (pauseflag) {
            for (int i = 0; i < getWidth(); i += 8) {
                for (int j = 0; j < getHeight(); j += 8) {
                    g.drawImage(SplashCanvas.pause, i, j, Graphics.TOP | Graphics.LEFT);
                }
            }
            pauseflag = false;
        }

        g.setColor(0xaa0000);// L O A D I N G
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("L O A D I N G", getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.BOTTOM);
        int i = 0;
        // Five dots 18 apart, centred on the middle: on a 240-wide screen they sit at 84, 102,
        // 120, 138 and 156.
        int start = getWidth() / 2 - 36;
        while (i < 5) {
            g.drawImage(SplashCanvas.image[2], start, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
            i += 1;
            start += 18;
        }

        g.drawImage(SplashCanvas.image[1], moving, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
        // After drawing at the last dot, 156 on a 240-wide screen, moving resets to 66 and the
        // step below brings it back to 84.
        if (moving >= (getWidth() / 2 + 24)) { // rolling image icon
            moving = getWidth() / 2 - 54;
        }
        moving += 18;
    }

}
