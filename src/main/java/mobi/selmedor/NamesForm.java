/*
 * Shows a paged menu of names or sub-categories fetched from the names.mobi action and sends the
 * chosen entry's id on with the next request. createForm runs run on a separate thread with a time
 * limit; run fetches the lists, keeps them in static fields, copies the remaining response entries
 * into midp's shared hashtable and decides whether the ids are sub-category ids. Because the lists
 * and page number are static, a form created with isBack true skips the fetch and rebuilds its
 * page from the data already held. Choosing an entry, or the "more" entry, goes through
 * commandAction(int) and handleCommand.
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

/**
 * Used for the Named Form
 */
public class NamesForm extends MidpForm implements Runnable {

	static String titleId;
	static Vector vector;
	/**
	 * Page shown, reset to 0 on each fresh fetch; processVector and handleCommand use it to turn
	 * menu positions into list indexes.
	 */
	static int iteration = 0;
	static Vector ids = null;
	static String subjectId;
	static String categoryId;
	static String subCategoryId;
	/**
	 * True when the last response's "next" entry named this form's own action, so chosen ids are
	 * sent as subCategoryId rather than nameId.
	 */
	static boolean haveSubCategories = false;

	public NamesForm( String mobi, boolean isBack ) {
		mobiString = mobi;
		this.isBack = isBack;
	}

	public int getIteration( ) {
		return iteration;
	}

	public void commandAction( Command cmd, Displayable disp ) {}

	public void commandAction( int priority ) {
		// Ignores commands while one is in progress; the guard is released by the paths that start
		// no request.
		if ( inCommand ) {
			return;
		}
		inCommand = true;
		if ( priority == SUBMIT ) {
			handleCommand(menuItem.getSelection());
		} else {
			super.commandAction(priority);
		}
	}

	public void handleCommand( int selection ) {
		// A full page has 10 entries, and position 9 is the "more" entry added by processVector.
		if ( menuItem.menuSize() == 10 && selection == 9 ) {
			iteration++;
			midp.nextForm(getMobiAction());
		} else if ( selection >= menuItem.menuSize() ) {
			inCommand = false;
			menuItem.cancelAction();
		} else {
			// Turns the page position into a list index, e.g. position 3 on page 2 gives index 21.
			selection += iteration * RECORDS_TO_SHOW;
			String key = ( haveSubCategories ) ? "subCategoryId" : "nameId";
			midp.getHashtable().put(key, ids.elementAt(selection));

			if ( subjectId != null ) {
				midp.getHashtable().put("subjectId", subjectId);
			}
			if ( categoryId != null ) {
				midp.getHashtable().put("categoryId", categoryId);
			}
			if ( subCategoryId != null ) {
				midp.getHashtable().put("subCategoryId", subCategoryId);
			}
			// Without a "next" entry the names are records, as they are after a data search.
			if ( midp.getHashtable().get("next") == null || midp.getHashtable().get("next").equals("searchData.mobi") ) {
				midp.getHashtable().put("next", "record.mobi");
			}
			// Paging and breadcrumb entries are removed before the request.
			midp.getHashtable().remove("iteration");
			midp.getHashtable().remove("listSize");
			midp.getHashtable().remove("recordsLeft");
			midp.getHashtable().remove("breadCrumb");

			Thread t = new Thread(midp);
			t.start();
		}

	}

	public String getMobiAction( ) {
		return "names.mobi";
	}

	public void createForm() {
		
		// A timeout is reported like other failures; errors caught in run also set handledError,
		// so in either case the screen is not built.
		if(!runDataThread(this)){
			handleError(new TimeOutException(15));
		}

		if ( handledError ) {
			return;
		}
		// doNext means the response carried data, so the record request starts at once instead of
		// a menu being shown.
		if(doNext){
			Thread t = new Thread(midp);
			t.start();
			return;
		}

		if ( vector == null || vector.size() == 0 ) { //no more names form
												// needed
			midp.back();
			return;
		}

		String[] array = processVector( vector, iteration );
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
		return;
	}
	boolean doNext=false;

	public void run() {
		if ( !isBack ) {
			iteration = 0;
			String url = MobiStatic.createUrl(getMobiAction(), midp);
			GetData getData = new GetData();
			Hashtable hashtable;
			try {
				hashtable = getData.getDataHash(url, new String[] { "subs","ids", "names", "footnote"});
			} catch ( Exception e ) {
				handleError(e);
				return;
			}

			// Names take priority over sub-categories. The lists are removed so that only the
			// other response entries are copied into the shared hashtable.
			if (hashtable.containsKey("names")) {
				vector = (Vector) hashtable.remove("names");
			} else if (hashtable.containsKey("subs")) {
				vector = (Vector) hashtable.remove("subs");
			} else {
				// neither list: the form goes back instead of showing the last list
				vector = null;
			}
			ids = (Vector) hashtable.remove("ids");
			
			if ( hashtable == null || hashtable.size() == 0 ) {

			} else {
				midp.setHashtable(hashtable);
			}

			// Read after the shared hashtable may have been replaced by the response.
			String next = (String) midp.getHashtable().get("next");

			if ( hashtable.get("categoryId") != null ) {
				categoryId = hashtable.get("categoryId").toString();
			} else {
				categoryId = null;
			}
			if ( hashtable.get("subCategoryId") != null ) {
				subCategoryId = hashtable.get("subCategoryId").toString();
			} else {
				subCategoryId = null;
			}
			if ( hashtable.get("subjectId") != null ) {
				subjectId = hashtable.get("subjectId").toString();
			} else {
				subjectId = null;
			}


			if (midp.getHashtable().get("data") != null) {
				doNext = true;
				midp.getHashtable().put("next", "record.mobi");
			} else if (next == null) {
				// only "names.mobi" marks sub-category ids
				haveSubCategories = false;
			} else if ( next.equals(getMobiAction()) ) {
				haveSubCategories = true;
			} else {
				haveSubCategories = false;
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
