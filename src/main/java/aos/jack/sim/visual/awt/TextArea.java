/*
 * Holds a block of text that instantiate() fills from a literal string or a named attribute and
 * word-wraps into lines of at most max_width characters, then draws line below line and measures
 * as one box. Wrapping happens only in instantiate(): paint and getBounds2D read the text array
 * and never the string field, so text shows nothing new until instantiate() or a stream sets it.
 * Drawing and measuring use the transient real_font, decoded lazily to a fixed default when unset.
 * The nested __SS streamer describes the eight fields for APIB streaming, reads and writes them by
 * field number, and compares objects against a lazily built default instance.
 */
package aos.jack.sim.visual.awt;

import aos.apib.apic.boot.APIString;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/** TextArea is meant to be a text object with multiple lines.
 */
public class TextArea implements Base, Serializable, Drawable
{
    /** TextArea .apb StreamerSupport singleton */
    public static final __SS streamer = new __SS();
    /** Text to display, unless an attribute value is found for attribute */
    public String string;
    /** Attribute name to search for, set value in associated drawable group */
    public String attribute;
    /** X coordinate of where to draw the string */
    public double x;
    /** Y coordinate of where to draw the string */
    public double y;
    /** APIB installed font instance */
    public Font font;
    /**
     * Marked transient in the ftr table and for Java serialization; on a new object it stays null
     * until paint or getBounds2D decode the default font or instantiate copies one across.
     */
    transient java.awt.Font real_font;
    /** Maximum width of lines */
    public int max_width;
    /** Wrapped lines of text, built during instantiation */
    public APIString[] text;

    public StreamerSupport getStreamer() { return streamer; }

    public int hashCode() { streamer.setup(); return Util.hashCode(this); }

    public boolean equals(Object obj)
    {
        if ( !(obj instanceof aos.apib.Base) ) return false;
        return Util.equals(this, (aos.apib.Base)obj);
    }

    /** Draw the strings
     */
    public void paint(Graphics2D g2)
    {
      // Falls back to the font decoded from "arial-12" and keeps it, so later calls reuse the same
      // Font object.
      if (real_font == null) real_font = java.awt.Font.decode("arial-12");
      g2.setFont(real_font);
      if (text == null ) return;
      double yy = y;
      FontRenderContext frc = new FontRenderContext(null, true, true);
      // Each line is drawn at baseline yy, and yy then grows by that line's string-bounds height,
      // so with 14-unit lines starting at y = 20 the baselines fall at 20, 34 and 48.
      for ( int i = 0; i<text.length; i++)
      {
        g2.drawString(text[i].val, (float)x, (float)yy);
        double ascent = real_font.getStringBounds(text[i].val, frc).getHeight();
        yy += ascent;
      }
    }

    /** Get the bounds of the text lines
     */
    public Rectangle2D getBounds2D()
    {
      if (real_font == null) real_font = java.awt.Font.decode("arial-12");
      // With text null or empty the loop never runs and the result is a 4 by 4 box with its
      // top-left corner at (x, y).
      int n = 0;
      if (text != null) n = text.length;
      double wd = 0;
      double ht = 0;
      double first = 0;
      // Same render context as paint (identity transform, antialiased, fractional metrics), so the
      // measured heights match the spacing paint uses.
      FontRenderContext frc = new FontRenderContext(null, true, true);
      for ( int i = 0; i<n; i++)
      {
        java.awt.geom.Rectangle2D r = real_font.getStringBounds(text[i].val, frc);
        // Width is the widest line and height the sum of line heights; first keeps the top line's
        // height to lift the box above the first baseline.
        if (r.getWidth() > wd) wd = r.getWidth();
        if (i == 0) first = r.getHeight();
        ht += r.getHeight();
      }
      // The box starts above the baseline y by the first line height and gets 4 units of padding
      // on each axis.
      return new java.awt.geom.Rectangle2D.Double(x, y-first, wd+4, ht+4);
    }

