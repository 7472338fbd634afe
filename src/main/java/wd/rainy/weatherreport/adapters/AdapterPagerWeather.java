/*
 * Feeds a looping ViewPager of weather pages, one HomeFragment per address. With more than one
 * address it adds a copy of the last address before the first page and a copy of the first address
 * after the last page. Example: three addresses give five pages, mapped 0→2, 1→0, 2→1, 3→2, 4→0.
 * getItem creates fragments lazily and caches them in registeredFragments, which loadData reads to
 * refresh pages that already exist.
 */
package wd.rainy.weatherreport.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import wd.rainy.weatherreport.fragments.HomeFragment;
import wd.rainy.weatherreport.models.Location.Address;

public class AdapterPagerWeather extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position. initPagerFragments fills one null slot per page, so getItem can tell
     * which pages still need a fragment.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();
    private ArrayList<Address> arrAddress = new ArrayList<>();
    private boolean reloadAd = true;

    public AdapterPagerWeather(FragmentManager fm, ArrayList<Address> arrAddress) {
        super(fm);
        this.arrAddress = arrAddress;
        if (this.arrAddress == null) {
            this.arrAddress = new ArrayList<>();
        }
        initPagerFragments();
    }

    private void initPagerFragments() {
        registeredFragments.clear();
        int size = arrAddress.size();
        if (size > 1) size += 2;
        for (int i = 0; i < size; i++) {
            registeredFragments.put(i, null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        int size = arrAddress.size();
        int index = position;
        if (position == 0) {
            // A single address gives one page at position 0, and this branch maps it to index 0.
            index = size - 1;
        } else if (position == size + 1) {
            index = 0;
        } else {
            index = index - 1;
        }
        if (registeredFragments.get(position) == null) {
            // The second argument is false only for page 1, the first real address. Its wrap copy
            // at size+1 gets true.
            registeredFragments.put(position, HomeFragment.newIntances(arrAddress.get(index), position != 1));
        }
        return registeredFragments.get(position);
    }

    @Override
    public int getCount() {
        int size = arrAddress.size();
        if (size > 1) size += 2;
        return size;
    }

    /**
     * Reloads only real pages (1..size, or page 0 for a single address), not the wrap copies. The flag passed to reLoadData is
     * true only for the first address.
     */
    public void loadData(int position) {
        int size = arrAddress.size();
        boolean hasData = size == 1;
        int index = position;
        if (position == 0) {
            index = size - 1;
        } else if (position == size + 1) {
            index = 0;
        } else {
            index = index - 1;
            hasData = true;
        }
        if (registeredFragments.get(position) != null && hasData) {
            ((HomeFragment) registeredFragments.get(position)).reLoadData(arrAddress.get(index), index == 0);
        }
    }

    /**
     * Counts the addresses without the two wrap pages.
     */
    public int getRealCount() {
        return arrAddress == null ? 0 : arrAddress.size();
    }
}
