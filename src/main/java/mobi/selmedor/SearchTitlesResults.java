package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * Handles searching for title operations.
 */
public class SearchTitlesResults extends SearchBaseResults {
	/**
	 * Sets the iteration value to forward by one.
	 */
	public void incrementIteration() {
		iteration++;
	}

	/**
	 * Gets the mobi action string.
	 * @return the mobi action string
	 */
    public String getMobiAction() {
        return "searchTitlesResults.mobi";
    }

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchTitlesResults(String mobi, boolean isBack) {
        super(mobi, isBack);
    }

	/**
	 * Gets the action string.
	 * @return the action string
	 */
    String getAction() {
        return "searchTitles.mobi";
    }

	/**
	 * Gets the next action string.
	 * @return the next action string
	 */
	String getNext() {
        return "searchTitlesResults.mobi";
    }

    /**
     * Checks the command.
     * @param c the command
     * @param d the current displayable
     */
    public void commandAction(Command c, Displayable d) {
    }
}
