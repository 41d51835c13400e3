package aos.jack.base.plugin.beliefset.ct;

class FieldSpec
{
  /**
   * Holds verbIndex from Field, so 0 means key and 1 means value.
   */
  public int    index;         // Is this a key (0) or a value field
  public String type;
  public String name;

  public FieldSpec(int key_or_field, String t, String n)
  { index = key_or_field;
    type = t;  name = n;
  }
}
