/*
 * Holds a cached image with its insertion sequence and use count.
 */
package mobi.dralafen;

import javax.microedition.lcdui.Image;

class Entry {
	public Entry(final short seq, final Image im) {
		sequence = seq;
		image = im;
	}

	final Image image;
	short hits = 0;
	final short sequence;

}
