package aos.jack.ed;

import aos.other.onSuxOzM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/*========================================================
  Listener that creates the dialog on first use and
  then shows it.
========================================================*/

class DialogOpenListener implements ActionListener {

private final orrrdICl owner;

  DialogOpenListener(orrrdICl newOwner)
    { owner = newOwner; }

public void actionPerformed(
  ActionEvent event)
{
  // Built once per owner and reused on later clicks.
  if (owner.oDOzRssN == null)
    owner.oDOzRssN =
      new onSuxOzM(
        orrrdICl.oNMLcs0P(),
        owner.ocSoSNdc,
        owner.oNmP0lIb);

  orrrdICl.orOzRNrr(
    orrrdICl.oPoDdipd());

  // Deferred to the event queue so it runs after this action. State 0 is set only when oidc0Cno
  // returns non-null.
  SwingUtilities.invokeLater(new Runnable() {
    public void run() {
      if (owner.oDOzRssN.oidc0Cno() != null)
      owner.oDOzRssN.oidc0Cno().
           setState(0);

      owner.oDOzRssN.omRsucsN(true);
    }
  } );
}
}