    /**
     * Returns a new TextArea rather than changing this one; only the copy receives the wrapped
     * text array, built from the string or attribute value chosen below.
     */
    public Drawable instantiate(Hashtable attributes)
    {
        TextArea copy = new TextArea();
        copy.x = x;
        copy.y = y;
        copy.font = font;
        copy.real_font = real_font;
        // A null template string becomes "", so wrapping always works on a non-null string and
        // yields at least one line.
        copy.string = (string!=null) ? string : "";
        copy.attribute = attribute;
        if (attribute != null && attributes != null)
        {
            // The attribute table is expected to map names to String values; a value of another
            // type throws ClassCastException here, and a missing key keeps the template string.
            String value = (String)attributes.get(attribute);
            if (value!=null) copy.string = value;
        }
        copy.max_width = max_width;
        // wrap the text chosen for the copy, which may come from the attributes
        String string = copy.string;
        // A width of zero or less turns wrapping off and the whole string becomes a single line.
        if (max_width <= 0)
        {
            copy.text = new APIString[] { new APIString(string) };
            return copy;
        }
        // Example with max_width 5 and "one two three": the first window ends at index 4, the walk
        // back finds the space at 3 and emits "one "; the next window from 4 emits "two " the same
        // way; 8 + 5 is not below 13, so the remainder "three" is the last line.
        int cur_pos = 0;
        // simplified version of word wrap
        int end = string.length();
        Vector list = new Vector();
        while (cur_pos + max_width < end)
        {
            while(cur_pos < end && string.charAt(cur_pos)==' ') cur_pos++;
            // Leading spaces were just skipped; if what remains now fits within max_width it is
            // left for the final line added after the loop.
            if (cur_pos + max_width >= end) break;
            int sol = cur_pos;
            // cur_pos now points at the last character of a max_width-wide window starting at sol.
            cur_pos += max_width-1;
            boolean found = false;
            // The index cur_pos+1 equals sol + max_width, which the loop condition keeps below
            // end. When that character is a space the window is exactly one full line: "abcde fgh"
            // at width 5 gives "abcde", and the space is skipped before the next line starts.
            if (string.charAt(cur_pos+1) == ' ')
            {
                list.add(new APIString(string.substring(sol, ++cur_pos)));
                found = true;
            }
            else while(!found && cur_pos>sol)
            {
                // Walks back from the window's end, checking positions down to sol+1 for a space
                // or hyphen; the break character stays on the current line because cur_pos is
                // advanced past it before the substring is taken.
                char c = string.charAt(cur_pos);
                if (c==' ' || c=='-')
                {
                    list.add(new APIString(string.substring(sol, ++cur_pos)));
                    found = true;
                }
                else
                {
                  cur_pos--;
                }
            }
            // With no break point the walk back reached sol, so cur_pos moves forward max_width-1
            // (at least one) and a hyphen is added, giving those characters plus "-".
            if (found==false)
            {
                cur_pos += Math.max(max_width-1, 1);
                list.add(new APIString(string.substring(sol, cur_pos)+'-'));
            }
        }
        while(cur_pos < end && string.charAt(cur_pos)==' ') cur_pos++;
        // Whatever is left after the loop, with leading spaces removed, becomes the last line; it
        // is empty if the string ended in spaces.
        list.add(new APIString(string.substring(cur_pos)));
        copy.text = (APIString[])list.toArray(new APIString[list.size()]);
        return copy;
    }

    /**
     * A TextArea is a leaf and reports no child drawables by returning null rather than an empty
     * array.
     */
    public Drawable[] children()
    {
        return null;
    }

    public String toString()
    {
        String rc = "";
        rc += "TextArea( ";

        rc += streamer.stringify_value(x, this, ":x");
        rc += ", ";

        rc += streamer.stringify_value(y, this, ":y");
        rc += ", \"";

        rc += streamer.stringify_value(string, this, ":string");
        rc += "\" ) - ";

        rc += streamer.stringify_value(font, this, ":font");

        rc += "";
        return rc;
    }

