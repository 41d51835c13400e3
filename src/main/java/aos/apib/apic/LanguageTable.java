package aos.apib.apic;

/** This class lists the supported languages and its corresponding Driver class
 */
public final class LanguageTable {

  public static final String[] languages 
  = {
    "java" ,
    "C++",
    "cxx"
  };
  
  public final static String[] drivers
  = {
      "aos.apib.apic.java.JavaDriver",
      "aos.apib.apic.cxx.CxxDriver",
      "aos.apib.apic.cxx.CxxDriver"
  };
}
