/*
 * Supplies a two-page pager: position 0 builds a BonusLevelOnePage and position 1 a
 * BonusLevelTwoPage, both reading this adapter's locale, bonusInfo and context. Each page object
 * serves as the pager key, and its root view carries that object as its tag, which is how
 * isViewFromObject matches them.
 */
package est.taxi.android.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import est.taxi.android.App;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrLocale;

import java.lang.ref.WeakReference;

import star.taxi.android.R;

public class BonusPagerAdapter extends PagerAdapter {
    /**
     * The context is held weakly and read again each time a page is built.
     */
    WeakReference<Context> contextRef;
    PsgrLocale locale;
    PsgrBonusInfo bonusInfo;

    public BonusPagerAdapter(Context context, PsgrLocale locale, PsgrBonusInfo bonusInfo) {
        contextRef = new WeakReference<Context>(context);
        this.locale = locale;
        this.bonusInfo = bonusInfo;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            BonusLevelOnePage page = new BonusLevelOnePage(this);
            View v = page.createView(LayoutInflater.from(contextRef.get()), container);
            container.addView(v);
            // The tag links the view to the returned key; isViewFromObject depends on it.
            v.setTag(page);
            return page;
        } else if (position == 1) {
            BonusLevelTwoPage page = new BonusLevelTwoPage(this);
            View v = page.createView(LayoutInflater.from(contextRef.get()), container);
            container.addView(v);
            v.setTag(page);
            return page;
        } else
            return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares the view's tag with the key, so every view in the container must carry a
        // non-null tag.
        return view.getTag().equals(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return App.instance.getResources().getString(R.string.bonuses_lvl_1_title);
            case 1:
                return App.instance.getResources().getString(R.string.bonuses_lvl_2_title);
            default:
                return "";
        }
    }
}
