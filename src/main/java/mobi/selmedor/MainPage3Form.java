/*
 * Defines the third main page menu for MainPageBase: request and URL mainPage3.mobi and page
 * number 3. Pages, ids and the next-list flag live in static fields, so data fetched once is
 * reused when the page is rebuilt on back navigation. Iteration is not tracked here; getIteration
 * returns -1.
 */
package mobi.selmedor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class MainPage3Form extends MainPageBase {

	void setNextList(boolean nextList) {
		this.nextList = nextList;
	}

	boolean getNextList() {
		return nextList;
	}

	Vector getPages() {
		return pages;
	}

	void setPages(Vector pages) {
		this.pages = pages;
	}

	static Vector pages = null;

	Vector getIds() {
		return ids;
	}

	void setIds(Vector ids) {
		this.ids = ids;
	}

	static Vector ids = null;

	public static final byte PAGE_NUM = 3;

	static boolean nextList;

	@Override
	public String getMobiAction() {
		return "mainPage3.mobi";
	}

	@Override
	public int getIteration() {
		return -1;
	}

	@Override
	public void incrementIteration() {
		// Not supported
	}

	@Override
	public void decrementIteration() {
		// Not supported
	}

	public MainPage3Form(String mobi, boolean isBack) {
		super(mobi, isBack);
	}

	@Override
	public void commandAction(Command cmd, Displayable disp) {
		// Not implemented.
	}

	@Override
	String getNext() {
		// The next entry points to this same mainPage3.mobi action.
		return "mainPage3.mobi";
	}

	@Override
	int getPageNumber() {
		return PAGE_NUM;
	}

	@Override
	String getUrl() {
		return "mainPage3.mobi";
	}
}
