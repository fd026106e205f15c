package mobi.selmedor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import mobi.lorronia.RecordDataSave;
import mobi.tormerix.ImageViewer;
import mobi.tormerix.RecordData;
import mobi.tormerix.RecordItem;
import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.TimeOutException;

/**
 * A form that displays a record.
 */
public class RecordForm extends MidpForm implements Runnable {
    /**
     * Upper bound on saved records in nextBackVector; addFormToVector drops the oldest entry once
     * the size goes past this, so at most 15 back steps survive.
     */
    public static final int MAX_BACK_RECORDS = 15;

    static String titleId;

    /**
     * Shared by every RecordForm instance and read by the search forms, so a new RecordForm
     * created to handle back still sees the saved history.
     */
    static Vector nextBackVector;
    //bu vector next'i veya back'i oldugumuzda kaybetmememiz icin yapiliyor.
    String subjectId;

    String categoryId;

    String title;

    Integer nextRecordId;
    RecordItem recordItem = null;

    /**
     * Last "iteration" value seen when a record was saved; getIteration falls back to it when the
     * current value is not a number.
     */
    static String recordIteration;
    boolean isGoTo = false;
    String data;

    String currentMobi = "";

    RecordData recordData;

    String[] contentArray = null;

    /**
     * Set to 1 by recreateFromVector so the next run() skips fetching and keeps the restored
     * state; run() clears it again.
     */
    byte isFromBackUp = 0;

    String recordId;

    /**
     * The styles array.
     */
    private String[][] styleArray = null;

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public RecordForm(String mobi, boolean isBack) {
        mobiString = mobi;
        this.isBack = isBack;
    }


    /**
     * Applies custom logic that should be executed on separate thread.
     * After the custom logic is applied, the initform method will be called
     * to initialize the form and display it
     */
    public void run() {
        String urlStr = "";
        if (handledError) {
            return;
        }
        // A restored form must not reload: data is nulled so createForm reads it from the
        // hashtable, and the flag is reset so only one run is skipped.
        if (isFromBackUp == 1) {
            data = null;
            isFromBackUp = 0;
            return;
        }

        if ("about.mobi".equals(midp.getHashtable().get("next"))) {
            urlStr = "about.mobi";
        } else if ("help.mobi".equals(midp.getHashtable().get("next"))) {
            urlStr = "help.mobi";
        } else if ("titlesDrmFormatted.mobi"
                .equals(midp.getHashtable().get("next"))) {
            urlStr = "titlesDrmFormatted.mobi";
            
            // The license list is fetched before the page so "drms" is in the hashtable when the
            // URL is built; on failure the error is handled and no page is loaded.
            try {
            	checkAndGetDrm();
            } catch (Exception e) {
            	handleError(e);
            	return;
            }
            
            String drms = getDrms();
            // getDrms has shown its error when the store could not be opened.
            if (drms == null) {
                return;
            }
            midp.getHashtable().put("drms", drms);
            
        } else {
            urlStr = "record.mobi";
        }

        currentMobi = urlStr;

        // Data already present means this form was filled earlier, so no second request is made.
        if (data != null) {
            return;
        }

        // remove both tests and clears the marker, so the restore happens only once per request; a
        // duplicate "record.mobi" on top of the back stack is dropped first.
        if (midp.getHashtable().remove("backToRecord") != null) {
            if (midp.getBackForm().lastElement().equals("record.mobi")) {
                midp.getBackForm().removeElementAt(midp.getBackForm().size() - 1);
            }
            recreateFromVector();
            return;
        }

        // Data handed in through the hashtable (e.g. from another form) is shown without a network
        // request.
        if (midp.getHashtable().get("data") != null) {
            data = (String) midp.getHashtable().get("data");
            Object obj = midp.getHashtable().remove("nextRecordId");

            if (obj != null) {
                nextRecordId = Integer.valueOf(obj.toString());
            }

            recordId = (String) midp.getHashtable().remove("recordId");
            recordData = new RecordData(midp.getHashtable());
            return;
        }

        midp.getHashtable().remove("title");

        if (midp.getHashtable().get("subjectId") != null) {
            subjectId = (String) midp.getHashtable().get("subjectId");
        }

        if (midp.getHashtable().get("categoryId") != null) {
            categoryId = (String) midp.getHashtable().get("categoryId");
        }

        // Without a recordId the request falls back to the category and subject remembered on this
        // instance, so both must be present to be sent.
        if (midp.getHashtable().get("recordId") == null) {
            if ((categoryId != null) && (subjectId != null)) {
                midp.getHashtable().put("categoryId", categoryId);
                midp.getHashtable().put("subjectId", subjectId);
            }
        }

        midp.getHashtable().remove("subjectsMain");
        midp.getHashtable().remove("subject");

        String url = MobiStatic.createUrl(urlStr, midp);

        GetData getData = new GetData();

        try {
            getData.getData(url);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
            return;
        }

        // The response replaces the whole shared hashtable, so any key placed before this point is
        // gone afterwards.
        midp.setHashtable(getData.getHashtable());

        Object obj = midp.getHashtable().remove("nextRecordId");

        if (obj != null) {
            nextRecordId = Integer.valueOf(obj.toString());
        }

        recordId = (String) midp.getHashtable().remove("recordId");
        recordData = new RecordData(midp.getHashtable());
    }

