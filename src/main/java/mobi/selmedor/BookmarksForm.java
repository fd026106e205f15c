/*
 * Lists the saved bookmarks one page at a time and lets the user open or delete one. createForm
 * reads every bookmark through getData, pages the names with processVector according to the static
 * iteration, and shows them in a MenuItem with its commands. Picking the tenth row of a ten-row
 * menu moves to the next page. Opening a bookmark first makes sure titles are loaded, then passes
 * recordId, titleId and next to midp on a new thread. Deleting removes the bookmark from
 * BookmarkRecordStore and reloads bookmarks.mobi.
 */
package mobi.selmedor;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import mobi.lorronia.AutoDrmRecordStore;
import mobi.lorronia.Bookmark;
import mobi.lorronia.BookmarkRecordStore;
import mobi.lorronia.MobiStore;
import mobi.lorronia.Titles;
import mobi.tormerix.MenuItem;
import mobi.calnovan.MobiIoException;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.ResponseCodeException;
import mobi.calnovan.ServerException;
import mobi.calnovan.WrongTypeException;

import org.xmlpull.v1.XmlPullParserException;

public class BookmarksForm extends MidpForm {

	/**
	 * Static, so a rebuilt form keeps its page; resetIteration puts it back to the first page.
	 */
	static int iteration = 0;
	static String next;
	/**
	 * Every stored bookmark in store order; a menu row maps to the element at selection +
	 * iteration * RECORDS_TO_SHOW.
	 */
	Vector vector;
	/**
	 * Names shown on the current page only, as returned by processVector.
	 */
	String[] array;

	public static void resetIteration() {
		iteration = 0;
	}

	public BookmarksForm(String mobiAction, boolean back) {

		mobiString = mobiAction;
		isBack = back;

	}

	public int getIteration() {
		return iteration;
	}

	public void commandAction(Command cmd, Displayable disp) {
	}

	public void commandAction(int priority) {

		// overridden
		if (menuItem.getSelection() > array.length) {
			inCommand = false;
			return;
		}

		else if (priority == SUBMIT)
			handleCommand(menuItem.getSelection());

		else if (priority == DELETE) {

			// The "more" entry of a full page is no bookmark, so there is nothing to delete.
			if (menuItem.menuSize() == 10 && menuItem.getSelection() == 9) {
				menuItem.isPopUp = false;
				inCommand = false;
				return;
			}

			// Unless rightString reads "No", the press only sets ALERT_TRUE and setAnyKeyChild and
			// returns with inCommand still set, so the delete below runs only once rightString is
			// "No"; the confirm text comes from delete_confirm in createForm.
			if (!menuItem.rightString.equals("No")) {
				menuItem.ALERT_TRUE = true;
				menuItem.setAnyKeyChild();
				menuItem.isPopUp = false;
				return;
			}

			// Turns the row on this page into an index over all bookmarks: row 3 with iteration 2
			// gives element 3 + 2 * RECORDS_TO_SHOW.
			int selection = menuItem.getSelection() + (iteration * RECORDS_TO_SHOW);
			Bookmark bookmark = (Bookmark) vector.elementAt(selection);

			BookmarkRecordStore store = null;
			try {

				store = new BookmarkRecordStore();
				store.delete(bookmark);
			} catch (RecordStoreException rse) {
				// The finally block still closes the store on this early return.
				showError(MobiStore.getError(rse));
				return;
			}

			finally {
				if (store != null)
					store.close();
			}

			// The list is reloaded once the bookmark is deleted.
			midp.getHashtable().put("next", "bookmarks.mobi");
			Thread t = new Thread(midp);
			t.start();

		}

		else
			super.commandAction(priority);

	}

