package com.microchip.mplab.modules.pcg.core.events;

/** Stand-in for MCC: hears a viewer's events. */
public interface ViewerEventListener {
    void viewerChanged(ViewerEvent event);
}
