package obtera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.RegisterInterface;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the module, opened and driven as MCC does: constructor, enableMode, additionalActions, then the viewer. */
public class Tmr_rtccv3DefaultModeTest {
    /**
     * The two module types the tests open; only the tmr_rtccv3 type is expected to hide the clock,
     * prescaler and timestamp panels.
     */
    static final String UPB = "tmr_rtcc_upb";
    static final String V3 = "tmr_rtccv3";
    /**
     * One manager shared by every test and by the modes themselves; its pins, listeners, generate
     * list and clock carry over from test to test unless undone.
     */
    static final PCGManager manager = PCGManager.getManager();
    /**
     * Modes opened during a test, cleaned up afterwards so none keeps pins, listeners or a place
     * in the generate list into the next test.
     */
    private final List<Tmr_rtccv3DefaultMode> opened = new ArrayList<>();
    @Rule
    public TemporaryFolder project = new TemporaryFolder();

    /**
     * Follows the host order from the class comment: constructor, enableMode, then
     * additionalActions; the viewer is only looked up after these.
     */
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
            // This also runs for a mode the test has already cleaned up, as in
            // cleanUpFreesThePinsAndLeavesTheHost, so cleanUp has to tolerate a second call.
            mode.cleanUp();
        }
    }

    /**
     * Depth-first search by component name that returns the first match, or null when none
     * matches; the cast is unchecked, so a match of another type fails with ClassCastException
     * where the caller assigns it.
     */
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
        // clear() zeroes every field, milliseconds included, so the date holds exactly the given
        // second in the default time zone; Calendar months start at 0, hence month - 1.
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
            // Both times default to the moment of opening; 5000 ms leaves room for a slow start.
            assertTrue(Math.abs(now - Tmr_rtccv3DefaultConfiguration.parseDate(
                    initializer.getAdditionalSettingOption(time)).getTime()) < 5000);
        }
        assertEquals("SOSC", initializer.getOption("RTCLK"));
        assertEquals("1:1", initializer.getOption("PS"));
        assertEquals("0x3fff", initializer.getOption("DIV"));
        // The first register is 0x8000 with only RTCEN enabled; compare 0x8003 once both
        // timestamps are on.
        assertEquals("0x8000", initializer.getRegisters().get(0).getValue());
        assertTrue(mode.getInterrupts().contains("RTCI"));
        // Opening alone is enough to put the mode on the generate list.
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void initialTimeSpinnerGivesTheBcdTimeRegisters() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        JSpinner currentTime = find(mode.getViewer(), "currentTime");
        // Friday 11 December 2026, 08:36:01 packs as BCD pairs: DATEH is year 26 and month 12,
        // DATEL is day 11 and weekday 5, TIMEH is hour 08 and minute 36, and TIMEL has second 01
        // in the high byte. Hex formatting drops leading zeros, so 0x0836 reads 0x836.
        currentTime.setValue(date(2026, 12, 11, 8, 36, 1));
        Tmr_rtccv3DefaultConfiguration model = model(mode);
        assertEquals("0x2612", model.getDateH());
        assertEquals("0x1105", model.getDateL());
        assertEquals("0x836", model.getTimeH());
        assertEquals("0x100", model.getTimeL());
        // The v3 getters pack the same fields in another grouping: the year alone, then month and
        // day, weekday and hour, minutes and seconds.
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
        // The count is typed and committed through the spinner's own text field, as a user would
        // enter it, not set with setValue.
        JFormattedTextField repeatCount = ((JSpinner.DefaultEditor) ((JSpinner) find(mode.getViewer(), "alarmRepeatCount")).getEditor()).getTextField();
        repeatCount.setText("12");
        repeatCount.commitEdit();
        ((AbstractButton) find(mode.getViewer(), "repeatIndef")).doClick(0);
        // The low byte 0x0C is the committed repeat count 12; the high byte follows from the alarm
        // settings made above.
        assertEquals("0xCC0C", selected(mode).getRegisters().get(2).getValue());
        Tmr_rtccv3DefaultConfiguration model = model(mode);
        // The alarm is Saturday 12 December 2026, 07:05:09, so the weekday is 6; the BCD packing
        // matches the current time's.
        assertEquals("0x1212", model.getAlarmMonthMDay());
        assertEquals("0x607", model.getAlarmWDayHour());
        assertEquals("0x509", model.getAlarmMinSec());
        assertEquals("0x2612", model.getAlarmDateH());
        assertEquals("0x1206", model.getAlarmDateL());
        assertEquals("0x705", model.getAlarmTimeH());
        assertEquals("0x900", model.getAlarmTimeL());
        // setText does not commit, so these lines check that the field itself refuses both 256 and
        // 1x and keeps the committed 12.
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

        // Another module takes the pin first, so enabling the output has to report alert 0 instead
        // of taking the pin; that module is never cleaned up, so the pin is released on the next
        // lines.
        manager.requestPin("RTCC", new Module("RTCC", V3));
        set(mode, "RTCOE", "enabled");
        assertEquals("The RTCC pin is not allocated to this module", mode.getAlerts().get(0));
        manager.releasePin(pin);
        // Handing the pin over through pinAllocated clears the alert. Losing an unrelated pin
        // (TMPRN) keeps it clear, and losing RTCC raises it again.
        mode.pinAllocated(manager.requestPin("RTCC", module));
        assertTrue(mode.getAlerts().isEmpty());
        mode.pinDeallocated(manager.getPin("TMPRN"));
        assertTrue(mode.getAlerts().isEmpty());
        manager.releasePin(pin);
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
        // The expected values fit DIV = clock ÷ (2 × prescale) − 1, with FDIV as the leftover
        // fraction in 32nds. For example, LPRC at 31000 Hz and 1:16 gives 968.75 − 1, so DIV is
        // 967 = 0x3c7 and FDIV is 0.75 × 32 = 24 = 0x18.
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
        // A clock change alone recomputes DIV: 8 MHz at 1:64 gives 62500 − 1 = 0xf423. The next
        // line restores the manager's default of 4 MHz for later tests.
        manager.setPeripheralClockFrequency(8000000);
        assertEquals("0xf423", selected(mode).getOption("DIV"));
        manager.setPeripheralClockFrequency(4000000);
        prescaler.setSelectedItem("1:1");
        // Choosing PWRCLK as the source takes the PWRLCLK pin for this module, and choosing SOSC
        // afterwards gives it back.
        clock.setSelectedItem("PWRCLK");
        assertEquals("0x1d", selected(mode).getOption("DIV"));
        assertEquals(module, manager.getPinHolder("PWRLCLK"));
        prescaler.setSelectedItem("1:64");
        // At 1:64 the PWRCLK divider would fall below zero, so the alert shows and FDIV drops to
        // 0x0.
        assertEquals("Clock Divider: < 0", alert.getText());
        assertEquals("0x0", selected(mode).getOption("FDIV"));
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
        // Timestamps A and B add the two low bits to the 0x8000 of the first register; only A
        // takes the TMPRN pin, and turning A off frees it.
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
        // The new initializer gets the plain base name, since no other holds it yet, and it
        // becomes the selected one.
        assertEquals("initializerNew", initializers.get(1).getName());
        assertEquals(1, model(mode).getSelectedInitializerIndex());
        ((JComboBox<?>) find(mode.getViewer(), "initializers")).setSelectedIndex(0);
        assertEquals(0, model(mode).getSelectedInitializerIndex());
        JTextField name = find(mode.getViewer(), "initializerName");
        name.setText("Start");
        // postActionEvent stands for Enter, which is when the bar's name and comment fields fire.
        name.postActionEvent();
        JTextField comment = find(mode.getViewer(), "initializerComment");
        comment.setText("at power-up");
        comment.postActionEvent();
        assertEquals("Start", initializers.get(0).getName());
        assertEquals("at power-up", initializers.get(0).getComment());
        // Removes the selected first initializer; the second click leaves the count at 1, so the
        // last remaining initializer stays.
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
        assertFalse(find(mode.getViewer(), "timestampPanel").isVisible());
    }

    @Test
    public void clockChangeOrSettingChangeAfterGenerationPutsTheModuleBack() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        // A successful generation takes the mode off the list; both a clock change and a setting
        // change have to put it back.
        mode.codeGenerationSuccessful();
        assertFalse(manager.getGenerateList().contains(mode));
        // Uses two changes so the clock ends at the 4 MHz default; each change fires clockChanged.
        manager.setPeripheralClockFrequency(8000000);
        manager.setPeripheralClockFrequency(4000000);
        assertTrue(manager.getGenerateList().contains(mode));
        mode.codeGenerationSuccessful();
        set(mode, "CHIME", "enabled");
        assertTrue(manager.getGenerateList().contains(mode));
    }

    @Test
    public void cleanUpFreesThePinsAndLeavesTheHost() {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        set(mode, "RTCOE", "enabled");
        set(mode, "TSAEN", "enabled");
        set(mode, "RTCLK", "PWRCLK");
        // With RTCOE, TSAEN and the PWRCLK source set, three pins are held before cleanUp.
        mode.cleanUp();
        for (String pin : new String[] {"RTCC", "TMPRN", "PWRLCLK"}) {
            assertNull(pin, manager.getPinHolder(pin));
        }
        assertTrue(mode.getInterrupts().isEmpty());
        assertFalse(manager.getGenerateList().contains(mode));
        // After cleanUp, a clock change no longer puts the mode back, so the mode has to stop
        // listening to the manager.
        mode.codeGenerationSuccessful();
        manager.setPeripheralClockFrequency(4000000);
        assertFalse(manager.getGenerateList().contains(mode));
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void generatesAFunctionPerInitializerWithTheTimesAndRegisters() throws Exception {
        // Both types are named RTCC, so both write the same rtcc.c and rtcc.h. The UPB mode leaves
        // the generate list after its own generation, so the second pass renders only the v3 mode.
        for (String type : new String[] {UPB, V3}) {
            Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", type));
            ((JSpinner) find(mode.getViewer(), "currentTime")).setValue(date(2026, 12, 11, 8, 36, 1));
            ((JSpinner) find(mode.getViewer(), "alarmTime")).setValue(date(2026, 12, 12, 7, 5, 9));
            // Adds initializerNew, then selects the first initializer again.
            mode.getViewer().fireViewerEvent("action", "addInitializer", null);
            mode.getViewer().fireViewerEvent("action", "initializerChanged", 0);
            manager.generate(project.getRoot());
            String c = read(new File(project.getRoot(), "rtcc.c"));
            assertTrue(c.contains("void RTCC_Initialize(void)") && c.contains("void RTCC_initializerNew(void)"));
            if (type.equals(UPB)) {
                for (String line : new String[] {"DATEH = 0x2612;", "TIMEH = 0x836;", "ALMDATEH = 0x2612;",
                        "ALMDATEL = 0x1206;", "ALMTIMEH = 0x705;", "ALMTIMEL = 0x900;", "RTCCON1L = 0x8000;", "RTCCON2H = 0x3FFF;"}) {
                    assertTrue(line, c.contains(line));
                }
            } else {
                // The v3 fields are written to one value register in turn, each line indented four
                // spaces, so the order of the BCD fields is part of what is checked.
                assertTrue(c.contains("RTCVAL = 0x26;\n    RTCVAL = 0x1211;\n    RTCVAL = 0x508;\n    RTCVAL = 0x3601;"));
                assertTrue(c.contains("ALRMVAL = 0x1212;\n    ALRMVAL = 0x607;\n    ALRMVAL = 0x509;"));
                assertTrue(c.contains("RCFGCAL = 0x8000;"));
            }
            String h = read(new File(project.getRoot(), "rtcc.h"));
            assertTrue(h.contains("void RTCC_Initialize(void);\nvoid RTCC_initializerNew(void);"));
            assertFalse(manager.getGenerateList().contains(mode));
        }
    }

    /**
     * Builds one line per initializer from its name, comment, every register value and four stored
     * settings, so two lists can be compared with equals.
     */
    static String describe(Initializer initializer) {
        StringBuilder text = new StringBuilder(initializer.getName() + "/" + initializer.getComment());
        for (RegisterInterface register : initializer.getRegisters()) {
            text.append(" ").append(register.getName()).append("=").append(register.getValue());
        }
        for (String setting : new String[] {"RTCC_TIME", "ALARM_TIME", "RTCLK", "timerFrequency"}) {
            text.append(" ").append(initializer.getAdditionalSettingOption(setting));
        }
        return text.toString();
    }

    @Test
    public void savedProjectOpensAgainWithEverySetting() throws Exception {
        Tmr_rtccv3DefaultMode mode = open(new Module("RTCC", UPB));
        set(mode, "RTCOE", "enabled");
        set(mode, "ALRMEN", "enabled");
        set(mode, "AMASK", "Once a Day");
        set(mode, "ARPT", "7");
        ((JComboBox<?>) find(mode.getViewer(), "rtccClockSource")).setSelectedItem("LPRC");
        ((JComboBox<?>) find(mode.getViewer(), "prescalar")).setSelectedItem("1:16");
        ((JSpinner) find(mode.getViewer(), "currentTime")).setValue(date(2026, 12, 11, 8, 36, 1));
        mode.getViewer().fireViewerEvent("action", "addInitializer", null);
        // Names and comments the new, selected initializer before the first one is selected and
        // given its own comment.
        mode.getViewer().fireViewerEvent("action", "initializerNameChanged", "Spare");
        mode.getViewer().fireViewerEvent("action", "initializerComment", "not used yet");
        mode.getViewer().fireViewerEvent("action", "initializerChanged", 0);
        mode.getViewer().fireViewerEvent("action", "initializerComment", "at power-up");
        // Marks the interrupt as used so that the reload can be checked for it.
        model(mode).addUsedInterrupt("RTCI");
        List<String> saved = new ArrayList<>();
        for (Initializer initializer : model(mode).getInitializers()) {
            saved.add(describe(initializer));
        }
        File file = project.newFile("mcc-project.properties");
        // Saved before cleanUp, which frees the RTCC pin that the reopened module has to take
        // back.
        mode.getSaveConfiguration().write(file);
        mode.cleanUp();

        Module module = new Module("RTCC", UPB);
        Tmr_rtccv3DefaultMode reopened = new Tmr_rtccv3DefaultMode(module);
        // Unlike open, the configuration is reloaded between the constructor and enableMode, so
        // the saved settings are in place before enableMode runs.
        reopened.reloadConfiguration(new ReloadModuleData(file));
        reopened.enableMode();
        reopened.additionalActions();
        opened.add(reopened);
        List<String> reloaded = new ArrayList<>();
        for (Initializer initializer : model(reopened).getInitializers()) {
            reloaded.add(describe(initializer));
        }
        assertEquals(saved, reloaded);
        assertEquals("0x2612", model(reopened).getDateH());
        assertTrue(model(reopened).usesInterrupt("RTCI"));
        // The reloaded RTCOE setting claims the RTCC pin again for the new module.
        assertEquals(module, manager.getPinHolder("RTCC"));
    }
}
