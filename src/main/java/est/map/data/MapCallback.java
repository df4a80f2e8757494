/*
 * The contract of one gesture: createState and applyState at its start, updateState on each move,
 * and releaseState when it ends, all sharing one ZoomLevels.
 */
package est.map.data;

/**
 * What TouchDispatcher drives. applyState fills the camera at the start of a gesture; updateState
 * takes each new camera.
 */
public interface MapCallback<T> {
	T createState(ZoomLevels levels);

	void applyState(T state, CameraState camera);

	boolean updateState(T state, CameraState camera, ZoomLevels levels);

	void releaseState(T state, ZoomLevels levels);
}