    /**
     * Checks the command.
     * @param c the command
     * @param d the current displayable
     */
    public void commandAction(Command c, Displayable d) {
    }

    /**
     * Called by a system to indicated that a command has been invoked on a
     * particular Displayable.
     *
     * @param command the command invoked
     */
    public void commandAction(int command) {
        try {
            // komuttan cikana kadar digerlerini engellemek icin eklendi
            if (inCommand) {
                return;
            }

            // Blocks re-entry until this command finishes; the finally block always clears it,
            // even on early return.
            inCommand = true;

            // Every command except back pushes this form on the back stack, so leaving and
            // returning lands here again.
            if (command != BACK) {
                midp.getBackForm().addElement("record.mobi");
            }

            if (command == NEXT) {
                // No next record: show the alert on the current item instead of navigating.
                if (nextRecordId == null) {
                    recordItem.ALERT_TRUE = true;
                    recordItem.callPaints();

                    return;
                } else {
                    executeNext(nextRecordId);

                    return;
                }
			// back
            } else if (command == BACK) {
                commandVector.removeAllElements();
                constantVector.removeAllElements();
				// son mobi search data results ise
                if ("searchDataResults.mobi".equals(midp.getBackForm()
                                                  .lastElement()) &&
                   (SearchBaseResults.searchResults != null) &&
                   (SearchBaseResults.searchResults.size() > 0)) {
                    midp.getHashtable().put("next", "searchDataResults.mobi");
                    super.commandAction(command);
                    return;
                }

				// vector bos degil ise
                if ((nextBackVector != null) && (nextBackVector.size() > 0)) {
                    midp.removeLastForm();
                    recreateFromVector();
                    // A form made by the mail or editor Back becomes the current one, as the
                    // next move records it on the back stack.
                    MobiStatic.midpForm = this;
                    createForm();
                    inCommand = false;
                    return;
                } else { // bos ise vectoru sil ve geri git
                    clearNextBackVector();

                    String next = (String) midp.getBackForm().lastElement();

                    if (!"searchDataResults.mobi".equals(next)) {
                        midp.getHashtable().put("next", "record.mobi");
                    }

                    super.commandAction(command);
                    return;
                }
			// home
            } else if (command == HOME) {
                clearNextBackVector();
                super.commandAction(command);
			// ana sayfa
            } else if (command == MAIN_MENU) {
                clearNextBackVector();

                // isBundled 0 goes to "mainPage1.mobi", any other value to "titles.mobi".
                String next = (isBundled == 0) ? "mainPage1.mobi" : "titles.mobi";
				
                midp.getHashtable().put("next", next);

                Thread t = new Thread(midp);
                t.start();
			// bookmark basildiginda
            } else if (command == BOOKMARK) {
                addFormToVector();
                midp.getHashtable().put("title", title);
                midp.getHashtable().put("recordId", recordId);
                midp.getHashtable().put("next", "bookmark.mobi");

                Thread t = new Thread(midp);
                t.start();
			//GO TO basildiginda
            } else if (command == GOTO) {
                gotoLink();
			//Email basildiginda	
            } else if ((command == EMAIL) ||
                      (command == FRIEND)) {
                addFormToVector();
                midp.getHashtable().put("title", title);
                midp.getHashtable().put("recordId", recordId);
                midp.getHashtable().put("next", "mail.mobi");

                Thread t = new Thread(midp);
                t.start();
			//Edit basildiginda
            } else if (command == SMS) {
                addFormToVector();
                // splitId is read and written back under the same key, leaving it unchanged.
                midp.getHashtable().put("data", recordItem.stringData);
                midp.getHashtable().put("splitId",
                    midp.getHashtable().get("splitId"));
                midp.getHashtable().put("next", "editor.mobi");
                midp.getHashtable().put("title", title);
                midp.getHashtable().put("recordId", recordId);

                Thread t = new Thread(midp);
                t.start();
            } else if (command == SEARCH) {
                midp.getHashtable().put("title", title);
                midp.getHashtable().put("recordId", recordId);
                midp.getHashtable().put("next", "bookmark.mobi");
                addFormToVector();
                super.commandAction(command);
			//Exit basildiginda
            } else if (command == EXIT) {
                // Exit asks first: the first press shows the confirmation, a second press while
                // the alert is up exits.
                if (recordItem.ALERT_TRUE) {
                    midp.exitApp();
                } else {
                    recordItem.isPopUp = false;
                    recordItem.ALERT_TRUE = true;
                    recordItem.setAnyKeyChild();
                    inCommand = false;
                    recordItem.callPaints();
                }
            // diger command'ler icin bookmark yapiliyor
            } else {
                midp.getHashtable().put("title", title);
                midp.getHashtable().put("recordId", recordId);
                midp.getHashtable().put("next", "bookmark.mobi");
                super.commandAction(command);
            }
        } finally {
            inCommand = false;
        }
    }

