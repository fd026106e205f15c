/*
 * Shows one record's formatted text as a paged, scrollable screen with a scrolling title bar and
 * keyboard focus over image links, hyperlinks and footnotes. The constructor either wraps the
 * record text itself or reuses lines and styles kept by the RecordForm. To wrap, it turns the
 * comma-separated style and image positions of RecordData into sorted vectors for WrapLine. Either
 * way it ends with index-aligned contentArray and styleArray and renders the first page into
 * bufferImage. paint copies that buffer below the title bar at offset yAxis and adds buttons,
 * popups, alerts and arrows; after a focus move within the page it redraws only the highlight. Up
 * and down keys first move focus among items on the page, otherwise they turn a whole page, redraw
 * the buffer and start a thread that slides yAxis back to rest while keys are ignored; the one run
 * method also serves as the loading and title marquee loops, chosen by flags.
 */
package mobi.tormerix;

import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mobi.selmedor.ErrorForm;
import mobi.selmedor.MidpForm;
import mobi.selmedor.RecordForm;
import mobi.calrero.MobiStatic;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.SplashCanvas;
import mobi.calnovan.WrapLine;

public class RecordItem extends BaseItem {

	/**
	 * Raw record text; when it is blank paint draws nothing, and the constructor also returns
	 * early if no line array was supplied.
	 */
	public String stringData = null;

	String pageTitle = null;

	RecordData recordData = null;

	RecordForm recordForm = null;

	/**
	 * Wrapped lines of the record, one per screen row; a line equal to IMAGE_IDENTIFIER stands for
	 * an image link instead of text.
	 */
	String[] contentArray = null;

	/**
	 * Per-line style switches, index-aligned with contentArray: null for lines drawn plain,
	 * otherwise entries "style|pos" meaning the font changes to style at character pos;
	 * paintWithStyles has a traced example.
	 */
	String[][] styleArray = null;

	int totalLines = 0;//content array length

	/**
	 * Left margin in pixels for text lines; paintWithStyles starts styled lines at the same 5.
	 */
	int xAxis = 5;

	/**
	 * Shared vertical position with two meanings: while drawOnImage runs it is the row y inside
	 * bufferImage, starting at 4; during paint it is the offset at which bufferImage is copied,
	 * equal to the title bar height at rest and moved by the slide thread while paging.
	 */
	int yAxis = 0;

	int scrollImage = 0;

	int width = 0;

	int height = 0;

	/**
	 * First line of the current page; it only changes by whole pages from 0, so it stays a
	 * multiple of numberOfLinesPerScreen.
	 */
	int startContentArrayIndex = 0;// starting index value of the content array
	// to draw

	int numberOfLinesPerScreen = 0;// number lines to be shown in mobile

	/**
	 * Index into recordData.imageUrl of the focused image link, -1 before any; executeDownKeyEvent
	 * can push it to imageUrl.length so the next up step lands on the last image.
	 */
	public int imageCounter = -1;

	/**
	 * Index of the last image drawn into the buffer; drawOnImage increments it before each image
	 * line, so it keeps counting across downward pages and is recomputed by resetImageCounter on
	 * upward ones.
	 */
	public int imageCounter_draw = -1;

	/**
	 * Zero-based index of the focused item among all images, hyperlinks and footnotes in text
	 * order, -1 for none; it is compared against recordData.urlIHF.size().
	 */
	public int counter = -1;

	/**
	 * One past the last line of the current page, kept equal to startContentArrayIndex plus
	 * numberOfLinesPerScreen, so it is below totalLines when a later page exists.
	 */
	int linesToBeDrawn = 0;

	/**
	 * Grows by 2 when setImageVector prefixes the text with two spaces.
	 */
	private int stringLength = 0; // for indenting the title first letter



	static final int pixelAdjustment = 2;// to adjust the title alignment in

	// titlebar

	private Thread titleThread = null;// for title animation

	/**
	 * Title x position; it is static, so every RecordItem shares it, and drawScreenTitle moves it
	 * one pixel left per paint.
	 */
	private static int titleX = 0;// x axis shift

	private int catchYAxis = 0;// To catch the yaxis value at the time of up

	// down scroll

	private Thread SCROLL_THREAD = null;

	/**
	 * Set by executeUpKeyEvent while the earlier page slides down into place; until run clears it,
	 * keys are ignored and every paint draws the full page.
	 */
	boolean scrollThread_up = false;

	/**
	 * Set by executeDownKeyEvent and showFootNoteDetails while the later page slides up into
	 * place; same effects as scrollThread_up.
	 */
	boolean scrollThread_down = false;



	/**
	 * Style codes used in the "style|pos" entries of styleArray and in fontStyle; getStyle maps
	 * them to fonts, and HYPERLINK and FOOTNOTES mark focusable text.
	 */
	public static final byte NORMAL = 1;

	public static final byte ITALIC = 2;

	public static final byte BOLD = 3;

	public static final byte HYPERLINK = 4;

	public static final byte FOOTNOTES = 5;

	public static final byte BOLD_ITALIC = 6;

	public static final byte FOOTNOTES_DETAILS = 7;

	/**
	 * Off-screen copy of the current page, as wide as the item and as tall as the screen minus the
	 * title and button bars; drawOnImage rebuilds it on every page change.
	 */
	Image bufferImage = null;

	String previousHighLightedPoints = "0|-1";

	/**
	 * Kind of the focused item, IMAGE_HIGHLIGHTED, HYPERLINK or FOOTNOTES, or 0 before any focus;
	 * chosen by the two highlight searches.
	 */
	byte currentHighLighted = 0;

	/**
	 * Set by drawFocus once a highlight is on screen and cleared on paging or losing focus; the
	 * fire key follows a link only while it is true.
	 */
	boolean isHighLighted = false;

	/**
	 * Set by setPreviousPage so the next full paint redraws the stored focus without stepping
	 * imageCounter.
	 */
	boolean isComingFromViewer = false;

	/**
	 * Set to 1 by createScrollThread; both slide loops in run require it.
	 */
	private byte pageScroll = 0;

	/**
	 * Start positions of all styled runs, index-aligned with lastStyleChar (end positions) and
	 * fontStyle (style codes); handed to WrapLine in wrap and then dropped.
	 */
	private Vector startStylePoint = new Vector();

	private Vector lastStyleChar = new Vector();

	private Vector fontStyle = new Vector();

	/**
	 * Hyperlink start positions only, index-aligned with endHyperLinkVector.
	 */
	private Vector startHyperLinkVector = new Vector();

	private Vector endHyperLinkVector = new Vector();

	/**
	 * Character positions, as strings, at which wrap inserts an image line; filled by
	 * setImageVector.
	 */
	private Vector startImageVector = new Vector();

	/**
	 * Last scroll direction, UP_KEY or DOWN_KEY; drawFocus steps imageCounter that way, and
	 * drawOnImage recounts the counters after an upward page.
	 */
	private int keyPressed = 0;

	private static final int UP_KEY = 1;

	private static final int DOWN_KEY = 2;

	/**
	 * 1 from the end of the constructor until the first paint completes; haveToReturnControl
	 * ignores keys while it is 1.
	 */
	private byte stopKeyPress = 0;

	/**
	 * Marker stored in contentArray in place of an image link; any wrapped text line equal to it
	 * would also be drawn as an image link.
	 */
	final String IMAGE_IDENTIFIER = "-PeterJohnSmith";

	/**
	 * 1 right after resetImageCounter, so the following drawFocus does not step imageCounter back
	 * again; drawFocus clears it.
	 */
	private byte isImageCounterReset = 0;

