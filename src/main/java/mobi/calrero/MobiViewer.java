/*
 * Runs the MIDlet. On first start, startApp sets up the shared state and shows the device form; on
 * later resumes it restores the screen that pauseApp saved. Navigation goes through a shared
 * parameter table whose next entry names the page to open: callers set it and start a thread whose
 * run either reopens a page requested by back or calls doNextForm. doNextForm pushes the current
 * page name onto the forms back stack before opening the next page, and back pops that stack or
 * steps back within a form's iterations. MobiStatic.findForm creates the forms.
 */
package mobi.calrero;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import mobi.lorronia.Titles;
import mobi.selmedor.DeviceForm;
import mobi.selmedor.MidpForm;
import mobi.selmedor.TitleForm;
import mobi.calnovan.ResourceBundle;
import mobi.calnovan.SplashCanvas;

/**
 * Main class begin execution.
 * 
 */
public class MobiViewer extends MIDlet implements Runnable {

	public static boolean appInterrupted = false;

	/**
	 * Shared request parameters; makeUrl builds URLs from this table, and its next entry picks the
	 * page that doNextForm opens.
	 */
	Hashtable hashtable;

	Display display;
	
	Displayable pausedDisplayable;
	
	public Titles title;

	/**
	 * Back stack of page names; the last element is the most recent page.
	 */
	Vector forms;

	/**
	 * When setJumpedFlag sets this, the next doNextForm does not push the current page, and
	 * doNextForm then clears it.
	 */
	boolean jumped = false;
	
	boolean ignoreSplash = false;

	/**
	 * Return the display.
	 * 
	 * @return the Display
	 */
	public Display getDisplay() {
		return display;
	}
	
	/**
	 * @return the hashtable
	 */
	public Hashtable getHashtable() {
		return hashtable;
	}
	
	/**
	 * @param hashtable
	 *            the hashtable to set
	 */
	public void setHashtable(Hashtable hashtable) {
		this.hashtable = hashtable;
	}

	public Titles getTitle() {
		return title;
	}

	public void setTitle(Titles title) {
		this.title = title;
	}

	/**
	 * Execute code that requires a new thread.
	 */
	public void run() {
		
		// A back step to record.mobi arrives here through the flags set in back; otherwise the
		// next entry in the table is followed.
		if(MobiStatic.isThreadInvoke){
		MobiStatic.isThreadInvoke = false;
		findForm(MobiStatic.backStr,true);
		MobiStatic.backStr = "";
		}else{
		doNextForm();
		}
		MobiStatic.cleanUpGc();
	}
	
	/** 
	 * Go back to the previous form.
	 * 
	 */
	public void back() {
		
		String back;
		// At iteration 0 or below, the page on top of the back stack is popped and opened.
		// Otherwise the current form steps back one iteration, for example from 2 to 1, and
		// reopens its own action.
		if (MobiStatic.midpForm.getIteration() <= 0) {		
			back = (String) forms.lastElement();
			forms.removeElementAt(forms.size() - 1);
		} else {
			MobiStatic.midpForm.decrementIteration();
			back = MobiStatic.midpForm.getMobiAction();
		}
		
		// record.mobi opens on a separate thread through run; every other page opens on the
		// calling thread.
		if(back.equals("record.mobi")){
			MobiStatic.isThreadInvoke = true;
			MobiStatic.backStr = back;
			Thread t = new Thread(this);
			t.start();
		}else{
		findForm(back, true);
		}
		
		
	
	}
	
	public boolean isMultiple(String drm){
		// True when drm has at least two commas: "a,b,c" leaves "b,c" and gives true, while "a,b"
		// leaves "b" and gives false. With no comma, the whole string is checked.
		drm = drm.substring(drm.indexOf(",")+1);
		return drm.indexOf(",")>-1;
	}
	
	public void clearBackForms(){
		
		if(forms != null)
		 forms.removeAllElements();
         
	}

	public void doNextForm() {
		String next = (String) this.hashtable.get("next");
		
		if(next == null){
			return;
		}	
		
		// Name of the page being left; null counts as mainPage1.mobi.
		String mobi1 = MobiStatic.midpForm.getMobiString();
	
		// The page being left is not pushed after a jump, when moving from record.mobi to
		// record.mobi, while the table holds sendmail or sendsms, or when leaving searchData.mobi
		// or bookmark.mobi.
		if (!jumped && !(next.equals("record.mobi") && "record.mobi".equals(mobi1)) && this.hashtable.get("sendmail") == null && this.hashtable.get("sendsms") == null && ! "searchData.mobi".equals(mobi1) && ! "bookmark.mobi".equals(mobi1)) {
			mobi1 = (mobi1 == null) ? "mainPage1.mobi" : mobi1;
			if (forms.isEmpty()) {
				forms.addElement(mobi1);
			} else if (forms.lastElement().equals(mobi1) || forms.lastElement() == mobi1) {
				// already on top of the back stack
			} else {
				forms.addElement(mobi1);
			}
		}
		jumped = false;
		// The target is recorded on the current form before findForm replaces midpForm with the
		// new form.
		MobiStatic.midpForm.setForm(next);
		findForm(next,false);
	}
	
