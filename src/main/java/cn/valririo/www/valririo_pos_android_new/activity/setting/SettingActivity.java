/*
 * Manages the pages in content_ll through the support fragment manager. Each page is added on top
 * with a back-stack entry named after its class and then reported through onFragmentSwitched. On
 * the first onResume, selectFirstMenu runs once; subclasses override it to open a page.
 * menuSelected keeps later resumes from running it again.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

/**
 * Base of the settings screens: a side menu (menu_ll) and the pages shown in content_ll, each on
 * the back stack. A menu's page is its root entry; pushFragment opens a deeper page over it.
 */
public class SettingActivity extends BaseActivity {

    /** Between onResume and onPause. */
    protected boolean isActive = false;
    private boolean menuSelected = false;

    /** Opens the first menu's page (once the screen is shown); true when one was opened. */
    protected boolean selectFirstMenu() {
        // Opens nothing here. onResume ignores the result.
        return true;
    }

    /** Shows the page in content_ll, on the back stack. */
    public void addFragment(Fragment fragment) {
        // add, not replace: the page below stays in content_ll under the new one, and back removes
        // only the top page.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_ll, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        // Runs the commit now, so the page exists before onFragmentSwitched is called.
        getSupportFragmentManager().executePendingTransactions();
        // Pages that don't extend BaseFragment are shown but not reported.
        if (fragment instanceof BaseFragment) {
            onFragmentSwitched((BaseFragment) fragment, true);
        }
    }

    /** Opens a deeper page over the current one; back returns to it. */
    public void pushFragment(Fragment fragment) {
        addFragment(fragment);
        View returnTv = findViewById(R.id.return_tv);
        // A subclass layout without return_tv is skipped by this null check.
        if (returnTv != null) {
            returnTv.setVisibility(View.VISIBLE);
        }
    }

    /** The page shown now. */
    public void onFragmentSwitched(BaseFragment fragment, boolean addToBackStack) {
    }

    /** Shows or hides the side menu. */
    public void setNavigationVisible(boolean visible) {
        View menu = findViewById(R.id.menu_ll);
        // Layouts without menu_ll are left unchanged.
        if (menu != null) {
            menu.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Runs on the first resume rather than in onCreate. menuSelected stops a resume after a
        // pause from opening the first page again.
        if (!menuSelected) {
            menuSelected = true;
            selectFirstMenu();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause runs.
        isActive = false;
        super.onPause();
    }
}
