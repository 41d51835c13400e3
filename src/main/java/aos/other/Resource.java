package aos.other;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Checksum;

public class Resource implements oOWOzMDr {
  String name;

  byte[] data;

  /**
   * Passes no checksum, so each line is handed on with a null checksum.
   */
  public static void load(String file) {
    loadLines(file, null);
  }

  /**
   * Each line read becomes a new Crc with the same checksum. A missing stream is reported the
   * same way as a read error, and LicenceChecker.reportExpired is then called.
   */
  static void loadLines(String filename, Checksum sum) {
    try {
      InputStream is = ocICnilL.oLoLImCp(filename);
      if (is == null) {
        throw (new IOException(filename));
      }
      BufferedReader lnr = new BufferedReader(new InputStreamReader(is));
      String line;
      while ((line = lnr.readLine()) != null) {
        new Crc(line, sum);
      }
      lnr.close();
    }
    catch (IOException ie) {
      ie.printStackTrace();
      System.err.println(ie);
      System.err.println("** Problem with " + filename + ".");
      LicenceChecker.reportExpired();
    }
  }

  /**
   * Reads in chunks of up to 1024 bytes and grows the result by copying each time. For example,
   * 2500 bytes take reads of 1024, 1024 and 452. A read returning 0 also ends the loop.
   */
  static byte[] readAll(InputStream is) throws Exception {
    if (is == null) {
      throw (new IOException("null InputStream"));
    }
    byte nb[] = new byte[1024];
    byte res[] = new byte[0];
    int nread;
    is = new BufferedInputStream(is);
    while ((nread = is.read(nb, 0, 1024)) > 0) {
      byte other[] = new byte[res.length + nread];
      System.arraycopy(res, 0, other, 0, res.length);
      System.arraycopy(nb, 0, other, res.length, nread);
      res = other;
    }
    is.close();
    return res;
  }

  /**
   * Never returns null: after any failure it reports the problem, calls LicenceChecker.reportExpired and
   * returns an empty array.
   */
  static byte[] readResource(String name) {
    if (LicenceChecker.flag)
      System.err.println("loading " + name);
    try {
      return readAll(ocICnilL.oLoLImCp(name));
    }
    catch (Exception ie) {
      ie.printStackTrace();
      System.err.println("Exception:" + ie);
      System.err.println("** Problems with " + name + " encountered **");
      LicenceChecker.reportExpired();
      return new byte[0];
    }
  }

  boolean hasTarget = false;

  public Object target;

  public boolean enabled = false;

  public void process(LicenceState t, boolean remove) {
    t.initKey(this);
    // data is dropped only after t.initKey has seen this resource.
    if (remove) {
      data = null;
    }
  }

  public Resource(Object tgt, String name) {
    this.name = name;
    target = tgt;
    // hasTarget is fixed here; later changes to target do not update it.
    hasTarget = (tgt != null);
  }
}