	/**
	 * 1 right after resetCounter, so executeUpKeyEvent does not decrement counter again; cleared
	 * there.
	 */
	private byte isCounterReset = 0;

	/**
	 * True when the last highlighted link ran past its line end, so checkHighLight must also erase
	 * its continuation lines.
	 */
	private boolean isHyperWrapped = false;

	/**
	 * One-shot request set by createScrollThread to tile the pause image before the page is drawn;
	 * paintBlurred clears it.
	 */
	byte drawGray = 0;

	//**********Added for highlighting the focused elements in recordform.********
	private static final int IMAGE_HIGHLIGHTED = 1;

	/**
	 * Line index of the focused item, -1 before the first; the next search scans from one past it,
	 * the previous search from one before it.
	 */
	private int currentHighlightPointer = -1;

	/**
	 * Index of the focused entry within that line's styleArray entry.
	 */
	private int currentHighlightSubPointer = -1;

	/**
	 * Set when a key moved focus within the page; paint then redraws only the focus, and
	 * paintWithStyles and checkHighLight switch to highlight mode.
	 */
	private boolean isHighLightScroll = false;

	/**
	 * Screen y of the focused row, computed by setYCoOrdinate.
	 */
	private int highlightYcoOrdinate = 0;

	private int arrayPosition = 0;

	/**
	 * Position and text of the last highlight, kept so checkHighLight can paint over it in white;
	 * a y of 0 means nothing to erase, and paint and page turns reset it.
	 */
	private int prevHighlightXcoOrdinate = 0;

	private int prevHighlightYcoOrdinate = 0;

	private int prevArrayPosition = 0;

	private String prevHighlightedString = "";

	/**
	 * Index of the focused footnote among startFNDetailsVector entries, -1 before any;
	 * getFootNoteDetailsIndex turns it into a line index.
	 */
	int footNotesCounter = -1;

	Vector startFNDetailsVector = new Vector();





	public RecordItem(String stringData, RecordData recordData,
			RecordForm recordForm, String pageTitle, String[] contentArray) {
		this.stringData = stringData;
		this.recordData = recordData;
		this.recordForm = recordForm;
		this.pageTitle = pageTitle;
		width = this.getWidth();
		height = this.getHeight();
		// Blank text with no supplied lines returns before fonts, lines and the buffer are set up;
		// paint also draws nothing for blank text.
		if(stringData != null && stringData.trim().length() == 0 && contentArray == null) {
			return;
		}
		//get the selected font height

		fontHeight = (short) footnotes.getHeight();
		scrollImage = titleImageHeight;
		// Row pitch fontHeight comes from the footnotes font; a page holds the rows that fit
		// between the title and button bars less 4 px, for example (320 - 2*30 - 4) / 15 = 17
		// lines.
		numberOfLinesPerScreen = (SplashCanvas.screenHeight
				- (background.getHeight() * 2) - 4)
		/ fontHeight;
		linesToBeDrawn = numberOfLinesPerScreen;
		// Without supplied lines the text is wrapped here; image positions and the bold, italic,
		// hyperlink and footnote runs are parsed first because WrapLine needs them.
		if(contentArray == null) {//If it is in recordform

			setImageVector(recordData.startImg);
			//for creating the Start Style point Vector's
			setStyleFontVectors(recordData.startBold.trim(),
					recordData.endBold.trim(), 'B');
			//for creating the italics  Start Style point Vector's
			setStyleFontVectors(recordData.startItalic.trim(),
					recordData.endItalic.trim(), 'I');
			//for creating the hyperlinks  Start Style point Vector's
			setStyleFontVectors(recordData.starta.trim(), recordData.enda
					.trim(), 'A');

			//for crating the footNotes Start Style point vectors.
			setStyleFontVectors(recordData.startFN.trim(), recordData.endFN
					.trim(), 'F');



			// The three run vectors are reordered together by start position so WrapLine sees runs
			// in text order.
			sortStyleStartPointVectors();

			sortHyperLinkVector();
			// A wrap that ends early is passed on to the record form; any other failure during
			// wrapping is treated as running out of memory and reported through the error form.
			try {
				if(stringData.trim().length() != 0) {
					wrap(stringData);
				}
			} catch (NoSuchElementException nse) {
				nse.printStackTrace();
				// no lines were made: the record form handles the failure
				throw nse;
			} catch (IndexOutOfBoundsException iob) {
				iob.printStackTrace();
				throw iob;
			} catch (Throwable t) {
				t.printStackTrace();
				recordForm.midp.getHashtable().put("errorMessage",
						ResourceBundle.get("outofmemory") );
				ErrorForm errorForm = new ErrorForm("error.mobi");
				errorForm.createForm();
				return;
			}

			// Handing lines and styles to the form lets a later RecordItem built with this
			// contentArray read styleArray back in the else branch instead of wrapping again.
			totalLines = this.contentArray.length;
			recordForm.setContentArray(this.contentArray);
			recordForm.setStyleArray(styleArray);
		}
		else {
			this.contentArray = contentArray;
			styleArray = recordForm.getStyleArray();
			totalLines = contentArray.length;
		}

		//to avoid arrow Keys
		//scrolling.
		keyPressed = DOWN_KEY;

		// Created only after the lines exist; its height leaves out the title bar and the button
		// bar.
		bufferImage = Image.createImage(width,SplashCanvas.screenHeight
					- (background.getHeight() * 2));


		// Renders the first page into the buffer; keyPressed was set to DOWN_KEY just above so the
		// up-key recount is skipped. setVariables later turns yAxis from a buffer row into the
		// resting paint offset.
		drawOnImage();

		//set the x axis shift
		titleX = bold.stringWidth("W") * 3;
		//create an manage the title thread
		titleThread = new Thread(this);
		// The title thread is only created here; drawRest starts it on the first full paint
		// because load_thread is true, and its run loop keeps going while scrolling is 1.
		scrolling = 1;
		load_thread = true;
		// The down arrow appears only when the text is longer than one page.
		if(totalLines > numberOfLinesPerScreen) {
			downArrow = true;
		}

		imageCounter = -1;

		// Keys stay blocked until the first paint ends.
		stopKeyPress = 1;

		load_flag = false;
		setVariables();

	}

	/**
	 * Draws only the focus, straight onto the screen graphics and clipped to the text area,
	 * without touching bufferImage.
	 */
	private void drawFocus(Graphics g) {

		//calculate the clip size

		g.setClip(0, background.getHeight(), width, SplashCanvas.screenHeight
				- (titleImageHeight * 2));

		switch(currentHighLighted) {

			case IMAGE_HIGHLIGHTED:
				// Steps the image index in the last key direction, except on return from the
				// viewer, where the stored index is redrawn as it is; the up step is skipped right
				// after resetImageCounter has placed it.
				if(!isComingFromViewer && keyPressed == DOWN_KEY
						&& imageCounter < (recordData.imageUrl.length - 1)) {
					imageCounter++;
				}
				if(isImageCounterReset == 0) {
					if(!isComingFromViewer && keyPressed == UP_KEY
							&& imageCounter > 0) {
						imageCounter--;
					}
				}
				// Clamps to a valid imageUrl index; with 3 images an index of 3 left by
				// executeDownKeyEvent is first stepped down to 2 by an up key, and the clamps keep
				// it within 0 to 2.
				imageCounter = imageCounter < 0 ? 0 : imageCounter;

				imageCounter = (imageCounter > (recordData.imageUrl.length - 1)) ? (recordData.imageUrl.length - 1)
						: imageCounter;
				paintImageLink(g, imageCounter);
				isImageCounterReset = 0;
				break;

			// Repaints the line holding the focused link in highlight mode; checkHighLight sets
			// yAxis to the focus row before that line's text is drawn.
			case FOOTNOTES:
				paintWithStyles(g, arrayPosition);
				break;


			case FOOTNOTES_DETAILS:
				break;
			case HYPERLINK:
				paintWithStyles(g, arrayPosition);
				break;

		}//end of switch statement
		// The next paint takes the normal path again, and isHighLighted lets the fire key follow
		// the link.
		isHighLightScroll = false;
		isHighLighted = true;
	}

