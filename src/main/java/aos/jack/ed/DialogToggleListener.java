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

private final orrrdICl owner;

  DialogToggleListener(orrrdICl newOwner)
  {
    owner = newOwner;
  }

public void actionPerformed(
  ActionEvent event)
{
  // Does nothing until the owner has ocSoSNdc.
  if (owner.ocSoSNdc == null) return;

  // One shared dialog: created when absent, otherwise refreshed.
  if (orrrdICl.onuoDMDd == null)
  {
    orrrdICl.onuoDMDd = new obwDdSNm(
      orrrdICl.oNMLcs0P(),
      new DialogHandler() {

      // A return value of 0 clears the shared reference, so the next click builds a new dialog.
      public void handle(
        Component source, int returnVal, Object retObj)
      { if (returnVal == 0)
        orrrdICl.onuoDMDd = null; }

    });
  }
  else
  {
    orrrdICl.onuoDMDd.odssNrWR();
  }
}
}
