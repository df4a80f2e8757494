/*
 * Posted by showMap 400 ms after each show, it starts the cover fade-out on its fragment.
 */
package est.taxi.android.ui.screens;

class FadeOutTask implements Runnable {
    final CarsOnMapFragment owner;

    FadeOutTask(CarsOnMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fadeOut();
    }
}