	/**
	 * 
	 * paints the recordForm data
	 */
	public void paint(Graphics g) {


		g.setClip(0, 0, this.getWidth(), this.getHeight());
		// Partial repaint, only after a key press (isFullpage 1) that moved focus inside the page:
		// drawFocus draws over the existing screen and everything else stays as it was.
		if(isHighLightScroll && isFullpage == 1) {
			drawFocus(g);
			isFullpage = 0;
			return;
		}

		// drawTopContent also draws the title; it returns false for loading, blank text, popups
		// and title-only repaints, which all skip the page body.
		if(!drawTopContent(g)) {
			return;
		}
		isHyperWrapped = false;
		// After a full repaint nothing is left on screen for the first highlight to erase.
		prevHighlightYcoOrdinate = 0;

		g.setClip(0, background.getHeight(), width, this.getHeight()
				- (background.getHeight() * 2));



		// Drawn before the buffer and only for one frame, since paintBlurred clears drawGray.
		if(drawGray == 1) {
			paintBlurred(g);
		}
		// Here yAxis is the page offset: the title bar height at rest, above or below it while the
		// slide thread runs.
		g.drawImage(bufferImage, 0, yAxis, 0);

		//double buffer for drawing up and down
		//arrows.
		g.setClip(0, background.getHeight(), width, this.getHeight()
				- titleImageHeight);
		drawRest(g);
		// After returning from a viewer the stored focus is redrawn on the full page, and the flag
		// is cleared so later paints do not repeat it.
		if(isComingFromViewer) {
			drawFocus(g);
			isComingFromViewer = false;
		}

		// Keys stay blocked until this first complete paint.
		stopKeyPress = 0;
	}

	private void paintBlurred(Graphics g) {
		// Tiles SplashCanvas.pause every 8 px over the whole item; the clip set by paint limits it
		// to the text area.
		for(int i = 0; i < this.getWidth(); i += 8)//TODO compute the appropriate value
		{
			for(int j = 0; j < this.getHeight(); j += 8)//TODO compute the appropriate value
			{
				g.drawImage(SplashCanvas.pause, i, j, Graphics.TOP | Graphics.LEFT);//create a mutable
				// image
			}
		}
		drawGray = 0;
	}



	private void resetImageCounter() {
		int tempCounter = -1;

		for(int i = 0; i < (numberOfLinesPerScreen + startContentArrayIndex)
		&& i < totalLines; i++) {
			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {
				tempCounter++;
			}
		}

		imageCounter = tempCounter;

		tempCounter = 0;

		for(int i = startContentArrayIndex; i < (numberOfLinesPerScreen + startContentArrayIndex)
		&& i < totalLines; i++) {
			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {
				tempCounter++;
			}
		}

		imageCounter_draw = imageCounter - tempCounter;
		isImageCounterReset = 1;
	}




	/**
	 * Recomputes counter as the zero-based index of the last focusable item up to the page end,
	 * counting each image line and each HYPERLINK or FOOTNOTES entry; three images and two links
	 * before the end give 4.
	 */
	private void resetCounter() {
		int tempCounter = -1;

		for(int i = 0; i < (numberOfLinesPerScreen + startContentArrayIndex)
		&& i < totalLines; i++) {

			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {
				tempCounter++;
			}

			if(styleArray[i] != null) {

				int[] styleResult = null;

				for(int k = 0; k < styleArray[i].length; k++) {
					styleResult = getStylePosition(i, k);
					switch(styleResult[0]){
						case HYPERLINK:
						case FOOTNOTES:
							tempCounter++;
							break;
					} //end of switch statement

				}//end of for statement

			}
		}
		counter = tempCounter;
		isCounterReset = 1;
	}

	/*
	 * 
	 * Draws the String data on the image
	 */
	void drawOnImage() {
		// Rows start 4 px down inside the buffer, and the white fill erases the previous page.
		yAxis = 4;
		Graphics g = bufferImage.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		g.setFont(normal);

		// After an upward page the counters are recounted from the start of the text, since the
		// increments below only move forward.
		if(keyPressed == UP_KEY) {

			resetImageCounter();
			resetCounter();
		}

		for(int i = startContentArrayIndex; i < (numberOfLinesPerScreen + startContentArrayIndex)
		&& i < totalLines; i++) {
			// Each image line takes the next image index, held at the last imageUrl index.
			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {
				if(imageCounter_draw < (recordData.imageUrl.length - 1)) {
					imageCounter_draw++;
				}
				paintImageLink(g, imageCounter_draw);
			}
			else if(styleArray[i] == null) {
				paintString(g, contentArray[i], xAxis);
			}
			else {
				paintWithStyles(g, i);
			}
			// Advances by the height of the font this line's drawing left set: paintImageLink
			// restores NORMAL, while paintWithStyles leaves the last style's font.
			yAxis += g.getFont().getHeight();
		}
	}

	/**
	 * Returns true when the page body should be drawn after the title; each false case has already
	 * drawn what it needs.
	 */
	private boolean drawTopContent(Graphics g) {
		if(loading == 1) {
			draw_loading(g);
			return false;
		}
		if(stringData != null && stringData.trim().length() == 0) {
			return false;
		}
		if(load_flag) {
			return false;
		}

		// With a popup open only the popup, buttons and alerts are redrawn; otherwise popupY is
		// parked at the bottom so a popup opened later slides up from there.
		if((isSubPopUp || isPopUp)) {
			drawRest(g);
			return false;
		}
		else {
			popupY = (getHeight() - background.getHeight());
		}
		//setting the values for paint Title.
		drawScreenTitle(g, pageTitle);

		// isFullpage is 0 for repaints not caused by a key, such as the title thread's, so only
		// the title changes.
		if(isFullpage == 0) {
			return false;
		}
		// During a slide isFullpage stays 1, so every frame of the animation redraws the page.
		if(scrollThread_down || scrollThread_up) {
			return true;
		}
		isFullpage = 0;
		return true;
	}

	private void drawRest(Graphics g) {
		if(isPopUp) {
			// Slides the popup up 2 px per paint while it is at or below a limit of one bold line
			// plus one small-font line per further command above the bottom; height 320, bold 16,
			// small 12 and 5 commands give 320 - 16 - 49 = 255.
			if(popupY >= (getHeight() - bold.getHeight() - (((recordForm.commandVector
					.size() - 1) * small.getHeight()) + 1))) {
				popupY -= 2;
			}
			drawPopUpMenu(g, recordForm);
		}
		if(!getIsPopUpRunning()) {
			drawButtons(g, recordForm.commandVector);
		}
		// Error text stored in the form's hashtable under errorMessage is shown as an alert until
		// a key dismisses it through haveToReturnControl; a key prompt is appended except for data
		// connection problems.
		appErrorStr = (String) recordForm.midp.getHashtable().get(
		"errorMessage");

		if(appErrorStr != null) {
			if(!MobiStatic.isDataConnectionProblem) {
				appErrorStr += (" " + ResourceBundle
						.get("press_any_key_to_continue"));
			}
			showAlert(g, appErrorStr);
		}
		if(anyKeyChild == 1 && ALERT_TRUE) {
			showAlert(g, confirmMessage);
		}
		//draw the last record in PRODUCTLIST

		if(ALERT_TRUE && anyKeyChild == 0) {
			// Last-record notice, shown while an alert is pending with no child alert.
			showAlert(g, ResourceBundle.get("last_record")
					+ " "
					+ ResourceBundle.get("press_any_key_to_continue"));
		}

		drawArrow(g, recordForm);
		// Starts the title thread once; clearing load_thread prevents a second start.
		if(titleThread != null && load_thread) {
			loading = 0;
			load_thread = false;
			titleThread.start();
		}// end of if statement
	}

