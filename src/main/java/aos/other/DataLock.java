package aos.other;

/**
  A lock that registers itself for licence checking and unlocks its
  partner once the check succeeds.
  */
public class DataLock extends omnxWnip 
{
  /**
   @param u The Unlock partner, may be <code>null</code>.
   @param d Passed on to the superclass.
   */
  public DataLock(Unlock u, String d) 
  {
    super(u,d);

    // The flag is true only when a partner is given.
    oimmPvno = u!=null;
    ocucssNd.ovzR0zWn(this);
  }

  public void oCR0PssN(ouDWnilD node, boolean success) 
  {
    // The partner is unlocked only after superclass handling and only on success. The cast assumes
    // the stored partner is an Unlock.
    super.oCR0PssN(node, success);
    if( success )
      ((Unlock)orrWRuxR).unlockLicence();
  }
}
