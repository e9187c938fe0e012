/*
 * Swing panel that shows one RTCC initializer's settings and turns user edits into setting events.
 * The constructor builds the widgets, binds the alarm-mask, output, clock-source and prescaler
 * combo boxes to the module's settings by alias, and adds the two checkboxes that serve as the
 * titles of the alarm and output panel borders. displayCurrentInitializerSettings copies an
 * initializer's options into the widgets, and hides the clock, prescaler and timestamp controls
 * when the initializer lacks those settings. Every edit is reported as fireViewerEvent("setting",
 * alias, value): checkboxes send "enabled" or "disabled", combos send the selected item's text,
 * and spinners send their value's toString().
 */
package obtera;

import com.microchip.mplab.modules.mcc.common.ui.ComponentTitledBorder;
import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;
import com.microchip.mplab.modules.pcg.core.ui.utils.EntryFilterEvent;
import com.microchip.mplab.modules.pcg.core.ui.utils.EntryFilterListener;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * The class implements EntryFilterListener, ActionListener and ChangeListener itself. Each of
 * those three callbacks acts only on events whose source is the alarm repeat-count spinner.
 * stateChanged is registered on that spinner in the constructor.
 */
@SuppressWarnings("serial")
public class Tmr_rtccv3DefaultModeViewer extends ModeContainer  implements EntryFilterListener, ActionListener, ChangeListener  {

    /**
     * Built in the constructor rather than in initComponents, because it becomes the clickable
     * title of alarmPanel's border. Its listener fires ALRMEN and enables or disables alarmPanel's
     * direct children.
     */
    private final JCheckBox alarmEnable;
    /**
     * Same pattern as alarmEnable, for rtccOutputPanel and the RTCOE option.
     */
    private final JCheckBox rtccOutputEnable;

