/*
 * Holds the state and helpers that the whole viewer shares: the images, the current form, and the
 * flags that hand a back step over to another thread. findForm maps a page name to a form object,
 * stores it in midpForm and builds it for the given MobiViewer. makeUrl and createUrl turn the
 * viewer's parameter table into a server request URL. The image helpers fetch images over the
 * network as byte arrays, load them from bundled resources, or get them through ImageCache. init
 * must run before the shared images are read, because it loads the resource bundle, the stored
 * arrow and logo images, and the digit icons.
 */
package mobi.calrero;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import mobi.dralafen.ImageCache;
import mobi.lorronia.ImageRecordStore;
import mobi.selmedor.BookmarkForm;
import mobi.selmedor.BookmarksForm;
import mobi.selmedor.CategoryForm;
import mobi.selmedor.CustomCategoryForm;
import mobi.selmedor.EditorForm;
import mobi.selmedor.ErrorForm;
import mobi.selmedor.MailForm;
import mobi.selmedor.MainPage1Form;
import mobi.selmedor.MainPage2Form;
import mobi.selmedor.MainPage3Form;
import mobi.selmedor.MidpForm;
import mobi.selmedor.NamesForm;
import mobi.selmedor.RecordForm;
import mobi.selmedor.SearchDataForm;
import mobi.selmedor.SearchDataResults;
import mobi.selmedor.SearchTitlesForm;
import mobi.selmedor.SearchTitlesResults;
import mobi.selmedor.SmsForm;
import mobi.selmedor.SubjectsMainForm;
import mobi.selmedor.TitleForm;
import mobi.calnovan.ResourceBundle;

public class MobiStatic {

	/**
	 * Starts at 90; the static block below replaces it with the time_out resource when that value
	 * parses as an integer.
	 */
	public static int TIME_OUT = 90;
	
    static {
    	try {
			TIME_OUT = Integer.parseInt(ResourceBundle.get("time_out"));
		} catch (NumberFormatException nfe) {
			// Just take default
		}
    }
    
	public static final String VERSION = "1.0";

	public static final String VERSION_TYPE = "alpha";

	public static final String DEFAULT_ICON = "mobiViewer.png";
	
	public static final short BUILD_NUM = 14;
	
	public static Image mobiViewerImage;
	
	public static Image titleLogoImage;

	public static Image animationImage;

	public static Image upImage;

	public static Image downImage;

	public static Image rightImage;

	public static Image titleImage;
	
	public static Image mobiLogoImage;

	public static String appName;

	public static boolean isDataConnectionProblem = false;

	/**
	 * The form now in use; each successful findForm replaces it, and MobiViewer reads it to build
	 * the back stack and to handle back steps.
	 */
	public static MidpForm midpForm;
	
	/**
	 * MobiViewer.back sets this together with backStr, so that run reopens backStr on a new thread
	 * instead of following the next entry; run clears both.
	 */
	public static boolean isThreadInvoke = false;
	
	public static String backStr = "";
	
	/**
	 * Eleven slots, but init fills only indices 0 to 9: digits 1 to 9 go in slots 0 to 8 and digit
	 * 0 goes in slot 9.
	 */
	public static Image[] numberIcons = new Image[11];
	
	/**
	 *	Returns version and build information.
	 * 
	 * @return the string indicating the version
	 */
	public static String getVersion() {
		// For example this yields "MobiViewer version 1.0 alpha Build #14".
		return "MobiViewer version " + VERSION + " " + VERSION_TYPE + " " + "Build #" + BUILD_NUM;
	}

