package mobi;

import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEMutableImage;

import mobi.calnovan.ResourceBundle;
import mobi.calrero.MobiViewer;
import mobi.lorronia.Titles;
import mobi.selmedor.MidpForm;
import mobi.tormerix.BaseItem;
import mobi.tormerix.MenuItem;
import mobi.tormerix.RecordItem;

/**
 * The phone a test holds: MobiViewer started in headless MicroEmulator (one run per test JVM),
 * the content server stand-in started as a user starts it, and a person's keys and eyes.
 */
public final class Phone {

    /**
     * MicroEmulator key codes for fire, the two soft keys and down. Digit keys use their character
     * codes, 48 for '0' to 57 for '9'.
     */
    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, DOWN = -2;

    /**
     * Taken from the app's own url, so listening() probes the port the app will connect to.
     */
    static final int PORT = URI.create(ResourceBundle.get("url")).getPort();
    static Process server;

    private Phone() {
    }

    /** One title for the viewer, as the licence check would hand it over. */
    public static Titles title(String id, String name) {
        Titles title = new Titles();
        title.set("id", id);
        title.set("name", name);
        title.set("locale", "en");
        return title;
    }

    /** Starts the stand-in (unless withServer is false) and the MIDlet; titles, when given, are handed in first. */
    public static void start(boolean withServer, Titles... titles) throws Exception {
        // A server still up from an earlier test JVM would answer this test's requests, so this
        // waits until the port is free.
        await("the last test's stand-in to stop", () -> !listening());
        if (withServer) {
            // Runs the server's single source file with this JDK's java. Its output goes to the
            // test's console.
            server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/ContentServer.java").inheritIO().start();
            // Nothing else stops the server process, so it is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // isAlive also catches a server that died while some other process holds the port.
            await("the stand-in to listen", () -> listening() && server.isAlive());
        }
        // MidpForm.titles is set before the MIDlet starts. With no titles the field is left as it
        // was.
        if (titles.length > 0) {
            Vector handed = new Vector();
            for (Titles title : titles) {
                handed.addElement(title);
            }
            MidpForm.titles = handed;
        }
        // Headless takes its properties from a jad. This one gives only MIDlet-Name.
        Path jad = Files.createTempFile("mobiviewer", ".jad");
        Files.write(jad, "MIDlet-Name: MobiViewer\n".getBytes());
        // "memory" keeps record stores, and so bookmarks, inside this JVM. The system class loader
        // shares the app's classes and statics with the test.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "mobi.calrero.MobiViewer",
                "--propertiesjad", jad.toString()});
    }

    static boolean listening() {
        // Any accepted connection counts as listening; the socket is closed at once.
        try (Socket socket = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the app with the stand-in and the City Guide title handed in, and returns its main page 1. */
    public static MenuItem cityGuide() throws Exception {
        start(true, title("1", "City Guide"));
        return screen(MenuItem.class);
    }

    public static MobiViewer viewer() {
        return (MobiViewer) MIDletBridge.getCurrentMIDlet();
    }

    /** The entries a menu screen lists. */
    public static String[] entries(MenuItem menu) {
        return (String[]) field(menu, "array");
    }

    /** Opens the soft-key options and picks the n-th one. */
    public static void option(int n) {
        // Key code 48 + n is digit key n, so n must be 1 to 9.
        press(RIGHT_SOFT, 48 + n);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        // Null while no MIDlet is running, before start or after exit, so awaits can poll through
        // both.
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    public static void press(int... keys) {
        DisplayAccess display = display();
        for (int key : keys) {
            display.keyPressed(key);
            display.keyReleased(key);
        }
    }

    /** Waits (at most 20 s) for a new screen of the given class, ready for keys, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T screen(Class<T> type) {
        // A screen counts only if it differs from the one last returned. Coming back to an earlier
        // screen, as after an alert, is seen. Staying on the same one times out.
        Displayable before = seen;
        seen = await("a new " + type.getSimpleName(), () -> {
            Displayable now = current();
            return type.isInstance(now) && now != before && ready(now) ? now : null;
        });
        return (T) seen;
    }

    static Displayable seen;

    /**
     * Keys are sent only once loading is over: menus need the shared load flag clear and firstTime
     * false, records the flag clear and stopKeyPress 0.
     */
    static boolean ready(Displayable screen) {
        if (screen instanceof MenuItem) {
            return !BaseItem.load_flag && !(Boolean) field(screen, "firstTime");
        }
        if (screen instanceof RecordItem) {
            return !BaseItem.load_flag && (Byte) field(screen, "stopKeyPress") == 0;
        }
        return true;
    }

    /** Polls until the supplier gives a value that is neither null nor false, and returns it. */
    public static <T> T await(String what, Supplier<T> check) {
        // 20 s deadline, polling every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T value = check.get();
            // A Boolean false keeps waiting. Any other non-null value, including 0, ends the wait.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt stops waiting early and fails like a timeout.
                break;
            }
        }
        // The message names the current screen and a snapshot file showing it.
        fail("waited for " + what + ", the screen is " + current() + " (" + snapshot() + ")");
        // Not reached, since fail throws.
        return null;
    }

    /** A field of the app's object, as a person reads it off the screen. */
    public static Object field(Object object, String name) {
        // getDeclaredField sees only a class's own fields, so the superclasses are searched too.
        // The nearest declaration wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares the field.
        throw new IllegalArgumentException(name);
    }

    /** Types into a text box and chooses its command with the given label. */
    public static void enter(TextBox box, String text, String label) throws Exception {
        // The text is set before the command fires, as if typed.
        box.setString(text);
        // MIDP's Displayable lists no commands publicly, so getCommands is called by reflection.
        // The first command with the label wins.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object command : (Vector) commands.invoke(box)) {
            if (((Command) command).getLabel().equals(label)) {
                // Goes through the display's command dispatch, as a key press on the command
                // would.
                display().commandAction((Command) command, box);
                return;
            }
        }
        fail("no command " + label + " on " + box.getTitle());
    }

    /** Writes the phone's screen to target/screens and returns the file name. */
    public static String snapshot() {
        try {
            EmulatorContext context = (EmulatorContext) field(MIDletBridge.getMicroEmulator(), "emulatorContext");
            J2SEMutableImage image = (J2SEMutableImage) context.getDisplayComponent().getDisplayImage();
            // nanoTime gives each snapshot its own file name.
            File file = new File("target/screens/" + System.nanoTime() + ".png");
            file.getParentFile().mkdirs();
            ImageIO.write((java.awt.image.RenderedImage) image.getImage(), "png", file);
            return file.getPath();
        } catch (Exception e) {
            // Returns the reason instead of throwing, so a failing await still reports its own
            // message.
            return "no snapshot: " + e;
        }
    }
}
