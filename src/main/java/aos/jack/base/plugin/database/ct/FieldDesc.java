/*
 * Holds one field's verb index, declared type and name.
 */
package aos.jack.base.plugin.database.ct;

class FieldDesc {
    public int verb;
    public String type, name;
    public FieldDesc(int v,String t,String n) {
        verb=v; type=t; name=n;
    }
}
