package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Stand-in for MCC: the base of the class MCC creates for a module, and what the host calls on it. */
public abstract class ModuleMode {
    protected Module moduleBase;
    private final String modeName;
    private final Map<Integer, String> alerts = new TreeMap<>();
    private final Set<String> interrupts = new LinkedHashSet<>();

    public ModuleMode(Module moduleBase, String modeName) {
        this.moduleBase = moduleBase;
        this.modeName = modeName;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleType() {
        return moduleBase.getType();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public String getModeName() {
        return modeName;
    }

    public void reportAlert(int id, String message) {
        alerts.put(id, message);
        System.out.println(getModuleName() + " alert: " + message);
    }

    public void removeAlert(int id) {
        alerts.remove(id);
    }

    /** The alerts the host shows for the module, id to message. */
    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    /** The host's interrupt list shows the source by name; display text and handler name are not kept. */
    public void addToIntSrcList(String name, String display, String function) {
        interrupts.add(name);
    }

    public Set<String> getInterrupts() {
        return interrupts;
    }

    public void removeAllInterrupts() {
        interrupts.clear();
    }

    public void addToGenerateList() {
        PCGManager.getManager().generateList.add(this);
    }

    public void removeFromGenerateList() {
        PCGManager.getManager().generateList.remove(this);
    }

    // The host brings the module's viewer to the front; the stand-in shows only one.
    public void needsFocus() {
    }

    public abstract ModeContainer getViewer();

    public abstract void enableMode();

    public abstract void additionalActions();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract void pcgSettingChanged(PCGEvent event);

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract String getCTemplate();

    public abstract String getHTemplate();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract void cleanUp();
}
