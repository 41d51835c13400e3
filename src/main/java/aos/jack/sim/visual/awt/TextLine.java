/*
 * Holds one line of text that instantiate() copies from a template, taking its content from a
 * named attribute when one is found and otherwise from the literal string, then draws it with (x,
 * y) as the baseline and measures it with a padded bounding box. Drawing and measuring use the
 * transient real_font, decoded lazily to a fixed default when unset. The nested __SS streamer
 * describes the six fields in parallel tables, reads and writes them by field number with 6 as the
 * Drawable base-class marker, and compares objects against a lazily built default instance.
 */
package aos.jack.sim.visual.awt;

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

/** A line of text to be drawn.
 */
public class TextLine implements Base, Serializable, Drawable
{
    /** TextLine .apb StreamerSupport singleton */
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
     * Runtime font for drawing; the ftr table marks it transient, and write has no case for it.
     */
    transient java.awt.Font real_font;

    public StreamerSupport getStreamer() { return streamer; }

    public int hashCode() { streamer.setup(); return Util.hashCode(this); }

    public boolean equals(Object obj)
    {
        if ( !(obj instanceof aos.apib.Base) ) return false;
        return Util.equals(this, (aos.apib.Base)obj);
    }

    public void paint(Graphics2D g2)
    {
      // When no font has been set or copied, "arial-12" is decoded once and kept for later calls.
      if (real_font == null) real_font = java.awt.Font.decode("arial-12");
      g2.setFont(real_font);
      // string must be non-null here; copies made by instantiate() always have one, but a bare or
      // streamed TextLine may not.
      g2.drawString(string, (float)x, (float)y);
    }
    public Rectangle2D getBounds2D()
    {
      if (real_font == null) real_font = java.awt.Font.decode("arial-12");
      java.awt.geom.Rectangle2D r = real_font.getStringBounds(string, new FontRenderContext(null, true, true));
      // Uses the string-bounds height as the distance above the baseline and pads width and height
      // by 4: a 50 by 14 string at x = 10, y = 20 gives a box at (10, 6) sized 54 by 18.
      return new java.awt.geom.Rectangle2D.Double(x, y-r.getHeight(), r.getWidth()+4, r.getHeight()+4);
    }

    /**
     * Builds a fresh copy sharing the position, font objects and attribute name, so changes to the
     * copy's fields leave the template alone.
     */
    public Drawable instantiate(Hashtable attributes)
    {
        TextLine copy = new TextLine();
        copy.x = x;
        copy.y = y;
        copy.font = font;
        copy.real_font = real_font;
        // A null template string becomes ""; an attribute value found below replaces it.
        copy.string = (string!=null) ? string : "";
        copy.attribute = attribute;
        if (attribute != null && attributes != null)
        {
            // Attribute values are cast to String, so a value of another type throws
            // ClassCastException; a missing name or a null table keeps the template text.
            String value = (String)attributes.get(attribute);
            if (value!=null) copy.string = value;
        }
        return copy;
    }

    /**
     * A line of text has no child drawables and returns null, not an empty array.
     */
    public Drawable[] children()
    {
        return null;
    }

    public String toString()
    {
        String rc = "";
        rc += "TextLine( ";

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
     * If StreamerSupport.initialized is false the initializer is skipped, which changes nothing
     * since it sets no fields.
     */
    public TextLine() { streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;  __init__TextLine(); }
    void __init__TextLine()
    {
    }
    static class __SS extends StreamerSupport
    {
        TextLine __def = null;

        public Base getDefaultInstance() { return __def; }

        /**
         * Parallel tables indexed by field numbers 0 to 5 in fn order; readField and write use the
         * same numbers.
         */
        private String[] fn = {":string", ":attribute", ":x", ":y", ":font", ":real_font" };
        private String[] dn = {":string", ":attribute", ":x", ":y", ":font", ":real_font" };
        private boolean[] ftr = {false, false, false, false, false, true};
        private boolean[] fst = {false, false, false, false, false, false};
        private boolean[] fhd = {false, false, false, false, false, true};
        private int[] ft = {8, 8, 7, 7, 9, 14};
        private EnumInfo[] fe = {null, null, null, null, null, null};
        private String[] cm = { "If attribute is null, or can not be found during instantiation, this value if set will be used.", null, null,
        null, null, null};
        private StreamerSupport[][] al = {null, null, null, null, null, null};
        private String[] fsubt = {null, null, null, null, "Font", "java.awt.Font"};

        public __SS()
        {
            __type = "TextLine";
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
            // The flag goes up before newInstance() so a constructor that calls setup() while the
            // default instance is being built returns at once.
            setup_done  = true;
            __def = (TextLine)newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init()
        {
            setup(); __def.__init__TextLine();
        }

        public boolean isDummy() { return false; }

        public Base new_instance()
        {
            return new TextLine();
        }

        public Base[] new_array(int n)
        {
            return new TextLine[n];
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
           // With six local fields, 6 is the base-class marker handled below and larger numbers go
           // to the base streamer lowered by 7, so i = 9 becomes base field 2.
           if ( i > __field_names.length )
           {
               return getBaseClassStreamer().readField(in, __rethis, (i-__field_names.length-1));
           }
           boolean rc = true;

           TextLine __this = (TextLine)__rethis;
           switch (i)
           {
                default:
                {
                   // All numbers 0 to 6 have cases, so only a negative number reaches this check;
                   // it is reported and makes read() return false.
                   if ((i < 0) || (i > 6))
                   {
                       in.error("Reader for TextLine: illegal field number:" + i);
                       rc = false;
                       return rc;
                   }
                }
                break;
                
                case 5: // real_font
                {
                     // Accepted from the stream when present, although write below never emits
                     // field 5.
                     __this.real_font = (java.awt.Font)in.getOther(__allowed[5]);
                }
                break; // real_font
                
                case 3: // y
                {
                     __this.y = in.getDouble();
                }
                break; // y
                
                case 6: // ° Drawable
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
            TextLine __this = (TextLine)__rethis;
            int i = -1;
            while ( (i = out.nextField(i, this)) >= 0 )
            {
                switch (i)
                {
                    default:
                    {
                       // Field 5, real_font, has no case and falls through here unwritten; only
                       // numbers outside 0..6 are errors.
                       if ((i < 0) || (i > 6))
                       {
                           out.error("Writer for TextLine: illegal field number:" + i);
                           return false;
                       }
                    }
                    break;
                    case 3: // y
                    {
                       // Each put passes the default instance's value for the field together with
                       // the object's own.
                       out.putDouble(__this.y, i, __def.y, this);
                    }
                    break;
                    case 6: // ° Drawable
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
            TextLine __this = (TextLine)obj;
            // Strings match when both refer to the same object or have equal contents; null on
            // only one side is a difference.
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
            // font is compared by reference, so a separate but equal Font is not default.
            if (__this.font != __def.font) return false;
            // With all local fields matching, a single base streamer has the final say; none or
            // several means default.
            if ( baseclasses == null || baseclasses.length != 1 ) return true;
            return baseclasses[0].isDefault(obj);
        }

        /* Find all non-apib objects and components
         */
        public void findNonApib(OutStream out, Base obj)
        {
            TextLine __this = (TextLine)obj;
            // The font is checked for non-APIB content before the search continues into the base
            // streamer, if there is exactly one.
            checkNonApibObj(out, __this.font);
            if ( baseclasses == null || baseclasses.length != 1 ) return;
            baseclasses[0].findNonApib(out, obj);
        }
    } // TextLine StreamerSupport
}
