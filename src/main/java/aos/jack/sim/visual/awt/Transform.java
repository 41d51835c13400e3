package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Places a single child drawable at (x, y), rotated by theta radians and scaled uniformly by
 * scale. It also carries the generated streamer support used to read and write its fields.
 */
public class Transform implements Base, Serializable, Drawable {
    public Drawable drawable;
    public double x,y;
    public double scale;
    public double theta;
    public String label;	// a label just for this transform

    //  When using this AffineTransform object it's very important to realize that
    //  the transformation (sequence of transforms) only gets applied to 
    //  itself and the drawable figure!
    public AffineTransform origin;	// the origininal frame of reference when paint was called

	// ----------------------- streamer stuff -----------------------
		public static final __SS streamer = new __SS();
	  public StreamerSupport getStreamer() { return streamer; }

		public int hashCode() { streamer.setup(); return Util.hashCode(this); }
		public boolean equals(Object diz) { if(!(diz instanceof Base)) return false; return Util.equals(this, (Base) diz); }
	// -------------------- end of streamer stuff --------------------
	
    public Transform() {
        streamer.setup();
        getStreamer();
        // When the streamer system is not yet initialized, the field defaults are not applied, so
        // scale stays at 0.0.
        if( !StreamerSupport.initialized ) {
            return;
        }
        __init__Transform();
    }

    void __init__Transform() {
        // If scale were left at 0.0, paint would skip the drawable and its bounds would come back
        // empty.
        scale = 1.0;	// if never set, assume no scaling at all
    }

    public void paint( Graphics2D g2d ) {
        // A scale of zero would collapse the figure to a point, so nothing is painted. getBounds2D
        // gives an empty rectangle in the same case.
        if( this.drawable == null || scale == 0.0 ) {
            return;
        }
        // The caller's transform is saved here and restored after the drawable paints, so the
        // translate, rotate and scale below never leak into siblings painted afterwards.
        AffineTransform changed = g2d.getTransform();
        
        if( label != null ) {
            //  If we are supposed to have a label, we have to remember our origin = in case
            //  the drawable wants to render a label.  So here we capture our origin so if 
            //  we were to be asked for our bounds, we could return our bounds in the correct
            //  frame of reference.
            origin = (AffineTransform) changed.clone();
        }
        // The order of translate, rotate and scale matters: the figure is scaled first, then
        // rotated about its own origin, then moved to (x, y). getBounds2D builds the same sequence
        // and must be kept in step with this one.
        g2d.translate( x, y );
        g2d.rotate( theta );
        g2d.scale( scale, scale );
        drawable.paint( g2d );
        
        //  Exit with transformation restored to what it was when we were called
        g2d.setTransform( changed );
    }