	/**
	 * 
	 * Paint the image URL.
	 * 
	 */
	private void paintImageLink(Graphics g, int imageCounter) {
		// Centered using the hyperlink font's width; the highlight goes down before the text so
		// the text stays on top, and NORMAL font and black are restored for the next row.
		String imageName = getImageName(imageCounter);
		int localX = (width / 2) - (linkUps.stringWidth(imageName) / 2);
		g.setColor(25, 25, 112);
		g.setFont(getStyle(HYPERLINK));
		//highlight the focused element.
		checkHighLight(g, imageName, localX);
		paintString(g, imageName, localX);
		g.setColor(0);
		g.setFont(getStyle(NORMAL));
	}//end of method paintImageLink


	private void checkHighLight(Graphics g, String currentData, int localX) {
		// Paints a pink box behind the new focus and turns the old one back to white with its text
		// redrawn; it also leaves yAxis at the focus row, which paintWithStyles relies on for the
		// text that follows.
		if(isHighLightScroll || isComingFromViewer) {
			//highlight the focused element.

			g.setColor(255, 192, 192);
			g.fillRect(localX, highlightYcoOrdinate, g.getFont().stringWidth(
					currentData), g.getFont().getHeight());

			g.setColor(25, 25, 112);

			//For erasing the previous highlighted focused one.
			if(prevHighlightYcoOrdinate > 0) {
				g.setColor(255, 255, 255);
				g.fillRect(prevHighlightXcoOrdinate, prevHighlightYcoOrdinate, g
						.getFont().stringWidth(prevHighlightedString), g
						.getFont().getHeight());

				g.setColor(25, 25, 112);
				String data = null;
				yAxis = prevHighlightYcoOrdinate;
				paintString(g, prevHighlightedString, prevHighlightXcoOrdinate);

				//check the previous highlighted focused is hyper one continued by another.
				if(isHyperWrapped) {
					// The old focus was a link that ran onto following lines: plain lines after it
					// are cleared whole, and the next styled line only up to its first switch,
					// matching what paintWithStyles highlighted.
					int stylePosition[];
					int end;

					//increase Y coordinate by one line
					yAxis += fontHeight;
					prevArrayPosition++;
					isHyperWrapped = false;
					for(int j = prevArrayPosition; j < totalLines; j++) {

						if(styleArray[j] == null) {

							g.setColor(255, 255, 255);
							g.fillRect(xAxis, yAxis, g.getFont().stringWidth(
									contentArray[j]), g.getFont()
									.getHeight());

							g.setColor(25, 25, 112);
							paintString(g, contentArray[j], xAxis);
							yAxis += fontHeight;
						}
						else {
							stylePosition = getStylePosition(j, 0);
							end = stylePosition[1];
							data = contentArray[j].substring(0,
									end);
							g.setColor(255, 255, 255);
							g.fillRect(xAxis, yAxis, g.getFont().stringWidth(
									data.trim()), g.getFont().getHeight());
							g.setColor(25, 25, 112);
							paintString(g, data.trim(), xAxis);
							break;
						}
					}
				}
			}

			// Remembers this focus so the next move can erase it.
			yAxis = highlightYcoOrdinate;
			prevHighlightedString = currentData;
			prevHighlightXcoOrdinate = localX;
			prevHighlightYcoOrdinate = highlightYcoOrdinate;
			prevArrayPosition = arrayPosition;
		}
	}

	/**
	 * 
	 * Paint the elements with the styles.including the continuation of text for the highlighted focused text.
	 */

	private void paintWithStyles(Graphics g, int pos) {
		//for keeping the track of retrieving the
		//elements in the styleArray elements.
		int start = 0;
		int end = 0;

		//for removing any padding value to be set for starting.
		int localX = 5;

		int[] stylePosition = null;

		//for storing the contents of styelArray element.
		int numberOfStyles = styleArray[pos].length;

		//for storing the contents of contentArray eleemnt.
		int lengthOfLine = contentArray[pos].length();

		String data = null;
		// The font carries over from the last switch of the nearest earlier styled line, so a run
		// can start on one line and continue on the next.
		for(int i = pos - 1; i >= 0; --i) {

			if(styleArray != null && styleArray[i] != null) {

				stylePosition = getStylePosition(i, styleArray[i].length - 1);

				g.setFont(getStyle((byte) stylePosition[0]));

				break;
			}
		}

		// Traced: "see here now" with entries "4|4" and "1|8" paints "see " in the carried font,
		// "here" in the HYPERLINK font and " now" in NORMAL, because each segment is drawn before
		// its entry's switch takes effect.
		for(int i = 0; i < numberOfStyles; i++) {
			stylePosition = getStylePosition(pos, i);

			end = stylePosition[1];
			data = contentArray[pos].substring(start, end);

			//To check whether is focused element is hyperlink/footNotes.
			if(isHighLightScroll
					&& (g.getFont().equals(linkUps) || g.getFont().equals(
					footnotes))) {
				checkHighLight(g, data, localX);
				paintString(g, data, localX);
			}

			// Outside highlight mode every segment is drawn trimmed; in highlight mode only
			// hyperlink and footnote segments are redrawn above, over their box, as the others are
			// already on screen.
			if(!isHighLightScroll) {
				paintString(g, data.trim(), localX);
			}
			// Advances by the untrimmed width so spacing survives the trimmed drawing.
			localX += g.getFont().stringWidth(data);
			start = end;
			g.setFont(getStyle((byte) stylePosition[0]));
		}

		boolean isHyperContinue = false;
		//for paint the last string.
		data = contentArray[pos].substring(start, lengthOfLine);

		// Remaining text after the last switch, in the last style's font; when that font is a
		// link's, the link continues past the line end.
		if(end <= lengthOfLine) {
			//if focused element it should highlight

			if(isHighLightScroll
					&& (g.getFont().equals(linkUps) || g.getFont().equals(
					footnotes))) {
				isHyperContinue = true;
				checkHighLight(g, data, localX);
			}
			paintString(g, data, localX);

		} //end of if condition

		// Continuation lines below get the same pink box, whole plain lines and then the next
		// styled line up to its first switch; isHyperWrapped tells checkHighLight to erase them
		// later.
		if(isHyperContinue) {
			pos = pos + 1;
			isHyperWrapped = true;
			isHyperContinue = false;
			yAxis += fontHeight;
			for(int j = pos; j < totalLines; j++) {

				if(styleArray[j] == null) {

					g.setColor(255, 192, 192);
					g.fillRect(xAxis, yAxis, g.getFont().stringWidth(
							contentArray[j]), g.getFont().getHeight());
					g.setColor(25, 25, 112);
					paintString(g, contentArray[j], xAxis);
					yAxis += fontHeight;
				}
				else {
					stylePosition = getStylePosition(j, 0);
					end = stylePosition[1];
					data = contentArray[j].substring(0, end);
					g.setColor(255, 192, 192);
					g.fillRect(xAxis, yAxis, g.getFont().stringWidth(
							data.trim()), g.getFont().getHeight());
					g.setColor(25, 25, 112);
					paintString(g, data.trim(), xAxis);
					break;
				}
			}
		}
	}

