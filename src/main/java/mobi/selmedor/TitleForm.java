/*
 * Loads the user's titles, checking DRM, and shows them as a paged main menu with bookmarks,
 * about, help, search and exit. run loads titles only when none are held. It uses the bundled
 * "auto_drm" key when that key starts with the bundled "carrier" value. Otherwise it reads a key
 * from AutoDrmRecordStore and refreshes it from the server when needed. createForm then shows an
 * expired or invalid DRM error in the menu, goes straight to the next page when there is one
 * title, or lists the titles. The page index and next action are static and shared by all
 * instances.
 */
package mobi.selmedor;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import mobi.lorronia.AutoDrmRecordStore;
import mobi.lorronia.Titles;
import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calnovan.MobiIoException;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.ResponseCodeException;
import mobi.calnovan.ServerException;
import mobi.calnovan.TimeOutException;
import mobi.calnovan.WrongTypeException;

import org.xmlpull.v1.XmlPullParserException;

public class TitleForm extends MidpForm implements Runnable {
  // Command codes of the menu entries; see the
  // constantVector.addElement(Integer.toString(number)); statements below.
  static final short TILTES = 0;
  static final short BOOKMARKS = 14;
  static final short DRM = 2;
  static final short HELP = 3;
  static final short ABOUT = 4;
  public static Image[] mainmenuIcons = new Image[5];
  /**
   * Page index of the title list; resetIteration puts it back to the first page.
   */
  static int iteration = 0;
  /**
   * Action requested after a title is chosen.
   */
  static String next = "mainPage1.mobi";

  public static void resetIteration() {
    iteration = 0;
  }

  public int getIteration() {
    return iteration;
  }

  public void run() {
	  getDrmFromServer();
  }

  public void getDrmFromServer() {
    // Titles already loaded are kept, so later runs make no request.
    if (titles == null || titles.size() == 0) {
      String drm = ResourceBundle.getNull("auto_drm");
      String headersCarrier = ResourceBundle
          .getNull("carrier");
      // If either resource is missing, or the key does not start with the carrier value, the
      // record-store path is taken.
      if (headersCarrier != null && drm != null && drm.startsWith(headersCarrier)) {
        try {
          getTitles(drm);
        } catch (Exception e) {
          handleError(e);
        }
      } else {
        // Otherwise the stored DRM key is refreshed from the server when needed; a failure to open
        // the store ends the load with its error shown.
        AutoDrmRecordStore auto;
        try {
          auto = new AutoDrmRecordStore();
        } catch (RecordStoreException e) {
          handleError(e);
          return;
        }
        // A failed key refresh ends the load without reading titles.
        if (auto.needUpdate()) {
          if (!getAutoDrm(auto.getDrmKey())) {
            return;
          }
        }
        try {
          getTitlesDrm();
        } catch (Exception e) {
          handleError(e);
        }
      }
    }
  }

  public void commandAction(Command cmd, Displayable disp) {
  }

  public void commandAction(int priority) {
    if (priority == SUBMIT) {
      handleCommand(menuItem.getSelection());
    } else if (priority == EXIT) {
      // first request only shows the exit confirmation
      if (menuItem.ALERT_TRUE == false) {
        menuItem.isPopUp = false;
        menuItem.ALERT_TRUE = true;
        menuItem.setAnyKeyChild();
        inCommand = false;
        return;
      }
      // Reached on the second EXIT request, after the confirmation has been shown.
      midp.exitApp();
    } else {
      super.commandAction(priority);
    }
  }

  public void handleCommand(int selection) {
    // a full page shows 9 entries plus a tenth one that moves to the next page
    boolean isNext = menuItem.menuSize() == 10
        && selection == 9;
    if (isNext) {
      nextIteration();
    } else {
      if (selection >= menuItem.menuSize()) {
        inCommand = false;
        menuItem.cancelAction();
        return;
      }
      // Converts the page selection to an index into titles, offset by iteration ×
      // RECORDS_TO_SHOW.
      selection = selection + iteration * RECORDS_TO_SHOW;
      Titles title = (Titles) titles.elementAt(selection);
      // Stores the chosen title before midp runs the next action in a new thread.
      this.setTitle(title);
      midp.getHashtable().put("next", next);
      Thread thread = new Thread(midp);
      thread.start();
    }
  }

  public void createForm() {
	String errorString = null;
	// runDataThread runs run; a timeout is reported with code 8.
	if (!runDataThread(this)) {
      handleError(new TimeOutException(8));
    }
	if (handledError) {
      return;
    }
    this.mobiString = "titles.mobi";
    Vector names = new Vector();
    // Expired keys are checked before invalid ones. Both leave names empty, so the menu shows only
    // the error.
    if (expired != null && expired.size() != 0) {
      errorString = ResourceBundle.get("drm_expired");
    } else if (invalid != null && invalid.size() != 0) {
      errorString = ResourceBundle.get("drm_invalid");
    } else {
      for (int i = 0; i < titles.size(); i++) {
        Titles t = (Titles) titles.elementAt(i);
        names.addElement(t.getName());
      }
      // The first title becomes midp's current title, which is the one used when the menu is
      // skipped.
      midp.setTitle((Titles) titles.elementAt(0));
      MobiStatic.cleanUpGc();
      // With exactly one title, no menu is shown and the next page is requested at once.
      if (names.size() == 1) {
        midp.getHashtable().put("next", next);
        Thread t = new Thread(midp);
        t.start();
        return;
      }
      setThreadToNull();
      this.isBundled = 1;
    }
    String[] array = processVector(names, iteration);
    menuItem = new MenuItem(array, this);
    if (errorString != null) {
      menuItem.setError(ResourceBundle.get("error"));
      menuItem.setAppError(errorString);
    } else {
      menuItem.setConfirmMessage(ResourceBundle.get("exit_confirm"));
      this.commandVector.addElement(this.cmdSubmit);
      this.constantVector.addElement(Integer.toString(SUBMIT));
      // The first page gets bookmarks, about, help, search and exit. Later pages get search and
      // back instead.
      if (iteration == 0) {
        commandVector.addElement(MidpForm.cmdBookmark);
        constantVector.addElement(Integer.toString(BOOKMARKS));
        commandVector.addElement(MidpForm.cmdAbout);
        constantVector.addElement(Integer.toString(ABOUT));
        commandVector.addElement(MidpForm.cmdHelp);
        constantVector.addElement(Integer.toString(HELP));
        addSearchOption();
        // The exit entry's label comes from the resource bundle.
        commandVector.addElement(ResourceBundle.get("exit"));
        constantVector.addElement(Integer.toString(EXIT));
      } else {
        addSearchOption();
        commandVector.addElement(this.cmdBack);
        constantVector.addElement(Integer.toString(BACK));
      }
    }
    midp.getDisplay().setCurrent(menuItem);
  }

  public void decrementIteration() {
    iteration--;
  }

  /**
   * Loading is done by checkAndGetDrm, which passes its exceptions on to the caller.
   */
  public void getData() throws ServerException, IOException,
      RecordStoreException, ResponseCodeException,
      XmlPullParserException, WrongTypeException, MobiIoException {
    this.checkAndGetDrm();
  }

  public String getMobiAction() {
    return "titles.mobi";
  }

  public void incrementIteration() {
    iteration++;
  }

  /**
   * Lets callers see whether loading ended in a handled error.
   */
  public boolean getErrorFlag() {
    return handledError;
  }

   
}
