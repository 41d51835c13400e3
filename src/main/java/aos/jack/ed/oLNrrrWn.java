package aos.jack.ed;

import aos.apib.InStream;
import aos.jack.dicts.BAPI_Java;

/**
 * The Java part of a component: its package line is edited through a PackageNameValue, which
 * checks and renames the package.
 */
public class oLNrrrWn extends BAPI_Java {

  public oLNrrrWn() {
    // A fresh object may have no package line yet, so the delegate is set only when one exists.
    if (pkg != null)
      ((TextLine) pkg).setDelegate(new PackageNameValue(this, (TextLine) pkg, pkg.val));
  }

  public void readObjectNotify(InStream in) {
    // The delegate is set after the superclass has read the fields, so it wraps the package line
    // as read. pkg must not be null here.
    super.readObjectNotify(in);
    ((TextLine) pkg).setDelegate(new PackageNameValue(this, (TextLine) pkg, pkg.val));
  }

  /** Brings the package editor's value in line with the package line. */
  public void syncPackageEditor() {
    ((PackageNameValue) ((TextLine) pkg).getDelegate()).setValueQuietly(pkg.val);
  }
}
