/*
 * Collects a phone number and asks the server to send the current page title as an SMS, then shows
 * either the server's error or a sent confirmation. The form works in two passes: the first
 * createForm builds a number TextBox with Send and Back, and Send stores "sendsms", "number" and
 * "carrier" in midp's shared hashtable and starts a thread on midp. When createForm later finds
 * "sendsms", it removes the flag and runs the request in run. The inherited inCommand flag drops
 * commands that arrive while one is being handled.
 */
package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import mobi.calrero.MobiStatic;
import mobi.calnovan.GetData;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.ServerException;
import mobi.calnovan.TimeOutException;

public class SmsForm extends MidpForm implements CommandListener, Runnable {
  private TextBox smsBox;
  /**
   * Screen that was current when Send was pressed; the result alert returns to it.
   */
  private static Displayable displayable = null;

  public SmsForm(String mobiName) {
    super();
    mobiString = mobiName;
  }

  /**
   * The command's priority carries its code (SEND or BACK), so all handling goes through
   * commandAction(int).
   */
  public void commandAction(Command cmd, Displayable displayable) {
    commandAction(cmd.getPriority());
  }

  public void run() {
    // Copies the page title into "subject" in the shared table just before the URL is built from
    // midp.
    midp.getHashtable().put("subject", midp.getHashtable().get("pageTitle"));
    String url = MobiStatic.createUrl("sms.mobi", midp);
    GetData getData = new GetData();
    try {
      getData.getData(url);
    } catch (ServerException e) {
      // intentionally empty
    } catch (Exception e) {
      handleError(e);
      return;
    }
    // A ServerException is ignored, so the flow still reaches this check; an "errorMessage" in the
    // response gives an error alert, otherwise a confirmation.
    if (getData.getHashtable().get("errorMessage") != null) {
      setAlert((String) getData.getHashtable().get("errorMessage"), ResourceBundle.get("error"), displayable);
    } else {
      setAlert(ResourceBundle.get("sms_sent"), ResourceBundle.get("confirm"), displayable);
    }
    inCommand = false;
  }

  public void commandAction(int priority) {
    // Re-entry guard: a second command while one is running is ignored.
    if (!inCommand) {
      inCommand = true;
    } else {
      return;
    }
    if (priority == DONE) {
      midp.getDisplay().setCurrent(previousDisplayable);
      inCommand = false;
    } else if (priority == SEND) {
      // A blank or whitespace-only number shows an alert over the text box and frees the guard, so
      // the user can retry.
      if (smsBox.getString().trim().length() == 0) {
        setAlert(ResourceBundle.get("min_search"), ResourceBundle.get("error"), midp.getDisplay().getCurrent());
        inCommand = false;
        return;
      }
      midp.getHashtable().put("sendsms", "true");
      midp.getHashtable().put("number", smsBox.getString());
      midp.getHashtable().put("carrier", "0");
      inCommand = false;
      displayable = midp.getDisplay().getCurrent();
      Thread t = new Thread(midp);
      t.start();
    } else {
      // For any other command, the last entry of RecordForm.nextBackVector is removed first, if
      // there is one.
      if (RecordForm.nextBackVector != null && RecordForm.nextBackVector.size() > 0) {
        RecordForm.nextBackVector.removeElementAt(RecordForm.nextBackVector.size() - 1);
      }
      super.commandAction(priority);
    }
  }

  public void createForm() {
    setThreadToNull();
    // Second pass after Send: removing the flag first means the next createForm builds the text
    // box again.
    if (midp.getHashtable().get("sendsms") != null) {
      midp.getHashtable().remove("sendsms");
      if (!runDataThread(this)) {
        handleError(new TimeOutException(1));
      }
      return;
    }
    // Phone-number input limited to 100 characters, starting empty.
    smsBox = new TextBox(ResourceBundle.get("enter_sms"), "", 100, TextField.PHONENUMBER);
    Command sendCommand = new Command(cmdSend, Command.OK, SEND);
    Command backCommand = new Command(cmdBack, Command.BACK, BACK);
    smsBox.addCommand(sendCommand);
    smsBox.addCommand(backCommand);
    smsBox.setCommandListener(this);
    midp.getDisplay().setCurrent(smsBox);
  }

  public String getMobiAction() {
    return null;
  }


}
