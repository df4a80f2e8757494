/*
 * Runs Act's startNavigation once the splash delay chosen in showSplash has passed.
 */
package est.taxi.android;

class RegistrationDelayTask implements Runnable {

    final Act activity;

    RegistrationDelayTask(Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.startNavigation();
    }
}
