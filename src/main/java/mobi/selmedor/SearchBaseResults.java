package mobi.selmedor;

import java.util.Hashtable;
import java.util.Vector;

import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.TimeOutException;

/**
 * Base form for all search results forms.
 */
public abstract class SearchBaseResults extends MidpForm implements Runnable {
	/** The ids. */
    static Vector ids;

	/** The names. */
    static Vector names;

	/** The iteration. */
    static int iteration = 0;

	/** The vector of search results. */
    static Vector searchResults = new Vector();

	/** A flag indicating whether we should iterate back. */
    static byte isIterationBack = 0;

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchBaseResults(String mobi, boolean isBack) {
        mobiString = mobi;
        this.isBack = isBack;
    }

	/**
	 * Gets the iteration of the search.
	 * @return the iteration of the search
	 */
	public int getIteration() {
		return iteration;
	}

    /**
     * Called by a system to indicated that a command has been invoked on a
     * particular Displayable.
     *
     * @param command the command invoked
     */
    public void commandAction(int command) {
        // eger tekrar command basilmissa fonksiyon tekrar calismasin ekran donduruluyor
        if (inCommand) {
        	return;
        }
        
        inCommand = true;

		// secim yapildiginda
        if (command == SUBMIT) {
            // Current names are saved so back from the record can restore the list.
            searchResults.addElement(names);

            handleCommand(menuItem.getSelection());
		// home
        } else if (command == HOME) {
            // Home clears the record history but keeps the vector object.
            if (RecordForm.nextBackVector != null) {
                RecordForm.nextBackVector.removeAllElements();
            }

            midp.getHashtable().put("next", "record.mobi");

            super.commandAction(command);
        // eger back yapilmis ise
        // eger selection(iteration) 0'dan buyukse 
        } else if (command == BACK && iteration != 0) {
            iteration--;

            midp.nextForm(getNext());
        } else if (command == SEARCH) {
            searchResults.addElement(names);
            super.commandAction(command);
        } else {
        	// eger geldigimiz ekran record form ve search base results ise
	        if ("searchDataResults.mobi".equals(midp.getHashtable().get("next")) &&
	                (RecordForm.nextBackVector != null) &&
	                (RecordForm.nextBackVector.size() > 0)) {
				// bir tane recordForm ekranı oluşturuluyor
	            RecordForm recordForm = new RecordForm("record.mobi", true);
	            recordForm.setMidp(midp);
	            
	            recordForm.recreateFromVector();
	            
	            midp.removeLastForm();
	            
	            recordForm.createForm();
	            
			inCommand = false;
			} else {
				midp.getHashtable().put("next", "record.mobi");
	           		super.commandAction(command);
			}
        }
    }

    /**
     * Handles the command.
     * @param selection the selection
     */
    public void handleCommand(int selection) {
        // With 10 or more entries, entry 9 is "next page" rather than a result.
        if (menuItem.menuSize() >= 10) {
        	// eger selection next ise
        	if (selection == 9) {
		            isIterationBack = 1;
		            nextIteration();
					return;
	        }
        }

		if (selection >= menuItem.menuSize()) {
			inCommand = false;
			menuItem.cancelAction();
            return;
		}   

        // Cleared so only recordId and next are sent for the record request.
        midp.getHashtable().clear();

        // bu seçilen iterationın sırasını döndürür
        int selected = selection + (iteration * RECORDS_TO_SHOW);

        String id = (String) ids.elementAt(selected);

        midp.getHashtable().put("recordId", id);

        midp.getHashtable().put("next", "record.mobi");

        Thread t = new Thread(midp);
        t.start();
    }

    /**
     * Gets the next action string.
     * @return the next action string
     */
    abstract String getNext();

    /**
     * Creates the form that search results will be displayed.
     */
    public void createForm() {
        if (!runDataThread(this)) {
            handleError(new TimeOutException(10));
        }

        if (handledError) {
            return;
        }

        setThreadToNull();

        String[] array;

        // Back to the first page with saved names restores them instead of re-querying.
        if (isBack && (iteration == 0) && (isIterationBack == 0) &&
                (searchResults != null) && (searchResults.size() > 0)) {
            names = (Vector) searchResults.lastElement();
            iteration = 0;
            searchResults.removeElementAt(searchResults.size() - 1);
        } else if (ids == null) {
            midp.getHashtable().put("next", getAction());
            midp.getHashtable().put("noResults", "true");
            midp.setJumpedFlag();

			Thread t = new Thread(midp);
            t.start();

            return;
        }

		// menu icine ekliyor ve 9'arli olarak dizi donduruluyor
        array = processVector(names, iteration);

        menuItem = new MenuItem(array, this);

        commandVector.addElement(cmdSubmit);
        constantVector.addElement(Integer.toString(SUBMIT));

        commandVector.addElement(cmdBack);
        constantVector.addElement(Integer.toString(BACK));

        commandVector.addElement(cmdHome);
        constantVector.addElement(Integer.toString(HOME));

        addSearchOption();

        midp.getDisplay().setCurrent(menuItem);
    }

    /**
     * Applies custom logic that should be executed on separate thread.
     * After the custom logic is applied, the initform method will be called
     * to initialize the form and display it
     */
    public void run() {
    	
        // Returning forms reuse the existing ids and names; only a new search resets paging and
        // fetches.
        if (!isBack) {
            iteration = 0;
            isIterationBack = 0;

            String url = MobiStatic.createUrl(getAction(), midp);
            GetData getData = new GetData();
			Hashtable hashtable;

            try {
                hashtable = getData.getDataHash(url,
                        new String[] {
                            "ids", "names"
                        });
            } catch (Exception e) {
            	handleError(e);
                return;
            }
            
            ids = (Vector) hashtable.remove("ids");
            names = (Vector) hashtable.remove("names");

        }
    }

    /**
     * Gets the action string.
     * @return the action string
     */
    abstract String getAction();

    /**
     * Sets the iteration value to back by one.
     */
    public void decrementIteration() {
        iteration--;
    }
}
