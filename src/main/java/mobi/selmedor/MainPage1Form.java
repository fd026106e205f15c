/*
 * Defines the first main page menu for MainPageBase: request and URL mainPage1.mobi, page number
 * 1, next page mainPage2.mobi. Its list state is kept in static fields, so it outlives each
 * instance across navigation. It is the only main page with a working iteration counter, and its
 * constructor clears the image cache.
 */
package mobi.selmedor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mobi.dralafen.ImageCache;

public class MainPage1Form extends MainPageBase {

	void setNextList(boolean nextList) {
		// Writes the static field through this; every instance shares it.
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
	/**
	 * Shared counter changed only through incrementIteration and decrementIteration.
	 */
	static int iteration = 0;

	public static final byte PAGE_NUM = 1;

	static boolean nextList;

	@Override
	public String getMobiAction() {
		return "mainPage1.mobi";
	}

	@Override
	public int getIteration() {
		return iteration;
	}

	@Override
	public void incrementIteration() {
		iteration++;
	}

	@Override
	public void decrementIteration() {
		iteration--;
	}

	public MainPage1Form(String mobi, boolean isBack) {
		super(mobi, isBack);
		ImageCache.clear();
	}

	@Override
	public void commandAction(Command cmd, Displayable disp) {
		// Not implemented.
	}

	@Override
	String getNext() {
		return "mainPage2.mobi";
	}

	@Override
	int getPageNumber() {
		return PAGE_NUM;
	}

	@Override
	String getUrl() {
		return "mainPage1.mobi";
	}
}
