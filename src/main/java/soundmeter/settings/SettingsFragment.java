/*
 * Shows the preferences screen from an XML resource, with a share item in the options menu and a
 * privacy-options item when consent requires it. It also adds a banner ad view to its root view.
 * onCreatePreferences loads the preferences and gets the consent manager, and the menu and ad code
 * both dereference that manager afterwards. While resumed, the fragment listens for preference
 * changes; the status bar integration and inverse color keys both reissue the notification through
 * NotificationHelper. onResume also writes the stored status bar value back into its
 * ListPreference, and onDestroyView destroys the ad view.
 */
package soundmeter.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Map;
import java.util.Objects;

import app.soundmeter.CommonUtils;
import app.soundmeter.ConsentManager;
import app.soundmeter.Logger;
import app.soundmeter.R;
import app.soundmeter.SmartAppsUtils;
import app.soundmeter.NotificationHelper;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    /**
     * Set in onCreatePreferences and null before it. updateStatusbarShortcut runs only from the
     * listener registered in onResume, after that point.
     */
    Context context = null;
    SharedPreferences preferences;
    /**
     * Created in onViewCreated and destroyed in onDestroyView; null until the first view exists.
     */
    private AdView adView;
    private ConsentManager consentManager;

    private void setupMenu() {
        // Items 1008 (share) and 1119 (privacy options) link the entries created here to their
        // handlers below.
        MenuProvider menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Clearing first drops any items already in the shared menu, so the screen shows
                // only these entries.
                menu.clear();

                menu.add(0, 1008, 0, CommonUtils.capitalize(getString(R.string.menu_share)));

                // If the consent check throws, the error is logged and the menu keeps only the
                // share item.
                try {
                    if (consentManager.isPrivacyOptionsRequired()) {
                        menu.add(0, 1119, 0, CommonUtils.capitalize(getString(R.string.privacy_options)));
                    }
                } catch (Exception e) {
                    Logger.logError("AppSettingsFragment", "soundmeter", e);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int itemId = menuItem.getItemId();

                // These ids must match the ones given to menu.add in onCreateMenu.
                if (itemId == 1008) {
                    SmartAppsUtils.shareApp(getActivity());
                    return true;
                } else if (itemId == 1119) {
                    try {
                        // The form result is not acted on; only an error message is logged.
                        UserMessagingPlatform.showPrivacyOptionsForm(requireActivity(), formError -> {
                            if (formError != null) {
                                Logger.logDebug("AppSettingsFragment", "soundmeter", "ADS UserMessagingPlatform.showPrivacyOptionsForm() - formError.getMessage() :" + formError.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        Logger.logError("AppSettingsFragment", "soundmeter", e);
                    }
                    return true;
                }
                // Returning false lets other handlers process ids this provider did not add.
                return false;
            }
        };
        // The provider is bound to the view lifecycle, so its items show only while the view is
        // resumed. It is removed when the view is destroyed, so a new view does not add the items
        // twice.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    private void updateStatusbarShortcut(SharedPreferences sharedPreferences) {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "updateStatusbarShortcut() DEVK0101");
        // ListPreference stores its value as a string, which is parsed here; a missing key gives
        // "0". A non-numeric value throws NumberFormatException, which is not caught.
        int integrationMode = Integer.parseInt(sharedPreferences.getString("PREFERENCE_STATUSBAR_INTEGRATION", "0"));
        NotificationHelper.sendNotification(context, integrationMode);
    }

    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 30 the decor fits system windows, so content is laid out inside the system
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requireActivity().getWindow().setDecorFitsSystemWindows(true);
        }

        // This flag is set on every API level; below API 30 it is the only window setting made
        // here.
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Must come before any findPreference call or getPreferenceScreen use in onResume and
        // onPause.
        addPreferencesFromResource(R.xml.preferences);

        context = requireContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        //ADS UMP SDK
        consentManager = ConsentManager.getInstance(getActivity());
        // These calls only log consent state and change nothing.
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.getGdprApplies(getActivity()));
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Null when onViewCreated never ran for this view.
        if (adView != null) {
            // Destroy the AdView.
            adView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onPause()");
        // Pairs with the registration in onResume; requireNonNull throws if the screen has no
        // SharedPreferences.
        Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onResume()");
        super.onResume();
        // Registered only while resumed, so changes made while paused send no notification.
        Objects.requireNonNull(getPreferenceScreen().getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
        try {
            Map<String, ?> allEntries = preferences.getAll();
            for (Map.Entry<String, ?> preferenceEntry : allEntries.entrySet()) {
                Logger.logDebug("AppSettingsFragment", "soundmeter", "onResume() - preferenceEntry.getKey() : " + preferenceEntry.getKey());
                Logger.logDebug("AppSettingsFragment", "soundmeter", "onResume() - preferenceEntry.getValue() : " + preferenceEntry.getValue());
                // Puts the stored string back into the list so the shown choice matches it. If
                // findPreference returns null, the exception is caught and logged below.
                if (preferenceEntry.getKey().equals("PREFERENCE_STATUSBAR_INTEGRATION")) {
                    ListPreference statusbarPreference = findPreference("PREFERENCE_STATUSBAR_INTEGRATION");
                    statusbarPreference.setValue(preferenceEntry.getValue().toString());
                }
            }
        } catch (Exception e) {
            Logger.logError("AppSettingsFragment", "soundmeter", e);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.d(this.getClass().getSimpleName(), "onSaveInstanceState()");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onSharedPreferenceChanged() - key : " + key);
        // Both keys reissue the notification with the current integration mode. A color change
        // uses the mode already stored.
        if ("PREFERENCE_STATUSBAR_INTEGRATION".equals(key)) {
            updateStatusbarShortcut(sharedPreferences);
        } else {
            if ("PREFERENCE_INVERSE_VIEW_COLOR".equals(key)) {
                updateStatusbarShortcut(sharedPreferences);
            }
        }
    }

    @Override
    public void onStart() {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onStop()");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.logDebug("AppSettingsFragment", "soundmeter", "onViewCreated()");
        super.onViewCreated(view, savedInstanceState);

        setupMenu();

        // Set fits system windows
        view.setFitsSystemWindows(true);

        //ADD ADS(BANNER) IN SETTING's SCREEN
        FrameLayout frameLayout = new FrameLayout(requireContext());
        frameLayout.setId(R.id.adView);

        ((ViewGroup) view).addView(frameLayout);

        // A new AdView is made each time the view is created, and onDestroyView destroys the
        // previous one.
        adView = new AdView(requireContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        frameLayout.addView(adView);

        // An ad is requested only where consent allows it, as on the other screens.
        if (consentManager.canRequestAds()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
