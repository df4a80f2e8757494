package est.map.data;

/**
 * Handed to every MapCallback call of one TouchDispatcher. It carries nothing.
 */
public class ZoomLevels {
}
