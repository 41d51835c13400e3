package aos.jack.ed;

/**
 * Marker implemented by roles, views, external classes, beliefsets and team data; callers only
 * test for it.
 */
public interface oPssNdin {}
