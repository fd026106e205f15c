package mobi.tormerix;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import mobi.selmedor.RecordForm;
import mobi.calrero.MobiStatic;
import mobi.calnovan.StringVector;

/**
 * Parses the tag-position lists from one record's hashtable and pairs image, link and footnote
 * start positions with their urls, sorted by position. It also loads images on a worker thread
 * started by executeImage.
 */
public class RecordData implements Runnable {
    /**
     * for getting the hyper text details.
     */
    public  static final String[] TAGS =
    { "startBOLD", "startITALIC", "startimg", "starta", "startFN", "endBOLD", "endITALIC", "enda", "endFN", "startscroll" };
    /**
     * this is index variable for bold tag.
     */
    public static final byte BOLD = 0;
    /**
     * this is index variable for italic tag index.
     */
    public static final byte ITALIC = 1;
    /**
     * this is index variable for image tag index.
     */
    public static final byte IMAGE = 2;
    /**
     * this is index variable for link tag index.
     */
    public static final byte START_LINK = 3;
    /**
     * this is index variable for footnote link tag index.
     */
    public static final byte FOOT_NOTE = 4;
    /**
     * this is index for the hyper text html model tags.
     */
    public static final byte START_TAGS = 5;
    /**
     * this is index for the end link tag.
     */
    public static final byte END_LINK = 7;
    /**
     * this is the left over index which does not contains any hash value for the record data.
     */
    public static final byte NOTHING = -1;
    /**
     * this is the left over index which contains hash value but not masters tag, which means this may contains simple text.
     */
    public static final byte NORMAL = -2;
    /**
     * this method will return true if there are no images in the record or all images loaded else return false.
     * @return true or false.
     */
    public boolean imagesLoaded(){
        // imageUrl is only set when the "images" entry is non-empty, so a record without images
        // counts as fully loaded.
        if(imageUrl==null){
            return true;
        }
        // Each flag is set in run's finally block, so a failed download still counts as complete.
        for(int i=0;i<imageCompleteFlag.length;i++){
            if(!imageCompleteFlag[i]){
                return false;
            }
        }
        return true;
    }
    /**
     * for bold start tag.
     */
    String startBold = "";
    /**
     * for bold end tag.
     */
    String endBold = "";
    /**
     * for italic start tag.
     */
    String startItalic = "";
    /**
     * for italic end tag.
     */
    String endItalic = "";
    /**
     * for link start tag.
     */
    String starta = "";
    /**
     * for link end tag.
     */
    String enda = "";
    /**
     * for image start tag.
     */
    String startImg = "";
    /**
     * for footnote link start tag.
     */
    String startFN = "";
    /**
     * for footnote link end tag.
     */
    String endFN = "";
    /**
     * for footnote content tag.
     */
    Vector startFootNoteLinkVector = new Vector();
    /**
     * for footnote end point
     */
    Vector endFootNoteLinkVector = new Vector();
    /**
     * this is the vector for footnote total content details.
     */
    public static Vector startFNDetails = new Vector();
    /**
     * hash table for storing hypertext details.
     */
    Hashtable hashPositions = new Hashtable();
    /**
     * this is thread for image loading.
     */
    Thread imgThread = null;
    /**
     * this is the variable to get the total number of a's.
     */
    private short totA = 0;
    /**
     * this is link up array.
     */
    private String[] linkUpA = null;
    /**
     * this is for the link ups starting points.
     */
    private short[] linksUpsPosition = null;
    /**
     * this is for the image url.
     */
    public String[] imageUrl = null;
    /**
     * this is for the footnotes
     */
    private String[] footNotes = null;
    /**
     * this array gives flag that image is already downloaded.
     */
    private boolean[] imageCompleteFlag;
    /**
     * array of images in the data.
     */
    private Image[] images;
    /**
     * this is index of image.
     */
    private int imgIndex = 0;
    /**
     * if there are images in this record this variabel is true, else false.
     */
    private boolean imageExist = false;
    /**
     * this is the recordform object.
     */
    private RecordForm recordForm;
    /**
     * this is the start ith footnote
     */
    Vector startIHF = new Vector();
    /**
     * this is the url of ith
     */
    public Vector urlIHF = new Vector();
    /**
     * this is funcion to perform all the necessary operations for creating the arra of the href tags.
     * @param inputHashtable this is the input hash table.
     */
    public RecordData(Hashtable inputHashtable) {
        // The order matters. parse removes the TAGS keys, including "startscroll", from the
        // table, so storeFootnotes never sees that key and footNotes stays null.
        // createCombinedVector must run last because it reads the arrays filled by the earlier
        // steps.
        parse(inputHashtable);
        storeLinkUps(inputHashtable);
        storeImages(inputHashtable);
        storeFootnotes(inputHashtable);
        createCombinedVector();
    }
    