    /**
     * If StreamerSupport.initialized is false, max_width keeps Java's 0 instead of 20, which makes
     * instantiate() produce a single unwrapped line.
     */
    public TextArea() { streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;  __init__TextArea(); }
    void __init__TextArea()
    {
        max_width = 20;
    }
    static class __SS extends StreamerSupport
    {
        TextArea __def = null;

        public Base getDefaultInstance() { return __def; }

        /**
         * Parallel tables indexed by field numbers 0 to 7 in the order of fn; readField and write
         * use the same numbers, with 8 as the base-class marker.
         */
        private String[] fn = {":string", ":attribute", ":x", ":y", ":font", ":real_font", ":max_width", ":text" };
        private String[] dn = {":string", ":attribute", ":x", ":y", ":font", ":real_font", ":max_width", ":text" };
        private boolean[] ftr = {false, false, false, false, false, true, false, false};
        private boolean[] fst = {false, false, false, false, false, false, false, false};
        private boolean[] fhd = {false, false, false, false, false, true, false, false};
        private int[] ft = {8, 8, 7, 7, 9, 14, 3, 10};
        private EnumInfo[] fe = {null, null, null, null, null, null, null, null};
        private String[] cm = { "If attribute is null, or can not be found during instantiation, this value if set will be used.", null, null,
        null, null, null, null, null};
        private StreamerSupport[][] al = {null, null, null, null, null, null, null, null};
        private String[] fsubt = {null, null, null, null, "Font", "java.awt.Font", null, "aos.apib.apic.boot.APIString"};

        public __SS()
        {
            __type = "TextArea";
            __icon = null;
            __comment = null;
            __field_names = fn;
            __display_names = dn;
            __field_types = ft;
            __field_static = fst;
            __field_hidden = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt;
            __field_comments = cm;
            __enuminfos = fe;
            __allowed = al;
            register(__type, this);
        }