	public void exitApp() {

		try {
			this.notifyDestroyed();
			destroyApp(true);
		} catch (MIDletStateChangeException e1) {
			System.out.println("exception...." + e1);
			e1.printStackTrace();
		}
	}
	
	public void destroyApp(boolean b) throws MIDletStateChangeException {
	}
	
	public Image getLogoImage() {
		return MobiStatic.titleLogoImage;
	}

	public Image getTitleImage() {
		return MobiStatic.titleImage;
	}

	
	public void goBackIfError() {
		String back = null;
		if (!"record.mobi".equals(this.hashtable.get("next"))) {
			// Reads the top of the back stack without popping it.
			back = (String) forms.lastElement();
			// && binds tighter than ||, so a security error message alone is enough to switch to
			// error.mobi.
			if (("menu.mobi".equals(back) || "mainPage1.mobi".equals(back)) && MidpForm.isBundled == 0
					|| ResourceBundle.get("security_error").equals(this.hashtable.get("errorMessage"))) {
				// error.mobi replaces the top of the stack rather than being pushed onto it.
				back = "error.mobi";
				forms.removeElementAt(forms.size() - 1);
				forms.addElement(back);
			}
			MobiStatic.midpForm.setForm(null);
			findForm(back,true);
		}
	}
	
	public void removeLastForm(){
		
		// Requires a non-empty stack; on an empty Vector this throws
		// ArrayIndexOutOfBoundsException.
		forms.removeElementAt(forms.size() - 1);
	}
	

   private void  findForm(String name,boolean isBack){
	   
	   MobiStatic.findForm(name,isBack,this);
   }
	
	
	public void nextForm(String form) {
		findForm(form,true);
	}
	
	  public void nextFormFromIteration(String form) {
		  findForm(form,true);
	    	
	    }
  
	  protected void pauseApp() {
		  
		  // startApp shows this screen again on resume, and a non-null value makes it skip
		  // initialization.
		  pausedDisplayable = this.display.getCurrent();
		  this.appInterrupted = true;
	  }
	  
	  public boolean isIgnoreSplash() {

			return this.ignoreSplash;
	  }
	  
	public void setJumpedFlag() {

		this.jumped = true;
	}
	
	public void setLogoImage(Image logoImageIn) {
		MobiStatic.titleLogoImage = logoImageIn;
	}
	
	public void setTitleImage(Image titleImageIn) {
		MobiStatic.titleImage = titleImageIn;
	}
	
	public void showApp() {
		this.getHashtable().put("next", "titles.mobi");
		final Thread t = new Thread(this);
		t.start();

	}

	/**
	 * Main entry point of the MIDlet. This is called after every pause.
	 * 
	 */
	protected void startApp() throws MIDletStateChangeException {
		// A null saved screen means a first start, so the shared state is built here; after a
		// pause, the saved screen is shown again instead.
		if (pausedDisplayable == null) {
			MobiStatic.init();
			MobiStatic.appName = getAppProperty("MIDlet-Name");
			this.hashtable = new Hashtable();
			forms = new Vector();
			display = Display.getDisplay(this);
			loadImages();

		} else {

			this.display.setCurrent(pausedDisplayable);
			pausedDisplayable = null;
			appInterrupted = false;
		}
	}

	public void loadImages(){
		
		MobiStatic.midpForm = new DeviceForm();
		MobiStatic.midpForm.setMidp(this);
		MobiStatic.midpForm.createForm();
		
	}
	
	public void startLoadingScreen() {
		SplashCanvas sp = new SplashCanvas(this, SplashCanvas.LOADING_SCREEN);
		this.display.setCurrent(sp);
		(new Thread(sp)).start();
	}

	public void titles() {
		// The titles iteration is reset before the titles page opens on a new thread through run.
		TitleForm.resetIteration();
		this.hashtable.put("next", "titles.mobi");
		final Thread t = new Thread(this);
		t.start();

	}

	public void titlesHome() {
		findForm("mainPage1.mobi",true);
	}

	public Vector getBackForm() {
		return forms;
	}
}
