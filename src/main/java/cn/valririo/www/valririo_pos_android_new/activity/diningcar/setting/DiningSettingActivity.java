/*
 * Hosts the dining-car settings screen: a menu list built from the setting_menu string array, and
 * a content frame that shows one settings fragment per menu entry. Tapping a menu row unwinds any
 * pages opened from the current one, then adds the fragment whose title matches the tapped row.
 * The click listener, the back handling and the adapter all read the shared selectedMenu and
 * currentFragment state. A back press goes first to the current fragment, then pops the back
 * stack, and when only the root entry remains the configuration is reloaded on a worker thread
 * before the activity finishes with RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.diningcar.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.activity.setting.AI;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.aiDiningCar.R;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickUtil;

import dimen.ResourceUtil;

import me.grantland.widget.AutofitTextView;

import ram.AppState;

import config.ConfigStore;

import logging.AppLog;

public class DiningSettingActivity extends SettingActivity {

    /**
     * Menu labels in list order; a row's position indexes this array both for display and for
     * choosing which fragment to open.
     */
    protected String[] menuTitles;
    /**
     * -1 means nothing has been chosen yet, which also lets a click through the fast-click check.
     */
    protected int selectedMenu = -1;//选中的菜单
    /**
     * Fragment currently shown in content_ll; refreshed from onFragmentSwitched and from the
     * fragment manager after each pop, and asked first on every back press.
     */
    protected SettingFragment currentFragment;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.menu_list)
    ListView menuList;
    @BindView(R.id.menu_ll)
    LinearLayout menuLl;
    @BindView(R.id.title_tv)
    AutofitTextView titleTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.return_tv)
    TextView returnTv;
    private MenuAdapter menuAdapter;
    /**
     * Set once exitSettings starts, so repeated back presses during the reload start no second
     * worker thread.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bakery_activity_setting);
        ButterKnife.bind(this);

        menuTitles = getResources().getStringArray(R.array.setting_menu);

        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps are ignored while isActive is false.
                if (!isActive) {
                    return;
                }

                // The throttle only applies once a menu is selected, so while selectedMenu is
                // still -1 a click is never dropped.
                if (selectedMenu != -1 && ClickUtil.isFastClick()) {
                    return;
                }

                AppLog.info("menuList position = " + position);

                // Tapping the row already selected does nothing, so its page keeps any sub-pages
                // the user opened.
                if (selectedMenu != position)//如果没选中相同的才进行更新
                {
                    // The redraw this requests happens after the handler returns, by which time
                    // selectedMenu holds the new position, so getView marks the right row
                    // activated.
                    menuAdapter.notifyDataSetChanged();

                    String title = menuTitles[position];

                    // Unwinds the previous menu page before the new one is added. With a count of
                    // 2, onBackPressed pops to 1 (if the fragment does not consume it) and the
                    // immediate pop empties the stack; with a count of 1 only the immediate pop
                    // runs.
                    if (null != currentFragment) {
                        FragmentManager fm = getSupportFragmentManager();
                        // Re-read from the fragment manager so that onBackPressed below consults
                        // the fragment actually in content_ll.
                        currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
                        AppLog.info("fm.getBackStackEntryCount() = " + fm.getBackStackEntryCount());
                        if (fm.getBackStackEntryCount() > 1) {
                            onBackPressed();
                        }
                        fm.popBackStackImmediate();
                    }
                    // Set after the back-out above, which shows the old menu's title.
                    titleTv.setText(title);

                    // The fragment is picked by comparing the row's label with string resources,
                    // not by position; a label that matches none of the four adds nothing but
                    // still becomes the selected menu.
                    if (title.equals(getString(R.string.menu_gen))) {
                        DiningGeneral general = new DiningGeneral();
                        addFragment(general);
                    } else if (title.equals(getString(R.string.menu_ai))) {
                        AI ai = new AI();
                        addFragment(ai);
                    } else if (title.equals(getString(R.string.menu_device))) {
                        DiningDevices deviceSettingFragment = new DiningDevices();
                        addFragment(deviceSettingFragment);
                    } else if (title.equals(getString(R.string.menu_account_and_about))) {
                        DiningAccountNew account = new DiningAccountNew();
                        addFragment(account);
                    }

                    selectedMenu = position;
                }
            }
        });
    }

    @Override
    protected boolean selectFirstMenu() {
        // Simulates a tap on row 0 with no row view; the item listener runs as for a real tap,
        // opening the first page before deferring to the base implementation for the return value.
        menuList.performItemClick(null, 0, 0);
        return super.selectFirstMenu();
    }

    @OnClick({R.id.return_tv, R.id.back_tv,
            R.id.help_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.help_tv:
                ResourceUtil.showHelp(this);
                break;
            case R.id.return_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The help button is restored on every back press, whatever branch follows.
        setHelpVisible(true);
        AppLog.info("SettingActivity onBackPressed = " + currentFragment);
        // A fragment that returns true has handled the press itself, and nothing else happens.
        if (currentFragment != null && currentFragment.handleBackPressed()) {
        } else {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();

            AppLog.info("SettingActivity backStackEntryCount = " + count);
            // One entry means only the menu page's root remains, so back leaves the settings
            // screen after giving that fragment its onExit call.
            if (count == 1) {
                if (currentFragment != null) {
                    currentFragment.onExit();
                }
                exitSettings();
            } else {
                // Otherwise drop the top entry and re-read the fragment now in content_ll.
                fm.popBackStackImmediate();
                currentFragment = (SettingFragment) fm.findFragmentById(R.id.content_ll);
                if (currentFragment != null) {
                    // Back at a root page: restore the menu's title and hide the return button;
                    // deeper pages are told they are visible again instead.
                    if (fm.getBackStackEntryCount() <= 1) {
                        titleTv.setText(menuTitles[selectedMenu]);
                        returnTv.setVisibility(View.GONE);
                    } else {
                        currentFragment.onResumeFromBackStack();
                    }
                } else {
                    // With no fragment shown, the title is restored only when a menu has been
                    // selected, since -1 cannot index menuTitles.
                    if (selectedMenu > -1)
                        titleTv.setText(menuTitles[selectedMenu]);
                    returnTv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFragmentSwitched(BaseFragment fragment, boolean addToBackStack) {
        super.onFragmentSwitched(fragment, addToBackStack);
        // Keeps currentFragment in step with every fragment switch; the cast assumes each fragment
        // switched in here is a SettingFragment.
        currentFragment = (SettingFragment) fragment;
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleTv.setText(resId);
    }

    public void setHelpVisible(boolean visible) {
        if (visible) {
            helpTv.setVisibility(View.VISIBLE);
        } else {
            helpTv.setVisibility(View.GONE);
        }
    }

    // Reloads the configuration in the background, then closes the settings screen
    private void exitSettings() {
        if (finishing) {
            return;
        }
        finishing = true;

        // The loading indicator stays up until the UI-thread callback after the reload.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reloads the stored config off the UI thread; applyConfig runs only when a saved
                // config was found, but the screen closes either way.
                ConfigStore.init(getApplicationContext());
                AppState.savedConfig = ConfigStore.getSavedConfig();
                if (AppState.savedConfig != null) {
                    ManagerApp.applyConfig(1);
                }
                // Hiding the loader, setting the result and finishing are posted back to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Supplies one row per menuTitles entry and shows the selected row through the activated
     * state.
     */
    class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        MenuAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return menuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.system_menu_tv, parent, false);
            }

            // A recycled view whose id is null_view is not reused; a fresh menu row is inflated in
            // its place.
            if (convertView.getId() == R.id.null_view) {
                convertView = inflater.inflate(R.layout.system_menu_tv, parent, false);
            }

            TextView titleTv = convertView.findViewById(R.id.menu_tv);
            titleTv.setText(menuTitles[position]);
            // Sets or clears the flag on every call, since a recycled view may still carry an
            // earlier row's state.
            convertView.setActivated(selectedMenu == position);

            return convertView;
        }
    }
}
