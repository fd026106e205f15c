package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import mobi.tormerix.MenuItem;
import mobi.calrero.MobiViewer;
import mobi.calnovan.ResourceBundle;

/*!
 *  \brief Screen that displays error message and exit button
 * 
 */

public class ErrorForm extends MidpForm implements CommandListener {

	private String mobiAction = "";

	public ErrorForm( String mobiAction )
	{
		this.mobiAction = mobiAction ;
	}

	/*!
	 * This method creates the form reponsible for Error message
	 */

	public void createForm()
	{
		// Shows the "errorMessage" entry from shared state with only an exit command; that entry
		// must be present or this throws.
		setThreadToNull();
		menuItem = new MenuItem(null, this);

		//adding the Initial Error message to the MenuItem
		menuItem.setInitialAppError( midp.getHashtable().get( "errorMessage" ).toString() );

		midp.getDisplay().setCurrent(menuItem);
		commandVector.addElement(ResourceBundle.get("exit"));
		constantVector.addElement(Integer.toString(EXIT));

		//mark the app as interrupted
		MobiViewer.appInterrupted = true ;

	}

	public String getMobiAction()
	{
		return mobiAction;
	}


	/**
	 * Every command on this screen exits the app.
	 */
	public void commandAction( Command command, Displayable displayable )
	{
		midp.exitApp() ;
	}

}