    /**
     * Returns the child's bounds in the parent frame, grown to whole pixels. The label is not
     * counted separately.
     */
    public Rectangle2D getBounds2D() {
        if( this.drawable == null || scale == 0.0 ) {
            return new Rectangle2D.Double();
        }
        Rectangle2D bb = drawable.getBounds2D();

        //  Instead of playing around with where our label goes and due to the fact
        //  it might not be word around a box with its own frame of reference,
        //  we punt on the issue and ignore it as if its PART of THE FIGURE we're
        //  drawing!

        AffineTransform t = new AffineTransform();
        t.translate( x, y );
        t.rotate( theta );
        t.scale( scale, scale );
        
        //  bb x,y = upper left
        //  bb x+width, y = upper right
        //  bb x, y+height = lower left
        //  bb x+width, y+height = lower right
        double coords[] = new double[ 8 ];
        coords[0] = bb.getX();
        coords[1] = bb.getY();
        coords[2] = bb.getX()+bb.getWidth();
        coords[3] = bb.getY();
        coords[4] = bb.getX();
        coords[5] = bb.getY()+bb.getHeight();
        coords[6] = bb.getX()+bb.getWidth();
        coords[7] = bb.getY()+bb.getHeight();
        // The four corners are mapped rather than the box as a whole, because after a rotation the
        // original box no longer covers the figure. A 10x10 box turned by 45 degrees spans about
        // 14.1 units on each axis.
        t.transform( coords, 0, coords, 0, 4 );
        double xmin, xmax, ymin, ymax;
        xmin = xmax = coords[0];
        ymin = ymax = coords[1];
        for( int i = 2 ; i < 8 ; i += 2 ) {
            xmin = Math.min( xmin, coords[ i ] );
            xmax = Math.max( xmax, coords[ i ] );
            ymin = Math.min( ymin, coords[ i + 1 ] );
            ymax = Math.max( ymax, coords[ i + 1 ] );
        }
        // Floor and ceil snap the edges to whole pixels, and the extra unit on every side covers
        // antialiased edges. A span of 0.4 to 9.6 therefore becomes -1 to 11, which is 12 wide.
        xmin = Math.floor( xmin ) - 1.0;
        ymin = Math.floor( ymin ) - 1.0;
        xmax = Math.ceil( xmax ) + 1.0;
        ymax = Math.ceil( ymax ) + 1.0;
        return new Rectangle2D.Double( xmin, ymin,
          xmax - xmin, ymax - ymin );
    }
    //  Construct an instance of the Drawable in the same state as this one.  This
    //  routine does _not_ require that the drawable be cloneable or streamable.
    public Drawable instantiate(Hashtable replacements) {
        // The new instance goes through the normal constructor, so its defaults are set before the
        // fields are copied over it. Only the child is rebuilt, through its own instantiate with
        // the same replacements map.
        Transform ret = new Transform();
        ret.label = this.label;
        ret.x = this.x;
        ret.y = this.y;
        ret.scale = this.scale;
        ret.theta = this.theta;
        if(this.drawable != null)
          ret.drawable = this.drawable.instantiate(replacements);
        else
          ret.drawable = null;
        return ret;
    }
    /**
     * Returns null rather than an empty array when there is no child.
     */
    public Drawable[] children() {
        return (this.drawable == null)? null: new Drawable[] { this.drawable } ;
    }

    // ----------- new stuff for streamer support -----------
	static class __SS extends StreamerSupport {
		Transform __def = null;
		public Base getDefaultInstance() { return __def; }

		private String[] fn =	{":label", ":x", ":y", ":scale", ":theta", ":drawable"};
		private String[] dn =	{":label", ":x", ":y", ":scale", ":theta", ":drawable"};
		private boolean[] ftr = {false, false, false, false, false, false};
		private boolean[] fst = {false, false, false, false, false, false};
		private boolean[] fhd = {false, false, false, false, false, false};
		private int[]    ft = 	{  8, 7, 7, 7, 7, 9};
		private EnumInfo[] fe = 	{null, null, null, null, null, null};
		private String[] cm =	{null, null, null, null, null, null};
		/**
		 * Lists the types accepted for the drawable field when reading. It stays all null until
		 * setup fills it, which puts off touching the other classes' streamers until first use.
		 */
		private static StreamerSupport[] _Allowed_drawable =	{null,null,null,null,null,null,null,null,null,null,null,null,null};
		private StreamerSupport[][] al = {	null,	null,	null,	null,	null,	_Allowed_drawable};
		private String[] fsubt = {	null,	null,	null,	null,	null,	"Drawable"};

