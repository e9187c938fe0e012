package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for MCC: one setting of a register, read from the stand-in device data. */
public class Setting {
    final String name;
    private final int shift;
    private final int mask;
    private final Map<String, Integer> options = new LinkedHashMap<>();

    /** fields: register, setting, bits (high:low or one bit), then option=value, none for a number. */
    Setting(String[] fields) {
        name = fields[1];
        String[] bits = fields[2].split(":");
        shift = Integer.parseInt(bits[bits.length - 1]);
        mask = (1 << (Integer.parseInt(bits[0]) - shift + 1)) - 1;
        for (int i = 3; i < fields.length; i++) {
            String[] option = fields[i].split("=");
            options.put(option[0], Integer.valueOf(option[1]));
        }
    }

    public String[] getOptionNames() {
        return options.keySet().toArray(new String[0]);
    }

    String getDefaultOption() {
        return options.isEmpty() ? "0" : options.keySet().iterator().next();
    }

    /** The option's bits in place in the register; a number setting holds its text (12, 0x3fff). */
    int getValue(String option) {
        return ((options.isEmpty() ? Integer.decode(option) : options.get(option)) & mask) << shift;
    }
}
