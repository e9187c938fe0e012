package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for MCC: a named set of register values, with free additional settings (key to text). */
public class Initializer {
    private String name;
    private String comment = "";
    private final List<RegisterInterface> registers = new ArrayList<>();
    final Map<String, String> additionalSettings = new LinkedHashMap<>();

    public Initializer(String name) {
        this.name = name;
    }

    /** base when no initializer has that name, else base followed by the first free number. */
    public static String getInitializerUniqueName(String base, List<Initializer> initializers) {
        Set<String> names = new HashSet<>();
        for (Initializer initializer : initializers) {
            names.add(initializer.name);
        }
        String name = base;
        for (int i = 1; names.contains(name); i++) {
            name = base + i;
        }
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void add(RegisterInterface register) {
        registers.add(register);
    }

    public List<RegisterInterface> getRegisters() {
        return registers;
    }

    private RegisterInterface registerOf(String setting) {
        for (RegisterInterface register : registers) {
            if (register.options.containsKey(setting)) {
                return register;
            }
        }
        return null;
    }

    public boolean containsSetting(String setting) {
        return registerOf(setting) != null;
    }

    public String getOption(String setting) {
        RegisterInterface register = registerOf(setting);
        return register == null ? null : register.options.get(setting);
    }

    /** A setting this initializer does not hold is left alone. */
    public void setOption(String setting, String option) {
        RegisterInterface register = registerOf(setting);
        if (register != null) {
            register.options.put(setting, option);
        }
    }

    // In the stand-in device data every setting's alias is its name.
    public String getOptionByAlias(String alias) {
        return getOption(alias);
    }

    public void setOptionByAlias(String alias, String option) {
        setOption(alias, option);
    }

    public void setAdditionalSetting(String key, String value) {
        additionalSettings.put(key, value);
    }

    public String getAdditionalSettingOption(String key) {
        return additionalSettings.get(key);
    }
}
