/*
 * The Julia streamer creates this instance type. process hands key to the LicenceChecker offset,
 * or refreshes the given node.
 */
package aos.other;

class JuliaInstance extends Julia implements oOWOzMDr
{

    public void process(LicenceState node, boolean flag)
    {
        if (node == null) {
            LicenceChecker.instance.offsetA = key;
            key = 0L;
            return;
        }
        LicenceChecker.instance.offsetA = 0L;
        node.refreshKey();
    }

}
