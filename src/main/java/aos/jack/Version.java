package aos.jack;

import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.other.LicenceFile;
import aos.other.Licence;
import aos.other.Julia;
import aos.other.Allow;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Static info about the current JACK release.
 */
public class Version
{
    /**
    * JACK's version string "X.Y".
    */
    public static String VERSION = "5.4";

   /**
    * Product name; a language suffix and the version are appended by applicationName.
    */
    public static final String APPLICATION_NAME = "JACK Intelligent Agents";

    /**
    * Returns an application name suitable for display to the user.
    * Does not include the build id.
    */
    public static String applicationName (String languageSuffix) {
       // For example, applicationName("Java") gives "JACK Intelligent Agents Java 5.4".
       return APPLICATION_NAME + " " + languageSuffix + " " + Version.VERSION;
    }

    /**
    * Returns the application name followed by the build id.
    * Does not include the build date.
    */
    public static String applicationFullName (String languageSuffix) {
       // For example, suffix "Java" gives "JACK Intelligent Agents Java 5.4 (jack54g)".
       return applicationName(languageSuffix) + " (" + BUILD_ID + ")";
    }

    /**
    * Returns the application name with build id and licence details read
    * from the given licence file. Does not include the build date.
    */
    public static String applicationNameWithLicence (String languageSuffix, String licenceFile) {
      LicenceFile licence = readLicence(licenceFile);
      // Without a licence file the banner is the full name alone. No licence file is shipped, and
      // Apic, Compiler, JackBuild and MainImproved print this banner when their class loads: reading
      // the fields of a null licence there would fail the class before its licence check can report.
      if (licence == null)
        return applicationFullName(languageSuffix);
      String flavours = "(" + BUILD_ID + "/" + licence.serialNo + ") "
                         + licence.licencee;
      return applicationName(languageSuffix) + " " + flavours;
    }

    /**
    * Build Id used in the full application name.
    */
    public static String BUILD_ID = "jack54g";

    /**
    * Build date.
    */
    public static String BUILD_DATE = "14 June 2011 22:07";

    public static String COPYRIGHT =   "Copyright 1999-2011, Northwind Labs Inc.";

    public static LicenceFile readLicence(String f)
    {
      // Each tag name must be registered with its type before the stream is opened. The first
      // object read is cast to LicenceFile.
      TypeDict d= new TypeDict();
      d.add("LicenceFile", LicenceFile.s_inst);
      d.add("Licence", Licence.STREAMER);
      d.add("Allow", Allow.STREAMER);
      d.add("Julia", Julia.streamer);
      InStream id= InStream.open(f, d);
      // Returns null when the file cannot be opened.
      if(id==null)
        return null;
      LicenceFile ol= (LicenceFile)id.readObject();
      return ol;
    }

    public static String getExpiryDateString(String licenceFile) {
        LicenceFile licence = readLicence(licenceFile);
        return getExpiryDateString(licence);
    }

    public static String getExpiryDateString(LicenceFile licence) {
        // Only the first entry is used. Its date is taken as milliseconds since the epoch, and
        // period is a count of days added to that date.
        if (licence!=null && licence.licences.length > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date(licence.licences[0].date));

            //Format the dates

            DateFormat fmt =
                            DateFormat.getDateInstance(DateFormat.LONG);
            // For example, a count of 30 gives the date 30 days after the start, in the default
            // locale's long date style.
            if (licence.licences[0].period > 0){
               cal.add(Calendar.DATE, licence.licences[0].period);
               return fmt.format(cal.getTime());
            }
        }
        // Returns an empty string for a null licence, an empty entry array or a non-positive day
        // count.
        return "";
    }

    public static String licenceText(String licenceFile) {
        // Always returns null.
        return null;
    }

}