    /**
     * this is function to store startpositions for the important tags,add the start footnote content to one array.
     * @param inputHashTable input hashtable.
     */
    private void parse(Hashtable inputHashTable) {
        String tempData;
        //temporary vector store startpositions and endpositions for the href tags or follow-up
        Vector temporaryVector = new Vector();
        for (int i = 0; i < TAGS.length; i++) {
            // The entry is removed, not read, so the caller's hashtable is changed and later
            // lookups of the same key find nothing.
            tempData = (String) inputHashTable.remove(TAGS[i]);
            if (tempData != null && tempData.length() > 0) {
                StringVector stringVector = new StringVector(tempData);
                if (TAGS[i].equals("startBOLD")) {
                    startBold = tempData;
                } else if (TAGS[i].equals("endBOLD")) {
                    endBold = tempData;
                } else if (TAGS[i].equals("startITALIC")) {
                    startItalic = tempData;
                } else if (TAGS[i].equals("endITALIC")) {
                    endItalic = tempData;
                } else if (TAGS[i].equals("starta")) {
                    starta = tempData;
                } else if (TAGS[i].equals("enda")) {
                    enda = tempData;
                } else if (TAGS[i].equals("startimg")) {
                    startImg = tempData;
                } else if (TAGS[i].equals("startFN")) {
                    startFN = tempData;
                    // The footnote start positions are counted once here and again in the loop
                    // below if they are also listed under "starta". totA is incremented once per
                    // startFN value, not once per position.
                    addElementWithVector(startFootNoteLinkVector, tempData.trim());
                    totA++;
                } else if (TAGS[i].equals("endFN")) {
                    endFN = tempData;
                    addElementWithVector(endFootNoteLinkVector, tempData.trim());
                } else if (TAGS[i].equals("startscroll")) {
                    //footnote detail start positions
                    addElementWithVector(startFNDetails, tempData.trim());
                }
                // Each position string maps to its tag name. A position listed under two tags
                // keeps the name of the later one in TAGS order.
                for (int j = 0; j < stringVector.size(); j++) {
                    hashPositions.put(stringVector.elementAt(j), TAGS[i]);
                    // Link starts and link ends both go into linksUpsPosition, starts first, then
                    // ends, in TAGS order. They are not interleaved as pairs.
                    if (TAGS[i].equals(TAGS[START_LINK])) {
                        totA++;
                        temporaryVector.addElement(stringVector.elementAt(j));
                    } else if (TAGS[i].equals(TAGS[END_LINK])) {
                        temporaryVector.addElement(stringVector.elementAt(j));
                    }
                }
            }
        }
        linksUpsPosition = new short[temporaryVector.size()];
        for (int i = 0; i < temporaryVector.size(); i++) {
            // Every entry must parse as a short. A value outside -32768..32767, or a non-numeric
            // value, throws NumberFormatException out of the constructor.
            linksUpsPosition[i] = Short.parseShort((String) temporaryVector.elementAt(i));
        }
    }
    
    /**
     * this function is for storing hypertext href position details*/
    private void storeLinkUps(Hashtable inputHashTable) {
        // Each comma-separated value becomes one url. These are paired by index with the positions
        // in starta in setStartIHFVectors.
        String tempData = (String) inputHashTable.remove("linkUps");
        if (tempData != null && tempData.length() > 0) {
            StringVector stringVector = new StringVector(tempData);
            linkUpA = new String[stringVector.size()];
            for (int i = 0; i < stringVector.size(); i++) {
                linkUpA[i] = stringVector.elementAt(i).toString();
            }
        }
    }
    
