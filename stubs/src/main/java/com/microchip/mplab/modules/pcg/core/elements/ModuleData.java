package com.microchip.mplab.modules.pcg.core.elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Stand-in for MCC's device database: a module type's registers, settings and interrupt. */
public class ModuleData {
    private final Map<String, Setting> settings = new HashMap<>();
    private final List<Register> registers = new ArrayList<>();
    private String interrupt;

    /** Reads the stand-in device data of a module type from devices/type.txt on the class path. */
    public ModuleData(String type) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ModuleData.class.getResourceAsStream("/devices/" + type + ".txt"), StandardCharsets.UTF_8))) {
            Register register = null;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] fields = line.split("\\|");
                if (line.startsWith("#")) {
                    continue;
                }
                if (fields[0].equals("interrupt")) {
                    interrupt = fields[1];
                    continue;
                }
                if (register == null || !register.name.equals(fields[0])) {
                    register = new Register(fields[0]);
                    registers.add(register);
                }
                Setting setting = new Setting(fields);
                register.settings.add(setting);
                settings.put(setting.name, setting);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Setting getSettingByAlias(String alias) {
        return settings.get(alias);
    }

    public boolean containsSettingByAlias(String alias) {
        return settings.containsKey(alias);
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }

    /** The module's interrupt of that name, null when it has none. */
    public String getInterrupt(String name) {
        return name.equals(interrupt) ? interrupt : null;
    }
}
