package mobi.selmedor;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import mobi.calnovan.ResourceBundle;

/**
 * Base form for all search forms.
 */
public abstract class SearchBaseForm extends MidpForm
    implements CommandListener {
	/** The search string. */
    static String searchString;

	/** The backward displayable. */
    static Displayable displayable = null;

	/** A flag indicating whether we should display the back form or not. */
    static byte isBackDisplayable = 0;

    /**
     * The hashtable saved when the search is submitted.
     */
    private Hashtable hashtable = new Hashtable();

    /** The search box. */
    TextBox searchBox = null;

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchBaseForm(String mobi, boolean isBack) {
        mobiString = mobi;
        this.isBack = isBack;
    }

    /**
     * Checks the command.
     * @param c the command
     * @param d the current displayable
     */
    public void commandAction(Command c, Displayable d) {
        // Commands created in createForm carry their code as priority, so the priority picks the
        // action.
        commandAction(c.getPriority());
    }

    /**
     * Called by a system to indicated that a command has been invoked on a
     * particular Displayable.
     *
     * @param command the command invoked
     */
    public void commandAction(int command) {
        if (command == DONE) {
            // Done shows the previous displayable with none of the checks below.
            midp.getDisplay().setCurrent(previousDisplayable);

            return;
        }

        // After a "no results" alert, the hashtable saved at submit is put back.
        if ((hashtable != null) && (isBackDisplayable == 1)) {
            midp.setHashtable(hashtable);
        }

        // eger tekrar command basilmissa fonksiyon tekrar calismasin ekran donduruluyor
        if (inCommand && (isBackDisplayable == 0)) {
            return;
        }

        inCommand = true;

        isBackDisplayable = 0;

        // arama gonderildiginde
        if (command == 110) {
            // Accepted length is 2 to 20; the minimum is checked after trimming, the maximum on
            // the raw text.
            if (searchBox.getString().trim().length() < 2) {
                setAlert(ResourceBundle.get("min_search"),
                    ResourceBundle.get("error"), midp.getDisplay().getCurrent());
                inCommand = false;

                return;
            } else if (searchBox.getString().length() > MAX_CHAR) {
                setAlert(ResourceBundle.get("max_message",
                        Integer.toString(MAX_CHAR)), ResourceBundle.get("error"),
                    midp.getDisplay().getCurrent());
                inCommand = false;

                return;
            } else {
                // Saved so it can be restored if the search returns no results.
                hashtable = midp.getHashtable();
                searchString = searchBox.getString();
                midp.getHashtable().put("search", searchString);

                midp.getHashtable().put("next", getNext());

                displayable = midp.getDisplay().getCurrent();

                midp.startLoadingScreen();

                Thread t = new Thread(midp);
                t.start();
            }
		
        } else if (command == 109) {
            // Main menu drops the record history.
            RecordForm.nextBackVector = null;
            super.commandAction(MAIN_MENU);
			// command back veya main menu ise
        } else {
            // 108 is this form's back command, mapped to the common back code.
            if (command == 108) {
                command = BACK;
            }

            midp.startLoadingScreen();
			// record varsa yani next, prev, ibaresi varsa
            if ((RecordForm.nextBackVector != null) &&
                    (RecordForm.nextBackVector.size() > 0)) {
                RecordForm recordForm = new RecordForm("record.mobi", true);
                recordForm.setMidp(midp);
                recordForm.commandAction(BACK);

                return;
            }

            super.commandAction(command);
        }
    }

    /**
     * Gets the next action string.
     * @return the next action string
     */
    abstract String getNext();

    /**
     * Creates the form that search items will be entered.
     */
    public void createForm() {
        setThreadToNull();

        // remove both tests and clears the flag; the alert returns to the screen saved at submit.
        if (midp.getHashtable().remove("noResults") != null) {
            isBackDisplayable = 1;
            inCommand = false;

            setAlert(ResourceBundle.get("no_search_items_found"),
                ResourceBundle.get("confirm"), displayable);

            return;
        }

        // The box takes at most 20 characters, the same limit checked on submit.
        searchBox = new TextBox(ResourceBundle.get("enter_text"), "", MAX_CHAR, TextField.ANY);
        Command submit = new Command(cmdSubmit, Command.OK, 110);
        Command back = new Command(cmdBack, Command.BACK, 108);

        Command mainMenuCommand = null;

        // The main-menu command is added only when isBundled is 1.
        if (isBundled == 1) {
            mainMenuCommand = new Command(cmdMainMenu, Command.BACK,
                    109);
        }

        searchBox.addCommand(back);

        if (isBundled == 1) {
            searchBox.addCommand(mainMenuCommand);
        }

        addSearchOption();
        searchBox.addCommand(submit);
        searchBox.setCommandListener(this);
        midp.getDisplay().setCurrent(searchBox);
    }

    /**
	 * Gets the title of the search.
	 */
	abstract String getTitle(); 
    		
}