    /**
     * this is to store images in the vector.
     * @param inputHashtable input hashtable
     */
    private synchronized void storeImages(Hashtable inputHashtable) {
        // Empty or missing entries leave imageUrl, imageCompleteFlag and images null. isImageExist
        // then returns false and imagesLoaded returns true.
        String tempData = (String) inputHashtable.remove("images");
        if (tempData != null && tempData.length() > 0) {
            imageExist = true;
            StringVector stringVector = new StringVector(tempData);
            imageUrl = new String[stringVector.size()];
            stringVector.copyInto(imageUrl);
            imageCompleteFlag = new boolean[imageUrl.length];
            images = new Image[imageUrl.length];
        }
    }
    
    /**
     * this is for the exectue image.
     * @param recIndex index this index the index of form vector.
     * @param recordLabelForm this is the form object.
     */
    public void executeImage(int recIndex, RecordForm recordLabelForm) {
        // Every call starts a new thread. run is synchronized on this object, so concurrent
        // downloads for the same record execute one at a time.
        this.recordForm = recordLabelForm;
        this.imgIndex = recIndex;
        imgThread = new Thread(this);
        imgThread.start();
    }
    
    /**
     * this is to check wheather the images are associated with this data.
     * @return wheather images exists or not
     */
    public boolean isImageExist() {
        return imageExist;
    }
    
    /**
     * run method, for downloading the record images.
     */
    public synchronized void run(){
        Image img = null;
        try {
            // recordForm.getCounter() is called twice, once for the null test and once for the
            // fetch. If it advances a counter, the two calls can read different elements.
            if(null !=urlIHF.elementAt(recordForm.getCounter())){
                img = MobiStatic.getImage(urlIHF.elementAt(recordForm.getCounter()).toString());
            }
        } catch (Exception e) {
        } finally {
            // The flag index comes from getImageCounter(), not from the index used to fetch the
            // url. The two must stay in step for imagesLoaded to be accurate.
            imageCompleteFlag[recordForm.getImageCounter()] = true;
            // Wakes any thread waiting on this record's monitor for a download to finish.
            notify();
        }
        recordForm.showImage(img);
    }
    
    /**
     * this function return the length of whole A's.
     * @return short totA
     */
    public short getACount() {
        return totA;
    }
    
    /**
     * this is to return the array of the images.
     * @return Image[] images
     */
    public Image[] getImages() {
        return images;
    }
    
    /**
     * this function returns no link ups.
     * @return null
     */
    public String[] getLinkUps(){
        return null;
    }
    
    /**
     * this funciton is to get the footnote detail start posiion.
     * @param index in vector
     * @return startfoot note details
     */
    public int getStartFNDetail(int index) {
        // The index refers to the shared static vector, which holds entries from all records.
        // Non-numeric entries throw NumberFormatException.
        return Integer.parseInt((String) startFNDetails.elementAt(index));
    }
    
    /**
     * this function returns links ups position array.
     * @return linksUpsPosition
     */
    public short[] getLinksUpsPosition(){
        return linksUpsPosition;
    }
    
