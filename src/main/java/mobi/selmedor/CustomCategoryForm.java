/*
 * Fetches a custom category list from customCategory.mobi for the current title and locale, then
 * shows it as a paged menu. The list and its parallel ids are kept in static fields, so a form
 * built with isBack set shows the earlier list and page without a new request. Picking a row sends
 * its customRecordId to searchDataResults.mobi on a new midp thread; the tenth row of a ten-row
 * menu moves to the next page.
 */
package mobi.selmedor;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.ResourceBundle;

public class CustomCategoryForm extends MidpForm {

	static int iteration = 0;
	static String titleId;
	static Vector custom;
	static Vector ids;

	public CustomCategoryForm(String mobiAction, boolean back) {
		mobiString = mobiAction;
		isBack = back;
	}

	public int getIteration() {
		return iteration;
	}

	public void createForm() {

		try {
			getData();
		} catch (Exception e) {
			handleError(e);
			return;
		}

		String array[] = processVector(custom, iteration);
		menuItem = new MenuItem(array, this);

		commandVector.addElement(cmdSubmit);
		constantVector.addElement(Integer.toString(SUBMIT));

		commandVector.addElement(cmdBack);
		constantVector.addElement(Integer.toString(BACK));

		commandVector.addElement(cmdHome);
		constantVector.addElement(Integer.toString(HOME));

		addSearchOption();

		setThreadToNull();
		midp.getDisplay().setCurrent(menuItem);

	}

	public void getData() throws Exception {

		if (!isBack) {

			// A fresh fetch starts on the first page.
			iteration = 0;

			// get locale information
			String locale = ResourceBundle.get("locale");
			midp.getHashtable().put("locale", locale);
			midp.getHashtable().put("titleId", (midp.getTitle()).getId());

			// make post to get data from server
			String url = MobiStatic.createUrl("customCategory.mobi", midp);

			GetData getData = new GetData();
			Hashtable hashtable = getData.getDataHash(url, new String[] {"list", "ids" });

			// ids and list are taken out before the table is handed to midp, so midp's table keeps
			// only the other entries.
			ids = (Vector) hashtable.remove("ids");
			custom = (Vector) hashtable.remove("list");

			if (hashtable != null && hashtable.size() != 0) {
				midp.setHashtable(hashtable);
			}

			if (!midp.getHashtable().get("type").equals("browse.mobi")) {
			}

		}

	}

	public void decrementIteration() {
		iteration--;
	}

	public void handleCommand(int priority) {
		// The argument is ignored; any call acts as a submit of the current row.
		commandAction(SUBMIT);
	}

	public void commandAction(Command cmd, Displayable disp) {

	}

	public void commandAction(int priority) {

		if (inCommand == true) {
			return;
		}
		inCommand = true;

		if (priority == SUBMIT) {

			int selected = menuItem.getSelection();

			if (menuItem.menuSize() == 10 && selected == 9) {

				iteration++;
				midp.nextForm(getMobiAction());
				return;
			}

			else if (selected > menuItem.menuSize()) {
				inCommand = false;
				menuItem.cancelAction();
				return;
			}

			else {

				midp.getHashtable().remove("type");
				// The row is turned into an index over the whole list: row 4 with iteration 1
				// gives ids element 4 + RECORDS_TO_SHOW.
				midp.getHashtable().put("customRecordId", ids.elementAt(selected + (iteration * RECORDS_TO_SHOW)));
				midp.getHashtable().put("next", "searchDataResults.mobi");

				Thread t = new Thread(midp);
				t.start();
			}

		} else
			super.commandAction(priority);

	}

	public String getMobiAction() {
		return "customCategory.mobi";
	}

	public void incrementIteration() {
		iteration++;
	}

}
