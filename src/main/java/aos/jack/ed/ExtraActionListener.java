package aos.jack.ed;

import aos.other.ocssuc0P;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/*========================================================
  Listener that shows a button dialog and passes the
  chosen button on to orrrdICl.
========================================================*/

class ExtraActionListener implements ActionListener {

private final orrrdICl owner;

  ExtraActionListener(orrrdICl newOwner)
    { owner = newOwner; }

public void actionPerformed(
  ActionEvent event)
{
  ocssuc0P dialog =
    new ocssuc0P() {

    // Runs the default button handling first, then passes the button label and dialog name to
    // orrrdICl.
    public void oxpmCniz(
      JButton butn, String buttnLbl, String dialn)
    {
      super.oxpmCniz(butn, buttnLbl, dialn);

      orrrdICl.oCmbNmbu(buttnLbl, dialn);
    }
  };

  dialog.oNPwwvni(orrrdICl.oNMLcs0P());
}
}