    /**
     * this function is to check whether the input url link is there or not and return base on the initial string.
     * @param index is index of intered url
     * @return tagName
     */
    public int isExist(int index) {
        // Positions are stored as decimal strings, so the lookup key must use the same form. For
        // example, 42 becomes "42".
        String position = Integer.toString(index);
        String tagName = (String) hashPositions.get(position);
        if (hashPositions.containsKey(position) && tagName != null) {
            int returnVal = -1;
            // No break, so the last match wins. Since TAGS names are distinct, only one index can
            // match.
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(tagName)) {
                    returnVal = i;
                }
            }
            // Indexes 0..4 (BOLD through FOOT_NOTE) are returned as is. End tags and startscroll
            // (5..9) collapse to NORMAL.
            if (returnVal < START_TAGS) {
                return returnVal;
            } else {
                return NORMAL;
            }
        } else {
            return NOTHING;
        }
    }
    
    /**
     * this function will check whether the input image is exists in the current line.
     * @param s starpoint
     * @param e end
     * @return is is image exist or not
     */
    public short imageExistInLine(short s, short e) {
        String tagName = null;
        // Checks positions s inclusive to e exclusive. If s >= e, nothing is checked and the
        // result is NOTHING.
        for (int i = s; i < e; i++) {
            tagName = (String) hashPositions.get(Integer.toString(i));
            if (tagName != null && tagName.equals(TAGS[IMAGE])) {
                return NORMAL;
            }
        }
        return NOTHING;
    }
    
    /**
     * this adds the comma separated values of s to the vector.
     * @param startIHF vector to fill
     * @param s data
     */
    private void addElementWithVector(Vector startIHF, String s) {
        // Splits on commas and keeps empty pieces between commas, but not a trailing empty piece.
        // "3,,7," adds "3", "", "7".
        String tempString = s;
        if(!tempString.equals("")){
            while (true) {
                if (tempString.indexOf(",")!=-1){
                    int index = tempString.indexOf(",");
                    startIHF.addElement(tempString.substring(0, index));
                    tempString = tempString.substring(index + 1);
                    continue;
                }
                if (tempString.equals("")){
                    return;
                }
                startIHF.addElement(tempString);
                tempString = "";
            }
        }
    }
    
    /**
     * Each source appends to both startIHF and urlIHF, so the two vectors stay index-aligned. The
     * final sort swaps both together to keep that pairing.
     */
    private void createCombinedVector(){
        if(null !=startImg && null!=imageUrl ){
            setStartIHFVectors(startImg,imageUrl);
        }
        if(null !=starta && null !=linkUpA){
            setStartIHFVectors(starta,linkUpA);
        }
        // footNotes is always null here because parse already removed "startscroll", so footnotes
        // never join the combined vectors.
        if(null !=startFN && null !=footNotes){
            setStartIHFVectors(startFN,footNotes);
        }
        sortCombinedVector();
    }
    
    /**
     * pairs each comma separated start position with the url at the same index.
     */
    private void setStartIHFVectors(String s, String[] url){
        String tempString = s;
        int i=0;
        // i advances once per position, so there must be at least as many urls as positions.
        // Otherwise url[i] throws ArrayIndexOutOfBoundsException, which the constructor does not
        // catch.
        if(!tempString.equals("")){
            while (true) {
                if (tempString.indexOf(",")!=-1){
                    int index = tempString.indexOf(",");
                    startIHF.addElement(tempString.substring(0, index));
                    tempString = tempString.substring(index + 1);
                    urlIHF.addElement(url[i]);
                } else {
                    if (tempString.equals("")){
                        return;
                    }
                    startIHF.addElement(tempString);
                    urlIHF.addElement(url[i]);
                    tempString = "";
                }
                i++;
            }
        }
    }
    
    private void sortCombinedVector(){
        Object token;
        Object dataInt;
        int x,y;
        int i,j;
        Object o;
        
        if (null == startIHF || startIHF.size() == 0) {
            return;
        }
        try{
            // This is an O(n²) exchange sort by numeric position. A non-numeric position throws,
            // is swallowed, and leaves the vectors partly sorted but still aligned.
            for( i=0;i<startIHF.size();i++){		// bubble sort logic
                for( j=i+1;j<startIHF.size();j++){
                    token=startIHF.elementAt(i);
                    dataInt=startIHF.elementAt(j);
                    
                    x=Integer.parseInt(token.toString());
                    y=Integer.parseInt(dataInt.toString());
                    
                    if (x > y) {
                        o=startIHF.elementAt(j);
                        startIHF.setElementAt(startIHF.elementAt(i),j);
                        startIHF.setElementAt(o,i);
                        
                        o=urlIHF.elementAt(j);
                        urlIHF.setElementAt(urlIHF.elementAt(i),j);
                        urlIHF.setElementAt(o,i);
                    }
                }
            }
        } catch(Exception e) {
            
        }
    }
    
    /**
     * this function is for storing footnote details in array.
     * @param inputHashTable hashtable
     */
    private void storeFootnotes(Hashtable inputHashTable) {
        String tempData = (String) inputHashTable.remove("startscroll");
        if (tempData != null && tempData.length() > 0) {
            StringVector stringVector = new StringVector(tempData);
            footNotes = new String[stringVector.size()];
            for (int i = 0; i < stringVector.size(); i++) {
                footNotes[i] = stringVector.elementAt(i).toString();
            }
        }
    }
}
