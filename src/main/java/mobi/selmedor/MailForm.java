/*
 * Collects an e-mail address in a text box and sends the current page to it through a server
 * request. On a first createForm the address box is shown. Send stores "sendmail" and "address" in
 * the shared midp hashtable and starts a thread on midp. When createForm next sees "sendmail", it
 * removes it and runs run() through runDataThread. run requests mail.mobi and shows an error or
 * confirmation alert over the screen saved in the static displayable, while inCommand blocks
 * overlapping commands.
 */
package mobi.selmedor;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.ServerException;
import mobi.calnovan.SplashCanvas;
import mobi.calnovan.TimeOutException;

/**
 * This class represents the e-mailing functionality of the MIDP version of
 * MOBI.
 */
public class MailForm extends MidpForm implements CommandListener, Runnable {

	/* Text box in which they may enter their email address */
	private TextBox sendMailBox;

	/* Constructor setting mobi string */
	public MailForm(String mobi) {
		mobiString = mobi;
	}

	public void commandAction(Command c, Displayable d) {
		// Command priority doubles as the action code: 111 for send and 108 for back, as set in
		// createForm.
		commandAction(c.getPriority());
	}

	/* This runs the server request to e-mail info */
	public void run() {
		// The mail subject is taken from the page title already held in the shared hashtable.
		midp.getHashtable().put("subject", midp.getHashtable().get("pageTitle"));
		String url = MobiStatic.createUrl("mail.mobi", midp);
		Hashtable result = null;
		GetData getData = new GetData();
		// A ServerException still falls through to read the result hashtable; any other failure
		// ends the run in handleError before the flags below are reset.
		try {
			getData.getData(url);
		} catch (ServerException e) {
			// ignored
		} catch (Exception e) {
			handleError(e);
			return;
		}
		result = getData.getHashtable();

		// Either alert returns to the screen saved in displayable when send was pressed.
		if (result.get("errorMessage") != null) {
			setAlert((String) result.get("errorMessage"), ResourceBundle
					.get("error"), displayable);
		} else {
			setAlert(ResourceBundle.get("email_sent"), ResourceBundle
					.get("confirm"), displayable);
		}
		SplashCanvas.load_flag = false;
		// Cleared only after the alert, so no new command is accepted while the mail request runs.
		inCommand = false;
	}

	/**
	 * Static, so the screen saved in commandAction is still available when run shows its alert.
	 */
	private static Displayable displayable = null;

	public void commandAction(int action) {
		// Re-entrancy guard: a command arriving while another is being handled is dropped.
		if (inCommand) {
			return;
		} else {
			inCommand = true;
		}
		if (action == DONE) {
			midp.getDisplay().setCurrent(
					previousDisplayable);
			inCommand = false;
		} else if (action == 111) {
			// Too short of an e-mail address
			if (sendMailBox.getString().trim().length() < 6) {
				setAlert(ResourceBundle.get("email_min_search"),
						ResourceBundle.get("error"), midp
								.getDisplay().getCurrent());
				inCommand = false;
			} else {
				// Marker read by createForm to switch from showing the box to sending the mail.
				midp.getHashtable().put("sendmail", "true");
				midp.getHashtable().put("address", sendMailBox.getString());
				inCommand = false;
				displayable = midp.getDisplay().getCurrent();
				midp.startLoadingScreen();
				Thread t = new Thread(midp);
				t.start();
			}
		} else {
			// The back command's priority 108 is mapped to the back code before reaching the
			// shared handler.
			if (action == 108)
				action = BACK;
			midp.startLoadingScreen();
			// With a pending RecordForm back history, back is delegated to a new RecordForm
			// instead of the shared handler.
			if (RecordForm.nextBackVector != null && RecordForm.nextBackVector.size() > 0) {
				RecordForm recordForm = new RecordForm("record.mobi", true);
				recordForm.setMidp(midp);
				recordForm.commandAction(BACK);
				return;
			}
			super.commandAction(action);
		}
	}

	public void createForm() {
		if (midp.getHashtable().get("sendmail") != null) {
			midp.getHashtable().remove("sendmail");
			if (!runDataThread(this))
				handleError(new TimeOutException(1));
			return;
		}

		// The box holds at most 100 characters and uses the e-mail address input constraint.
		sendMailBox = new TextBox(ResourceBundle.get("enter_email"), "", 100,
				TextField.EMAILADDR);

		Command sendCommand = new Command(cmdSend, Command.OK, 111);
		Command backCommand = new Command(cmdBack, Command.BACK, 108);

		sendMailBox.addCommand(backCommand);
		sendMailBox.addCommand(sendCommand);

		sendMailBox.setCommandListener(this);
		setThreadToNull();
		midp.getDisplay().setCurrent(sendMailBox);
	}

	@Override
	public String getMobiAction() {
		return null;
	}
}