	/*
	 * 
	 * @method paintString to draw the string
	 * 
	 * @parm Graphics,String and x adjustment.
	 * 
	 * @return nor applicable
	 * 
	 */

	private void paintString(Graphics g, String data, int xAxis) {

		// Draws at the shared yAxis, so callers set the row first.
		g.drawString(data, xAxis, yAxis, Graphics.TOP | Graphics.LEFT);

	}

	/*
	 * 
	 * Initializes the default variables
	 * 
	 */

	private void setVariables() {
		// Resting page offset: the buffer sits just below the title bar.
		yAxis = background.getHeight();
	} //end of method setVariables

	/**
	 * Gets the stylePosition for the given inputs.
	 * 
	 * @param indexOne
	 * @param indexTwo
	 * @return style type and end position
	 */

	private int[] getStylePosition(int indexOne, int indexTwo) {

		// Splits an entry at its first bar; "4|12" gives {4, 12}, the style code and the switch
		// position.
		int[] outputArray = new int[2];

		String tempString = styleArray[indexOne][indexTwo];

		outputArray[0] = Integer.parseInt(tempString.substring(0,
				tempString.indexOf("|")).trim());

		outputArray[1] = Integer.parseInt(tempString.substring(
				tempString.indexOf("|") + 1).trim());

		return outputArray;
	}






	/*
	 * 
	 * returns the style selected
	 */
	private Font getStyle(byte font) {
		Font fontObj = null;
		// FOOTNOTES_DETAILS text uses the normal font, and an unknown code gives null.
		switch(font){
			case NORMAL:
				fontObj = normal;
				break;
			case ITALIC:
				fontObj = italics;
				break;
			case BOLD:
				fontObj = bold;
				break;
			case HYPERLINK:
				fontObj = linkUps;
				break;
			case FOOTNOTES:
				fontObj = footnotes;
				break;
			case FOOTNOTES_DETAILS:
				fontObj = normal;
				break;
		} //end of switch

		return fontObj;

	} //end of method getStyle



	public void keyRepeated(int keyCode) {
		// A held key repeats the press, so holding up or down keeps moving focus or paging.
		keyPressed(keyCode);
	}

	/**
	 * 
	 * Receives the key events Performs the corresponding operation
	 */
	public void keyPressed(int keyCode) {

		// Set before the guard, so even an ignored key makes the next paint a full one.
		isFullpage = 1;
		//if there is alert message to user or scrolling then not to accept
		// any key pressed.
		if(!haveToReturnControl()) {
			return;
		}

		switch(keyCode){
			// The right soft key acts by its label: options opens the popup, cancel closes it, No
			// dismisses a confirmation and redraws, anything else goes to the form.
			case rightSoftKey:
				if(rightString.equals(strOptions)) {
					pauseflag = true;
					selectedCmd = 1;
					executeRSKPopUp();
				}
				else if(rightString.equals(CANCEL_STRING)) {
					yAxis = background.getHeight();

					executeRSKPopUp();
					MobiStatic.cleanUpGc();
				}
				else if(rightString.equals(NO_STRING)) {
					ALERT_TRUE = false;
					resetAnyKeyChild();
					yAxis = background.getHeight();
					callPaints();
				}
				else {
					// handling the right soft key
					executeRSK(recordForm);
				}
				break;
			case leftSoftKey:
			case fireKey:
				// Fire follows the focused link through the form; the left soft key never does,
				// and neither does fire while a popup is open.
				if(isHighLighted
						&& (currentHighLighted == IMAGE_HIGHLIGHTED
								|| currentHighLighted == FOOTNOTES || currentHighLighted == HYPERLINK)
								&& keyCode != leftSoftKey && !isPopUp) {
					recordForm.gotoLink();
				}
				else {
					//check for No as rightSoftKey for confirmation alerts.
					if(leftString == null || leftString.length() == 0) {
						return;
					}
					// With No on the right a confirmation is showing, so the left key confirms
					// exit.
					if(rightString.equals(NO_STRING)) {
						recordForm.commandAction(MidpForm.EXIT);
						return;
					}
					executeLSK(recordForm);
				}
				break;
			case downKey:
				// Down and up scroll an open popup; otherwise, unless a child alert is showing,
				// they move focus or turn the page.
				if(isPopUp) {
					scrollPopUp(SCROLL_DOWN, recordForm.commandVector.size());
				}
				else if(isSubPopUp) {
					scrollPopUp(SCROLL_DOWN, recordForm.subCommandVector.size());
				}
				else if(anyKeyChild == 0) {
					keyPressed = DOWN_KEY;
					executeDownKeyEvent();
				}
				break;
			case upKey:
				if(isPopUp) {
					scrollPopUp(SCROLL_UP, recordForm.commandVector.size());
				}
				else if(isSubPopUp) {
					scrollPopUp(SCROLL_UP, recordForm.subCommandVector.size());
				}
				else if(anyKeyChild == 0) {
					keyPressed = UP_KEY;
					executeUpKeyEvent();
				}
				break;
			// Other keys only matter while the popup is open.
			default:
				if(isPopUp) {
					handlePopUpAction(keyCode, recordForm);
				}
		} // end of switch statement

	}// end of method keyPressed

	/*
	 * 
	 * executes the key up event
	 */
	private void executeUpKeyEvent() {
		boolean isRePaint = false;
		// Focus moves to the previous item on this page when one exists; the counter decrement is
		// skipped right after resetCounter has already placed it.
		if(canGoForUpHighlight() && counter > -1) {
			if((isCounterReset == 0) && (counter > 0)) {
				counter--;
			}

			isCounterReset = 0;
			isHighLightScroll = true;
			isRePaint = true;
		}
		else if(linesToBeDrawn > numberOfLinesPerScreen) {
			// Not on the first page, so go back one page; the pointer is set one past the new
			// page's last line so the next upward search starts at its bottom.
			scrollThread_up = true;
			isHighLighted = false;
			prevHighlightXcoOrdinate = 0;
			prevHighlightYcoOrdinate = 0;
			yAxis = titleImageHeight + 2;
			linesToBeDrawn -= (numberOfLinesPerScreen);
			startContentArrayIndex -= numberOfLinesPerScreen;

			currentHighlightPointer = startContentArrayIndex
			+ numberOfLinesPerScreen;
			currentHighlightSubPointer = 0;
			downArrow = true;
			isRePaint = true;
			drawOnImage();
			// The earlier page starts one page-height above rest and slides down: with a 30 px
			// title bar, 17 lines and 15 px rows yAxis is 30 - 255 = -225 and reaches 30 after 17
			// steps in run.
			yAxis = background.getHeight() - numberOfLinesPerScreen
			* fontHeight;
			createScrollThread();
		}
		else {

			// At the top of the first page with no earlier item the focus is dropped and both
			// counters return to -1; a repaint is needed only if something visible changes.
			if(currentHighlightPointer > -1)
			{
				currentHighlightPointer--;
			}
			if(upArrow) {
				upArrow = false;
				isRePaint = true;
			}
			if(counter > -1 || startContentArrayIndex != 0) {
				isRePaint = true;
			}
			yAxis = background.getHeight();
			isHighLighted = false;
			imageCounter = -1;
			counter = -1;
		}
		if(isRePaint) {
			callPaints();
		}
	}

