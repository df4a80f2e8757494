/*
 * Calls updateDigits(true) on a BonusesFragment when run, and catches and drops any exception that
 * call throws.
 */
package est.taxi.android.ui.screens;

class DelayedRefreshRunnable implements Runnable {

    final BonusesFragment fragment;

    DelayedRefreshRunnable(BonusesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try{
            fragment.updateDigits(true);
        } catch(Exception e) {}
    }
}
