package com.microchip.mplab.modules.pcg.core.ui.utils;

import javax.swing.event.EventListenerList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Stand-in for MCC: a document filter that tries every edit on the text it would give; a refused
 * edit leaves the text as it was, an accepted one is made and the new text passed on.
 */
public abstract class EntryFilter extends DocumentFilter {
    protected EventListenerList eventList = new EventListenerList();

    protected abstract boolean test(String text);

    protected abstract void fireNumericEntryEvent(String text);

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
        replace(fb, offset, 0, text, attrs);
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        replace(fb, offset, length, "", null);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        Document document = fb.getDocument();
        String newText = new StringBuilder(document.getText(0, document.getLength()))
                .replace(offset, offset + length, text == null ? "" : text).toString();
        if (test(newText)) {
            fb.replace(offset, length, text, attrs);
            fireNumericEntryEvent(newText);
        }
    }
}