	/*
	 * 
	 * executes the down key event
	 */
	private void executeDownKeyEvent() {
		boolean isRePaint = false;

		// Focus moves to the next item on the page while counter is below urlIHF.size(); counter
		// stops at the last index.
		if(canGoForNextHighlight() && recordData.urlIHF != null
				&& counter < recordData.urlIHF.size()) {
			if(counter < (recordData.urlIHF.size() - 1)) {
				counter++;
			}
			isHighLightScroll = true;
			isRePaint = true;
		}
		else if(linesToBeDrawn < totalLines) {
			// A later page exists, so advance one page; the pointer is set one before its first
			// line so the next downward search starts there.
			scrollThread_down = true;
			isHighLighted = false;
			prevHighlightXcoOrdinate = 0;
			prevHighlightYcoOrdinate = 0;

			linesToBeDrawn += numberOfLinesPerScreen;
			startContentArrayIndex += numberOfLinesPerScreen;

			currentHighlightPointer = startContentArrayIndex - 1;
			currentHighlightSubPointer = 0;
			upArrow = true;
			isRePaint = true;
			drawOnImage();
			// The later page starts one bar above the bottom and slides up to rest in run.
			yAxis = getHeight() - background.getHeight();
			createScrollThread();
		}
		else {
			// On the last page with no further item the focus is dropped; unless a highlight move
			// is pending, counters on their last item are pushed one past it so the next up key
			// lands back on that item.
			if(currentHighlightPointer < totalLines) {
				currentHighlightPointer++;
			}
			if(downArrow) {
				downArrow = false;
				isRePaint = true;
			}
			isRePaint = true;
			isHighLighted = false;
			yAxis = background.getHeight();

			if(!isHighLightScroll) {
				if(recordData.imageUrl != null
						&& imageCounter == (recordData.imageUrl.length - 1)) {
					imageCounter = recordData.imageUrl.length;
				}
				if(recordData.urlIHF != null
						&& counter == (recordData.urlIHF.size() - 1)) {
					counter = recordData.urlIHF.size();
				}
			}
		}
		if(isRePaint) {
			callPaints();
		}
	}

	/**
	 * Checks whether the control has to be sent back based on the state of the
	 * record form state machine.
	 * 
	 * @return
	 */
	private boolean haveToReturnControl() {
		// Keys are ignored during a page slide, before the first paint and while loading; a
		// pending error or last-record alert is dismissed by the key instead of the key acting.
		if(scrollThread_up || scrollThread_down) {
			return false;
		}
		//if keys are pressd before the Canvas loads then keys are ignored
		if(load_flag || stopKeyPress == 1) {
			return false;
		}
		if(appErrorStr != null) {
			cancelAlertMessage(recordForm);
			return false;
		}
		if(ALERT_TRUE && anyKeyChild == 0) {
			ALERT_TRUE = false;
			callPaints();
			return false;
		}
		return true;
	}

	private void createScrollThread() {
		// Each page change starts a new Thread on this object; with pageScroll 1 and a scroll flag
		// set, its run takes a slide loop and ends once the page is at rest.
		Thread t = new Thread(this);
		SCROLL_THREAD = t;
		pageScroll = 1;
		drawGray = 1;
		t.start();

	}

