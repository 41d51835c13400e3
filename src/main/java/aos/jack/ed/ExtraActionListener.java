package aos.jack.ed;

import aos.other.ConnectDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/*========================================================
  Listener that shows a button dialog and passes the
  chosen button on to JackEd.
========================================================*/

class ExtraActionListener implements ActionListener {

private final JackEd owner;

  ExtraActionListener(JackEd newOwner)
    { owner = newOwner; }

public void actionPerformed(
  ActionEvent event)
{
  ConnectDialog dialog =
    new ConnectDialog() {

    // Runs the default button handling first, then passes the button label and dialog name to
    // JackEd.
    public void disposeDialogOnSuccess(
      JButton butn, String buttnLbl, String dialn)
    {
      super.disposeDialogOnSuccess(butn, buttnLbl, dialn);

      JackEd.connectDebugger(buttnLbl, dialn);
    }
  };

  dialog.showConnectPortal(JackEd.parentFrame());
}
}
