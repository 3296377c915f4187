/*
 * Carries a String set at construction and returned as the same reference by getText.
 */
package com.lanvenix.rei.event;

public class TextEvent {

    String text;

    public TextEvent (String pText) {
        text = pText;
    }

    public String getText(){
        return text;
    }
}
