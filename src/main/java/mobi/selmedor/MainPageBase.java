/*
 * Builds the menu for one main page of the current title. run fetches page names, ids and custom
 * categories into storage each subclass supplies. createForm, which calls run through
 * runDataThread first, lists pages, then custom categories, then an optional "next" entry in a
 * MenuItem, and adds commands by page number and bundling. handleCommand maps a selected index
 * back to one of those three groups, writes the target into the shared midp hashtable and starts a
 * thread on midp. inCommand keeps commands from overlapping.
 */
package mobi.selmedor;

import java.util.Hashtable;
import java.util.Vector;

import mobi.lorronia.Titles;
import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calrero.MobiViewer;
import mobi.calnovan.GetData;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.TimeOutException;

/**
 * Base class for the main page menus, listing the pages and custom categories
 * of the current title.
 */
public abstract class MainPageBase extends MidpForm implements Runnable {

	static String titleId;

	/**
	 * Static in the base class, so all main pages share these and each fetch replaces them, unlike
	 * the per-subclass pages and ids.
	 */
	static Vector customCategoryIds = null;

	static Vector customCategoryNames = null;

	static Vector customIcons = null;

	/**
	 * Menu labels; handleCommand uses its length to recognise the trailing "next" entry.
	 */
	String array[];

	/* Constructor setting mobi string */
	public MainPageBase(String mobi, boolean isBack) {
		mobiString = mobi;
		this.isBack = isBack;
	}

	public void run() {
		midp.getHashtable().remove("errorMessage");
		// Back navigation reuses the cached lists when ids and a title id exist; any other case
		// refetches.
		if (!isBack || (getIds() == null) || (midp.getTitle() == null)
				|| (midp.getTitle().getId() == null)) {
			Hashtable result = null;

			midp.getHashtable().remove("drms");
			midp.getHashtable().remove("pageTitle");

			// A DRM value takes precedence; the title id is sent only when there is none. Without a
			// title neither is sent.
			if (midp.getTitle() == null) {
			} else if (null != midp.getTitle().getDrm()) {
				midp.getHashtable().put("drm", midp.getTitle().getDrm());
			} else {
				midp.getHashtable().put("titleId", midp.getTitle().getId());
			}

			String url = MobiStatic.createUrl(getUrl(), midp);
			GetData getData = new GetData();
			try {
				// The named keys come back as Vectors, as the casts below rely on.
				result = getData.getDataHash(url, new String[] { "page",
						"customCategoryId", "customCategoryName", "ids",
						"icons" });
			} catch (Exception e) {
				handleError(e);
				return;
			}

			// Removing the list keys leaves only the scalar entries to be installed as the shared
			// hashtable below.
			setIds((Vector) result.remove("ids"));
			setPages((Vector) result.remove("page"));
			customCategoryIds = (Vector) result.remove("customCategoryId");
			customCategoryNames = (Vector) result.remove("customCategoryName");

			// The next entry is enabled only when the server sends the literal string "true".
			if (result.get("nextList") != null
					&& result.get("nextList").equals("true"))
				setNextList(true);
			else
				setNextList(false);

			// If either category list is missing both are reset to empty, so createForm's loops
			// and sizes stay valid.
			if (customCategoryIds == null || customCategoryNames == null) {
				customCategoryIds = new Vector();
				customCategoryNames = new Vector();
			}

			// The remaining entries replace the shared hashtable only when any are left.
			if (result != null && result.size() != 0)
				midp.setHashtable(result);
		}
	}

	public void commandAction(int action) {
		if (inCommand) {
			return;
		} else {
			inCommand = true;
		}
		if (action == SUBMIT) {
			handleCommand(menuItem.getSelection());
		} else if (action == TITLES) {
			menuItem.callLoading(0);
			midp.titles();
		} else if (action == EXIT) {
			// First EXIT sets ALERT_TRUE and shows the exit confirmation; a second EXIT while it
			// is set quits the application.
			if (!menuItem.ALERT_TRUE) {
				menuItem.isPopUp = false;
				menuItem.ALERT_TRUE = true;
				menuItem.setAnyKeyChild();
				inCommand = false;
			} else {
				midp.exitApp();
			}
		} else {
			super.commandAction(action);
		}
	}

