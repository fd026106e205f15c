package mobi.selmedor;

/**
 * Handles searching for title operations.
 */
public class SearchTitlesForm extends SearchBaseForm {
	/**
	 * Gets the mobi action string.
	 * @return the mobi action string
	 */
    public String getMobiAction() {
        return "searchTitles.mobi";
    }

    /**
     * Constructor.
     *
     * @param mobi The mobi action string
     * @param isBack a flag indicating whether we should come back to previous form
     */
    public SearchTitlesForm(String mobi, boolean isBack) {
        super(mobi, isBack);
    }

	/**
	 * Gets the next action string.
	 * @return the next action string
	 */
	String getNext() {
        return "searchTitlesResults.mobi";
    }

	/**
	 * Gets the title of the search.
	 */
	String getTitle() {
        return "search_titles";
    }
}
