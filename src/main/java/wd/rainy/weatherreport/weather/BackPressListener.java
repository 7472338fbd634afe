package wd.rainy.weatherreport.weather;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Hands a back press to a fragment's child back stack: with entries on it, the top one is popped
 * and the press counts as used.
 */
public class BackPressListener implements OnBackPressListener {
    private Fragment parentFragment;

    public BackPressListener(Fragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public boolean onBackPressed() {
        FragmentManager childFragmentManager = parentFragment.getChildFragmentManager();
        // With nothing stacked, returning false leaves the press to the caller.
        if (childFragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        // popBackStack is asynchronous; the fragment leaves after this returns, not before.
        childFragmentManager.popBackStack();
        return true;
    }
}
