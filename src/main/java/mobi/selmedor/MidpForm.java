/*
 * Base for the app's screens: subclasses build a screen in createForm and name their server action
 * in getMobiAction, while this class supplies the shared command codes and labels, request helpers
 * and error display. Requests put their parameters into midp's shared hashtable, build a URL from
 * an action name with MobiStatic.createUrl and fetch it with GetData. Navigation sets the "next"
 * entry in that hashtable and starts a new thread running midp. Exceptions passed to handleError
 * get a localized message, mark handledError and reach midp through showError. Title lists fetched
 * from the server are kept in static vectors shared by every form.
 */
package mobi.selmedor;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import mobi.lorronia.AutoDrmRecordStore;
import mobi.lorronia.DrmRecordStore;
import mobi.lorronia.MobiStore;
import mobi.lorronia.Titles;
import mobi.lorronia.TitlesDao;
import mobi.tormerix.BaseItem;
import mobi.tormerix.MenuItem;
import mobi.calrero.MobiStatic;
import mobi.calrero.MobiViewer;
import mobi.calnovan.GetData;
import mobi.calnovan.GetXml;
import mobi.calnovan.MobiIoException;
import mobi.calnovan.NumberedException;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.ResponseCodeException;
import mobi.calnovan.ServerException;
import mobi.calnovan.TimeOutException;
import mobi.calnovan.WrongTypeException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class MidpForm implements CommandListener {

	protected MidpForm() {
	}

	/**
	 * Page size for processVector: each page shows this many entries, plus a "more" entry when
	 * further entries exist.
	 */
	public static final int RECORDS_TO_SHOW = 9;
	/**
	 * Command codes passed to commandAction(int); constantVector holds them as decimal strings,
	 * matched by index to the labels in commandVector. DONE is also the priority of the alert's
	 * Done command.
	 */
	public static final byte BACK = 5;
	public static final byte HOME = 10;
	public static final byte SUBMIT = 0;
	public static final byte NEXT = 1;
	public static final byte TITLES = 11;
	public static final byte MAIN_MENU = 12;
	public static final byte EXIT = 13;
	public static final byte BOOKMARK = 14;
	public static final byte GOTO = 15;
	public static final byte DELETE = 16;
	public static final byte FRIEND = 17;
	public static final byte EMAIL = 18;
	public static final byte SMS = 19;
	public static final byte SEND = 20;
	public static final byte SEARCH = 21;
	public static final byte SELECTTEXT = 22;
	public static final byte CLEARTEXT = 23;
	public static final byte COPYTEXT = 24;
	public static final byte DONE = 25;


	// common commands
	public static final String cmdBack = ResourceBundle.get("back");
	public static final String cmdSubmit = ResourceBundle.get("submit");
	public static final String cmdHome = ResourceBundle.get("title_home");
	public static final String cmdMainMenu = ResourceBundle.get("main_menu");
	public static final String cmdDelete = ResourceBundle.get("delete");
	public static final String cmdFriend = ResourceBundle.get("friend");
	public static final String cmdEmail = ResourceBundle.get("email");
	public static final String cmdSMS = ResourceBundle.get("sms");
	public static final String cmdSelectText = ResourceBundle.get("selecttext");
	public static final String cmdCopyText = ResourceBundle.get("copytext");
	public static final String cmdClearText = ResourceBundle.get("cleartext");
	public static final String cmdSend = ResourceBundle.get("send");
	public static final String cmdSearch = ResourceBundle.get("search");
	public static final String cmdBookmark = ResourceBundle.get("bookmarks");
	public static final String cmdAbout = ResourceBundle.get("about");
	public static final String cmdHelp = ResourceBundle.get("help");

	public static final byte MAX_CHAR = 20;

	public static String cmdGoto;

	/**
	 * Title list shared by all forms. checkAndGetDrm refetches only while it is null or empty, and
	 * getTitlesDrm and getTitles replace it together with invalid and expired.
	 */
	public static Vector titles;

	static Vector invalid;
	static Vector expired;
	public static byte isBundled = 0;
	private static Image advImage = null;
	/**
	 * This is to add new options to a Mobi Form.
	 */
	public Vector commandVector = new Vector();
	/**
	 * Holds the command codes as strings, one for each label in commandVector at the same index;
	 * NamesForm.createForm adds them in pairs.
	 */
	public Vector constantVector = new Vector();
	public Vector subCommandVector = new Vector();
	public Vector subConstantVector = new Vector();

	public MobiViewer midp;
	public byte isFlowStopped=0;

	Form form;
	String mobiString;

	boolean isBack;
	/**
	 * Guard set by subclasses while a command is being handled, so repeated presses are ignored;
	 * commandAction(int) clears it for unknown codes and callMenuForm for unknown selections.
	 */
	boolean inCommand = false;
	boolean haveError = false;
	MenuItem menuItem;
	String alertMessage;

	/**
	 * Set by handleError; NamesForm.createForm checks it after loading data to stop building the
	 * screen.
	 */
	boolean handledError;

	/**
	 * Screen that was current when the last alert replaced it, saved by setAlert.
	 */
	static Displayable previousDisplayable = null;

	public Form getForm() {
		return form;
	}

	public String getMobiString() {
		return mobiString;
	}

	public void setMidp(MobiViewer midp) {
		this.midp = midp;
	}

	/**
	 * Default handler for the search menu option.
	 */
	void addSearchOption(){
		// The search command is not added when the form's own action is one of the two search
		// actions.
		if(!getMobiAction().equals("searchData.mobi") && ! getMobiAction().equals("searchTitles.mobi")){
			commandVector.addElement(cmdSearch);
			constantVector.addElement(Integer.toString(SEARCH));
		}
	}

	void checkAndGetDrm() throws ServerException, IOException, ResponseCodeException,
		XmlPullParserException, RecordStoreException, WrongTypeException, MobiIoException {

		// Runs only while no titles are loaded. A failed or skipped auto-DRM fetch does not stop
		// the flow: getTitlesDrm still runs with whatever DRM strings are already stored.
		if (titles == null || titles.size() == 0) {
			AutoDrmRecordStore autoDrm = new AutoDrmRecordStore();
			if (autoDrm.needUpdate()){
				if (getAutoDrm(autoDrm.getDrmKey())){
				} else {
					// cant connect can carry on
				}
			}
			getTitlesDrm();
		}
	}

	boolean getAutoDrm(String drmKey){
		// Request parameters; the platform comes from the standard MIDP system property and falls
		// back to "NA" when the device reports none.
		midp.getHashtable().put("drmKey",drmKey);
		String platform = System.getProperty("microedition.platform");
		if ( platform == null){
			platform = "NA";
		}
		midp.getHashtable().put("platform",platform);
		midp.getHashtable().put("contact","NA");

		String url = MobiStatic.createUrl( "drmJ2me.mobi", midp );
		GetData getData = new GetData();
		Vector drms;
		try {
			drms = getData.getData(url, "drm");
		} catch (Exception e) {
			// Any fetch failure shows an error through handleError, and nothing is stored.
			handleError(e);

			return false;
		}
		// The key is recorded before the DRM strings, so a failure while adding them still leaves
		// the key saved. Record store failures return false without showing an error, and each
		// store is closed in finally whether or not adding succeeds.
		AutoDrmRecordStore autoDrmRecordStore=null;
		try {
			autoDrmRecordStore = new AutoDrmRecordStore();
			autoDrmRecordStore.add(drmKey);
		} catch (RecordStoreException e1) {
			// cant add then return false
			return false;
		} finally {
			if ( autoDrmRecordStore != null){
				autoDrmRecordStore.close();
			}
		}

		DrmRecordStore drmRecordStore = null;
		try {
			drmRecordStore = new DrmRecordStore();
			for ( int i=0;i<drms.size();i++){
				String drm = (String)drms.elementAt(i);
				drmRecordStore.add( drm );
			}
		} catch (RecordStoreException e1) {
			return false;
		} finally {
			if ( drmRecordStore != null){
				drmRecordStore.close();
			}
		}

		return true;
	}

	public void handleError( Exception e ) {
		// Numbered exceptions add their number to the message, e.g. number 7 gives " (#7) ".
		String errorNumber = "";
		if ( e instanceof NumberedException ){
			errorNumber = " (#" + ((NumberedException)e).exceptionNumber + ") ";
		}

		// Marked before the message is shown, so callers such as NamesForm.createForm can tell the
		// flow was stopped.
		handledError = true;
		// The first matching branch wins. ConnectionNotFoundException is an IOException, so it is
		// excluded here to reach its own branch, which flags a data connection problem and adds
		// the exception text.
		if ( e instanceof IOException && !( e instanceof ConnectionNotFoundException ) ){
			showError( ResourceBundle.get("unable_to_connect")+errorNumber);
		} else if ( e instanceof MobiIoException ){
			showError( ResourceBundle.get("unable_to_connect")+errorNumber);
		} else if ( e instanceof XmlPullParserException ){
			showError( ResourceBundle.get("unable_to_process")+errorNumber);
		} else if ( e instanceof WrongTypeException ){
			showError( ResourceBundle.get("bad_response")+errorNumber);
		} else if ( e instanceof ResponseCodeException ){
			// HTTP failures get a code-specific message from getResponseMessage.
			showError( getResponseMessage(((ResponseCodeException) e).code)+errorNumber);
		} else if ( e instanceof ServerException ){
			showError( e.getMessage()+errorNumber);
		} else if ( e instanceof TimeOutException ){
			showError( ResourceBundle.get("server_time_out")+errorNumber);
		}else if ( e instanceof SecurityException ){
			// Security and missing-connection failures set the shared data connection flag and
			// show no error number.
			MobiStatic.isDataConnectionProblem = true;
			showError( ResourceBundle.get("unable_to_connect") );
		}else if ( e instanceof ConnectionNotFoundException){
			MobiStatic.isDataConnectionProblem = true;
			showError( ResourceBundle.get("TCP_error")+", Error:"+e );
		} else{
			showError( ResourceBundle.get("unknown_error") );
		}
	}

	/**
	 * Maps an HTTP status to a localized message and appends the code, e.g. 404 gives the
	 * not-found text followed by "(404)"; codes not listed use the generic connection message.
	 */
	private String getResponseMessage(int responseCode) {
		String returnErrorMSg = "";
		switch ( responseCode ) {
			case HttpConnection.HTTP_BAD_REQUEST:
				returnErrorMSg = ResourceBundle.get("http_bad_request");
				break;
			case HttpConnection.HTTP_UNAUTHORIZED:
				returnErrorMSg = ResourceBundle.get("http_unauthorized");
				break;
			case HttpConnection.HTTP_FORBIDDEN:
				returnErrorMSg = ResourceBundle.get("http_forbidden");
				break;
			case HttpConnection.HTTP_NOT_FOUND:
				returnErrorMSg = ResourceBundle.get("http_not_found");
				break;
			case HttpConnection.HTTP_INTERNAL_ERROR:
				returnErrorMSg = ResourceBundle.get("unable_to_process");
				break;
			case HttpConnection.HTTP_GATEWAY_TIMEOUT:
				returnErrorMSg = ResourceBundle.get("http_gateway_time_out");
				break;
			case HttpConnection.HTTP_UNAVAILABLE:
				returnErrorMSg = ResourceBundle.get("http_unavilable");
				break;
			default:
				returnErrorMSg = ResourceBundle.get("unable_to_connect");
		}
		return returnErrorMSg + "("+responseCode+")";
	}

	/**
	 * This method sets the error message in the hashtable, and then calls
	 * goBackIfError method in MobiViewer.
	 */
	public void showError( String errorMsg ) {
		midp.getHashtable().put("errorMessage", errorMsg);
		midp.goBackIfError();
	}


	boolean getTitlesDrm() throws ServerException, IOException,
		XmlPullParserException, ResponseCodeException, WrongTypeException, MobiIoException {


		// getDrms returns null, with its error shown, if the record store cannot be opened.
		String drms = getDrms();
		if ( drms == null ) {
			return false;
		}
		// The stored DRM strings go to the server, whose answer gives title elements parsed by
		// TitlesDao plus the invalid and expired lists. All three static lists are replaced from
		// the answer; any the answer lacks become null.
		midp.getHashtable().put("drms", drms);
		String url = MobiStatic.createUrl( "titlesDrm.mobi", midp );
		GetData getData = new GetData();
		Hashtable hashtable = getData.getData(url, new TitlesDao(), "title",
				new String[] { "invalid", "expired" });
		titles = (Vector) hashtable.get("titles");
		invalid = (Vector) hashtable.get("invalid");
		expired = (Vector) hashtable.get("expired");
		return true;
	}

	public String getDrms() {
		DrmRecordStore drmRecordStore;
		try {
			drmRecordStore = new DrmRecordStore();
		} catch ( RecordStoreException e ) {
			midp.getHashtable().put("errrorMessage", MobiStore.getError(e));
			handleError(e);
			return null;
		}
		try {
			// The store is closed in finally whether or not reading succeeds.
			return drmRecordStore.getAllString();
		} finally {
			drmRecordStore.close();
		}
	}

	public boolean checkResponseCode( int responseCode, String classPath ) {
		// An invalid response and every code other than OK give the same message. A true return
		// means an error has already been shown.
		if ( responseCode == GetXml.RESPONSE_NOT_VALID ) {
			showError( ResourceBundle.get("unable_to_connect") );
			return true;
		} else if ( responseCode != HttpConnection.HTTP_OK ) {
			showError( ResourceBundle.get("unable_to_connect") );
			return true;
		}
		return false;
	}

	public void commandAction( int priority ) {
		// Dispatches a command code. Main menu and search set "next" and start a new thread
		// running midp, so the request runs off the calling thread.
		if ( priority == MAIN_MENU ) {
			midp.getHashtable().put("next", "titles.mobi");
			Thread t = new Thread(midp);
			t.start();
		} else if ( priority == BACK ) {
			midp.back();
		} else if ( priority == HOME ) {
			midp.titlesHome();
		} else if ( priority == EXIT ) {
			midp.exitApp();
		} else if ( priority == SEARCH ) {
			midp.getHashtable().put("next", "searchData.mobi");
			Thread t = new Thread(midp);
			t.start();
		} else if ( priority == BOOKMARK ) {
			callMenuForm(BOOKMARK);
		} else if ( priority == TitleForm.ABOUT ) {
			callMenuForm(TitleForm.ABOUT);
		} else if ( priority == TitleForm.HELP ) {
			// The current screen is saved in mainPageDisp before help replaces it.
			mainPageDisp = midp.getDisplay().getCurrent();
			callMenuForm(TitleForm.HELP);
		} else {
			// Unknown codes release the inCommand guard that subclasses set before delegating
			// here, so later commands are accepted.
			inCommand = false;
		}
	}

	private void callMenuForm( int selection ) {
		// Back history is cleared before any menu screen is requested. Unknown selections release
		// the guard and cancel the menu item's pending action instead of starting a thread.
		midp.clearBackForms();
		switch ( selection ) {
			case SUBMIT:
				midp.getHashtable().put("next", "titles.mobi");
				break;
			case TitleForm.DRM:
				midp.getHashtable().put("next", "titlesDrmFormatted.mobi");
				break;
			case TitleForm.HELP:
				midp.getHashtable().put("next", "help.mobi");
				break;
			case TitleForm.ABOUT:
				midp.getHashtable().put("next", "about.mobi");
				break;
			case BOOKMARK:
				// Bookmark paging restarts at the first page.
				BookmarksForm.resetIteration();
				midp.getHashtable().put("next", "bookmarks.mobi");
				break;
			default:
				inCommand = false;
				menuItem.cancelAction();
				return;
		}
		Thread t = new Thread(midp);
		t.start();
	}

	public abstract void createForm();


	public void decrementIteration() {

	}

	/**
	 * Fetches the given action and returns the GetData so the caller can read the parsed response.
	 */
	public GetData getHttpData( String urlIn ) throws ServerException,
			XmlPullParserException, ResponseCodeException, IOException, WrongTypeException, MobiIoException {
		GetData getData = new GetData();
		getData.getData(MobiStatic.createUrl(urlIn, midp));
		return getData;
	}

	/**
	 * Forms without paging report -1; NamesForm overrides this with its page number.
	 */
	public int getIteration( ) {
		return -1;
	}

	/**
	 * Same flow as getTitlesDrm but sends the given key to titlesKey.mobi; always returns true,
	 * with failures thrown to the caller.
	 */
	boolean getTitles(String key) throws ServerException,
	IOException, XmlPullParserException, ResponseCodeException, WrongTypeException, MobiIoException {
		midp.getHashtable().put("key", key);
		String url = MobiStatic.createUrl( "titlesKey.mobi", midp );
		GetData getData = new GetData();
		Hashtable hashtable = getData.getData(url, new TitlesDao(), "title",
			new String[] { "invalid", "expired" });
		titles = (Vector) hashtable.get("titles");
		invalid = (Vector) hashtable.get("invalid");
		expired = (Vector) hashtable.get("expired");
		return true;
	}

	/**
	 * Unlike getTitlesDrm, the whole response replaces midp's shared hashtable instead of the
	 * static title lists.
	 */
	boolean getTitlesDrmFormatted( ) throws Exception {
		String drms = getDrms();
		if ( drms == null ) {
			return false;
		}
		midp.getHashtable().put("drms", drms);
		String url = MobiStatic.createUrl( "titlesDrmFormatted.mobi", midp );
		GetData getData = new GetData();
		getData.getData(url);
		midp.setHashtable(getData.getHashtable());
		return true;
	}

	public abstract String getMobiAction();

	public void handleCommand( int selection ) {}

	public void nextIteration( ) {
		// The page number moves first so the next form is built for the new page.
		incrementIteration();
		midp.nextFormFromIteration(getMobiAction());
	}

	public void incrementIteration() {}

	/**
	 * Returns one page of entries for a MenuItem. Page n starts at index n*9 and takes up to 9
	 * entries; when entries remain after them, a localized "more" entry is added as the tenth.
	 * With 20 entries, page 1 takes indexes 9 to 17 plus "more" and page 2 takes 18 and 19 only;
	 * with exactly 18, page 1 has no "more". A page past the end gives an empty array.
	 */
	public String[] processVector( Vector vector, int iteration ) {
		Vector temp = new Vector();
		int x = iteration * RECORDS_TO_SHOW;
		while ( x < vector.size() ) {
			temp.addElement(vector.elementAt(x));
			if ( temp.size() == RECORDS_TO_SHOW ) {
				if ( x + 1 < vector.size() ) {
					temp.addElement(ResourceBundle.get("more"));
				}
				break;
			}
			x++;
		}
		String[] array = new String[temp.size()];
		temp.copyInto(array);
		return array;
	}

	/**
	 * Runs the runnable on a new thread and polls once a second until it ends. Returns false once
	 * the counter reaches MobiStatic.TIME_OUT while the thread is still alive, after TIME_OUT - 1
	 * sleeps, leaving the thread running. Interrupted sleeps are ignored and the wait continues.
	 */
	boolean runDataThread(Runnable runnable){

		Thread dataThread = new Thread(runnable);
		dataThread.start();
		int counter = 0;
		while ( dataThread.isAlive() ) {
			counter++;

			if(counter == MobiStatic.TIME_OUT){
				return false;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		return true;
	}

	TextBox alertBox=null;

	public void setAlert(String alertString,String title,Displayable displayable) {


		// Only the localized confirm title is kept, as "Confirm"; any other title becomes "Error".
		if(title.equals(ResourceBundle.get("confirm"))){
			title = "Confirm";
		}else{
			title = "Error";
		}

		// Construct the alert box itself
		// The maximum length is 90 characters, so the message must fit within that, or the TextBox
		// constructor throws.
		alertBox = new TextBox(title, alertString,90,TextField.ANY);

		// The Done command reports to this form's commandAction, and the screen being replaced is
		// saved in the shared previousDisplayable.
		Command okCommand = new Command("Done", Command.OK, DONE);
		alertBox.addCommand( okCommand);

		alertBox.setCommandListener(this);

		previousDisplayable=displayable;
		// Show the alert
		midp.getDisplay().setCurrent(alertBox);
	  }

	public void setAlertMessage( String alertMessage ) {
		// The localized continue prompt is appended after a space.
		this.alertMessage = alertMessage + " "
		    + ResourceBundle.get("press_any_key_to_continue");
	}

	public void setForm( String mobi ) {
		mobiString = mobi;
	}

	/**
	 * Loads the title's locale and makes it the current title, clearing the
	 * logo and title images when the title changes.
	 */
	void setTitle(Titles title) {

		// The locale is loaded on every call, even when the title is already current.
		ResourceBundle.loadLocale(title.getLocale());
		if (midp.getTitle() == null
			|| midp.getTitle().getId() != title.getId()) {

			midp.setTitle(title);

			midp.setLogoImage(null);
			midp.setTitleImage(null);
		}

	}

	/**
	 * This method gets called when a new form is created. The reason why the
	 * thread for any menu option that implements LoadingItem is set to null is
	 * because a single thread cannot be used twice.
	 */
	void setThreadToNull(){
		BaseItem.LOADING_THREAD = null;
	}

	public void setInCommand( boolean inCommand ) {
		this.inCommand = inCommand;
	}

	/**
	 * Screen that was current when help was chosen; set in commandAction(int).
	 */
	public static Displayable mainPageDisp = null;
}
