package com.microchip.mplab.modules.pcg.core.events;

/** Stand-in for MCC: a change in another module; the stand-in host has none to report. */
public class ModuleEvent {
}
