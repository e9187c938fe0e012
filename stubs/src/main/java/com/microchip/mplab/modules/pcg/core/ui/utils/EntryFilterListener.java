package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.util.EventListener;

/** Stand-in for MCC: hears the numbers an EntryFilter lets through. */
public interface EntryFilterListener extends EventListener {
    void numberEntryEventAction(EntryFilterEvent event);
}
