/*
 * Shows a paged menu of subjects from "subjectsMain.mobi" and, when one is chosen, stores its id
 * and starts the next request on midp. The list, ids, next action and page index are static, so a
 * form created with isBack reuses them without fetching again. createForm runs run through
 * runDataThread. If the response carried "data", it jumps straight to "record.mobi"; otherwise it
 * builds the menu for the current page.
 */
package mobi.selmedor;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.TimeOutException;

public class SubjectsMainForm extends MidpForm implements Runnable {
  static String titleId;
  static Vector subjects; // names of subjects
  static Vector ids; // ids of subjects
  /**
   * Action name taken from the response's "next" and passed on when an entry is picked.
   */
  static String next;
  /**
   * Page index shared by all instances; page-local selections are offset by it.
   */
  static int iteration = 0;
  /**
   * True when the response gave "names" instead of "subjects"; the chosen id is then stored under
   * "recordId" rather than "subjectId".
   */
  static boolean haveNames = false;

  public SubjectsMainForm(String mobiName, boolean isBack) {
    super();
    mobiString = mobiName;
    this.isBack = isBack;
  }

  public int getIteration() {
    return iteration;
  }

  public void commandAction(Command cmd, Displayable disp) {
  }

  public void commandAction(int priority) {
    if (!inCommand) {
      inCommand = true;
    } else {
      return;
    }
    if (priority == SUBMIT) {
      handleCommand(menuItem.getSelection());
    } else {
      super.commandAction(priority);
    }
  }

  public void handleCommand(int selection) {
    // a full page shows 9 entries plus a tenth one that moves to the next page
    boolean isNext = menuItem.menuSize() == 10
        && selection == 9;
    if (isNext) {
      iteration++;
      midp.nextForm(getMobiAction());
    } else {
      // A selection past the end of a shorter page cancels the action and frees the guard.
      if (selection >= menuItem.menuSize()) {
        inCommand = false;
        menuItem.cancelAction();
        return;
      }
      // Maps the page index to the list index: selection 3 on iteration 2 becomes 3 + 2 ×
      // RECORDS_TO_SHOW.
      selection = selection + iteration * RECORDS_TO_SHOW;
      // Paging keys are taken out of the shared table before the next request is started.
      midp.getHashtable().remove("iteration");
      midp.getHashtable().remove("title");
      midp.getHashtable().remove("recordsLeft");
      midp.getHashtable().put("next", next);
      midp.getHashtable().put(
          haveNames ? "recordId" : "subjectId",
          ids.elementAt(selection));
      Thread t = new Thread(midp);
      t.start();
    }
  }

  public String getMobiAction() {
    return "subjectsMain.mobi";
  }

  public void createForm() {
    if (!runDataThread(this)) {
      handleError(new TimeOutException(14));
    }
    if (handledError)
      return;
    // A "data" entry means the response can go straight to a record, so the menu is skipped.
    if (midp.getHashtable().get("data") != null) {
    	midp.setJumpedFlag();
      midp.getHashtable().put("next", "record.mobi");
      Thread t = new Thread(midp);
      t.start();
      return;
    }
    setThreadToNull();
    String[] array = processVector(subjects, iteration);
    menuItem = new MenuItem(array, this);
    commandVector.addElement(cmdSubmit);
    constantVector.addElement(Integer.toString(SUBMIT));
    commandVector.addElement(cmdBack);
    constantVector.addElement(Integer.toString(BACK));
    commandVector.addElement(cmdHome);
    constantVector.addElement(Integer.toString(HOME));
    // The main-menu command is added only when isBundled is 1.
    if (this.isBundled == 1) {
      commandVector.addElement(cmdMainMenu);
      constantVector.addElement(Integer.toString(MAIN_MENU));
    }
    addSearchOption();
    midp.getDisplay().setCurrent(menuItem);
  }

  public void run() {
    // When going back, no fetch is made and the page index and stored lists are kept.
    if (!isBack) {
      iteration = 0;
      midp.getHashtable().remove("icons");
      String url = MobiStatic.createUrl(getMobiAction(), midp);
      GetData getData = new GetData();
      Hashtable hashtable = null;
      try {
        hashtable = getData.getDataHash(url, new String[] {
            "subjects", "ids", "footnote",
            "names" });
      } catch (Exception e) {
        handleError(e);
        return;
      }
      ids = (Vector) hashtable.remove("ids");
      subjects = (Vector) hashtable.remove("subjects");
      haveNames = false;
      // Without "subjects", the names list is used as the menu and haveNames switches the id key.
      if (subjects == null) {
    	haveNames = true;
        subjects = (Vector) hashtable.remove("names");
      }
      // Whatever remains after removing the lists becomes midp's shared table, if it is not empty.
      if (hashtable != null && hashtable.size() != 0) {
        midp.setHashtable(hashtable);
      }
      // next changes only when the response supplies it; otherwise the earlier value stays.
      if (hashtable.get("next") != null) {
        next = hashtable.get("next").toString();
      }
    }
  }

  public void decrementIteration() {
    iteration--;
  }

  public void incrementIteration() {
    iteration++;
  }

}
