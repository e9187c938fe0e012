package obtera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/** Each job of the module, opened and driven as MCC does: constructor, enableMode, additionalActions, then the viewer. */
public class Tmr_rtccv3DefaultModeTest {
    static final String UPB = "tmr_rtcc_upb";
    static final String V3 = "tmr_rtccv3";
    static final PCGManager manager = PCGManager.getManager();
    private final List<Tmr_rtccv3DefaultMode> opened = new ArrayList<>();

    Tmr_rtccv3DefaultMode open(Module module) {
        Tmr_rtccv3DefaultMode mode = new Tmr_rtccv3DefaultMode(module);
        mode.enableMode();
        mode.additionalActions();
        opened.add(mode);
        return mode;
    }

    @After
    public void closeProject() {
        for (Tmr_rtccv3DefaultMode mode : opened) {
            mode.cleanUp();
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName())) {
                return (T) component;
            }
            if (component instanceof Container) {
                T found = find((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Tmr_rtccv3DefaultConfiguration model(Tmr_rtccv3DefaultMode mode) {
        return (Tmr_rtccv3DefaultConfiguration) mode.getDataModel();
    }

    static Initializer selected(Tmr_rtccv3DefaultMode mode) {
        return model(mode).getSelectedInitializer();
    }

    /** What the alarm and RTCC output check boxes, drawn in their panels' borders, fire. */
    static void set(Tmr_rtccv3DefaultMode mode, String setting, String option) {
        mode.getViewer().fireViewerEvent("setting", setting, option);
    }

    static Date date(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }

    @Test
    public void opensWithOneInitializerAtTheCurrentTimeOnSosc() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        Initializer initializer = selected(mode);
        assertEquals(1, model(mode).getInitializers().size());
        assertEquals("Initialize", initializer.getName());
        assertEquals("enabled", initializer.getOption("RTCEN"));
        long now = System.currentTimeMillis();
        for (String time : new String[] {"RTCC_TIME", "ALARM_TIME"}) {
            assertTrue(Math.abs(now - Tmr_rtccv3DefaultConfiguration.parseDate(
                    initializer.getAdditionalSettingOption(time)).getTime()) < 5000);
        }
        assertEquals("SOSC", initializer.getOption("RTCLK"));
        assertEquals("1:1", initializer.getOption("PS"));
        assertEquals("0x3fff", initializer.getOption("DIV"));
        assertEquals("0x8000", initializer.getRegisters().get(0).getValue());
        assertTrue(mode.getInterrupts().contains("RTCI"));
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void initialTimeSpinnerGivesTheBcdTimeRegisters() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        JSpinner currentTime = find(mode.getViewer(), "currentTime");
        currentTime.setValue(date(2026, 12, 11, 8, 36, 1));
        Tmr_rtccv3DefaultConfiguration model = model(mode);
        assertEquals("0x2612", model.getDateH());
        assertEquals("0x1105", model.getDateL());
        assertEquals("0x836", model.getTimeH());
        assertEquals("0x100", model.getTimeL());
        assertEquals("0x26", model.getTimeYear());
        assertEquals("0x1211", model.getTimeMonthMDay());
        assertEquals("0x508", model.getTimeWDayHour());
        assertEquals("0x3601", model.getTimeMinSec());
    }

    @Test
    public void alarmSettingsFillAlcfgrptAndTheRepeatCountStaysInRange() throws Exception {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", V3));
        set(mode, "ALRMEN", "enabled");
        ((JSpinner) find(mode.getViewer(), "alarmTime")).setValue(date(2026, 12, 12, 7, 5, 9));
        ((JComboBox<?>) find(mode.getViewer(), "alarmFreq")).setSelectedItem("Every Minute");
        JFormattedTextField repeatCount = ((JSpinner.DefaultEditor) ((JSpinner) find(mode.getViewer(), "alarmRepeatCount")).getEditor()).getTextField();
        repeatCount.setText("12");
        repeatCount.commitEdit();
        ((AbstractButton) find(mode.getViewer(), "repeatIndef")).doClick(0);
        assertEquals("0xCC0C", selected(mode).getRegisters().get(2).getValue());
        Tmr_rtccv3DefaultConfiguration model = model(mode);
        assertEquals("0x1212", model.getAlarmMonthMDay());
        assertEquals("0x607", model.getAlarmWDayHour());
        assertEquals("0x509", model.getAlarmMinSec());
        assertEquals("0x2612", model.getAlarmDateH());
        assertEquals("0x1206", model.getAlarmDateL());
        assertEquals("0x705", model.getAlarmTimeH());
        assertEquals("0x900", model.getAlarmTimeL());
        repeatCount.setText("256");
        repeatCount.setText("1x");
        assertEquals("12", repeatCount.getText());
    }

    @Test
    public void rtccOutputTakesTheRtccPinOrReportsItTaken() {
        Module module = new Module("RTCC", UPB);
        Tmr_rtccv3DefaultMode mode = open(module);
        Pin pin = manager.getPin("RTCC");
        set(mode, "RTCOE", "enabled");
        assertEquals(module, manager.getPinHolder("RTCC"));
        assertTrue(pin.isDigital());
        assertEquals(Pin.OUTPUT, pin.getDirection());
        set(mode, "RTCOE", "disabled");
        assertNull(manager.getPinHolder("RTCC"));

        manager.requestPin("RTCC", new Module("RTCC", V3));
        set(mode, "RTCOE", "enabled");
        assertEquals("The RTCC pin is not allocated to this module", mode.getAlerts().get(0));
        manager.releasePin(pin);
        mode.pinAllocated(manager.requestPin("RTCC", module));
        assertTrue(mode.getAlerts().isEmpty());
        mode.pinDeallocated(manager.getPin("TMPRN"));
        assertTrue(mode.getAlerts().isEmpty());
        mode.pinDeallocated(pin);
        assertEquals("The RTCC pin is not allocated to this module", mode.getAlerts().get(0));
    }

    @Test
    public void clockSourceAndPrescalerSetTheDividers() {
        Module module = new Module("RTCC", UPB);
        Tmr_rtccv3DefaultMode mode = open(module);
        JComboBox<?> clock = find(mode.getViewer(), "rtccClockSource");
        JComboBox<?> prescaler = find(mode.getViewer(), "prescalar");
        JLabel alert = find(mode.getViewer(), "clockSettingAlert");
        clock.setSelectedItem("LPRC");
        prescaler.setSelectedItem("1:16");
        assertEquals("0x3c7", selected(mode).getOption("DIV"));
        assertEquals("0x18", selected(mode).getOption("FDIV"));
        clock.setSelectedItem("FCY");
        prescaler.setSelectedItem("1:1");
        assertEquals("Clock Divider: 0x1e847f > 0xFFFF", alert.getText());
        assertEquals(PCGIconProvider.WARNING_ICON, alert.getIcon());
        prescaler.setSelectedItem("1:64");
        assertEquals("", alert.getText());
        assertNull(alert.getIcon());
        assertEquals("0x7a11", selected(mode).getOption("DIV"));
        prescaler.setSelectedItem("1:1");
        clock.setSelectedItem("PWRCLK");
        assertEquals("0x1d", selected(mode).getOption("DIV"));
        assertEquals(module, manager.getPinHolder("PWRLCLK"));
        clock.setSelectedItem("SOSC");
        assertNull(manager.getPinHolder("PWRLCLK"));
    }

    @Test
    public void timestampsSetTheirBitsAndTimestampATakesTheTmprnPin() {
        Module module = new Module("RTCC", UPB);
        Tmr_rtccv3DefaultMode mode = open(module);
        AbstractButton timestampA = find(mode.getViewer(), "enableTimestampA");
        timestampA.doClick(0);
        ((AbstractButton) find(mode.getViewer(), "enableTimestampB")).doClick(0);
        assertEquals(module, manager.getPinHolder("TMPRN"));
        assertEquals("0x8003", selected(mode).getRegisters().get(0).getValue());
        timestampA.doClick(0);
        assertEquals("disabled", selected(mode).getOption("TSAEN"));
        assertNull(manager.getPinHolder("TMPRN"));
    }

    @Test
    public void initializerBarAddsSelectsRenamesAndRemoves() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        List<Initializer> initializers = model(mode).getInitializers();
        AbstractButton remove = find(mode.getViewer(), "removeInit");
        ((AbstractButton) find(mode.getViewer(), "addInitializer")).doClick(0);
        assertEquals("initializerNew", initializers.get(1).getName());
        assertEquals(1, model(mode).getSelectedInitializerIndex());
        ((JComboBox<?>) find(mode.getViewer(), "initializers")).setSelectedIndex(0);
        assertEquals(0, model(mode).getSelectedInitializerIndex());
        JTextField name = find(mode.getViewer(), "initializerName");
        name.setText("Start");
        name.postActionEvent();
        JTextField comment = find(mode.getViewer(), "initializerComment");
        comment.setText("at power-up");
        comment.postActionEvent();
        assertEquals("Start", initializers.get(0).getName());
        assertEquals("at power-up", initializers.get(0).getComment());
        remove.doClick(0);
        assertEquals(1, initializers.size());
        assertEquals("initializerNew", initializers.get(0).getName());
        remove.doClick(0);
        assertEquals(1, initializers.size());
    }

    @Test
    public void rtccv3HidesTheClockPrescalerAndTimestampPanels() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", V3));
        assertFalse(find(mode.getViewer(), "clockPanel").isVisible());
        assertFalse(find(mode.getViewer(), "prescalar").isVisible());
        assertFalse(find(mode.getViewer(), "jPanel1").isVisible());
    }

    @Test
    public void clockChangeOrSettingChangeAfterGenerationPutsTheModuleBack() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        mode.codeGenerationSuccessful();
        assertFalse(manager.getGenerateList().contains(mode));
        manager.setPeripheralClockFrequency(8000000);
        manager.setPeripheralClockFrequency(4000000);
        assertTrue(manager.getGenerateList().contains(mode));
        mode.codeGenerationSuccessful();
        set(mode, "CHIME", "enabled");
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void cleanUpFreesThePinAndLeavesTheHost() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        set(mode, "RTCOE", "enabled");
        mode.cleanUp();
        assertNull(manager.getPinHolder("RTCC"));
        assertTrue(mode.getInterrupts().isEmpty());
        assertFalse(manager.getGenerateList().contains(mode));
        mode.codeGenerationSuccessful();
        manager.setPeripheralClockFrequency(4000000);
        assertFalse(manager.getGenerateList().contains(mode));
    }
}