    /**
    * Goes to a link.
    */
    public void gotoLink() {
        // Focus codes: 1 opens an image, 4 follows an internal link, 5 shows a footnote; others do
        // nothing.
        int selection = recordItem.getCurrentFocused();

        // goes to an image
        if (selection == 1) {
            isGoTo = true;
            recordItem.callLoading(0);
            recordData.executeImage(recordItem.counter, this);

        } else if (selection == RecordItem.HYPERLINK) {
            // Leaving the record by its link pushes it on the back stack, as Next does.
            midp.getBackForm().addElement("record.mobi");
            recordItem.callLoading(0);
            // The link target is urlIHF at the current item counter, parsed as an integer record
            // id; a non-numeric entry throws NumberFormatException.
            executeNext(
                new Integer(
                    Integer.parseInt(
                        (String) recordData.urlIHF.elementAt(getCounter())
                    )
                )
            );

        } else if (selection == RecordItem.FOOTNOTES) {
            int contentArrayIndex = recordItem.getFootNoteDetailsIndex();
            recordItem.showFootNoteDetails(contentArrayIndex);
        }
    }

    /**
    * Shows the image.
    *
    * @param image the image to be shown
    */
    public void showImage(Image image) {
        ImageViewer imageViewer = new ImageViewer(image, this, recordItem);
        midp.getDisplay().setCurrent(imageViewer);
        isGoTo = false;
    }