		public __SS() {
			__type = "Transform"; __icon = null; __comment = null;
			__field_names = fn; __display_names = dn; __field_types = ft;   __field_static = fst;
			__field_transient = ftr;  __field_hidden = fhd;
			__field_subtypes = fsubt; __field_comments = cm; __enuminfos = fe;
			__allowed = al;

			register(__type, this);
		}
		private boolean setup_done = false;
		protected void setup() {
			// Guarded so the allowed list and the default instance are built only once, even
			// though hashCode and every constructor call setup.
			if(setup_done) return; setup_done = true;
				_Allowed_drawable[ 0 ] = Arc.streamer;
				_Allowed_drawable[ 1 ] = CachedImage.streamer;
				_Allowed_drawable[ 2 ] = Area.streamer;
				_Allowed_drawable[ 3 ] = Colored.streamer;
				_Allowed_drawable[ 4 ] = Ellipse.streamer;
				_Allowed_drawable[ 5 ] = Figure.streamer;
				_Allowed_drawable[ 6 ] = Line.streamer;
				_Allowed_drawable[ 7 ] = Polygon.streamer;
				_Allowed_drawable[ 8 ] = Rectangle.streamer;
				_Allowed_drawable[ 9 ] = RoundRectangle.streamer;
				_Allowed_drawable[ 10 ] = TextLine.streamer;
				_Allowed_drawable[ 11 ] = TextArea.streamer;
				_Allowed_drawable[ 12 ] = Transform.streamer;
			__def = (Transform) newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
		protected void init() { setup(); __def.__init__Transform(); }

	public boolean isDummy() { return false; }

	public Base new_instance() { return new Transform(); }
	public Base[] new_array(int n) { return new Transform[n]; }
	public boolean read(InStream s, Base __o_) {
		int __fn = -1;
		while((__fn = s.nextField(__fn, this)) >= 0) {
			if(!readField(s, __o_, __fn)) return false;
		}
		return true;
	}

	public boolean readField(InStream s, Base __o_, int __fn) {
		// Field numbers past the last own field (6) are handed to the base-class streamer, shifted
		// down by the number of own fields plus one. For example, field 8 becomes base field 1.
		if(__fn > __field_names.length) {
			return getBaseClassStreamer().readField(s, __o_,
				__fn - (__field_names.length + 1 ));
		}
		Transform __o = (Transform) __o_;
		switch(__fn) {

			case 0: // :label
				__o.label = s.getString(false); break;

			case 1: // :x
				__o.x = s.getDouble(); break;

			case 2: // :y
				__o.y = s.getDouble(); break;

			case 3: // :scale
				__o.scale = s.getDouble(); break;

			case 4: // :theta
				__o.theta = s.getDouble(); break;

			case 5: // :drawable
				__o.drawable = (Drawable) s.getObject(__allowed[5]); break;

			case 6: // base class of aos.jack.sim.visual.awt.Transform
				s.readBaseClasses(__o, this, 0); break;


			default: if(__fn < 0 || __fn > 6) {
				s.error("Reader for Transform: illegal field number:" + __fn);
				return false;
			}
		}
		return true;
	}

	public boolean write(OutStream s, Base __o_) {
		Transform __o = (Transform) __o_;
		int __fn = -1;
		while((__fn = s.nextField(__fn, this)) >= 0) {
			switch(__fn) {

			case 0: // :label
				s.putString(__o.label, __fn, __def.label, this);
				break;

			case 1: // :x
				s.putDouble(__o.x, __fn, __def.x, this);
				break;

			case 2: // :y
				s.putDouble(__o.y, __fn, __def.y, this);
				break;

			case 3: // :scale
				s.putDouble(__o.scale, __fn, __def.scale, this);
				break;

			case 4: // :theta
				s.putDouble(__o.theta, __fn, __def.theta, this);
				break;

			case 5: // :drawable
				s.putObject(__o.drawable, __fn, __def.drawable, this);
				break;

			case 6: // base class of aos.jack.sim.visual.awt.Transform
				s.writeBaseClasses(__o_, this);
				 break;


			default: if(__fn < 0 || __fn > 6) {
				s.error("Writer for Transform: illegal field number:" + __fn);
				return false;
			}
		}
		}
		return true;
	}

	public boolean isDefault(Base __o_) {
		Transform __o = (Transform) __o_;
		// Labels count as equal when both are the same reference or both are non-null with equal
		// text. A null label against a non-null one is not the default.
		if(__o.label != __def.label
		&& (__o.label == null
		|| __def.label == null
		|| !__o.label.equals(__def.label))) return false;
		if(__o.x != __def.x) return false;
		if(__o.y != __def.y) return false;
		if(__o.scale != __def.scale) return false;
		if(__o.theta != __def.theta) return false;
		// The drawable is compared by reference, so any child that is not the default's own child
		// counts as a non-default value.
		if(__o.drawable != __def.drawable) return false;
			if(baseclasses != null
			&& baseclasses.length == 1) {
				return baseclasses[0].isDefault(__o_);
			}
		return true;
	}


	public void findNonApib(OutStream s, Base __o_) {
		Transform __o = (Transform) __o_;
		checkNonApibObj(s, __o.drawable);
			if(baseclasses != null
			&& baseclasses.length == 1) {
				baseclasses[0].findNonApib(s, __o_);
			}
	}
} // end class for streamer __SS
// ----------- end of new stuff for streamer support -----------
}
