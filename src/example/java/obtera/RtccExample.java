/*
 * Launches a Swing window around one RTCC configuration mode. main reads the module type and
 * project folder from the arguments and loads any saved settings from mcc-project.properties.
 * Then, on the event thread, it reloads those settings into the mode, enables the mode and shows
 * its viewer. Generate writes into the folder, Save writes settings back to the file, and closing
 * the window cleans the mode up.
 */
package obtera;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The start: does MCC's part for the RTCC module on the stand-in host, and no more. Arguments: the
 * module type (tmr_rtcc_upb, the default, or tmr_rtccv3) and the project folder (my-project).
 */
public class RtccExample {
    public static void main(String[] args) throws IOException {
        String type = args.length > 0 ? args[0] : "tmr_rtcc_upb";
        File folder = new File(args.length > 1 ? args[1] : "my-project");
        File project = new File(folder, "mcc-project.properties");
        // The folder is created before anything is read or written, so Save can write the project
        // file on a first run; the mkdirs result is ignored, so an existing folder is fine.
        folder.mkdirs();
        // Reading happens before the event thread starts, so an unreadable file makes main throw
        // IOException and no window appears; null skips the reload below.
        ReloadModuleData saved = project.exists() ? new ReloadModuleData(project) : null;
        SwingUtilities.invokeLater(() -> {
            Tmr_rtccv3DefaultMode mode = new Tmr_rtccv3DefaultMode(new Module("RTCC", type));
            if (saved != null) {
                mode.reloadConfiguration(saved);
            }
            mode.enableMode();
            mode.additionalActions();

            JButton generate = new JButton("Generate");
            generate.addActionListener(e -> PCGManager.getManager().generate(folder));
            JButton save = new JButton("Save");
            save.addActionListener(e -> {
                try {
                    mode.getSaveConfiguration().write(project);
                } catch (IOException ex) {
                    // A failed save is only printed; the window stays open and Save can be pressed
                    // again.
                    System.out.println("Save failed: " + ex);
                }
            });
            JPanel buttons = new JPanel();
            buttons.add(generate);
            buttons.add(save);
            JFrame frame = new JFrame("RTCC (" + type + ") on the MCC stand-in: " + folder);
            frame.add(mode.getViewer(), BorderLayout.CENTER);
            frame.add(buttons, BorderLayout.SOUTH);
            // Disposing the frame, rather than hiding it, is what fires windowClosed, so cleanUp
            // runs when the window closes.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    mode.cleanUp();
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }
}
