package aos.other;

/**
 * Version of the object browser: major.minor.patch and build.
 */
public class oDPwLICz {
    public static int orbuoLcv = 5;
    public static int omzRsucv = 4;
    public static int opdcvOlL = 0;
    public static String owssuxML = aos.jack.Version.BUILD_ID;
}
