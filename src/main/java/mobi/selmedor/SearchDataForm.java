package mobi.selmedor;

/**
 * Handles searching for data operations.
 */
public class SearchDataForm extends SearchBaseForm {
	/**
	 * Gets the mobi action string.
	 * @return the mobi action string
	 */
    public String getMobiAction() {
        return "searchData.mobi";
    }

	/**
	 * Handles the selected command.
	 * @param selection the selected command
	 */
    public void handleCommand(int selection) {
    }

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchDataForm(String mobi, boolean isBack) {
        super(mobi, isBack);
    }

	/**
	 * Gets the next action string.
	 * @return the next action string
	 */
	String getNext() {
        return "searchDataResults.mobi";
    }

	/**
	 * Gets the title of the search.
	 */
	String getTitle() {
        return "search_text";
    }
}
