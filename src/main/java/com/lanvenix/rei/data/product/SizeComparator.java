/*
 * Orders clothing size labels without regard to case. Named sizes such as "S" or "X LARGE" follow
 * a fixed small-to-large table, while other labels are compared by their leading number and then
 * by the remaining text.
 */
package com.lanvenix.rei.data.product;

import java.util.Comparator;

public class SizeComparator implements Comparator<String> {

    private String sizeOrder[] = {
            "XXS",
            "XS","X SMALL","EXTRA SMALL",
            "S","SMALL",
            "M","MEDIUM",
            "L","LARGE",
            "XL","X LARGE",
            "XXL","XX LARGE",
            "XXXL","XXX LARGE"
    };
    
    @Override
    public int compare(String object1, String object2) {
        String s1 = object1.toUpperCase();
        String s2 = object2.toUpperCase();
        
        int line1 = -1;
        int line2 = -1;

        // Each label takes the index of the last table entry it equals or starts with followed by
        // a non-letter, so "S 10" maps to "S" but "SHORT" matches nothing.
        for (int i = 0; i < sizeOrder.length; i++) {
            if (s1.equals(sizeOrder[i])) {
                line1 = i;
            } else if (s1.startsWith(sizeOrder[i]) && !Character.isLetter(s1.charAt(sizeOrder[i].length()))) {
                line1 = i;
            }
            if (s2.equals(sizeOrder[i])) {
                line2 = i;
            } else if (s2.startsWith(sizeOrder[i]) && !Character.isLetter(s2.charAt(sizeOrder[i].length()))) {
                line2 = i;
            }
        }

        // If either label is not in the table, both are compared by number: "10.5" sorts after
        // "9", and "32W" against "32L" ties on 32, so "W" is compared with "L". An unparsable
        // number is caught, and the uppercase labels are compared as text.
        if (line1 == -1 || line2 == -1) {
        	try {
        		String[] tokens1 = s1.split("[^0-9.]");
        		String[] tokens2 = s2.split("[^0-9.]");
        		double d1 = Double.parseDouble(tokens1[0]);
        		double d2 = Double.parseDouble(tokens2[0]);
        		if (d1 > d2) {
        			return 1;
        		} else if (d1 < d2) {
        			return -1;
        		} else {
        			s1 = s1.replaceFirst(tokens1[0], "").trim();
        			s2 = s2.replaceFirst(tokens2[0], "").trim();
        		}
        	} catch (Exception ex) {
        		// information was not digits, continue sorting by name basis
        	}
            return s1.compareTo(s2);
        } else {
            if (line1 > line2) {
                return 1;
            } else if (line1 < line2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
