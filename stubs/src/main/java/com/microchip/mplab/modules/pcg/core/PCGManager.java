package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for MCC's manager: the device's clocks and pins, its listeners, the generate list and the
 * code generator.
 */
public class PCGManager {
    private static final PCGManager manager = new PCGManager();

    final Set<ModuleMode> generateList = new LinkedHashSet<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    private final Map<String, Pin> pins = new HashMap<>();
    private final Map<Pin, Module> pinHolders = new HashMap<>();
    private float peripheralClockFrequency = 4000000;

    private PCGManager() {
        for (String function : new String[] {"RTCC", "TMPRN", "PWRLCLK"}) {
            pins.put(function, new Pin(function));
        }
    }

    public static PCGManager getManager() {
        return manager;
    }

    public float getSOSCClockFrequency() {
        return 32768;
    }

    public float getLPRCClockFrequency() {
        return 31000;
    }

    public float getPeripheralClockFrequency() {
        return peripheralClockFrequency;
    }

    /** The clock settings changed: every listener hears "clockChanged". */
    public void setPeripheralClockFrequency(float frequency) {
        peripheralClockFrequency = frequency;
        for (ModuleMode listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(new PCGEvent(this, "clockChanged"));
        }
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    /** A pin is available to a module when it is free or that module holds it already. */
    public boolean isPinAvailable(String function, Module module) {
        Pin pin = pins.get(function);
        return pin != null && (pinHolders.get(pin) == null || pinHolders.get(pin) == module);
    }

    public Pin requestPin(String function, Module module) {
        if (!isPinAvailable(function, module)) {
            return null;
        }
        pinHolders.put(pins.get(function), module);
        return pins.get(function);
    }

    public void releasePin(Pin pin) {
        pinHolders.remove(pin);
    }

    public Pin getPin(String function) {
        return pins.get(function);
    }

    public Module getPinHolder(String function) {
        return pinHolders.get(pins.get(function));
    }

    public Set<ModuleMode> getGenerateList() {
        return generateList;
    }

    /**
     * Renders every module in the generate list into the folder, as module name.c and .h, through
     * the templates its mode names, with moduleName, initializers and model in their data.
     */
    public void generate(File folder) {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_35);
        configuration.setClassForTemplateLoading(PCGManager.class, "/");
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        for (ModuleMode mode : new ArrayList<>(generateList)) {
            Map<String, Object> data = new HashMap<>();
            data.put("moduleName", mode.getModuleName());
            data.put("initializers", mode.getDataModel().getInitializers());
            data.put("model", mode.getDataModel());
            String file = mode.getModuleName().toLowerCase();
            try {
                for (String[] output : new String[][] {{mode.getCTemplate(), file + ".c"}, {mode.getHTemplate(), file + ".h"}}) {
                    try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, output[1])), StandardCharsets.UTF_8)) {
                        configuration.getTemplate(output[0]).process(data, out);
                    }
                }
                mode.codeGenerationSuccessful();
            } catch (IOException | TemplateException e) {
                System.out.println(mode.getModuleName() + ": code generation failed: " + e);
                mode.codeGenerationFailed();
            }
        }
    }
}