    /**
     * Recreates the current form from the vector when the back command is pressed.
     */
    public void recreateFromVector() {
        // Throws if nextBackVector is null or empty; callers check its size first.
        RecordDataSave save = (RecordDataSave) nextBackVector.lastElement();

        contentArray = save.contentArray;
        recordData = save.recordData;
        title = save.title;
        nextRecordId = save.nextRecordId;
        recordId = save.recordId;
        styleArray = save.styleArray;
        // The restored text and title go back where createForm, the editor, mail and SMS read them.
        if (save.data != null) {
            midp.getHashtable().put("data", save.data);
        }
        if (title != null) {
            midp.getHashtable().put("pageTitle", title);
        }

		// Moving back one record also moves the iteration back by one, e.g. "3" becomes "2".
	    midp.getHashtable().put("iteration", getIteration( (String) midp.getHashtable()
	                        .get("iteration")));

        isFromBackUp = 1;
        // The restored entry is popped so the next back reaches the record before it.
        nextBackVector.removeElementAt(nextBackVector.size() - 1);
    }


	/**
 	* Returns the iteration one below the given one, or the saved iteration
 	* if the given one is not a number.
 	*/    
	String getIteration(String iteration) {
		try {
            if (iteration == null) {
                return "";
            } else {
                // Null gives an empty string; a number gives the value minus one.
                return Integer.toString(Integer.parseInt(iteration) - 1);
            }
        } catch (NumberFormatException e) {
            return (recordIteration != null) ? recordIteration : "";
        }
	}
	
    /**
     * Creates the form that content of the current record will be displayed.
     */
    public void createForm() {
        // A timeout is turned into a handled error, then the form falls back through
        // commandAction(BACK).
        if (!runDataThread(this)) {
            handleError(new TimeOutException(1));
        }

        if (handledError) {
            inCommand = false;
            handledError = false;
            commandAction(BACK);

            return;
        }

        if (data == null) {
            data = (String) midp.getHashtable().get("data");
        }

        if (title == null) {
            title = (String) midp.getHashtable().get("pageTitle");
        }

        
        if (currentMobi.equals("about.mobi")) {
	        title = ResourceBundle.get("about");
	    } else if (currentMobi.equals("help.mobi")) {
	        title = ResourceBundle.get("help");
	    } else if (currentMobi.equals("titlesDrmFormatted.mobi")) {
	        title = ResourceBundle.get("license_details");
	    }

	    //next, bookmark, home, friend
		if (!currentMobi.equals("about.mobi") && 
		    !currentMobi.equals("help.mobi") &&
		    !currentMobi.equals("titlesDrmFormatted.mobi")) {
		    if (nextRecordId != null) {
	            commandVector.addElement(ResourceBundle.get("next"));
	            constantVector.addElement(Integer.toString(NEXT));
	        } else {
	            // A blank label with constant -51 holds the next slot when there is no next
	            // record, so later commands keep their positions.
	            commandVector.addElement("");
	            constantVector.addElement("-51");
	        }
	        commandVector.addElement(cmdBack);
	        constantVector.addElement(Integer.toString(BACK));
	
	        commandVector.addElement(ResourceBundle.get("bookmark"));
	        constantVector.addElement(Integer.toString(BOOKMARK));
	
	        commandVector.addElement(cmdHome);
	        constantVector.addElement(Integer.toString(HOME));
	
	        commandVector.addElement(cmdFriend);
	        constantVector.addElement(Integer.toString(FRIEND));

	        commandVector.addElement(cmdSMS);
	        constantVector.addElement(Integer.toString(SMS));
		} else {
		     commandVector.addElement("");
	            constantVector.addElement("-51");
	        commandVector.addElement(cmdBack);
	        constantVector.addElement(Integer.toString(BACK));
		}
	
	    if (!currentMobi.equals("about.mobi") && 
	        !currentMobi.equals("help.mobi")) {
	        addSearchOption();
		
	        commandVector.addElement(ResourceBundle.get("exit"));
	        constantVector.addElement(Integer.toString(EXIT));
	    }

	    // Removed so stale content is not reused by the next form that reads "data".
	    midp.getHashtable().remove("data");

	    // A record with no text and exactly one image goes straight to the image viewer.
	    if ((contentArray == null) && ((data == null) || data.trim().equals(""))) {
	        if ((null != recordData.getImages()) &&
	            (recordData.getImages().length == 1)) {
	            recordItem = null;
	            recordData.executeImage(0, this);
	            return;
	        }
	    }
	    
		
        try {
            recordItem = new RecordItem(data, recordData, this, title, contentArray);
            recordItem.setConfirmMessage(ResourceBundle.get("exit_confirm"));
        } catch (Throwable t) {
            // A record that cannot be built is handled as an error, as a failed load is.
            t.printStackTrace();
            handleError(new Exception(t.toString()));
            inCommand = false;
            handledError = false;
            commandAction(BACK);
            return;
        }
        setThreadToNull();
        midp.getDisplay().setCurrent(recordItem);
    }


