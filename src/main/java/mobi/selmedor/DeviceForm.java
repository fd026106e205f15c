/*
 * Shows the splash canvas, then blocks the calling thread until SplashCanvas.animOver is set,
 * checking every 100 ms. Only after that does it hand control to midp.showApp, so the app screen
 * never replaces the splash early. If the waiting thread is interrupted, it returns without
 * calling showApp.
 */
package mobi.selmedor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreException;

import mobi.lorronia.AutoDrmRecordStore;
import mobi.lorronia.BookmarkRecordStore;
import mobi.lorronia.DrmRecordStore;
import mobi.lorronia.ImageRecordStore;
import mobi.lorronia.KeyCodeStore;
import mobi.calnovan.SplashCanvas;

/*!
 * \class Device Form
 * \brief Device form class. Shows the splash animation, then starts the app.
 *
 */

public class DeviceForm extends MidpForm {

	SplashCanvas splashObject;

	public void commandAction(Command cmd, Displayable disp) {

	}

	private void deleteAllRecordStores() {

		try {

			AutoDrmRecordStore autoDrmRecordStore = new AutoDrmRecordStore();

			autoDrmRecordStore.deleteAll();

			ImageRecordStore imageRecordStore = new ImageRecordStore();
			imageRecordStore.deleteAll();

			BookmarkRecordStore bookmarkRecordStore = new BookmarkRecordStore();
			bookmarkRecordStore.deleteAll();

			DrmRecordStore drmRecordStore = new DrmRecordStore();
			drmRecordStore.deleteAll();

			KeyCodeStore keyCodeStore = new KeyCodeStore();
			keyCodeStore.deleteAll();

		} catch (RecordStoreException rse) {

		}

	}

	public void createForm() {

		startAnimation();

		// wait for the splash animation to finish
		while (!SplashCanvas.animOver) {

			try {
				// Polling interval of 100 ms between checks of animOver.
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				// An interrupted wait ends here and showApp is never called.
				return;
			}

		}

		midp.showApp();

	}

	private void startAnimation() {
		splashObject = new SplashCanvas(midp, SplashCanvas.SPLASH_SCREEN);
		midp.getDisplay().setCurrent(splashObject);
	}

	public String getMobiAction() {
		return null;
	}

}
