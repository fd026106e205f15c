/*
 * Shows the categories or names list returned by categories.mobi, paged by the static iteration.
 * createForm has runDataThread run the fetch in run, which fills the static ids, vector, next,
 * subjectId, categoryId and useName. If the reply carries record data, the form forwards straight
 * to record.mobi instead. Otherwise picking a row puts the matching id and next into midp's
 * hashtable and starts midp on a new thread. With isBack set, run fetches nothing, so the list and
 * page from the earlier fetch are shown again.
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

public class CategoryForm extends MidpForm implements Runnable {

	static int iteration = 0;
	static String titleId;
	static Vector ids = null;
	static Vector vector;
	static String next;
	static String subjectId;
	static String categoryId;
	static boolean useName = false;
	boolean redirect = false;

	public CategoryForm(String mobiAction, boolean back) {
		mobiString = mobiAction;
		isBack = back;
	}
	
	public int getIteration() {
		return iteration;
	}

	public void commandAction(Command cmd, Displayable disp) {

	}

	public void commandAction(int priority) {

		// Presses are dropped while a command is still running.
		if (inCommand == true) {
			return;
		}
		inCommand = true;

		if (priority == SUBMIT)
			handleCommand(menuItem.getSelection());

		else
			super.commandAction(priority);

	}

	public void handleCommand(int selection) {

		// special case of going to next iteration
		if (menuItem.menuSize() == 10 && selection == 9) {

			// The tenth row of a ten-row menu moves on a page; nextForm rebuilds this form with
			// the raised iteration.
			iteration++;
			midp.nextForm(getMobiAction());
			return;
		}

		else if (selection >= menuItem.menuSize()) {
			inCommand = false;
			menuItem.cancelAction();
			return;
		} else {

			// ids runs parallel to vector, so row 2 on page 1 uses ids element 2 +
			// RECORDS_TO_SHOW.
			int selected = selection + (iteration * RECORDS_TO_SHOW);

			if (subjectId != null) {
				midp.getHashtable().put("subjectId", subjectId);
			}

			if (useName) {
				// The old categoryId is dropped so it is not sent along with nameId.
				midp.getHashtable().remove("categoryId");
				midp.getHashtable().put("nameId", ids.elementAt(selected));
			}

			else {
				midp.getHashtable().put("categoryId", ids.elementAt(selected));
			}

			midp.getHashtable().put("next", next);

			// Paging and breadcrumb entries of this list are removed so the next screen does not
			// inherit them.
			midp.getHashtable().remove("iteration");
			midp.getHashtable().remove("listSize");
			midp.getHashtable().remove("recordsLeft");
			midp.getHashtable().remove("breadCrumb");

			Thread t = new Thread(midp);
			t.start();

		}

	}

	public String getMobiAction() {
		return "categories.mobi";
	}

	public void createForm() {
		
		boolean thread = runDataThread(this);

		if (!thread) {
			// A failed or timed-out data thread is reported as a timeout, and handledError stops
			// the build.
			handleError(new TimeOutException(11));
		}

		if (handledError)
			return;

		if (redirect) {
			// now we have data from other form. push it through on thread
			Thread t = new Thread(midp);
			t.start();
			return;
		}

		else {

			String array[] = processVector(vector, iteration);
			menuItem = new MenuItem(array, this);

			commandVector.addElement(cmdSubmit);
			constantVector.addElement(Integer.toString(SUBMIT));

			commandVector.addElement(cmdBack);
			constantVector.addElement(Integer.toString(BACK));

			commandVector.addElement(cmdHome);
			constantVector.addElement(Integer.toString(HOME));

			if (isBundled == 1) {
				commandVector.addElement(cmdMainMenu);
				constantVector.addElement(Integer.toString(MAIN_MENU));
			}

			addSearchOption();

			setThreadToNull();

			midp.getDisplay().setCurrent(menuItem);

		}

	}

	public void run() {

		// The page is reset to the first one only when a new list is fetched.
		if (!isBack) {
			
			iteration = 0;
			String url = MobiStatic.createUrl("categories.mobi", midp);

			GetData getData = new GetData();
			Hashtable hashtable;

			try {

				hashtable = getData.getDataHash(url, new String[] {"categories", "ids",
					"names", "footnote" });

			} catch (Exception e) {
				handleError(e);
				return;
			}

			// The server reply replaces midp's hashtable only when it is non-empty; the data check
			// below reads midp's table.
			if (hashtable != null && hashtable.size() != 0) {
				midp.setHashtable(hashtable);
			}

			// record data came back: go straight to record.mobi
			if (midp.getHashtable().get("data") != null) {
				midp.getHashtable().put("next", "record.mobi");
				midp.setJumpedFlag();

				redirect = true;
			} else {

				ids = (Vector) hashtable.remove("ids");

				// check if we have any names
				if (hashtable.containsKey("names")) {
					// Names take precedence over categories when both are present, and useName
					// picks nameId over categoryId as the key sent on selection.
					vector = (Vector) hashtable.remove("names");
					useName = true;
				}

				else if (hashtable.containsKey("categories")) {
					vector = (Vector) hashtable.remove("categories");
					useName = false;
				}

				// The action to run after a selection, sent back as next in handleCommand.
				next = hashtable.get("next").toString();

				// will be null if no category is passed in
				if (hashtable.get("categoryId") != null)
					categoryId = hashtable.get("categoryId").toString();

				else
					categoryId = null;

				// will be null if no subject is passed in
				if (hashtable.get("subjectId") != null)
					subjectId = hashtable.get("subjectId").toString();

				else
					subjectId = null;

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
