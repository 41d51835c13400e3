package aos.jack.ed;

import aos.other.JackCompilerUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/*========================================================
  Listener that creates the dialog on first use and
  then shows it.
========================================================*/

class DialogOpenListener implements ActionListener {

private final JackEd owner;

  DialogOpenListener(JackEd newOwner)
    { owner = newOwner; }

public void actionPerformed(
  ActionEvent event)
{
  // Built once per owner and reused on later clicks.
  if (owner.explorer == null)
    owner.explorer =
      new JackCompilerUtility(
        JackEd.parentFrame(),
        owner.project,
        owner.dialogs);

  JackEd.setTeamsEnabled(
    JackEd.showTeams());

  // Deferred to the event queue so it runs after this action. State 0 is set only when getFrame
  // returns non-null.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
      if (owner.explorer.getFrame() != null)
      owner.explorer.getFrame().
           setState(0);

      owner.explorer.setWindowVisible(true);
    }
  } );
}
}