    /**
     * initComponents must run first, since every later statement uses the widgets it creates. The
     * data must hold AMASK and RTCOUT settings, which are fetched without a check. RTCLK and PS
     * are optional and are tested with containsSettingByAlias.
     */
    public Tmr_rtccv3DefaultModeViewer(List<Initializer> initializers, ModuleData data) {
        initComponents();
        super.relayout();
        super.setInitializers(initializers);

        // Background comes from the look-and-feel key PCG.backgroundColor. It is applied to both
        // this container and the inner settings panel so the bordered area matches.
        Color color = UIManager.getDefaults().getColor("PCG.backgroundColor");
        setBackground(color);
        settings.setBackground(color);
        // Replaces the placeholder "Item 1".."Item 4" model set in initComponents with the
        // module's AMASK setting.
        alarmFreq.setModel(new SettingComboBoxModel(data.getSettingByAlias("AMASK")));
        rtccOutput.setModel(new SettingComboBoxModel(data.getSettingByAlias("RTCOUT")));
        if(data.containsSettingByAlias("RTCLK")){
            rtccClockSource.setModel(new SettingComboBoxModel(data.getSettingByAlias("RTCLK")));
        }else{
            // Without an RTCLK setting the combo keeps its default model and gets one plain SOSC
            // entry.
            rtccClockSource.addItem("SOSC");
        }
        
        // Without PS the prescalar combo keeps an empty default model.
        // displayCurrentInitializerSettings hides it when the initializer has no PS setting.
        if(data.containsSettingByAlias("PS")){
            prescalar.setModel(new SettingComboBoxModel(data.getSettingByAlias("PS")));
        }

        // The document creates one IntegerEntryRangeFilter the first time its filter is requested
        // and returns that same instance afterwards. It passes the range 0 to 255, the same bounds
        // as the spinner's SpinnerNumberModel.
        PlainDocument doc = new PlainDocument() {    
            private IntegerEntryRangeFilter filter = null;
            public DocumentFilter getDocumentFilter() {
                if (filter == null) {
                    filter = new IntegerEntryRangeFilter(0, 255, alarmRepeatCount);
                }
                return filter;
            }
        };
        // The cast assumes the spinner's editor is a JSpinner.DefaultEditor, which the default
        // NumberEditor is. The new document starts empty, so setText("0") restores the starting
        // text after the swap.
        JTextComponent textComponent = (((JSpinner.DefaultEditor) alarmRepeatCount.getEditor()).getTextField());
        textComponent.setDocument(doc);
        textComponent.setText("0");
        // Adds the class's own stateChanged next to the anonymous listener from initComponents, so
        // one value change reaches fireViewerEvent for ARPT through both listeners.
        alarmRepeatCount.addChangeListener(this);
        alarmEnable = new JCheckBox("Alarm Enable");
        alarmEnable.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireViewerEvent("setting", "ALRMEN", alarmEnable.isSelected() ? "enabled" : "disabled");
                boolean enable = alarmEnable.isSelected();
                // getComponents returns only direct children. The alarm fields and labels are all
                // added straight to alarmPanel, so this loop reaches each of them.
                Component[] components = alarmPanel.getComponents();
                for(Component component : components){
                    component.setEnabled(enable);
                    
                }
            }

        });

        // The checkbox becomes the title of alarmPanel's etched border, replacing the plain "Alarm
        // Setting" titled border from initComponents.
        ComponentTitledBorder alarmborder = new ComponentTitledBorder(alarmEnable, alarmPanel, BorderFactory.createEtchedBorder());
        alarmPanel.setBorder(alarmborder);
        rtccOutputEnable = new JCheckBox("RTCC Output Enable");
        rtccOutputEnable.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                fireViewerEvent("setting", "RTCOE", rtccOutputEnable.isSelected() ? "enabled" : "disabled");
                boolean enable = rtccOutputEnable.isSelected();
                // Same direct-children loop as the alarm listener. Here it covers rtccOutputLabel
                // and rtccOutput.
                Component[] components = rtccOutputPanel.getComponents();
                for(Component component : components){
                    component.setEnabled(enable);
                    
                }
            }

        });
        // Replaces the "RTCC Output Setting" titled border from initComponents with one titled by
        // rtccOutputEnable.
        ComponentTitledBorder rtccborder = new ComponentTitledBorder(rtccOutputEnable, rtccOutputPanel, BorderFactory.createEtchedBorder());
        rtccOutputPanel.setBorder(rtccborder);
    }

    /**
     * Refreshes every widget from the given initializer; alert decides whether the clock-divider
     * warning shows. JCheckBox.setSelected does not fire ActionListeners, so the enabled state of
     * the alarm and output widgets is set by hand below rather than through the checkbox
     * listeners. Options are compared with equalsIgnoreCase, so "Enabled" and "enabled" both count
     * as on.
     */
    @SuppressWarnings({
    	"null",
    	"static-access"
	})
    public void displayCurrentInitializerSettings(int selectedInitializerIndex, Initializer initializer, boolean alert){
        super.setSelectedInitializer(selectedInitializerIndex);
        if (initializer.getOptionByAlias("RTCEN").equalsIgnoreCase("enabled")){
            rtccEnable.setSelected(true);
        }
        else{
            rtccEnable.setSelected(false);
        }

        if (initializer.getOptionByAlias("ALRMEN").equalsIgnoreCase("enabled")){
            alarmEnable.setSelected(true);
        }
        else{
            alarmEnable.setSelected(false);
        }

        if (initializer.getOptionByAlias("CHIME").equalsIgnoreCase("enabled")){
            repeatIndef.setSelected(true);
        }
        else{
            repeatIndef.setSelected(false);
        }


        // JComboBox.setSelectedItem also notifies the combo's action listeners. This line
        // therefore sends AMASK back out through alarmFreqActionPerformed, and the RTCOUT, RTCLK
        // and PS selections below do the same through their handlers.
        alarmFreq.setSelectedItem(initializer.getOptionByAlias("AMASK"));

        // The stored text is parsed and passed through a Calendar, which hands the spinner a new
        // Date for the same instant. SpinnerDateModel notifies change listeners only when the new
        // value differs from the current one; in that case currentTimeStateChanged re-sends
        // RTCC_TIME.
        Date d = Tmr_rtccv3DefaultConfiguration.parseDate(initializer.getAdditionalSettingOption("RTCC_TIME"));
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		currentTime.setValue(cal.getTime());
		
        // Same round trip for the alarm time. A changed value re-sends ALARM_TIME via
        // alarmTimeStateChanged.
        d = Tmr_rtccv3DefaultConfiguration.parseDate(initializer.getAdditionalSettingOption("ALARM_TIME"));
		cal = Calendar.getInstance();
		cal.setTime(d);
		alarmTime.setValue(cal.getTime());

        // Both branches select the stored RTCOUT value, so the combo stays current even while
        // disabled. Only the enabled state of the combo and its label differs, because
        // rtccOutputEnable.setSelected does not run that checkbox's listener.
        if (initializer.getOptionByAlias("RTCOE").equalsIgnoreCase("enabled")){
            rtccOutputEnable.setSelected(true);
            rtccOutput.setEnabled(true);
            rtccOutputLabel.setEnabled(true);
            rtccOutput.setSelectedItem(initializer.getOptionByAlias("RTCOUT"));
        } else{
            rtccOutputEnable.setSelected(false);
            rtccOutput.setEnabled(false);
            rtccOutput.setSelectedItem(initializer.getOptionByAlias("RTCOUT"));
            rtccOutputLabel.setEnabled(false);
        }
        (((JSpinner.DefaultEditor) alarmRepeatCount.getEditor()).getTextField()).setText(initializer.getOptionByAlias("ARPT"));
        // Needed for the same reason as the output branch: alarmEnable.setSelected above did not
        // run its listener. setAlarmUIEnabled names the seven alarm widgets directly instead of
        // looping over alarmPanel's children.
        if (initializer.getOptionByAlias("ALRMEN").equalsIgnoreCase("enabled")){
            setAlarmUIEnabled(true);
        } else{
            setAlarmUIEnabled(false);
        }
        
        // Either RTCLK or CLKSEL keeps the clock panel in use, but the selection always reads the
        // RTCLK alias. Otherwise the whole clock panel is hidden, including clockSettingAlert,
        // which sits inside it.
        if(initializer.containsSetting("RTCLK") || initializer.containsSetting("CLKSEL")){
            rtccClockSource.setSelectedItem(initializer.getOptionByAlias("RTCLK"));
        }else{
            clockPanel.setVisible(false);
            setVisibleComponents(clockPanel, false);
        }
        
        if(initializer.containsSetting("PS")){
            prescalar.setSelectedItem(initializer.getOptionByAlias("PS"));
        }
        else{
            // Only the prescaler combo and its label are hidden; the clock source row stays
            // visible.
            prescalar.setVisible(false);
            prescalarLabel.setVisible(false);
        }
        
        // The timestamp checkboxes are filled only when both TSAEN and TSBEN exist. If either is
        // missing, the whole timestamp panel is hidden.
        if(initializer.containsSetting("TSAEN") && initializer.containsSetting("TSBEN")){
            if(initializer.getOptionByAlias("TSAEN").equalsIgnoreCase("enabled")){
                enableTimestampA.setSelected(true);
            }
            else{
                enableTimestampA.setSelected(false); 
            }
            if(initializer.getOptionByAlias("TSBEN").equalsIgnoreCase("enabled")){
                enableTimestampB.setSelected(true);
            }
            else{
                enableTimestampB.setSelected(false); 
            }
        }
        else{
			timestampPanel.setVisible(false);
            setVisibleComponents(timestampPanel, false);
        }
        
        // The text depends on the sign of the static Tmr_rtccv3DefaultMode.coarsefreqfactor. A
        // negative value gives "Clock Divider: < 0". Any other value is printed in lowercase hex
        // as too large: 70000 gives "Clock Divider: 0x11170 > 0xFFFF". The label stays out of view
        // if clockPanel was hidden above.
        if(alert==true){
            clockSettingAlert.setVisible(true);
            clockSettingAlert.setIcon(PCGIconProvider.WARNING_ICON);
            String clockdiv =Integer.toHexString(Tmr_rtccv3DefaultMode.coarsefreqfactor);
            clockSettingAlert.setText(Tmr_rtccv3DefaultMode.coarsefreqfactor < 0 ? "Clock Divider: < 0" : "Clock Divider: 0x"+clockdiv+" > 0xFFFF");
        }else{
            clockSettingAlert.setVisible(false);
            clockSettingAlert.setIcon(null);
            clockSettingAlert.setText("");
        }
    }

    /**
     * Sets the enabled state on every descendant of container, depth first. Every Swing JComponent
     * is a Container, so the recursion also walks into labels, combo boxes and spinners, reaching
     * for example a spinner's editor and arrow buttons.
     */
    public void enableComponents(Container container, boolean enable) {
        Component[] components = container.getComponents();
        for (Component component : components) {
            component.setEnabled(enable);
            if (component instanceof Container) {
                enableComponents((Container)component, enable);
                }
            }
        }
    
    /**
     * Sets visibility only on the direct children of container. For each child that is itself a
     * Container, its descendants are passed to enableComponents, so they are enabled or disabled
     * by the flag rather than shown or hidden.
     */
    public void setVisibleComponents(Container container, boolean enable) {
        Component[] components = container.getComponents();
        for (Component component : components) {
            component.setVisible(enable);
            if (component instanceof Container) {
                enableComponents((Container)component, enable);
                }
            }
        }
    
    /**
     * Runs the parent's cleanup first, then detaches every child component from this container.
     */
    @Override
    protected void cleanUp() {
        super.cleanUp();
        removeAll();
    }

    /**
     * Creates and lays out every widget except the two border-title checkboxes, which the
     * constructor adds afterwards. Inside settings there are two columns: RTCC enable, initial
     * time, clock panel and output panel on the left, and the alarm and timestamp panels on the
     * right.
     */
    private void initComponents() { 
        
        settings = new JPanel();
        rtccEnable = new JCheckBox();
        currentTime = new JSpinner();
        currentTimeLabel = new JLabel();
        rtccOutputPanel = new JPanel();
        rtccOutputLabel = new JLabel();
        rtccOutput = new JComboBox<String>();
        alarmPanel = new JPanel();
        alarmRepeatCount = new JSpinner();
        alarmTimeLabel = new JLabel();
        alarmRepeatCountLabel = new JLabel();
        repeatIndef = new JCheckBox();
        alarmFreq = new WideComboBox();
        alarmFreqLabel = new JLabel();
        alarmTime = new JSpinner();
        clockPanel = new JPanel();
        rtccClockSourceLabel = new JLabel();
        rtccClockSource = new JComboBox<String>();
        prescalar = new WideComboBox();
        prescalarLabel = new JLabel();
        clockSettingAlert = new JLabel();
        timestampPanel = new JPanel();
        enableTimestampB = new JCheckBox();
        enableTimestampA = new JCheckBox();

        setName("Form"); 

        settings.setBorder(BorderFactory.createTitledBorder(""));
        // Caps the inner panel at 370 by 376 pixels.
        settings.setMaximumSize(new Dimension(370, 376));
        settings.setName("settings"); 

        // Starts checked; displayCurrentInitializerSettings later sets it from RTCEN.
        rtccEnable.setSelected(true);
        rtccEnable.setText("RTCC Enable");
        rtccEnable.setBorder(null);
        rtccEnable.setName("rtccEnable"); 
        rtccEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rtccEnableActionPerformed(evt);
            }
        });

        // A no-argument SpinnerDateModel starts at the current date and time with no start or end
        // bound. Its value is what the two handlers send as RTCC_TIME.
        currentTime.setModel(new SpinnerDateModel());
        currentTime.setName("currentTime"); 
        currentTime.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                currentTimeStateChanged(evt);
            }
        });
        // Losing focus re-sends RTCC_TIME even when the value has not changed, on top of the
        // change listener above.
        currentTime.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                currentTimeFocusLost(evt);
            }
        });

        currentTimeLabel.setLabelFor(currentTime);
        currentTimeLabel.setText("Initial Time"); 
        currentTimeLabel.setName("currentTimeLabel"); 

        rtccOutputPanel.setBorder(BorderFactory.createTitledBorder("RTCC Output Setting"));
        rtccOutputPanel.setName("rtccOutputPanel"); 

        rtccOutputLabel.setLabelFor(rtccOutput);
        rtccOutputLabel.setText("RTCC Output"); 
        rtccOutputLabel.setName("rtccOutputLabel"); 

        rtccOutput.setName("rtccOutput"); 
        rtccOutput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rtccOutputActionPerformed(evt);
            }
        });

        GroupLayout rtccOutputPanelLayout = new GroupLayout(rtccOutputPanel);
        rtccOutputPanel.setLayout(rtccOutputPanelLayout);
        rtccOutputPanelLayout.setHorizontalGroup(
            rtccOutputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(rtccOutputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(rtccOutputLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(rtccOutput, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        rtccOutputPanelLayout.setVerticalGroup(
            rtccOutputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, rtccOutputPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(rtccOutputPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rtccOutput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(rtccOutputLabel))
                .addContainerGap())
        );

        alarmPanel.setBorder(BorderFactory.createTitledBorder("Alarm Setting"));
        alarmPanel.setName("alarmPanel"); 

        // Value 0, range 0 to 255, step 1. The constructor's document filter uses the same bounds.
        alarmRepeatCount.setModel(new SpinnerNumberModel(0, 0, 255, 1));
        alarmRepeatCount.setName("alarmRepeatCount"); 
        alarmRepeatCount.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                alarmRepeatCountStateChanged(evt);
            }
        });
        alarmRepeatCount.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                alarmRepeatCountFocusLost(evt);
            }
        });

        alarmTimeLabel.setLabelFor(alarmTime);
        alarmTimeLabel.setText("Alarm Time"); 
        alarmTimeLabel.setName("alarmTimeLabel"); 

        alarmRepeatCountLabel.setLabelFor(alarmRepeatCount);
        alarmRepeatCountLabel.setText("Alarm Repeat Count"); 
        alarmRepeatCountLabel.setName("alarmRepeatCountLabel"); 

        repeatIndef.setText("Repeat Alarm Indefinitely");
        repeatIndef.setToolTipText("");
        repeatIndef.setBorder(null);
        repeatIndef.setName("repeatIndef"); 
        repeatIndef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                repeatIndefActionPerformed(evt);
            }
        });

        // Placeholder items only; the constructor swaps in the AMASK setting model.
        alarmFreq.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        alarmFreq.setName("alarmFreq"); 
        alarmFreq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                alarmFreqActionPerformed(evt);
            }
        });

        alarmFreqLabel.setLabelFor(alarmFreq);
        alarmFreqLabel.setText("Alarm Frequency"); 
        alarmFreqLabel.setName("alarmFreqLabel"); 

        alarmTime.setModel(new SpinnerDateModel());
        alarmTime.setName("alarmTime"); 
        alarmTime.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                alarmTimeStateChanged(evt);
            }
        });
        // Like the initial-time spinner, the alarm time is sent both on each value change and on
        // focus loss.
        alarmTime.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                alarmTimeFocusLost(evt);
            }
        });

        GroupLayout alarmPanelLayout = new GroupLayout(alarmPanel);
        alarmPanel.setLayout(alarmPanelLayout);
        alarmPanelLayout.setHorizontalGroup(
            alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(alarmPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(alarmPanelLayout.createSequentialGroup()
                        .addComponent(repeatIndef)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(alarmPanelLayout.createSequentialGroup()
                        .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(alarmRepeatCountLabel)
                            .addComponent(alarmFreqLabel)
                            .addComponent(alarmTimeLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(alarmRepeatCount, GroupLayout.Alignment.TRAILING)
                            .addComponent(alarmFreq, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(alarmTime))))
                .addContainerGap())
        );
        alarmPanelLayout.setVerticalGroup(
            alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(alarmPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(alarmTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(alarmTimeLabel))
                .addGap(10, 10, 10)
                .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(alarmFreq, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(alarmFreqLabel))
                .addGap(9, 9, 9)
                .addGroup(alarmPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(alarmRepeatCount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(alarmRepeatCountLabel))
                .addGap(12, 12, 12)
                .addComponent(repeatIndef)
                .addContainerGap())
        );

        // Linking sizes gives the three labels one shared height, and the next call does the same
        // for the three fields, so each label lines up with its field.
        alarmPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {alarmFreqLabel, alarmRepeatCountLabel, alarmTimeLabel});

        alarmPanelLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] {alarmFreq, alarmRepeatCount, alarmTime});

        clockPanel.setBorder(BorderFactory.createTitledBorder("Clock Setting"));
        clockPanel.setName("clockPanel"); 

        rtccClockSourceLabel.setLabelFor(rtccOutput);
        rtccClockSourceLabel.setText("Clock Source"); 
        rtccClockSourceLabel.setName("rtccClockSourceLabel"); 

        rtccClockSource.setName("rtccClockSource"); 
        rtccClockSource.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rtccClockSourceActionPerformed(evt);
            }
        });

        prescalar.setName("prescalar"); 
        prescalar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                prescalarActionPerformed(evt);
            }
        });

        prescalarLabel.setText("Prescalar");
        prescalarLabel.setName("prescalarLabel"); 

        // Starts empty. Only displayCurrentInitializerSettings gives it text and an icon.
        clockSettingAlert.setName("clockSettingAlert"); 

        // The alert row spans the panel under the source and prescaler rows, at a preferred width
        // of 192.
        GroupLayout clockPanelLayout = new GroupLayout(clockPanel);
        clockPanel.setLayout(clockPanelLayout);
        clockPanelLayout.setHorizontalGroup(
            clockPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(clockPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(clockPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(clockPanelLayout.createSequentialGroup()
                        .addComponent(clockSettingAlert, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(clockPanelLayout.createSequentialGroup()
                        .addGroup(clockPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(rtccClockSourceLabel)
                            .addComponent(prescalarLabel))
                        .addGap(14, 14, 14)
                        .addGroup(clockPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(rtccClockSource, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(prescalar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        clockPanelLayout.setVerticalGroup(
            clockPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(clockPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(clockPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rtccClockSourceLabel)
                    .addComponent(rtccClockSource, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(clockPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(prescalar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(prescalarLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(clockSettingAlert, GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE))
        );

        // Holds the two timestamp checkboxes, which are filled from TSAEN and TSBEN.
        timestampPanel.setBorder(BorderFactory.createTitledBorder("Time Stamp"));
        timestampPanel.setName("timestampPanel"); 

        enableTimestampB.setText("Enable Timestamp B");
        enableTimestampB.setName("enableTimestampB"); 
        enableTimestampB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableTimestampBActionPerformed(evt);
            }
        });

        enableTimestampA.setText("Enable Timestamp A");
        enableTimestampA.setName("enableTimestampA"); 
        enableTimestampA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enableTimestampAActionPerformed(evt);
            }
        });

        GroupLayout timestampPanelLayout = new GroupLayout(timestampPanel);
        timestampPanel.setLayout(timestampPanelLayout);
        timestampPanelLayout.setHorizontalGroup(
            timestampPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(timestampPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(timestampPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(enableTimestampB)
                    .addComponent(enableTimestampA))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        timestampPanelLayout.setVerticalGroup(
            timestampPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(timestampPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(enableTimestampA)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(enableTimestampB)
                .addContainerGap())
        );

        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        // Both columns use parallel groups created with resizable false, so each column keeps its
        // preferred width instead of stretching with the window.
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(rtccOutputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(currentTimeLabel)
                        .addGap(61, 61, 61)
                        .addComponent(currentTime, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE))
                    .addComponent(rtccEnable)
                    .addComponent(clockPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(alarmPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(timestampPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The right column stacks alarm over timestamp and the left column stacks the RTCC
        // controls. Both start at the top, and free space stays below them.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(alarmPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(timestampPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(rtccEnable)
                        .addGap(18, 18, 18)
                        .addGroup(settingsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(currentTimeLabel)
                            .addComponent(currentTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(clockPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(rtccOutputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The outer layout goes on the container returned by getIt(). It holds only settings at
        // its preferred height, with free space left below.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(settings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
        );
    }

    /**
     * Sends TSAEN, which displayCurrentInitializerSettings reads back into this checkbox.
     */
    private void enableTimestampAActionPerformed(ActionEvent evt) {                                                 
        fireViewerEvent("setting", "TSAEN", enableTimestampA.isSelected() ? "enabled" : "disabled");        
    }                                                

    private void enableTimestampBActionPerformed(ActionEvent evt) {                                                 
        fireViewerEvent("setting", "TSBEN", enableTimestampB.isSelected() ? "enabled" : "disabled");
    }                                                

    /**
     * Sends the selected entry's toString() text under PS, the alias used to build the combo's
     * model.
     */
    private void prescalarActionPerformed(ActionEvent evt) {                                          
        fireViewerEvent("setting", "PS", prescalar.getSelectedItem().toString());
    }                                         

    /**
     * Sends the selected entry's text under RTCLK. When the module has no RTCLK setting, that
     * entry is the fallback SOSC string.
     */
    private void rtccClockSourceActionPerformed(ActionEvent evt) {                                                
        fireViewerEvent("setting", "RTCLK", rtccClockSource.getSelectedItem().toString());
    }                                               

    /**
     * Sends Date.toString() of the spinner value. The focus-loss and change handlers produce the
     * same text.
     */
    private void alarmTimeFocusLost(FocusEvent evt) {                                    
		fireViewerEvent("setting", "ALARM_TIME", alarmTime.getValue().toString()); 
    }                                   

    private void alarmTimeStateChanged(ChangeEvent evt) {                                      
         fireViewerEvent("setting", "ALARM_TIME", alarmTime.getValue().toString()); 
    }                                     

    /**
     * Runs on user picks and also on setSelectedItem calls from displayCurrentInitializerSettings.
     */
    private void alarmFreqActionPerformed(ActionEvent evt) {                                          
        fireViewerEvent("setting", "AMASK", alarmFreq.getSelectedItem().toString()); 
    }                                         

    /**
     * Maps the checkbox to the CHIME option, which displayCurrentInitializerSettings reads back
     * into this checkbox.
     */
    private void repeatIndefActionPerformed(ActionEvent evt) {                                            
        if(repeatIndef.isSelected()){
            fireViewerEvent("setting", "CHIME", "enabled");
        }else{
            fireViewerEvent("setting", "CHIME", "disabled");
        }
    }                                           

    /**
     * Reads the spinner model's value, not the editor text, and re-sends ARPT even when it is
     * unchanged.
     */
    private void alarmRepeatCountFocusLost(FocusEvent evt) {                                           
        fireViewerEvent("setting", "ARPT", alarmRepeatCount.getValue().toString()); 
    }                                          

    private void alarmRepeatCountStateChanged(ChangeEvent evt) {                                             
        fireViewerEvent("setting", "ARPT", alarmRepeatCount.getValue().toString()); 
    }                                            

    /**
     * Sends RTCOUT even while the output widgets are disabled, since display code still selects
     * the stored value in that state.
     */
    private void rtccOutputActionPerformed(ActionEvent evt) {                                           
        fireViewerEvent("setting", "RTCOUT", rtccOutput.getSelectedItem().toString());
    }                                          

    private void currentTimeFocusLost(FocusEvent evt) {                                      
        fireViewerEvent("setting", "RTCC_TIME", currentTime.getValue().toString());
    }                                     

    private void currentTimeStateChanged(ChangeEvent evt) {                                         
        fireViewerEvent("setting", "RTCC_TIME", currentTime.getValue().toString());
    }                                        

    /**
     * Sends RTCEN, the option that displayCurrentInitializerSettings reads back into rtccEnable.
     */
    private void rtccEnableActionPerformed(ActionEvent evt) {                                           
         if(rtccEnable.isSelected()) {
         fireViewerEvent("setting", "RTCEN", "enabled");
         }else {
        fireViewerEvent("setting", "RTCEN", "disabled");
         }
    }                                          
    
    /**
     * Enables or disables exactly the seven alarm inputs and labels by name, without using the
     * panel's child list.
     */
    private void setAlarmUIEnabled(boolean b){
        alarmFreq.setEnabled(b);
        alarmFreqLabel.setEnabled(b);
        alarmRepeatCount.setEnabled(b);
        alarmRepeatCountLabel.setEnabled(b);
        alarmTime.setEnabled(b);
        alarmTimeLabel.setEnabled(b);
        repeatIndef.setEnabled(b);
    }

    /**
     * EntryFilterListener callback. Only events from alarmRepeatCount send ARPT, and the value
     * comes from the spinner model, not from the event.
     */
    public void numberEntryEventAction(EntryFilterEvent evt) {
        Object source = evt.getSource();
        if (source.equals(alarmRepeatCount)) {
             fireViewerEvent("setting", "ARPT", alarmRepeatCount.getValue().toString());
        }
    }


    /**
     * ActionListener callback with the same source check and the same ARPT event.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(alarmRepeatCount)) {
            fireViewerEvent("setting", "ARPT", alarmRepeatCount.getValue().toString());
        }
    }


    /**
     * Registered on alarmRepeatCount in the constructor. The source check ignores events from any
     * other component.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source.equals(alarmRepeatCount)) {
            fireViewerEvent("setting", "ARPT", alarmRepeatCount.getValue().toString());
        }
    }

    // Variables declaration - do not modify                     
    private JLabel alarmFreqLabel;
    private JLabel alarmRepeatCountLabel;
    private JLabel alarmTimeLabel;
    private JLabel currentTimeLabel;
    private JLabel rtccClockSourceLabel;
    private JLabel prescalarLabel;
    private JLabel rtccOutputLabel;
    private JLabel clockSettingAlert;
    /**
     * All alarm controls are its direct children, which alarmEnable's listener relies on when it
     * loops over getComponents.
     */
    private JPanel alarmPanel;
    /**
     * Hidden as a whole by displayCurrentInitializerSettings when the initializer has neither
     * RTCLK nor CLKSEL. clockSettingAlert is hidden with it.
     */
    private JPanel clockPanel;
    /**
     * Its direct children are toggled by rtccOutputEnable's listener and by the RTCOE branch of
     * displayCurrentInitializerSettings.
     */
    private JPanel rtccOutputPanel;
    /**
     * Inner panel that carries the shared background color and holds every group.
     */
    private JPanel settings;
    private JComboBox<String> rtccClockSource;
    private JComboBox<String> rtccOutput;
    /**
     * Hidden by displayCurrentInitializerSettings unless both TSAEN and TSBEN exist.
     */
    private JPanel timestampPanel;
    private JCheckBox enableTimestampB;
    private JCheckBox enableTimestampA;
    private JCheckBox repeatIndef;
    private JCheckBox rtccEnable;
    /**
     * Has two change listeners, the anonymous one and this class, and a document filter on its
     * editor's text field.
     */
    private JSpinner alarmRepeatCount;
    private JSpinner alarmTime;
    private JSpinner currentTime;
    /**
     * WideComboBox holding the AMASK entries. Its model is swapped in the constructor.
     */
    private WideComboBox alarmFreq;
    private WideComboBox prescalar;
    // End of variables declaration                   
    
}
