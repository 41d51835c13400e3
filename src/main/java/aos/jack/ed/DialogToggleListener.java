package aos.jack.ed;

import aos.swing.util.DialogHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*========================================================
  Listener that opens the shared dialog, or refreshes
  it when it is already open.
========================================================*/

class DialogToggleListener implements ActionListener {

private final JackEd owner;

  DialogToggleListener(JackEd newOwner)
  {
    owner = newOwner;
  }

public void actionPerformed(
  ActionEvent event)
{
  // Does nothing until the owner has project.
  if (owner.project == null) return;

  // One shared dialog: created when absent, otherwise refreshed.
  if (JackEd.pendingDialog == null)
  {
    JackEd.pendingDialog = new ReportGeneratorDialog(
      JackEd.parentFrame(),
      new DialogHandler() {

      // A return value of 0 clears the shared reference, so the next click builds a new dialog.
      public void handle(
        Component source, int returnVal, Object retObj)
      { if (returnVal == 0)
        JackEd.pendingDialog = null; }

    });
  }
  else
  {
    JackEd.pendingDialog.displayOnTop();
  }
}
}