	public void handleCommand(int selection) {

		// special case of going to next iteration
		if (menuItem.menuSize() == 10
				&& selection == 9) {
			nextIteration();
			return;
		}

		else if (selection >= array.length) {
			inCommand = false;
			menuItem.cancelAction();

			return;
		}

		else {

			int selected = selection + (iteration * RECORDS_TO_SHOW);
			Bookmark bookmark = (Bookmark) vector.elementAt(selected);

			/****************************************
			 * Getting title information
			 ****************************************/

			/*
			 * Titles are loaded here only if they haven't been loaded yet,
			 * either through AutoDRM or from the carrier's DRM keys
			 */
			if (titles == null || titles.size() == 0) {

				// With no carrier, or auto_drm keys not starting with the carrier, titles come
				// through AutoDRM: the stored key is refreshed with getAutoDrm when needUpdate
				// says so, then getTitlesDrm runs; otherwise getTitles uses the bundled keys
				// directly.
				String drmKeys = ResourceBundle.getNull("auto_drm");
				String carrier = ResourceBundle.getNull("carrier");

				if (carrier == null || !drmKeys.startsWith(carrier)) {

					AutoDrmRecordStore autoDrm;

					try {
						autoDrm = new AutoDrmRecordStore();
					} catch (RecordStoreException rse) {
						handleError(rse);
						return;
					}

					if (autoDrm.needUpdate()) {

						if (!getAutoDrm(autoDrm.getDrmKey()))
							return;
					}

					try {
						getTitlesDrm();
					} catch (Exception e) {
						handleError(e);
					}

				}

				else {

					try {
						getTitles(drmKeys);
					} catch (Exception e) {
						handleError(e);
					}

				}

			}

			// A failed title load has shown its error; no title is searched.
			if (handledError) {
				return;
			}

			// Shadows the bookmark field; this is the loaded title list.
			Vector vector = TitleForm.titles;
			Titles title = null;

			// get title
			for (int i = 0; i < vector.size(); i++) {

				Titles t = (Titles) vector.elementAt(i);
				// The scan does not stop at a match, so the last title with this id is the one
				// used.
				if (t.getId().equals(bookmark.getTitleId()))
					title = t;

			}

			// A bookmark whose title is not among the loaded titles cannot be opened.
			if (title == null) {
				showError(ResourceBundle.get("drm_invalid"));
				return;
			}
			setTitle(title);

			/* Set HashMap and goto record.mobi */
			midp.getHashtable().clear();
			midp.getHashtable().put("recordId", bookmark.getRecordId());
			midp.getHashtable().put("titleId", title.getId());
			midp.getHashtable().put("next", "record.mobi");

			Thread thread = new Thread(midp);
			thread.start();

		}

	}

	public void createForm() {

		try {
			getData();
		} catch (Exception e) {
			handleError(e);
			return;
		}

		Vector names = new Vector();

		for (int i = 0; i < vector.size(); i++) {

			Bookmark t = (Bookmark) vector.elementAt(i);
			names.addElement(t.getName());

		}

		array = processVector(names, iteration);

		menuItem = new MenuItem(array, this);

		// Reads as (non-empty page) or (first page): the first page is shown even when empty, with
		// the no_bookmarks message and a blank command in place of submit and delete.
		if (array != null && array.length != 0 || iteration == 0) {

			if (array == null || array.length == 0) {
				menuItem.setError(ResourceBundle.get("no_bookmarks"));
				commandVector.addElement("");
				constantVector.addElement("-51");

			} else {
				commandVector.addElement(cmdSubmit);
				constantVector.addElement(Integer.toString(SUBMIT));

				commandVector.addElement(cmdDelete);
				constantVector.addElement(Integer
						.toString(DELETE));

				menuItem.setConfirmMessage(ResourceBundle.get("delete_confirm"));
			}

			if (iteration == 0) {

				// Only the first page gets the main menu or home command; later pages get Back
				// instead.
				if (isBundled == 1) {

					commandVector.addElement(cmdMainMenu);
					constantVector.addElement(Integer.toString(MAIN_MENU));

				} else {

					commandVector.addElement(cmdHome);
					constantVector.addElement(Integer.toString(HOME));

				}

			}

			else {
				commandVector.addElement(cmdBack);
				constantVector.addElement(Integer.toString(BACK));
			}

			setThreadToNull();

			midp.getDisplay().setCurrent(menuItem);

		}

		else {

			// empty page past the first one: step back a page
			decrementIteration();
			// Example: deleting the only bookmark on the second page leaves it empty, so iteration
			// drops to 0 and the first page is built.
			createForm();

		}

	}

	public void getData() throws RecordStoreException, ServerException,
			IOException, ResponseCodeException, XmlPullParserException,
			WrongTypeException, MobiIoException {

		// The store is closed even if get throws; any exception goes back to createForm, which
		// shows the error and builds no menu.
		BookmarkRecordStore store = new BookmarkRecordStore();
		try {
			vector = store.get();
		} finally {
			store.close();
		}

		// load titles if they haven't been loaded yet
		if (titles == null || titles.size() == 0)
			getTitlesDrm();
	}

	public void decrementIteration() {
		iteration--;
	}

	public String getMobiAction() {
		return "bookmarks.mobi";
	}

	public void incrementIteration() {
		iteration++;
	}

}