    /**
     * Clears the next/back vector.
     */
    static void clearNextBackVector() {
        nextBackVector = null;
    }

    /**
     * Adds the current form to the vector.
     */
   private void addFormToVector(){
		// Created lazily since clearNextBackVector sets it to null.
		if (nextBackVector == null) {
            nextBackVector = new Vector();
        }
        Image dataImage = null;
        if (recordItem != null) {
            dataImage = recordItem.getDataImage();
        }

        nextBackVector.addElement(new RecordDataSave(contentArray,
                recordData, title, nextRecordId, recordId,
                styleArray, data));

        // Keeps at most MAX_BACK_RECORDS entries; e.g. the 16th save drops entry 0.
        if (nextBackVector.size() > MAX_BACK_RECORDS) {
            nextBackVector.removeElementAt(0);
        }

        Object obj = midp.getHashtable().get("iteration");

        if (obj != null) {
            recordIteration = obj.toString();
        }
	}

    /**
     * Executes next action.
     *
     * @param recordId the record id of the record to be executed.
     */
    public void executeNext(Integer recordId) {
        midp.getHashtable().remove("title");
        midp.getHashtable().put("recordId", recordId.toString());
        midp.getHashtable().put("next", "record.mobi");
        // Saved after the hashtable is updated, so the "iteration" recorded is the one present
        // when leaving.
        addFormToVector();

        Thread thread = new Thread(midp);
        thread.start();
    }

    /**
     * Gets the mobi action value for the form.
     *
     * @return the mobi action value for the form
     */
    public String getMobiAction() {
        return "record.mobi";
    }

    /**
     * Removes the last entry from the record vector.
     */
    public static void removeRecordVector() {
        if ((nextBackVector != null) && (nextBackVector.size() != 0)) {
            nextBackVector.removeElementAt(nextBackVector.size() - 1);
        }
    }

    /**
     * Gets the counter of the record item.
     * @return  the counter, or 0 if there is no record item
     */
    public int getCounter() {
        if (recordItem == null) {
            return 0;
        } else {
            return recordItem.counter;
        }
    }

    /**
     * Gets the image counter of the record item.
     * @return  the image counter, or 0 if there is no record item
     */
    public int getImageCounter() {
        if (recordItem == null) {
            return 0;
        } else {
            return recordItem.imageCounter;
        }
    }

    /**
     * Sets the content array.
     * @param contentArray   the content array
     */
    public void setContentArray(String[] contentArray) {
        this.contentArray = contentArray;
    }

    /**
     * Gets the array of styles. This array is needed for the record editor.
     * @return  the array of styles
     */
    public String[][] getStyleArray() {
        return styleArray;
    }

    /**
     * Sets the array of styles. This array is used by the record editor.
     * @param arr   the array of styles
     */
    public void setStyleArray(String[][] arr) {
        styleArray = arr;
    }
}
