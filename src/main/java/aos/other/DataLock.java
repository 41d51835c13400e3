package aos.other;

/**
  A lock that registers itself for licence checking and unlocks its
  partner once the check succeeds.
  */
public class DataLock extends Resource 
{
  /**
   @param u The Unlock partner, may be <code>null</code>.
   @param d Passed on to the superclass.
   */
  public DataLock(Unlock u, String d) 
  {
    super(u,d);

    // The flag is true only when a partner is given.
    enabled = u!=null;
    LicenceChecker.register(this);
  }

  public void process(LicenceState node, boolean success) 
  {
    // The partner is unlocked only after superclass handling and only on success. The cast assumes
    // the stored partner is an Unlock.
    super.process(node, success);
    if( success )
      ((Unlock)target).unlockLicence();
  }
}