	public void run() {
		// Moves the page up one row per step without sleeping, clamped at the title bar height,
		// then clears scrollThread_down and ends the thread.
		while(scrollThread_down && pageScroll == 1) {
			try {
				if(yAxis > background.getHeight()) {
					yAxis -= (fontHeight);
					if(yAxis < background.getHeight()) {
						yAxis = background.getHeight();
					}
					callPaints();
				}
				else {

					scrollThread_down = false;
					SCROLL_THREAD = null;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Mirror of the loop above for a page sliding down.
		while(scrollThread_up && pageScroll == 1) {
			try {
				if(yAxis < background.getHeight()) {
					yAxis += (fontHeight);
					if(yAxis > background.getHeight()) {
						yAxis = background.getHeight();
					}
					callPaints();
				}
				else {
					scrollThread_up = false;
					SCROLL_THREAD = null;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		//code for paintLoading
		while(load_flag && loading == 1) {
			// Loading animation: repaints every 2 s while loading.
			callPaints();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}// end of while statement

		//code for paintTitle
		while(scrolling == 1) {
			// Title marquee: repaints every 100 ms while scrolling is 1, and each title repaint
			// moves titleX.
			try {
				callPaints();
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}// end of while statement
	}// end of run method

	/*
	 * 
	 * draws the title topBar Menu
	 */
	private void drawScreenTitle(Graphics g, String title) {
		// adjust is an inset of two "W" widths that keeps the marquee off both ends; the
		// background strip is drawn at every x across the width.
		int adjust = bold.stringWidth("W") * 2;
		int screenTitleY = (background.getHeight() - bold.getHeight()) / 2;
		g.setClip(0, 0, width, background.getHeight());
		g.setFont(bold);
		g.setColor(255, 255, 255);



		for(int i = 0; i < this.getWidth(); i++) {
			g.drawImage(background, i, 0, Graphics.TOP | Graphics.LEFT);
		}


		g.setClip(adjust, 0, width - (adjust * 2), background.getHeight());
		g.drawString(pageTitle, titleX, 3, Graphics.LEFT | Graphics.TOP);
		// Moves the title 1 px left per paint; when its right end reaches the left inset it jumps
		// to the right inset. With adjust 20 and a 100 px title that happens at titleX -80, giving
		// width - 20.
		titleX = ((titleX + bold.stringWidth(pageTitle)) - adjust) == 0 ? width
				- adjust
				: --titleX;
		g.setColor(0);
	}

	/**
	 * @param currentImageIndex
	 * @return
	 */
	private String getImageName(int currentImageIndex) {
		String outputImageName = "";
		// Cuts the URL at its first dot and keeps what follows the last slash, so "img/photo.jpg"
		// becomes "photo", shown as "View - photo".
		String actualImageName = recordData.imageUrl[currentImageIndex];
		String leftSideString;
		int index = actualImageName.indexOf(".");
		if(index == -1) {
			index = actualImageName.length();
		}
		leftSideString = actualImageName.substring(0, index);
		index = leftSideString.lastIndexOf('/') + 1;
		actualImageName = leftSideString.substring(index);
		outputImageName = getDisplayableImageName(actualImageName);

		return outputImageName;
	}//end of method getImageName


	private String getDisplayableImageName(String actualImageName) {
		String outputName = "";
		//screenwidth - Ledfirst part and right part string headers
		//		 where
		//		 Ledfirst part is - View - (Image) and right part is - Details of
		//		 (Details of Image)
		int widthOfDrawingArea = width - 10;
		outputName = "View - " + actualImageName.trim();
		if(normal.stringWidth(outputName) > widthOfDrawingArea) {
			outputName = getDotAppendString(widthOfDrawingArea, outputName);
		}

		return outputName;
	}

	private boolean canGoForNextHighlight() {
		boolean result = false;
		// The search starts at the page's first line when nothing is focused, otherwise on the
		// line after the focused one, and stops at the page end or the last line.
		int startIteratePosition = startContentArrayIndex;

		int startIterateSubPosition = 0;

		if(currentHighlightPointer != -1) {
			startIteratePosition = currentHighlightPointer + 1;
		}

		if(currentHighlightSubPointer != -1) {
			startIterateSubPosition = currentHighlightSubPointer + 1;
		}

		for(int i = startIteratePosition; i < (startContentArrayIndex + numberOfLinesPerScreen)
		&& i < totalLines; i++) {
			// An image line matches as a whole; on a styled line the first HYPERLINK or FOOTNOTES
			// entry wins and records line, entry, kind and row y.
			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {

				currentHighLighted = IMAGE_HIGHLIGHTED;

				arrayPosition = i;

				currentHighlightPointer = i;

				setYCoOrdinate(i - startContentArrayIndex);

				return true;
			}

			else if(styleArray[i] != null) {

				int[] styleResult = null;
				for(int k = 0; k < styleArray[i].length; k++) {
					styleResult = getStylePosition(i, k);
					switch(styleResult[0]){
						case HYPERLINK:
							currentHighLighted = HYPERLINK;
							result = true;
							currentHighlightPointer = i;
							currentHighlightSubPointer = k;
							setYCoOrdinate(i - startContentArrayIndex);
							arrayPosition = i;

							break;


						case FOOTNOTES:
							// footNotesCounter follows footnote focus forward, held at the last
							// startFNDetailsVector index.
							if(footNotesCounter < startFNDetailsVector.size() - 1) {
								footNotesCounter++;
							}
							currentHighLighted = FOOTNOTES;
							result = true;
							currentHighlightPointer = i;
							currentHighlightSubPointer = k;
							setYCoOrdinate(i - startContentArrayIndex);
							arrayPosition = i;
							break;
					} //end of switch

					if(result) {
						break;
					}

				}
				if(result) {
					return result;
				}
			}//end of if

		}
		return result;
	}

	/*
	 * @method canGoForUpHighlight
	 * 
	 * 
	 */
	private boolean canGoForUpHighlight() {
		boolean result = false;
		int startIteratePosition = startContentArrayIndex
		+ numberOfLinesPerScreen;

		int startIterateSubPosition = 0;

		// With no focus there is nothing earlier to move to; otherwise the scan runs backwards
		// from the line before the focus down to the page's first line.
		if(currentHighlightPointer == -1) {
			return false;
		}

		if(currentHighlightPointer != -1) {
			startIteratePosition = currentHighlightPointer - 1;
		}

		if(counter == 0 && currentHighlightPointer == -1) {
			startIteratePosition = -1;
			currentHighlightPointer = 0;
		}

		if(currentHighlightSubPointer != -1) {
			startIterateSubPosition = currentHighlightSubPointer - 1;
		}

		for(int i = startIteratePosition; i >= startContentArrayIndex
				&& i < contentArray.length; i--) {
			if(contentArray[i].equals(IMAGE_IDENTIFIER)) {
				currentHighLighted = IMAGE_HIGHLIGHTED;

				arrayPosition = i;

				currentHighlightPointer = i;
				setYCoOrdinate(i - startContentArrayIndex);
				return true;
			}
			else if(styleArray[i] != null) {
				int[] styleResult = null;

				if(startIterateSubPosition <= 0
						|| startIterateSubPosition >= styleArray[i].length) {
					startIterateSubPosition = styleArray[i].length - 1;
				}
				// On a styled line the last link or footnote entry is taken first because the scan
				// runs backwards; footNotesCounter steps back but not below 0.
				for(int k = (styleArray[i].length - 1); k >= 0; k--) {
					styleResult = getStylePosition(i, k);
					switch(styleResult[0]){
						case HYPERLINK:
							currentHighLighted = HYPERLINK;
							result = true;
							currentHighlightSubPointer = k;
							currentHighlightPointer = i;
							setYCoOrdinate(i - startContentArrayIndex);
							arrayPosition = i;
							break;
						case FOOTNOTES:
							if(footNotesCounter > 0) {
								footNotesCounter--;
							}
							currentHighLighted = FOOTNOTES;
							result = true;
							currentHighlightSubPointer = k;
							currentHighlightPointer = i;
							setYCoOrdinate(i - startContentArrayIndex);
							arrayPosition = i;
							break;
					} //end of switch


					if(result) {
						break;
					} //end of if

				}//end of for istatement

				if(result) {
					return result;
				}
			}//end of if

		}//end of - for loop.

		return result;
	}

	/*
	 * @method setYCoOrdinate
	 * 
	 * 
	 */
	private void setYCoOrdinate(int pos) {
		// Screen y of visible row pos: row 3 with 15 px rows and a 30 px title bar gives 3*15 + 30
		// + 2 = 77.
		highlightYcoOrdinate = (pos * footnotes.getHeight())
		+ titleImageHeight + 2;
	}

	/*
	 * method: setStyleFontVectors
	 * 
	 * @param str
	 *  
	 */

	private void setStyleFontVectors(String startPoint, String endPoint,
			char fontType) {
		String endPointInt;
		// Reads matching comma lists of starts and ends pairwise; "3,10" with "7,15" for bold adds
		// starts 3 and 10, ends 7 and 15 and style 3 twice, keeping the three vectors
		// index-aligned. Hyperlinks also go into their own pair of vectors.
		if(!startPoint.equals("")) {
			while(true) {
				if(startPoint.indexOf(",") != -1) {
					int index = startPoint.indexOf(",");

					startStylePoint.addElement(startPoint.substring(0, index));

					if(fontType == 'A') {
						startHyperLinkVector.addElement(startPoint
								.substring(0, index));
					}
					startPoint = startPoint.substring(index + 1);
					index = endPoint.indexOf(",");
					endPointInt = endPoint.substring(0, index);
					lastStyleChar.addElement(endPointInt);

					if(fontType == 'A') {
						endHyperLinkVector.addElement(endPointInt);
					}
					endPoint = endPoint.substring(index + 1);

				}
				else {
					if(startPoint.equals("")) {
						break;
					}
					startStylePoint.addElement(startPoint);

					if(fontType == 'A') {
						startHyperLinkVector.addElement(startPoint);
					}

					lastStyleChar.addElement(String.valueOf(endPoint));
					if(fontType == 'A') {
						endHyperLinkVector.addElement(endPoint);
					}
					startPoint = "";
					endPoint = "";
				}
				if(fontType == 'B') {
					fontStyle.addElement(Integer.toString(BOLD));
				}
				else if(fontType == 'I') {
					fontStyle.addElement(Integer.toString(ITALIC));
				}
				else if(fontType == 'A') {
					fontStyle.addElement(Integer.toString(HYPERLINK));
				}
				else if(fontType == 'F') {
					fontStyle.addElement(Integer.toString(FOOTNOTES));
				}
			}
		}
	}

	//Modified to sort all the style point vectors
	private void sortStyleStartPointVectors() {
		Object dataInt;
		try {
			// Exchange sort by numeric start; each swap is applied to all three vectors so every
			// start keeps its end and style, e.g. starts [10, 3] become [3, 10] with their ends
			// and styles following.
			for(int i = 0; i < startStylePoint.size(); i++) {
				for(int j = i + 1; j < (startStylePoint.size()); j++) {
					Object token = startStylePoint.elementAt(i);
					Object object;
					dataInt = startStylePoint.elementAt(j);
					int x = Integer.parseInt(token.toString());
					int y = Integer.parseInt(dataInt.toString());

					if(x > y) {
						object = startStylePoint.elementAt(j);
						startStylePoint.setElementAt(startStylePoint
								.elementAt(i), j);
						startStylePoint.setElementAt(object, i);

						object = lastStyleChar.elementAt(j);
						lastStyleChar.setElementAt(lastStyleChar.elementAt(i),
								j);
						lastStyleChar.setElementAt(object, i);

						object = fontStyle.elementAt(j);
						fontStyle.setElementAt(fontStyle.elementAt(i), j);
						fontStyle.setElementAt(object, i);
					}//end of if
				}
			}//end of for
		} catch (Error e) {
		}
	}//end of sort method.

	/*
	 *Used for sorting the hyperLinkVectors
	 * with respect to the startHyperLinkVector
	 * 
	 * 
	 * 
	 */
	private void sortHyperLinkVector() {
		// Reorders hyperlink starts, moving each end along with its start so the pairs stay
		// matched.
		for(int i = 0; i < startHyperLinkVector.size(); i++) {

			int iValue = Integer.parseInt((String) startHyperLinkVector
					.elementAt(i));

			for(int j = i + 1; j < (startHyperLinkVector.size()); j++) {
				if(iValue > Integer.parseInt((String) startHyperLinkVector
						.elementAt(j))) {
					Object object;

					object = startHyperLinkVector.elementAt(j);
					startHyperLinkVector.setElementAt(startHyperLinkVector
							.elementAt(i), j);
					startHyperLinkVector.setElementAt(object, i);


					object = endHyperLinkVector.elementAt(j);
					endHyperLinkVector.setElementAt(endHyperLinkVector
							.elementAt(i), j);
					endHyperLinkVector.setElementAt(object, i);
				}
			}
		}
	} //end of method sortHyperLinkVector

	/*
	 * 
	 * Wraps the data
	 * 
	 * @method wrap
	 * 
	 * @param String
	 */
	private void wrap(String stringData) {

		Vector lineVector = new Vector();
		// WrapLine.imageposition is static and reset here; before each line it is compared with
		// the image positions, and a match inserts an image line in place of text.
		WrapLine.imageposition = 0;
		Vector finalStyleVector = new Vector();

		Vector image = new Vector();
		image.addElement(null);
		WrapLine wrapLine = new WrapLine(stringData, width, startStylePoint,
				lastStyleChar, fontStyle);

		// Once passed to WrapLine the run vectors are dropped from this object, and memory is
		// reclaimed before the loop.
		startStylePoint = null;
		lastStyleChar = null;
		fontStyle = null;
		MobiStatic.cleanUpGc();

		String tempWrap = "";
		while(wrapLine.hasMoreElements()) {

			System.gc();
			Runtime.getRuntime().gc();
			if(startImageVector.indexOf(WrapLine.imageposition + "") != -1) {
				tempWrap = IMAGE_IDENTIFIER;
				lineVector.addElement(tempWrap);
				// Image lines get a vector holding one null, which createStyleArray turns into a
				// null style entry.
				finalStyleVector.addElement(image);
				WrapLine.imageposition++;
			}

			else {
				tempWrap = wrapLine.nextElement().toString();
				finalStyleVector.addElement(wrapLine.getStyleVector());
				lineVector.addElement(tempWrap);
			}
		}//end of while
		//an image placed right after the last line of text
		if(startImageVector.size() > 0) {
			int lastImagePosition = Integer.parseInt((String) startImageVector
					.lastElement());
			if(lastImagePosition == WrapLine.imageposition) {
				System.gc();
				Runtime.getRuntime().gc();
				tempWrap = IMAGE_IDENTIFIER;
				lineVector.addElement(tempWrap);
				finalStyleVector.addElement(image);
				WrapLine.imageposition++;
			}
		}

		// Trailing blank lines are dropped; an empty lineVector makes lastElement throw
		// NoSuchElementException, which the constructor passes on.
		while(((String) lineVector.lastElement()).equals("")) {
			lineVector.removeElementAt(lineVector.size() - 1);
		}

		contentArray = new String[lineVector.size()];
		createStyleArray(finalStyleVector);
		lineVector.copyInto(contentArray);
		finalStyleVector = null;
		lineVector = null;
		wrapLine = null;

		MobiStatic.cleanUpGc();

	} //end of method Wrap


	private void createStyleArray(Vector finalStyleVector) {

		// One string array per line; a line whose vector holds a null element, as image lines do,
		// ends with a null entry and is treated as unstyled.
		styleArray = new String[finalStyleVector.size()][];
		if(finalStyleVector != null) {
			for(int i = 0; i < finalStyleVector.size(); i++) {
				if(null != finalStyleVector.elementAt(i)) {
					styleArray[i] = new String[((Vector) finalStyleVector
							.elementAt(i)).size()];
				}
				for(int j = 0; j < ((Vector) finalStyleVector.elementAt(i))
				.size(); j++) {
					if(null != finalStyleVector.elementAt(i)) {
						if(null != ((Vector) finalStyleVector.elementAt(i))
								.elementAt(j)) {
							styleArray[i][j] = ((Vector) finalStyleVector
									.elementAt(i)).elementAt(j).toString();
						}
						else {
							styleArray[i] = null;
						}
					}
				}
			}
		}
	} //end of method createStyleArray


	private void setImageVector(String startImage) {
		// Without images or positions nothing is added; otherwise the comma list becomes string
		// entries of startImageVector.
		if(!recordData.isImageExist() || startImage.equals("")) {
			return;
		}

		while(true) {
			if(startImage.indexOf(",") != -1) {
				int index = startImage.indexOf(",");

				startImageVector.addElement(startImage.substring(0, index));

				startImage = startImage.substring(index + 1);
			}
			else {
				if(startImage.equals("")) {
					break;
				}
				startImageVector.addElement(startImage);
				startImage = "";
			}
		}
		// When the first image position is "1" the text gets two leading spaces, counted in
		// stringLength.
		if(((String) startImageVector.elementAt(0)).equals("1")) {
			stringData = "  " + stringData;
			stringLength += 2;
		}
	}

	public int getCurrentFocused() {
		// Kind of the focused item, 0 when nothing has been focused.
		return currentHighLighted;
	}

	public int getFootNoteDetailsIndex() {
		// Walks styled lines from the end, numbering FOOTNOTES_DETAILS entries downward from
		// startFNDetailsVector.size() - 1, and returns the line of the entry numbered
		// footNotesCounter, or 0; with 3 details and a counter of 1 that is the line of the
		// second-to-last entry.
		int output = 0;
		int innerCounter = startFNDetailsVector.size() - 1;
		boolean isBreak = false;

		for(int i = styleArray.length - 1; i >= 0; i--) {
			if(styleArray[i] != null) {
				for(int j = styleArray[i].length - 1; j >= 0; j--) {
					if(styleArray[i][j].substring(0, styleArray[i][j].indexOf(
							"|")).equals(String.valueOf(FOOTNOTES_DETAILS))) {
						if(footNotesCounter == innerCounter) {
							output = i;
							isBreak = true;
							break;
						}
						innerCounter--;
					}
				}
				if(isBreak) {
					return output;
				}
			}
		}

		return output;
	}

	public void showFootNoteDetails(int arrayIndex) {
		int linesCounter = 0;
		yAxis = background.getHeight();
		//finding which page to be shown to create the footnote type
		//of details.
		for(int i = 1; true; i++) {
			linesCounter = i * numberOfLinesPerScreen;

			if(arrayIndex < linesCounter) {
				i -= (linesToBeDrawn / numberOfLinesPerScreen);

				if(linesToBeDrawn < totalLines && i > 0) {

					scrollThread_down = true;
					prevHighlightXcoOrdinate = 0;
					prevHighlightYcoOrdinate = 0;

					linesToBeDrawn += i * numberOfLinesPerScreen;
					startContentArrayIndex += i * numberOfLinesPerScreen;

					currentHighlightPointer = startContentArrayIndex - 1;
					currentHighlightSubPointer = 0;
					upArrow = true;
					drawOnImage();
					yAxis = getHeight() - background.getHeight();
					createScrollThread();
				}
				break;
			}
		}
		return;
	}

	public void setPreviousPage() {
		// With a popup open it is only closed; otherwise the page is restored with the stored
		// focus, using a new title thread because a finished Thread cannot be started again.
		if(rightString.equals(CANCEL_STRING)) {
			executeRSKPopUp();
			MobiStatic.cleanUpGc();
		}
		else {
			isComingFromViewer = true;
			yAxis = background.getHeight();
			titleThread = new Thread(this);
			loading = 0;
			load_thread = true;
			scrolling = 1;
			callPaints();
		}
	}

	public Image getDataImage() {
		// Returns the buffer this item keeps drawing into, not a copy.
		return bufferImage;
	}

}//end of class RecordItem