	/**
	 * Create and show the form matching the given mobi name.
	 * 
	 * @param name
	 * @param isBack
	 * @param viewer
	 */
	public static void findForm(String name,boolean isBack,MobiViewer viewer) {
		
		
		
		// The page name must match exactly, including case; a null name throws
		// NullPointerException here.
		if(name.equals("titles.mobi")) {
			midpForm = new TitleForm();			
		}
		else if(name.equals("mainPage1.mobi")) {
			midpForm = new MainPage1Form(name,isBack);
		}
		else if(name.equals("mainPage2.mobi")) {
			midpForm = new MainPage2Form(name,isBack);
		}
		else if(name.equals("mainPage3.mobi")) {
			midpForm = new MainPage3Form(name,isBack);
		}	
		else if(name.equals("subjectsMain.mobi")) {
			midpForm = new SubjectsMainForm(name,isBack);
		}
		else if(name.equals("categories.mobi")) {
			midpForm = new CategoryForm(name,isBack);
		}
		else if(name.equals("names.mobi")) {
			midpForm = new NamesForm(name,isBack);
		}
		else if(name.equals("searchData.mobi")) {
			midpForm = new SearchDataForm(name,isBack);
		}
		else if(name.equals("searchTitles.mobi")) {
			midpForm = new SearchTitlesForm(name,isBack);
		}
		else if(name.equals("record.mobi") || name.equals("about.mobi") || name.equals("help.mobi") || name.equals("titlesDrmFormatted.mobi")) {
			midpForm = new RecordForm(name,isBack);
		}
		else if(name.equals("searchDataResults.mobi")) {
			midpForm = new SearchDataResults(name,isBack);
		}
		else if(name.equals("searchTitlesResults.mobi")) {
			midpForm = new SearchTitlesResults(name,isBack);
		}
		else if(name.equals("customCategory.mobi")) {
			midpForm = new CustomCategoryForm(name,isBack);
		}
		else if(name.equals("bookmark.mobi")) {
			midpForm = new BookmarkForm(name);
		}
		else if(name.equals("bookmarks.mobi")) {
			midpForm = new BookmarksForm(name,isBack);
		}
		else if(name.equals("mail.mobi")) {
			midpForm = new MailForm(name);
		}
		else if(name.equals("sms.mobi")) {
			midpForm = new SmsForm(name);
		}
		else if(name.equals("editor.mobi")) {
			midpForm = new EditorForm(name);
		}else if(name.equals("error.mobi")) {
			midpForm = new ErrorForm("error.mobi");
		}else {
			// An unknown name returns before any assignment, so midpForm keeps its previous form
			// and no new form is created.
			return;
		}
		
		// The viewer must be attached before createForm runs.
		midpForm.setMidp(viewer);
		midpForm.createForm();
	}
	
