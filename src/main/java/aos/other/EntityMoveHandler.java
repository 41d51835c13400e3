/*
 * Lets the user drag a graphical entity inside its parent view while a design panel is in mode 0.
 * initialize must run first, because every handler returns early when no design view was found. A
 * press starts a move: it saves the start bounds and pointer offset and registers this object as a
 * catch-all handler. Each drag sets the position from the start bounds plus the pointer's
 * displacement, clamped to the parent view. A release dispatches MOVED and writes the new position
 * back to the design data. A second press during a drag cancels it and restores the start bounds.
 */
package aos.other;

import aos.gw.BBox;
import aos.gw.Coord;
import aos.gw.DispatchController;
import aos.gw.EventDispatcher;
import aos.gw.EventHandler;
import aos.gw.EventHolder;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LinkAttachment;
import aos.gw.MovedListener;
import aos.gw.MovingEntities;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.ProjectInfo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class EntityMoveHandler implements GEntityEventHandler, MouseMotionListener,
MouseListener, DispatchController {
protected GEntity entity;
//Dragging in aktuellem Zustand
protected boolean dragging = false;
//Startgrenzen des Dragging
protected BBox startBounds;
protected Coord dragOffset;
protected EventHandler moveHandler;
protected AnalystDesignView designView = null;
protected DesignViewBase designPanel = null;
/**
 * The entity is bound only once. An invisible entity leaves designView null, which disables all
 * dragging for it.
 */
public void initialize( GEntity entity ) {
if ( this.entity == null )
this.entity = entity;
designView = ( AnalystDesignView ) this.entity.getProperty( "designView" );
if ( !this.entity.visible )
designView = null;
designPanel = ( DesignViewBase ) this.entity.view.getProperty( "designPanel" );
}
public boolean continueDispatch() {
// Returns false only when a design view exists, the panel is in mode 0 and control is not held.
if( designView == null || designPanel.getMode() != 0
|| InputState.controlDown)
return true;
else
return false;
}
public void mouseDragged( MouseEvent me ) {
if( designView == null || designPanel.getMode() != 0
|| me.isShiftDown() || me.isMetaDown() || designPanel.enabled == false )
return;
if( !dragging )
return;
if( entity == null )
return;
if( entity.entity == null )
return;
// c becomes the displacement since the press. For example, a press at (50,40) and a drag to
// (70,45) give c=(20,5), so start x 100 becomes 120.
Coord c = entity.entity.toCoord( me.getX(), me.getY() );
c.x -= dragOffset.x;
c.y -= dragOffset.y;
GEntity parent = entity.entity;
parent.view.lock();
parent.remove( entity );
entity.bounds.x = startBounds.x + c.x;
entity.bounds.y = startBounds.y + c.y;
if( entity.bounds.x < 0 ) {
entity.bounds.x = 0;
}
else if( entity.bounds.x > parent.view.bounds.width - entity.bounds.width ) {
entity.bounds.x = parent.view.bounds.width - entity.bounds.width;
}
if( entity.bounds.y < 0 ) {
entity.bounds.y = 0;
}
else if( entity.bounds.y > parent.view.bounds.height - entity.bounds.height ) {
entity.bounds.y = parent.view.bounds.height - entity.bounds.height;
}
parent.add( entity );
parent.view.unlock();
}
public void mousePressed( MouseEvent me ) {
if( designView == null || designPanel.getMode() != 0
|| me.isShiftDown() || designPanel.enabled == false )
return;
if( entity == null )
return;
if( entity.view == null )
return;
if( entity.entity == null )
return;
// A press while already dragging cancels the move and puts back the bounds saved at the start.
if( dragging ) {
//Drag abbrechen
GEntity parent = entity.entity;
try {
entity.view.removeHandler( moveHandler );
MovingEntities.stopMoving( entity );
parent.remove( entity );
}
catch( Exception ex ) {
ex.printStackTrace();
}
entity.bounds = startBounds;
try {
parent.add( entity );
}
catch( Exception ex ) {
ex.printStackTrace();
}
dragging = false;
startBounds = null;
moveHandler = null;
return;
}
entity.looksChanged();
// The drag starts only when checkEvent accepts "MOVE".
if( !entity.view.checkEvent( "MOVE", entity, true ) ) {
return;
}
entity.view.takeFocus( me );
MovingEntities.startMoving( entity );
dragging = true;
startBounds = new BBox( entity.bounds );
// Kept so that release or cancel can remove it with removeHandler.
moveHandler = entity.view.addHandler( "*", this,
100000 );
dragOffset = entity.entity.toCoord( me.getX(), me.getY() );
GEntity parent = entity.entity;
parent.remove( entity );
parent.add( entity );
parent.view.repaint();
}
public void mouseMoved( MouseEvent me ) {}
public void mouseClicked( MouseEvent me ) {}
public void mouseEntered( MouseEvent me ) {}
public void mouseExited( MouseEvent me ) {}
public void mouseReleased( MouseEvent me ) {
if( designView == null || designPanel.getMode() != 0
|| me.isShiftDown() || designPanel.enabled == false )
return;
if( !dragging )
return;
//Zeichen, Dragging abgeschlossen
entity.view.removeHandler( moveHandler );
dragging = false;
MovingEntities.stopMoving( entity );
class MovedDispatcher implements EventDispatcher {
public void dispatch( EventHolder eh ) {
( ( MovedListener ) eh.listener ).moved( entity, startBounds );
}
}
// The dispatch happens before startBounds is cleared below, because MovedDispatcher reads that
// field.
entity.view.dispatchEvent( true, null,
MovedListener.class, "MOVED",
me.getX(), me.getY(), new MovedDispatcher() );
dragOffset = null;
moveHandler = null;
startBounds = null;
BAPI_Filename filename = ( BAPI_Filename ) entity.getModel( null );
boolean modified = false;
// An entity with a filename model is a design object. Its stored position is synced only if the
// bounds actually changed.
if( filename != null ) {
BAPI_DesignObject o = ( BAPI_DesignObject ) entity.getProperty( "designObject" );
if( o.position.x != entity.bounds.x ||
o.position.y != entity.bounds.y ) {
DesignFactory.getDesignFactory( filename ).syncDesignObject( ( ProjectInfo ) designView.getData(), entity, null );
modified = true;
}
}
else {
GWLink link = ( GWLink ) entity.getProperty( "link" );
if( link != null ) {
BAPI_DesignLink o = ( BAPI_DesignLink ) link.getProperty( "designLink" );
if( o != null ) {
LinkAttachment a[] = link.attachments;
if( a != null && a.length > 0 ) {
// Only the first attachment's centre offset is copied into the link's text position. The text
// position is created if it is missing.
LinkAttachment a0 = a[ 0 ];
if( a0 != null ) {
if( o.textPosition == null )
o.textPosition = new BAPI_Point();
if( o.textPosition.x != a0.centreOffset.x ||
o.textPosition.y != a0.centreOffset.y ) {
o.textPosition.x = a0.centreOffset.x;
o.textPosition.y = a0.centreOffset.y;
modified = true;
}
}
}
}
}
}
// The modified flag is only ever raised here, never cleared.
if( !designView.isModified() && modified )
designView.setModified( true );
}
}
