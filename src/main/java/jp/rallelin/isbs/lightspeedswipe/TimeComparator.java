/*
 * Orders local record rows by the numeric time in column 0, fastest first: 48000 against 50000
 * gives -2000.
 */
package jp.rallelin.isbs.lightspeedswipe;

import java.util.Comparator;

final class TimeComparator implements Comparator {
	
	@Override
	public final int compare(Object obj1, Object obj2) {
        final String[] s1 = (String[])obj1;
        final String[] s2 = (String[])obj2;
        return (int)(Long.valueOf(s1[0]) - Long.valueOf(s2[0]));
    }
    
}