	/**
	 * Build the URL to access needed data from server.
	 * 
	 * @param action identifying the URL
	 * @param hashtable containing the incoming parameters
	 * @return The completed String URL.
	 */
	public static String makeUrl(String action, Hashtable hashtable) {

		// The result has the form <url>/<action>?k1=v1&k2=v2; if the table holds only a next key,
		// the URL ends at the question mark.
		String url = ResourceBundle.get("url");
		url += "/" + action;
		url += '?';
		
		
		String key; // parameter name
		boolean firstTime = true;
		int x;

		String data; // parameter data

		StringBuffer buf = null;

		// Iterate thru any data tags
		Enumeration e = hashtable.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			// The next key is never added to the URL. Hashtable enumeration order is not fixed, so
			// neither is the order of the parameters.
			if (key.equals("next"))
				continue;
			else if (!firstTime) {
				url += '&';
			} else {
				firstTime = false;
			}
			try {
				// The cast fails for a value that is not a String, and the pair is then removed
				// from the caller's own table, so later URLs lack it too.
				buf = new StringBuffer((String) hashtable.get(key));
			} catch (ClassCastException ce) {
				// non-string values are dropped from the parameters
				hashtable.remove(key);
				continue;
			}
			StringBuffer data2 = new StringBuffer();
			// Space, '#', '&', ':', '%', '+', '=' and '?' are escaped; for example "a b&c" becomes
			// "a%20b%26c".
			for (x = 0; x < buf.length(); x++) {
				if (buf.charAt(x) == '%') {
					data2.append("%25");
				} else if (buf.charAt(x) == '+') {
					data2.append("%2B");
				} else if (buf.charAt(x) == '=') {
					data2.append("%3D");
				} else if (buf.charAt(x) == '?') {
					data2.append("%3F");
				} else if (buf.charAt(x) == ' ') {
					data2.append("%20");
				} else if (buf.charAt(x) == '#') {
					data2.append("%23");
				} else if (buf.charAt(x) == '&') {
					data2.append("%26");
				} else if (buf.charAt(x) == ':') {
					data2.append("%3a");
				} else {
					data2.append(buf.charAt(x));
				}
			}
			data = data2.toString();
			// Keys are appended without escaping; only values pass through the loop above.
			url += key;
			url += '=';
			url += data;
		}
		return url;
	}

	/**
	 * Add the xml, locale and title parameters and return makeUrl().
	 * 
	 * @param action
	 *            the action to perform
	 * @param midp
	 *            the MobiViewer midlet
	 * @return the result of makeUrl()
	 */
	public static String createUrl(String action, MobiViewer midp) {
		// These entries stay in the viewer's shared table, so later URLs built from it carry them
		// too.
		midp.getHashtable().put("xml", "true");
		// With no title selected, the locale comes from the resource bundle; with a title, the
		// title supplies both its id and its locale.
		if (midp.getTitle() == null) {
			String locale = ResourceBundle.get("locale");
			midp.getHashtable().put("locale", locale);
		} else {
			midp.getHashtable().put("titleId", midp.getTitle().getId());
			midp.getHashtable().put("locale", midp.getTitle().getLocale());
		}
		return makeUrl(action, midp.getHashtable());
	}
	
	/**
	 * Get the image from the network.
	 * 
	 * @param image the image to retrieve
	 * @param titleId the title identifier
	 * @return The retrieved Image.
	 * 
	 * @throws IOException if there is a network connection problem
	 */
	public static Image getImage(String image, String titleId) throws IOException {
		String url = ResourceBundle.get("image_url");
		// For example, image "a.png" and title "7" give <image_url>/images/content/7/a.png.
		url += "/images/content/" + titleId + "/" + image;
		
		return getFromNetwork(url);
	}
	
	public static Image getImageFromServer(String image) throws IOException{	
		// Unlike getImage, this uses the argument as the complete URL.
		return getFromNetwork(image);
	}
	
	/**
	 * Clean up after the usage of an image.
	 * 
	 */
	public static void cleanUpGc() {
		// Both calls only request collection; the 100 ms sleep adds a pause before the caller
		// continues.
		System.gc();
		Runtime.getRuntime().gc();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// Ignore exception.
		}
	}
	
	/**
	 * Load image from network.
	 * 
	 * @param url
	 *            Url of image
	 * @return Image
	 * @throws IOException
	 */
	public static Image getFromNetworkOLD(String url) throws IOException {
		
		// The whole body is read first, and the byte array is released before collection is
		// requested, so only the decoded image stays referenced.
		byte[] bytes = getImageBytes(url);
		Image image = Image.createImage(bytes, 0, bytes.length);
		bytes = null;
		cleanUpGc();
		return image;
		
	}
	
	public static Image getFromNetwork(String url)  throws IOException 
	{
		Image image = null;
		
		// Any failure, in the network or in decoding, is swallowed and null is returned, so
		// callers must check for null rather than rely on the declared IOException.
		try{
			byte[] bytes = getImageBytes(url);
			image = Image.createImage(bytes, 0, bytes.length);
		}catch(Exception e){
			
		}
		return image;
		
	}

	/**
	 * Load image from network.
	 * 
	 * @param url Url of image
	 * @return Image
	 * @throws IOException
	 */
	public static Image getFromNetworkBAD(String url) throws IOException {
		// Decodes straight from the stream; only the stream is closed, because getInputStream does
		// not return its connection.
		InputStream inputStream = getInputStream(url);
		Image image = Image.createImage(inputStream);
		inputStream.close();
		inputStream = null;
		System.gc();
		Runtime.getRuntime().gc();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
		return image;
	}

	/**
	 * Return the inputstream returned by the Connector.
	 * 
	 * @return the InpuStream
	 * @throws IOException
	 */
	public static InputStream getInputStream(String url) throws IOException {
		// The InputConnection is not returned, so callers can close only the stream.
		return ((InputConnection) Connector.open(url)).openInputStream();
	}

	
	public static byte[] getImageBytes(String uri)  throws IOException {
		// The buffer starts at available()+1 bytes, so the first read has room even when
		// available() reports 0, and it grows by blocksize whenever it fills. Without the growth,
		// a read into a full buffer would ask for zero bytes and never return -1.
		int blocksize = 1024;
	    // The connection is kept so that it is closed with its stream.
	    InputConnection connection = (InputConnection) Connector.open(uri);
	    InputStream istream = connection.openInputStream();
	    try {
	    int l = istream.available();
	    byte[] buffer = new byte[l+1];
	    int len = 0;
	    while ((l = istream.read(buffer, len, buffer.length - len)) != -1) {
	      len += l;
	      // For example, when available() reports 0, the one-byte buffer fills after one byte and
	      // grows to 1025 bytes.
	      if (len == buffer.length) {
	        byte[] b = new byte[buffer.length + blocksize];
	        System.arraycopy(buffer, 0, b, 0, len);
	        buffer = b;
	      }
	    }
	    // Trims the array to the bytes actually read.
	    byte[] b = new byte[len];
        System.arraycopy(buffer, 0, b, 0, len);
	    return b;
	    } finally {
	    // Closing sits in finally, so it runs whether reading succeeds or throws.
	    istream.close();
	    connection.close();
	    }
	}

	public static Image getImage(String urlIn) {
		
		// The cache is keyed by the relative path urlIn, not by the full URL built below.
		Image image = ImageCache.get(urlIn);
		
		if(image != null)
		{
			return image;
		}
		try {
			String url = ResourceBundle.get("image_url");
			// urlIn is appended directly, so it must begin with any separator that the base URL
			// lacks.
			url += urlIn;
			image = getFromNetwork(url);
			ImageCache.put(urlIn, image);
			return  image;
			
		} catch (IOException e) {
			return null;
		}
		
	}
	
	public static Image getImageResource(String imageName) throws IOException {
         // The leading slash makes the name absolute, so it resolves from the root of the
         // application's resources.
         InputStream inputStream = imageName.getClass().getResourceAsStream("/"+imageName);
		 try {
			 return Image.createImage(inputStream);
		 } finally {
			 inputStream.close();
		 }
		
	}
	
	public static void init(){
		try{
	    // The bundle must exist before any ResourceBundle.get call; exceptions here, including an
	    // interrupted sleep, are ignored.
	    ResourceBundle.create();
		Thread.sleep(50);
		}catch(Exception e){
			
		}
		ImageRecordStore imageRecordStore = null;
		
		try {
			imageRecordStore = new ImageRecordStore();
		} catch (RecordStoreException e1) {
		}
		Image[] images = null;
		try {
			images = imageRecordStore.get();
		} catch (RecordStoreException e) {
				
		}catch (IOException e) {
		}
		// Indices 0 to 4 of the stored array map to the up, down and right arrows and then the two
		// logos, so the array must hold at least five images.
		upImage = images[0];
		downImage = images[1];
		rightImage = images[2];
		mobiViewerImage = images[3];
		mobiLogoImage = images[4];
		
		try {
			// File names are shifted by one: i=0 loads "1.png" into slot 0 and i=8 loads "9.png"
			// into slot 8, then "0.png" goes to slot 9. An IOException stops the loading and
			// leaves the later slots null.
			for(int i=0;i<9;i++){
				numberIcons[i] = getImageResource((i+1)+".png");
			}
			numberIcons[9] = getImageResource("0.png");
		} catch (IOException e) {
		}
	}

}
