package mobi.selmedor;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

import mobi.lorronia.Bookmark;
import mobi.lorronia.BookmarkRecordStore;
import mobi.calnovan.ResourceBundle;

/**
 * Text box screen for naming a bookmark on the current record; submit stores it unless another
 * bookmark already has the same name.
 */
public class BookmarkForm extends MidpForm implements CommandListener {
	
	private TextBox bookMarkBox;
	public static final byte BOOKMARK_CHAR_LIMIT = 100;

	public BookmarkForm(String mobiAction) {
		mobiString = mobiAction;
	}

	public void commandAction(Command cmd, Displayable disp) {

		// The command priority identifies the action, so key and menu paths share one handler.
		commandAction(cmd.getPriority());

	}

	public void commandAction(int priority) {

		// Done returns to the previous screen before the inCommand guard, so it works even
		// while another command is running.
		if (priority == DONE) {
			midp.getDisplay().setCurrent(previousDisplayable);
			return;
		}

		// Guard against re-entry; every early return below clears inCommand again so the form
		// stays usable.
		if (inCommand == true) {
			return;
		}
		inCommand = true;

		// submit command
		if (priority == 110) {
			// make sure at least two characters are entered.
			if (bookMarkBox.getString().trim().length() < 2) {
				setAlert(ResourceBundle.get("min_search"), ResourceBundle.get("error"), midp.getDisplay().getCurrent());
				inCommand = false;
				return;
			}
			// make sure the field is not too long.
			else if (bookMarkBox.getString().length() > BOOKMARK_CHAR_LIMIT) {
				setAlert(ResourceBundle.get("max_message", Integer.toString(BOOKMARK_CHAR_LIMIT)), ResourceBundle.get("error"), midp.getDisplay()
						.getCurrent());
				inCommand = false;
				return;
			} else {
				// The record id and title id come from shared state set when the record was
				// opened; a missing "recordId" entry throws here.
				String recordId = (midp.getHashtable().get("recordId")).toString();
				String titleIdStr = midp.getTitle().getId();

				BookmarkRecordStore recordStore = null;
				try {

					// need to check if we already have this title added
					recordStore = new BookmarkRecordStore();

					// Names are compared exactly, case and spaces included, against every stored
					// bookmark.
					Vector vector = recordStore.get();
					for (int i = 0; i < vector.size(); i++) {
						Bookmark bookmark = (Bookmark) vector.elementAt(i);

						// can't have duplicate names
						if (bookMarkBox.getString().equals(bookmark.getName())) {

							// insert bookmark into the next slot
							boolean inserted = midp.getBackForm().elementAt( midp.getBackForm().size() - 1 ).equals("record.mobi");
							if (inserted)
								midp.getBackForm().insertElementAt("bookmark.mobi", midp.getBackForm().size() );
							
							// The alert shows over the current box, so the user can edit the name
							// and submit again.
							setAlert(ResourceBundle.get("bookmark_not_unique"), ResourceBundle.get("error"), midp.getDisplay().getCurrent());
							
							// only the entry inserted above is taken off again
							if (inserted)
								midp.getBackForm().removeElement( midp.getBackForm().lastElement() );
							inCommand = false;
							return;
						}
					}

					// A RecordStoreException below is swallowed, so navigation back to the record
					// goes ahead even if nothing was saved.
					recordStore.add(titleIdStr, recordId, bookMarkBox.getString());

				} catch (RecordStoreException rse) {

				} finally {
					if (recordStore != null) {
						recordStore.close();
					}
				}

				// "backToRecord" is set to a placeholder before the loading screen starts and to
				// "true" after it.
				midp.getHashtable().put("next", "record.mobi");
				midp.getHashtable().put("backToRecord", "backToRecord");
				midp.startLoadingScreen();
				midp.getHashtable().put("backToRecord", "true");

				// The record is reloaded on a separate thread so the command callback returns at
				// once.
				Thread t = new Thread(midp);
				t.start();

			}

		} else {

			if (priority == 108) {
				// Back (108) is treated as the generic back code.
				priority = BACK;
			}
			/* vector is populated, just run command action on recordForm */
			if (RecordForm.nextBackVector != null && RecordForm.nextBackVector.size() > 0) {
				// When a next/back history exists, a fresh RecordForm handles the back step
				// instead of this form.
				RecordForm recordForm = new RecordForm("record.mobi", true);
				recordForm.setMidp(midp);
				recordForm.commandAction(BACK);
				return;
			}

			midp.startLoadingScreen();
			super.commandAction(priority);
		}

	}

	public void createForm() {

		// initialize text box with 100 character limit
		bookMarkBox = new TextBox(ResourceBundle.get("enter_text"), "", BOOKMARK_CHAR_LIMIT, TextField.ANY);

		// set bookmark default name with the title.
		String title = midp.getHashtable().get("title").toString();
		// Titles longer than the limit are cut to BOOKMARK_CHAR_LIMIT - 1 characters, e.g. 99 for
		// a 100 limit.
		if (title.length() > BOOKMARK_CHAR_LIMIT)
			title = title.substring(0, BOOKMARK_CHAR_LIMIT - 1);

		bookMarkBox.setString(title);

		// initialize commands
		Command submitCommand = new Command(cmdSubmit, Command.OK, 110);
		Command backCommand = new Command(cmdBack, Command.BACK, 108);

		bookMarkBox.addCommand(backCommand);
		bookMarkBox.addCommand(submitCommand);
		bookMarkBox.setCommandListener(this);

		setThreadToNull();

		midp.getDisplay().setCurrent(bookMarkBox);

	}

	public String getMobiAction() {
		return null;
	}
}
