package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import mobi.tormerix.TextEditor;

/**
 * Text editor screen for composing an SMS, sent to sms.mobi on submit.
 */
public class EditorForm extends MidpForm {

	TextEditor textEditor = null;

	/**
	 * Set when the editor opens on a record's text: the record that the SMS option saved is then
	 * the last entry of RecordForm.nextBackVector.
	 */
	boolean fromRecord = false;

	public EditorForm(String mobiAction) {
		mobiString = mobiAction;
	}

	public void createForm() {

		// Rebuilt by Back from the number box, the editor shows the message, since sending removes
		// "data".
		String text = (String) midp.getHashtable().get("data");
		fromRecord = (text != null);
		textEditor = new TextEditor(fromRecord ? text : (String) midp.getHashtable().get("smstext"), this);

		commandVector.addElement(cmdSend);
		constantVector.addElement(Integer.toString(SEND));

		commandVector.addElement(cmdSelectText);
		constantVector.addElement(Integer.toString(SELECTTEXT));

		commandVector.addElement(cmdCopyText);
		constantVector.addElement(Integer.toString(COPYTEXT));

		commandVector.addElement(cmdClearText);
		constantVector.addElement(Integer.toString(CLEARTEXT));

		commandVector.addElement(cmdBack);
		constantVector.addElement(Integer.toString(BACK));

		setThreadToNull();

		midp.getDisplay().setCurrent(textEditor);

	}

	public void commandAction(Command cmd, Displayable disp) {

	}

	public void commandAction(int priority) {

		if (inCommand == true)

			return;
		inCommand = true;

		// submit command
		if (priority == SEND) {

			midp.getHashtable().put("next", "sms.mobi");
			// The original text is dropped from shared state; only the edited text goes out as
			// "smstext".
			midp.getHashtable().remove("data");
			midp.getHashtable().put("smstext", textEditor.smsText.toString());
			
			Thread t = new Thread(midp);
			t.start();
			
		}

		// select text
		else if (priority == SELECTTEXT) {

			// Select, copy and clear reset inCommand at once, since they stay on this screen and
			// start no thread.
			textEditor.executeStarKeyEvent();
			inCommand = false;
			textEditor.isPopUp = false;
			textEditor.callPaints();

		}

		// copy text
		else if (priority == COPYTEXT) {

			textEditor.executePoundKeyEvent();

			inCommand = false;
			textEditor.isPopUp = false;
			textEditor.callPaints();

		}

		// clear text
		else if (priority == CLEARTEXT) {

			// Clears the buffer in place so the editor keeps the same StringBuffer.
			textEditor.smsText.delete(0, textEditor.smsText.length());
			inCommand = false;
			textEditor.isPopUp = false;
			textEditor.callPaints();

		}

		// back to the record that was saved on leaving it, as the mail form's back does
		else if (priority == BACK && fromRecord) {
			RecordForm recordForm = new RecordForm("record.mobi", true);
			recordForm.setMidp(midp);
			recordForm.commandAction(BACK);
		}

		else
			super.commandAction(priority);

	}

	public String getMobiAction() {
		return mobiString;
	}
}
