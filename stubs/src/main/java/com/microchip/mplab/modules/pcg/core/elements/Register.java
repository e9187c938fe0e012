package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MCC: a register of the module, from the stand-in device data. */
public class Register {
    final String name;
    final List<Setting> settings = new ArrayList<>();

    Register(String name) {
        this.name = name;
    }

    /** A fresh copy of the register at its default options. */
    public RegisterInterface getRegisterInterface() {
        return new RegisterInterface(this);
    }
}
