package aos.other;

/**
 * Version of the object browser: major.minor.patch and build.
 */
public class BrowserVersion {
    public static int major = 5;
    public static int minor = 4;
    public static int patch = 0;
    /**
     * The build comes from Version.BUILD_ID and is not set here.
     */
    public static String build = aos.jack.Version.BUILD_ID;
}
