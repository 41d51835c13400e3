package aos.jack.ed;

import aos.jack.Version;

import javax.swing.JOptionPane;

/**
 * The About box of the development environment: the application's name and version, its build,
 * the copyright and the licence shown in the window title.
 */
public class AboutBox {

  public static void show(JackEd frame) {
    // Each string in the array is shown on its own line of a modal information dialog centred on
    // frame.
    JOptionPane.showMessageDialog(frame,
        new String[] {
          Version.applicationFullName(""),
          "Built " + Version.BUILD_DATE,
          Version.COPYRIGHT,
          "Licensed to: " + JackEd.licenceText },
        "About", JOptionPane.INFORMATION_MESSAGE);
  }
}
