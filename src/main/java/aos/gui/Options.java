package aos.gui;

/**
   Global options
  */
public class Options {
    /**
     * Global mutable flag, shared by the whole process.
     */
    public static boolean noGUI = false;
}
