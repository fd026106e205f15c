package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Handles searching for data operations.
 */
public class SearchDataResults extends SearchBaseResults {
	/**
	 * Gets the mobi action string.
	 * @return the mobi action string
	 */
    public String getMobiAction() {
        return "searchDataResults.mobi";
    }

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchDataResults(String mobi, boolean isBack) {
        super(mobi, isBack);
    }

	/**
	 * Sets the iteration value to forward by one.
	 */
	public void incrementIteration() {
		iteration++;
	}

	/**
	 * Gets the action string.
	 * @return the action string
	 */
    String getAction() {
        return "searchData.mobi";
    }

	/**
	 * Gets the next action string.
	 * @return the next action string
	 */
    String getNext() {
        return "searchDataResults.mobi";
    }

    /**
     * Checks the command.
     * @param c the command
     * @param d the current displayable
     */
    public void commandAction(Command c, Displayable d) {
    }
}
