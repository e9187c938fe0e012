package com.microchip.mplab.modules.pcg.core.elements;

/** Stand-in for MCC: a device pin with one function, as the pin manager hands it to a module. */
public class Pin {
    public static final int OUTPUT = 0;
    public static final int INPUT = 1;

    private final String functionName;
    private boolean digital;
    private int direction = INPUT;
    private boolean startingValue;
    private boolean wpu;

    public Pin(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    // Every pin of the stand-in device has a weak pull-up.
    public boolean hasWpu() {
        return true;
    }

    public void enableWpu(boolean wpu) {
        this.wpu = wpu;
    }
}