        private boolean setup_done = false;
        protected void setup()
        {
            if ( setup_done ) return;
            setup_done  = true;
            __def = (TextArea)newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init()
        {
            setup(); __def.__init__TextArea();
        }

        public boolean isDummy() { return false; }

        public Base new_instance()
        {
            return new TextArea();
        }

        public Base[] new_array(int n)
        {
            return new TextArea[n];
        }

        /* Invoke function read from InStream
         */
        public boolean read(InStream in, Base __rethis)
        {
            int i = -1;
            while ( (i = in.nextField(i, this)) >= 0 )
            {
                if ( !readField(in, __rethis, i) ) return false;
            }
            return true;
        }

        /* All bases are ahead of fields in numbering.
         * Thus, we can pass off any field number greater
         * than local fields, to the base class reader.
         * We just subtract the local fields and 1, so
         * that 0 will be the first base class, 1, second, etc.
         */
        public boolean readField(InStream in, Base __rethis, int i)
        {
           // With eight local fields, 8 is the Drawable base-class marker and any larger number
           // goes to the base streamer lowered by 9, so i = 10 reaches base field 1.
           if ( i > __field_names.length )
           {
               return getBaseClassStreamer().readField(in, __rethis, (i-__field_names.length-1));
           }
           boolean rc = true;

           TextArea __this = (TextArea)__rethis;
           switch (i)
           {
                default:
                {
                   // Every number from 0 to 8 has its own case, so only a negative number gets
                   // here; it is reported and makes read() stop with false.
                   if ((i < 0) || (i > 8))
                   {
                       in.error("Reader for TextArea: illegal field number:" + i);
                       rc = false;
                       return rc;
                   }
                }
                break;
                
                case 3: // y
                {
                     __this.y = in.getDouble();
                }
                break; // y
                
                case 8: // ° Drawable
                {
                   in.readBaseClasses(__this, this, 0);
                }
                break;
                
                case 0: // string
                {
                     __this.string = in.getString(false);
                }
                break; // string
                
                case 2: // x
                {
                     __this.x = in.getDouble();
                }
                break; // x
                
                case 4: // font
                {
                     __this.font = (Font)in.getObject(__allowed[4]);
                }
                break; // font
                
                case 5: // real_font
                {
                     // real_font is accepted when present on the stream, although write never
                     // emits it.
                     __this.real_font = (java.awt.Font)in.getOther(__allowed[5]);
                }
                break; // real_font
                
                case 7: // text
                {
                     __this.text = (APIString[])in.getAggregate(APIString.streamer, __allowed[7]);
                }
                break; // text
                
                case 6: // max_width
                {
                     __this.max_width = in.getInt();
                }
                break; // max_width
                
                case 1: // attribute
                {
                     __this.attribute = in.getString(false);
                }
                break; // attribute
            }
            return rc;
        }

        /* Write function for streamed type
         */
        public boolean write(OutStream out, Base __rethis)
        {
            TextArea __this = (TextArea)__rethis;
            int i = -1;
            while ( (i = out.nextField(i, this)) >= 0 )
            {
                switch (i)
                {
                    default:
                    {
                       // Field 5, real_font, has no case and so lands here without being written;
                       // only numbers outside 0..8 are errors.
                       if ((i < 0) || (i > 8))
                       {
                           out.error("Writer for TextArea: illegal field number:" + i);
                           return false;
                       }
                    }
                    break;
                    case 3: // y
                    {
                       // Each put call receives both the object's value and the default instance's
                       // value for the same field number.
                       out.putDouble(__this.y, i, __def.y, this);
                    }
                    break;
                    case 8: // ° Drawable
                    {
                       out.writeBaseClasses(__this, this);
                    }
                    break;
                    case 0: // string
                    {
                       out.putString(__this.string, i, __def.string, this);
                    }
                    break;
                    case 2: // x
                    {
                       out.putDouble(__this.x, i, __def.x, this);
                    }
                    break;
                    case 4: // font
                    {
                       out.putObject(__this.font, i, __def.font, this);
                    }
                    break;
                    case 7: // text
                    {
                       out.putAggregate(__this.text, i, __def.text, this);
                    }
                    break;
                    case 6: // max_width
                    {
                       out.putInt(__this.max_width, i, __def.max_width, this);
                    }
                    break;
                    case 1: // attribute
                    {
                       out.putString(__this.attribute, i, __def.attribute, this);
                    }
                    break;
                }
            }
            return true;
        }

        /* Determine if specified object is the default instance
         */
        public boolean isDefault(Base obj)
        {
            TextArea __this = (TextArea)obj;
            if (__this.string != __def.string)
            {
                if (__this.string == null) return false;
                if (__def.string == null) return false;
                if (!__this.string.equals(__def.string)) return false;
            }
            if (__this.attribute != __def.attribute)
            {
                if (__this.attribute == null) return false;
                if (__def.attribute == null) return false;
                if (!__this.attribute.equals(__def.attribute)) return false;
            }
            if (__this.x != __def.x) return false;
            if (__this.y != __def.y) return false;
            // font is compared by reference, so an equal but separate Font object is not default.
            if (__this.font != __def.font) return false;
            if (__this.max_width != __def.max_width) return false;
            // Two different text arrays count as default only when both are empty; any non-empty
            // array that is not the default's own array fails, whatever its contents.
            if (__this.text != __def.text)
            {
                if (__this.text == null) return false;
                if (__def.text == null) return false;
                if (__this.text.length != 0) return false;
                if (__def.text.length != 0) return false;
            }
            // The local fields all match; the base streamer decides when there is exactly one,
            // otherwise the object is default.
            if ( baseclasses == null || baseclasses.length != 1 ) return true;
            return baseclasses[0].isDefault(obj);
        }

        /* Find all non-apib objects and components
         */
        public void findNonApib(OutStream out, Base obj)
        {
            TextArea __this = (TextArea)obj;
            // font and the text aggregate are passed to the non-APIB checks before the search
            // moves on to the base streamer.
            checkNonApibObj(out, __this.font);
            checkNonApibAgg(out, __this.text);
            if ( baseclasses == null || baseclasses.length != 1 ) return;
            baseclasses[0].findNonApib(out, obj);
        }
    } // TextArea StreamerSupport
}
