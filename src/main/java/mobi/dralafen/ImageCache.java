package mobi.dralafen;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * This is a small cache for images.  Every time an image is used, it keeps
 * track of how many times that image has been used.  When you put something
 * into the cache and the memory is low it removes the image that has been used
 * the least, the oldest one first when there is a tie.
 */
public class ImageCache {

        private ImageCache() {
        }
        
        /**
         * Sequence source for new entries; a short, so after 32767 puts it wraps negative and
         * newer entries then look older.
         */
        static short counter = 1;
        static Hashtable hashtable = new Hashtable();

        public static void clear() {
                hashtable.clear();
        }

        /**
         * @param key String image identifier.  should be unique for that image.
         * @return Image Return null if the image is not there.
         */
        public static Image get(String key) {
                Entry entry = (Entry)hashtable.get(key);
                if (entry == null) {
                        return null;
                } else {
                        ++entry.hits;
                        return entry.image;
                }
        }

        /**
         * Compared against free heap bytes, so the limit is 50,000 bytes.
         */
        final static long MEM_LIMIT = 50*1000;

        /**
         * Put an image into the cache.
         * @param key String unique identifier for the image
         * @param im Image to put in the cache.
         */
        public static void put(String key, Image im)  {
                // The entry is stored before the memory check, so clean may evict the image just
                // added when it ties at zero hits and is older than nothing else.
                hashtable.put(key, new Entry(counter++, im));
                // Only one entry is removed per put, however low free memory is.
                if (memory() < MEM_LIMIT) {
                        clean();
                }
        }

        /**
         * Removes the entry with the fewest hits, and on a tie the one with the lowest sequence,
         * meaning the oldest put. Does nothing when the table is empty.
         */
        private static void clean() {
                Enumeration keys = hashtable.keys();
                if (keys.hasMoreElements()) {
                        Object lowKey = keys.nextElement();
                        Entry lowGuy = (Entry)hashtable.get(lowKey);
                        while (keys.hasMoreElements()) {
                                Object key = keys.nextElement();
                                Entry e = (Entry)hashtable.get(key);
                                if (e.hits < lowGuy.hits) {
                                        lowKey = key;
                                        lowGuy = e;
                                } else if (e.hits == lowGuy.hits) {
                                        if (e.sequence < lowGuy.sequence) {
                                                lowKey = key;
                                                lowGuy = e;
                                        }
                                }
                        }
                        hashtable.remove(lowKey);
                }

        }

        static long memory() {
                return Runtime.getRuntime().freeMemory();
        }
}
