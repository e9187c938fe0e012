/*
 * Acts as the configurator mode for an RTCC timer peripheral. It keeps a configuration model of
 * named initializers, builds the viewer that edits them, and turns viewer and manager events into
 * option changes, pin requests and releases, and divider values. enableMode must run before any
 * redisplay, because displayCurrentInitializerSettings writes to the viewer it creates.
 * viewerChanged sends each edit to viewerAction or viewerSetting and then redisplays.
 * pcgSettingChanged refreshes frequencies when the system clock changes. The codeGenerated flag is
 * shared by both event paths: once generation succeeds, the next change puts the module back on
 * the generate list.
 */
package obtera;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Calendar;
import java.util.Iterator;

public class Tmr_rtccv3DefaultMode extends ModuleMode 
implements ViewerEventListener, ModuleEventListener
{     
    public static final String modeName                  = "RTCC";
    public static final String RTCC_ENABLE               = "RTCEN";
    public static final String RTCC_OUTPUT_ENABLE        = "RTCOE";
    public static final String ALARM_ENABLE              = "ALRMEN";
    public static final String CHIME_ENABLE              = "CHIME";
    public static final String ALARM_FREQ                = "AMASK";
    public static final String ALARM_RPT                 = "ARPT";
    public static final String RTCC_OUTPUTS              = "RTCOUT";
    public static final String RTCC_CLOCK                = "RTCLK";
    public static final String RTCC_TIME                 = "RTCC_TIME";
    /**
     * Holds the same key as RTCC_CLOCK, so both constants name one setting.
     */
    public static final String RTCC_INPUT_CLOCK          = "RTCLK";
    public static final String ALARM_TIME                = "ALARM_TIME";
    
    public static final String INTERRUPT_RTCC               = "RTCI";
    /**
     * pinAllocated matches pin function names by substring, so any function containing this text
     * is taken as the RTCC output pin.
     */
    public static final String RTCC_PIN_NAME              = "RTCC";
    public static final String INTERRUPT_RTCC_FUNCTION    =  "RTCC";
    public static final String INTERRUPT_RTCC_DISPLAY     =  "RTCC";  
    public static final String PRESCALAR                 = "PS";
    public static final String TIMESTAMPA                = "TSAEN";
    public static final String TIMESTAMPB                = "TSBEN";
    public static final String TIMESTAMPA_PIN_NAME             = "TMPRN";
    public static final String DIVFACTOR                 = "DIV";
    public static final String FDIVFACTOR                = "FDIV";
    public static final String PWRLCLK_PIN_NAME          = "PWRLCLK";
    public static final String TMR_FREQUENCY             = "timerFrequency";
    /**
     * Hex strings from the last in-range computeDivFactor call, kept for reuse.
     */
    private String div, fdiv;
    /**
     * Frequency of the currently chosen clock source. It is always stored as text in the
     * TMR_FREQUENCY setting, and computeDivFactor parses it back.
     */
    public float timerFrequency;
    public static double RTCC_FOUT;
    /**
     * Static, so every instance shares it. Each computeDivFactor call overwrites it, even when the
     * result is out of range.
     */
    public static int coarsefreqfactor;
    
    private Pin rtccPin;
    private Pin timestampAPin;
    private Pin pwrlclkPin;
            
    private static final int ALERT_ID_NO_RTCC_PIN               = 0;   
    
    private static final String ALERT_MESSAGE_NO_RTCC_PIN = "The RTCC pin is not allocated to this module";
    
    private Tmr_rtccv3DefaultModeViewer viewer;
    private Tmr_rtccv3DefaultConfiguration model;
    
    /**
     * Set after a successful generation. Any later change clears it and re-adds the module to the
     * generate list.
     */
    private boolean codeGenerated;
    /**
     * Used as the timer frequency when the power-line clock source is selected.
     */
    private final float POWERLINEFREQUENCY = 60.0f;

    
    /**
     * The model is built here, so enableMode and reloadConfiguration rebuild it only when it is
     * null.
     */
    public Tmr_rtccv3DefaultMode(Module moduleBase) {
        super(moduleBase, "");
        model = new Tmr_rtccv3DefaultConfiguration(modeName);
    }

    
    /**
     * Only pins whose function name contains the RTCC pin name are kept. Such a pin becomes a
     * digital output with its weak pull-up off, and the missing-pin alert is cleared. The result
     * is null for every pin.
     */
    public String pinAllocated(Pin pin) {
        if (pin.getFunctionName().contains(RTCC_PIN_NAME))
        {
            rtccPin = pin;
            pin.setDigital(true);
            pin.setDirection(Pin.OUTPUT);
            if (pin.hasWpu()) {
                pin.enableWpu(false);
            }

            removeAlert(ALERT_ID_NO_RTCC_PIN);
         }
        return null;
    }

    
    /**
     * Only losing the RTCC output pin matters here. Timestamp and power-line pins are released
     * elsewhere without an alert.
     */
    public void pinDeallocated(Pin pin) {
        if (pin.equals(rtccPin)) {
            reportAlert(ALERT_ID_NO_RTCC_PIN, ALERT_MESSAGE_NO_RTCC_PIN);
            rtccPin = null;
        }
         
    }
    /**
     * Sets up the timestamp A and power-line clock pins as digital inputs with a low starting
     * value and no weak pull-up.
     */
    private void setPin(Pin pin) {
        pin.setDigital(true);
	pin.setDirection(Pin.INPUT);
	pin.setStartingValue(false);
	if (pin.hasWpu()) {
            pin.enableWpu(false);
	 }
    }
    
   
    private Initializer addNewInitializer(String name) {

        ModuleData moduleData = super.getModuleData();
        Initializer initializer = model.addNewInitializer(moduleData, name);
        // The new initializer is selected before the later getSelectedInitializer call, so the
        // frequency lands on it and not on the one chosen before.
        model.setSelectedInitializer(model.getInitializers().size() - 1);
        // Uses the current time as text in Date.toString form, both as the RTCC time and as the
        // alarm time, and also copies it into the model.
        String cTime = Calendar.getInstance().getTime().toString();
        initializer.setAdditionalSetting(RTCC_TIME, cTime);
        initializer.setAdditionalSetting(ALARM_TIME, cTime);
        initializer.setOptionByAlias(RTCC_ENABLE,"enabled");
        // New initializers default to the SOSC clock, with its frequency from the manager.
        initializer.setAdditionalSetting(RTCC_INPUT_CLOCK,"SOSC");
        timerFrequency =  PCGManager.getManager().getSOSCClockFrequency();
        model.getSelectedInitializer().setAdditionalSetting(TMR_FREQUENCY, Float.toString(timerFrequency));
        model.setRTCCTime(cTime);
        model.setAlarmTime(cTime);

        return initializer;
    }

    private void displayCurrentInitializerSettings() {

        int selectedInitializerIndex = model.getSelectedInitializerIndex();
        boolean clockAlert = false;
        // Only the upb module type computes dividers. A true result means the divider is out of
        // range and makes the viewer show a clock alert.
        if (getModuleType().contentEquals("tmr_rtcc_upb")){
                    clockAlert = computeDivFactor(model.getSelectedInitializer());}
                viewer.displayCurrentInitializerSettings(selectedInitializerIndex, model.getSelectedInitializer(), clockAlert);
        }

    @Override
    public ModeContainer getViewer() {
        return viewer;
    }

    public void enableMode() {
        ModuleData data = super.getModuleData();
        if (model == null) {
            model = new Tmr_rtccv3DefaultConfiguration(modeName);
        }
        if (model.getInitializers().isEmpty()) {
            // Makes sure there is always a selected initializer before the viewer and the RTCOE
            // check below read it.
            addNewInitializer("Initialize");
        }
        viewer = new Tmr_rtccv3DefaultModeViewer(model.getInitializers(),data);
        viewer.setName(getModuleName());
        viewer.addViewerListener(this);

        displayCurrentInitializerSettings();
        // request a pin if we are enabling RTC out
         if (rtccPin == null) 
         {
            // Requests the output pin only if the RTCOE option is enabled and no pin is held yet.
            if (model.getSelectedInitializer().getOptionByAlias(RTCC_OUTPUT_ENABLE).equalsIgnoreCase("enabled")) {
                        selectAndReport(RTCC_PIN_NAME);
            } 
         }
         
         // add RTC interrupt to model
         addToIntSrcList(INTERRUPT_RTCC, INTERRUPT_RTCC_DISPLAY, INTERRUPT_RTCC_FUNCTION);
   
    }
    public void additionalActions() {
         // Registering here is what lets pcgSettingChanged receive clock changes. cleanUp removes
         // the listener again.
         PCGManager.getManager().addPCGListener(this);
         addToGenerateList();
         needsFocus();
    }

    public void cleanUp() {
    if (viewer != null) {
            viewer.cleanUp();
        }
        if (model != null) {
            model.cleanUp();
        }
    
            // Pins are handed back to the manager and their fields nulled, so a later enable
            // starts with no pins held.
            PCGManager manager = PCGManager.getManager();
            if (rtccPin != null) {
                manager.releasePin(rtccPin);
                rtccPin = null;
            }
            manager.releasePin(timestampAPin);
            timestampAPin = null;
            manager.releasePin(pwrlclkPin);
            pwrlclkPin = null;
            manager.removePCGListener(this);
            removeFromGenerateList();
            removeAllInterrupts();
    }

    public SaveConfigurationData getSaveConfiguration() {
        SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());
        // Saved as "true" or "false" under the interrupt name. reloadConfiguration reads the same
        // key back with Boolean.parseBoolean.
        retVal.addSetting(INTERRUPT_RTCC, Boolean.toString(model.usesInterrupt(INTERRUPT_RTCC)));
        retVal.setSaveProperty("mcc.save.pin", "auto");
        return retVal;
    }

    public String getConfigurationDescription() {
        return getModeName();
    }

    public void codeGenerationSuccessful() {
        // Leaves the generate list until a later change sets codeGenerated back and re-adds the
        // module.
        removeFromGenerateList();
        codeGenerated = true;
    }

    public void codeGenerationFailed() {
    }

    

    public ModuleConfigurationModel getDataModel() {
        return model;
    }
    
    @Override
    public String reloadConfiguration(ReloadModuleData data) {
        if (model == null) {
            model = new Tmr_rtccv3DefaultConfiguration(modeName);
        }
        Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
        Iterator<Register> registersIterator;
        ReloadModuleData.ReloadedInitializer next;
        Initializer init;

        // Each rebuilt initializer is bound to every register interface of the module data before
        // its options are copied, so setOption has registers to write into.
        ModuleData moduleData = super.getModuleData();
        while (initializers.hasNext()) {
            next = initializers.next();
            init = new Initializer(next.getName());
            init.setComment(next.getComment());
            registersIterator = moduleData.getRegistersIterator();
            while (registersIterator.hasNext()) {
                init.add(registersIterator.next().getRegisterInterface());
            }
            Iterator<String> settings = next.getSettings();
            while (settings.hasNext()) {
                String settingName = settings.next();
                init.setOption(settingName, next.getOption(settingName));
            }
            Iterator<String> additionalSettings = next.getAdditionalSettings();
            while (additionalSettings.hasNext()) {
               String addSett = additionalSettings.next();
               init.setAdditionalSetting(addSett, next.getAdditionalSetting(addSett));
               // Matched by substring. With several initializers, the model ends up with the times
               // of the last one read.
               if (addSett.contains(RTCC_TIME)){
                    model.setRTCCTime(next.getAdditionalSetting(addSett));
                }
               if(addSett.contains(ALARM_TIME))
               {
               model.setAlarmTime(next.getAdditionalSetting(addSett));
               }
           }
            model.addInitializer(init);
        }
       String usesInterrupt = data.getOtherSettingOption(INTERRUPT_RTCC);
         // A missing setting counts as false, so the interrupt is not marked as used.
         if (usesInterrupt != null &&  Boolean.parseBoolean (usesInterrupt)) {
             model.addUsedInterrupt(getModuleData().getInterrupt(INTERRUPT_RTCC));
            }
       return null;
    }

  @Override
    
    public String getCTemplate() {

        // The upb module type has its own C and header templates, and every other type uses the
        // common pair.
        if(getModuleType().contentEquals("tmr_rtcc_upb"))
             return "/obtera/templates/template_upb_c.c";
             else
         return "/obtera/templates/template_c.c";

    }

    @Override
    public String getHTemplate() {
       if(getModuleType().contentEquals("tmr_rtcc_upb"))
             return "/obtera/templates/template_upb_h.h";
             else        
                return "/obtera/templates/template_h.h";

    }
    
    public void pcgSettingChanged(PCGEvent evt) {
        Object source = evt.getSource();
        // Only clockChanged events sent by the manager are handled. Other events and sources are
        // ignored.
        if (source instanceof PCGManager) {
            if (evt.getEventType().equals("clockChanged"))
            {
            for (Initializer initializer : model.getInitializers()) {
                // Only initializers clocked from FCY follow the peripheral clock. For SOSC, LPRC
                // and power-line sources the stored frequency is kept. The dividers are recomputed
                // here whatever the module type.
                if (initializer.containsSetting(RTCC_INPUT_CLOCK) && initializer.getOptionByAlias(RTCC_INPUT_CLOCK).contains("FCY")) {
                    initializer.setAdditionalSetting(TMR_FREQUENCY, Float.toString(PCGManager.getManager().getPeripheralClockFrequency()));
                    computeDivFactor(initializer);
                }
            }
            displayCurrentInitializerSettings();
            if (codeGenerated) {
                    codeGenerated = false;
                    addToGenerateList();
                    needsFocus();
                }

            }
        }
        
    }
    
   
    
   
    
    public void viewerChanged(ViewerEvent ve) {

        String property = ve.getProperty();
        String type = ve.getType();
        if (type.equals("action"))
        {
            viewerAction(ve);
        } 
        else if (type.equals("setting"))
        {
            viewerSetting(ve);
        }
        // Changing the selected initializer is a view change only, so it does not mark code for
        // regeneration.
        if (codeGenerated && ! property.equals("initializerChanged"))
        {
            codeGenerated = false;
            addToGenerateList();
        }
       // Runs after every event, so actions that already redisplay end up updating the view twice.
       displayCurrentInitializerSettings();
    }
    private void viewerAction(ViewerEvent ve)
    {
        String property = ve.getProperty();
        
           if (property.equals("addInitializer")) {
        addNewInitializer(Initializer.getInitializerUniqueName("initializerNew", model.getInitializers()));
        displayCurrentInitializerSettings();
    } else if (property.equals("removeInit")) {
                model.removeSelectedInitializer();
                displayCurrentInitializerSettings();

    } else if (property.equals("initializerChanged")) {
        // The viewer sends the new selection as an Integer index.
        int selectedInitializerIndex = ((Integer)ve.getValue()).intValue();
        model.setSelectedInitializer(selectedInitializerIndex);

		displayCurrentInitializerSettings();
    }
    else if (property.equals("initializerNameChanged")) {
        model.setSelectedInitializerName(ve.getValue().toString());
    }
    else if (property.equals("initializerComment")) {
        model.setSelectedInitializerComment(ve.getValue().toString());
    
    } 
    }
    private void viewerSetting(ViewerEvent ve)
    { 
    
    String property = ve.getProperty();
    String option = ve.getValue().toString();
     if (property.equalsIgnoreCase(RTCC_TIME)) {
        model.setRTCCTime(option);
        model.getSelectedInitializer().setAdditionalSetting(RTCC_TIME, option);
         
     } 
     else if (property.equals(RTCC_INPUT_CLOCK)&& getModuleType().contentEquals("tmr_rtcc_upb")) {
         
        // Clock sources are checked in order: FCY, then LPRC (both by substring), then an exact
        // "PWRCLK", then anything else, which counts as SOSC. For example, "FCY" takes the
        // peripheral clock frequency and releases any power-line pin. For other module types this
        // property falls through to the final else.
        model.updateSelectedInitializerByAlias (property, ve.getValue().toString());
      if (option.contains("FCY"))
      {
           timerFrequency = PCGManager.getManager().getPeripheralClockFrequency();
            PCGManager.getManager().releasePin(pwrlclkPin);
            pwrlclkPin = null;
      }
      else if (option.contains("LPRC"))
      {
          timerFrequency = PCGManager.getManager().getLPRCClockFrequency();
          PCGManager.getManager().releasePin(pwrlclkPin);
            pwrlclkPin = null;
      }
        else if (ve.getValue().equals("PWRCLK"))
        {
          timerFrequency = POWERLINEFREQUENCY;
          // If the power-line pin cannot be had, the frequency is still set to 60 Hz, but no pin
          // is held.
          if(PCGManager.getManager() .isPinAvailable(PWRLCLK_PIN_NAME, moduleBase))
            {
            pwrlclkPin = PCGManager.getManager().requestPin(PWRLCLK_PIN_NAME, moduleBase);
            if (pwrlclkPin != null) {
		setPin(pwrlclkPin);}
             }
        
        }
       else{
            timerFrequency =  PCGManager.getManager().getSOSCClockFrequency();
            PCGManager.getManager().releasePin(pwrlclkPin);
            pwrlclkPin = null;
       }
       // Runs for every clock choice, so computeDivFactor always reads the frequency of the last
       // selection.
       model.getSelectedInitializer().setAdditionalSetting(TMR_FREQUENCY, Float.toString(timerFrequency));
     }
      else if (property.equalsIgnoreCase(ALARM_TIME))
     {
         model.setAlarmTime(option);
         model.getSelectedInitializer().setAdditionalSetting(ALARM_TIME, option);
     
     }else if (property.equalsIgnoreCase(RTCC_OUTPUT_ENABLE)) {
            model.updateSelectedInitializer(property, option);
            // Enabling the output asks for the RTCC pin through selectAndReport, which raises an
            // alert if the pin is taken. Disabling it releases the pin.
            if (option.equalsIgnoreCase("enabled")){
                selectAndReport(RTCC_PIN_NAME);
            } else {
                PCGManager.getManager().releasePin(rtccPin);
                rtccPin = null;
            }
        }                                             
        
        else if (property.equalsIgnoreCase(TIMESTAMPA)) { 
            model.updateSelectedInitializer(property, option);
            if (option.equalsIgnoreCase("enabled")){
                            // The timestamp pin is requested only if it is free. If not, the
                            // option stays enabled with no pin and no alert.
                            if (PCGManager.getManager().isPinAvailable(TIMESTAMPA_PIN_NAME, moduleBase)) {
                                timestampAPin = PCGManager.getManager().requestPin(TIMESTAMPA_PIN_NAME, moduleBase);
                                if (timestampAPin != null){
                                    setPin(timestampAPin);}
                            }
            } else {
                PCGManager.getManager().releasePin(timestampAPin);
                timestampAPin = null;
            }
        } 
        else if (property.equalsIgnoreCase(PRESCALAR)) { 
                        model.getSelectedInitializer().setOptionByAlias(property, option);
  }
      
     else {
                model.getSelectedInitializer().setOptionByAlias(property, option);
                
            }


        model.getSelectedInitializer().getRegisters().get(0).getValue();

    
    }
    public void moduleChanged(ModuleEvent me) {
    }

    private boolean computeDivFactor (Initializer initializer)
    {
        // The prescaler option has the form "1:N", and N is parsed after the prefix is removed.
        // Text that is not numeric makes parseLong or parseDouble throw, and the exception leaves
        // this method.
        double prescalar = Long.parseLong(initializer.getOption(PRESCALAR).replace("1:", ""));
        double clock = Double.parseDouble(initializer.getAdditionalSettingOption(TMR_FREQUENCY));
       
        // The divider is clock/(2*prescaler) - 1. For example, a clock of 100 with 1:8 gives
        // 100/16 - 1 = 5.25, so the coarse part is 5 and the fine part is 0.25*32 = 8, written as
        // "0x5" and "0x8". With 32768 and 1:1 the result is 16383, which gives "0x3fff" and "0x0".
        double divfactor =  ((clock/(2.0f * prescalar)) -1.0f);            
        coarsefreqfactor = (int) Math.floor(divfactor);  
        float finefreqfactor = (float) (divfactor -coarsefreqfactor);
        
        // Coarse values outside 0..65535 return true and leave DIV and FDIV as they were. For
        // example, 60 with 1:256 gives 60/512 - 1 ≈ -0.88, which floors to -1.
        if (coarsefreqfactor >= 0 && coarsefreqfactor <= 65535)
            {
                   
                    div = "0x"+Integer.toString(coarsefreqfactor,16);
                    // The fine part counts thirty-seconds and is truncated, not rounded.
                    fdiv = "0x"+Integer.toString(((int)(finefreqfactor *32)),16) ;
                    initializer.setOptionByAlias(DIVFACTOR, div );
                    initializer.setOptionByAlias(FDIVFACTOR, fdiv );
                    return false;
            }
            else {
                     return true; 
            }
    }

    private void selectAndReport(String rtccPinName)
    {
		// Does nothing while a pin is held. A free pin goes through pinAllocated so it is set up
		// and the alert cleared. If requestPin returns null, no alert is raised.
		if (rtccPin == null) {
			if(PCGManager.getManager().isPinAvailable(rtccPinName, moduleBase))
                        {
                            Pin pin = PCGManager.getManager().requestPin(rtccPinName, moduleBase);
                            if (pin != null) {
                                pinAllocated(pin);
                             }
                        }
                        else
                        {
                            
                                reportAlert(ALERT_ID_NO_RTCC_PIN, ALERT_MESSAGE_NO_RTCC_PIN);
                        }
                    
		}
    }
}
