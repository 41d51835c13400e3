/*
 * Moves a point mass toward a target heading, speed and altitude set by commands. init registers
 * one handler per command class. step integrates model.state up to the given time, then
 * model.invokeCommands dispatches queued commands to those handlers, which only overwrite the
 * targets. Rate and speed limits come from model.profile.
 */
package aos.jack.sim.models;

/*
 * A point-mass, rectalinear-motion model.
 * 
 * 
 */
public class Mover extends MoverFields {
  /*
   * The most recently observed simulation time
   */
  public long recent = -1;

  /*
   * Needed for movement calculations
   */
  static double HALFPI = Math.PI / 2;
  
  /*
   * Lazily resolved command classes for the handlers
   */
  static Class setHeadingClass;
  static Class setSpeedClass;
  static Class setAltitudeClass;

  /**
   * Each command class is looked up by name once and cached in its static field; a missing class
   * surfaces as NoClassDefFoundError from classForName.
   */
  public void init(int ph)
  {
    addHandler(
      (setHeadingClass == null) ?
    		(setHeadingClass = classForName("aos.jack.sim.models.JACKSimSetHeading"))
    		: 
    		setHeadingClass,
      new SetHeadingHandler());
    addHandler(
      (setSpeedClass == null) ?
    		(setSpeedClass = classForName("aos.jack.sim.models.JACKSimSetSpeed"))
    		:
    		setSpeedClass
      ,
      new SetSpeedHandler());
    addHandler(
      (setAltitudeClass == null) ?
    		(setAltitudeClass = classForName("aos.jack.sim.models.JACKSimSetAltitude"))
    		:
    		setAltitudeClass,
      new SetAltitudeHandler());
  }

  public void step(int ph, long phasetime)
  {
    // Advancing before the commands run means that targets set by this step's commands first shape
    // motion at the next advance.
    advance(phasetime);
    model.invokeCommands(handlers, this);
  }
  
  public void die()
  {
  }

  class SetHeadingHandler implements Handler
  {
    public void handle(
      JACKSimCommand cmd,
      Model model,
      Controller controller)
    {
      JACKSimSetHeading sh = (JACKSimSetHeading)cmd;
      target_heading = sh.heading;
    }
  }

  class SetSpeedHandler implements Handler {

    public void handle(
      JACKSimCommand cmd,
      Model model,
      Controller controller) {
      JACKSimSetSpeed ss = (JACKSimSetSpeed) cmd;
      target_speed = ss.speed;
    }
  }

  class SetAltitudeHandler implements Handler
  {
    public void handle(
      JACKSimCommand cmd,
      Model model,
      Controller controller)
    {
      JACKSimSetAltitude sa = (JACKSimSetAltitude)cmd;
      target_altitude = sa.altitude;
	}
  }

  /*
   * (Re-)integrate position and feasible speed and direction based on time
   * elapsed since we were called last.
   */
  public void advance(long simtime)
  {
    // The first call only records the time: recent becomes simtime, the next check returns, and no
    // motion happens until time moves past it.
    if ( recent == -1 )
		recent = simtime;
    if ( simtime <= recent )
      return;
    // Elapsed time is scaled down by 1000, e.g. from 1500 to 2000 gives dt 0.5.
    double dt = ((double) simtime - recent) / 1000.0;
    recent = simtime;
    BaseState s = model.state;
    BaseProfile p = model.profile;
    // Find motion heading components
    double h = s.heading - HALFPI;
    // Heading is offset by a quarter turn, so heading 0 moves along negative y and π/2 along
    // positive x. Position uses speed and heading from before this call's adjustments.
    double x = s.speed * Math.cos(h);
    double y = s.speed * Math.sin(h);
    // Integrate
    s.x += x * dt;
    s.y += y * dt;
    
    System.err.println(model.id + " is at <" + s.x + "," + s.y +">");
    
    // Speed & Acceleration
    double accel = target_speed - s.speed;
    // Speed change is capped at max_acceleration*dt either way, e.g. speed 10, target 20, max 4,
    // dt 0.5 gives +2; the result is then clamped to [min_speed, max_speed].
    if (accel < 0)
      accel = Math.max(accel, -(p.max_acceleration * dt));
    else
      accel = Math.min(accel, p.max_acceleration * dt);
    s.speed += accel;
    if (s.speed < p.min_speed)
      s.speed = p.min_speed;
    else if (s.speed > p.max_speed)
      s.speed = p.max_speed;
    // Heading & Turn rate
    double turn = target_heading - s.heading;
    // Wrapping into [-π, π] takes the shorter way round: heading 6.2 toward target 0.1 gives -6.1,
    // which becomes about +0.18.
    if (turn < -Math.PI)
      turn += Math.PI * 2;
    else if (turn > Math.PI)
      turn -= Math.PI * 2;
    if (turn < 0)
      turn = Math.max(turn, -(p.max_turn_rate * dt));
    else
      turn = Math.min(turn, p.max_turn_rate * dt);
    s.heading += turn;
    while (s.heading < 0)
      s.heading += Math.PI * 2;
    while (s.heading > Math.PI * 2)
      s.heading -= Math.PI * 2;
		
		// Altitude & Climb rate
		double climb = target_altitude - s.z;
		// Climb is rate-limited like speed, but altitude gets no min or max clamp.
		if (climb < 0) {
		  climb = Math.max(climb, -(p.max_climb_rate * dt));
		} else {
		  climb = Math.min(climb, p.max_climb_rate * dt);
		}
    s.z += climb;
    
  }
  
  static Class classForName(String cname) {
    try {
      return Class.forName(cname);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