	public void handleCommand(int command) {
		// An index past the menu's end cancels and releases the command lock.
		if (command >= menuItem.menuSize()) {
			inCommand = false;
			menuItem.cancelAction();
			return;
		}
		/* Open a subject list, the next page or a custom category */
		midp.getHashtable().remove("iteration");
		midp.getHashtable().remove("title");
		midp.getHashtable().remove("recordsLeft");
		midp.getHashtable().remove("drms");
		// Index layout, e.g. 3 pages, 2 categories and a next list give 6 entries: 0 to 2 are
		// pages, 3 and 4 are categories (whichCustom = command - 3), 5 is next.
		if (command < getPages().size()) {
			// A page item opens the subject list, passing its id and this page's number.
			midp.getHashtable().put("itemId", getIds().elementAt(command));
			midp
					.getHashtable().put("mainPage",
							"" + getPageNumber());
			midp.getHashtable().put("next", "subjectsMain.mobi");
		} else if (getNextList() && command == array.length - 1) {
			midp.getHashtable().put("next", getNext());
		} else {
			int whichCustom = command - getPages().size();
			midp
					.getHashtable().put("customCategoryId",
							customCategoryIds.elementAt(whichCustom));
			midp.getHashtable().put("next", "customCategory.mobi");
		}
		Thread t = new Thread(midp);
		t.start();
	}

	abstract int getPageNumber();

	abstract boolean getNextList();

	abstract String getNext();

	public void createForm() {
		if (!runDataThread(this))
			handleError(new TimeOutException(13));

		if (handledError) {
			return;
		}

		Titles title = midp.getTitle();

		if (title == null) {
			return;
		}

		// Size is pages plus custom categories plus one slot for "next" when enabled; with 3, 2
		// and true that gives 6.
		array = new String[getPages().size()
				+ customCategoryIds.size() + (getNextList() ? 1 : 0)];

		for (int i = 0; i < getPages().size(); i++) {
			array[i] = (String) getPages().elementAt(i);
		}
		for (int i = getPages().size(); i < customCategoryNames
				.size()
				+ getPages().size(); i++) {
			array[i] = (String) customCategoryNames
					.elementAt(i - getPages().size());
		}
		if (getNextList())
			array[array.length - 1] = ResourceBundle.get("next")
					+ ResourceBundle.get("dots");

		menuItem = new MenuItem(array, this);
		menuItem.setConfirmMessage(ResourceBundle.get("exit_confirm"));

		commandVector.addElement(cmdSubmit);
		constantVector.addElement(Integer.toString(SUBMIT));
		// Page 1 gets a titles command only when bundled; later pages get a back command.
		if (getPageNumber() == 1) {
			String titleString = "";
			if (isBundled == 1)
				titleString = ResourceBundle.get("titles");
			else
				titleString = ResourceBundle.get("title");
			if (isBundled == 1) {
				commandVector.addElement(titleString);
				constantVector.addElement(Integer
						.toString(TITLES));
			}
		} else {
			commandVector.addElement(cmdBack);
			constantVector.addElement(Integer.toString(BACK));
		}

		// Only unbundled page 1 also gets bookmark, about, help, search and exit; every other page
		// gets just the search option.
		if (isBundled == 0 && "mainPage1.mobi".equals(getMobiAction())) {

			commandVector.addElement(cmdBookmark);
			constantVector.addElement(Integer
					.toString(BOOKMARK));

			commandVector.addElement(cmdAbout);
			constantVector.addElement(Integer
					.toString(TitleForm.ABOUT));

			commandVector.addElement(cmdHelp);
			constantVector.addElement(Integer
					.toString(TitleForm.HELP));
			addSearchOption();
			commandVector.addElement(ResourceBundle.get("exit"));

			constantVector.addElement(Integer
					.toString(EXIT));

		} else {
			addSearchOption();
		}
		setThreadToNull();
		MobiViewer.appInterrupted = true;
		midp.getDisplay().setCurrent(menuItem);
	}

	abstract Vector getPages();

	abstract Vector getIds();

	abstract String getUrl();

	abstract void setIds(Vector ids);

	abstract void setNextList(boolean nextList);

	abstract void setPages(Vector pages);
}
