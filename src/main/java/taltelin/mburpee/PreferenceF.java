/*
 * Builds the settings screen from an XML preference resource and attaches a click or change
 * listener to each entry it looks up by key. The "prefRazmSounds" and "prefRazmTime" entries are
 * enabled only while the stored "prefRazmOn" boolean is true. That check runs at creation and
 * again from both listeners on "prefRazmOn". Most other entries hand the hosting activity to a
 * helper that opens a screen, dialog or purchase flow. "prefClear" deletes all data, but only
 * after the user confirms in a dialog. "predGFit" asks MainActivity to connect to Google when its
 * stored value is true.
 */
package taltelin.mburpee;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import taltelin.mburpee.Classes.Money;
import taltelin.mburpee.Classes.Program;
import taltelin.mburpee.Helpers.PreRate;
import taltelin.mburpee.Helpers.Utils;

public class PreferenceF extends PreferenceFragment {

    /**
     * Inflates a custom layout for the preference list instead of the default one; attachToRoot is
     * false because the fragment manager adds the view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preference, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call below; until the resource is loaded, every
        // lookup returns null and the chained calls would throw.
        addPreferencesFromResource(R.xml.settings);
        // The default of true means both dependent entries start enabled on a fresh install where
        // "prefRazmOn" has never been stored.
        findPreference("prefRazmSounds").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));
        findPreference("prefRazmTime").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));

        // Returning true accepts the new value so it gets persisted.
        findPreference("prefRazmOn").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                findPreference("prefRazmSounds").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));
                findPreference("prefRazmTime").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));
                return true;
            }
        });
        // By the time this listener runs, the preference's own click handling has already toggled
        // and stored its state, so the re-read value matches what the user sees.
        findPreference("prefRazmOn").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                findPreference("prefRazmSounds").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));
                findPreference("prefRazmTime").setEnabled(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("prefRazmOn", true));
                return true;
            }
        });

        findPreference("prefPro").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Money.showPro(getActivity());
                // Returning false leaves the click unconsumed so the preference's default click
                // handling still runs.
                return false;
            }
        });


        findPreference("prefWidget").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                WidgetInfo.Start(getActivity());
                return false;
            }
        });


        findPreference("prefrateapp").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes true as the last flag and lets the helper decide whether to show
                // anything; the contact entry below passes false and opens the feedback dialog
                // directly.
                PreRate
                        .init(getActivity(),"feedback@mail.example", getActivity().getString(R.string.prerate_emaail), true)
                        .showIfNeed();
                return false;
            }
        });

        findPreference("prefnootvetstv").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // An informational dialog whose only button dismisses it.
                final MAlertDialog mAlertDialog = new MAlertDialog(getActivity());
                mAlertDialog.setTitle(R.string.pr_otv_d_title);
                mAlertDialog.setMessage(R.string.pr_otv_d_text);
                mAlertDialog.setB1(R.string.pr_otv_d_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.hide();
                    }
                });
                mAlertDialog.show();
                return false;
            }
        });

        findPreference("prefClear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                final MAlertDialog mAlertDialog = new MAlertDialog(getActivity());
                mAlertDialog.setTitle(getString(R.string.prefClearDT));
                mAlertDialog.setMessage(getString(R.string.prefClearDS));
                // Deletion happens only from this confirm button; the dialog is hidden first, then
                // all data is removed and a toast confirms it, while the cancel button just hides
                // the dialog.
                mAlertDialog.setB1(R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.hide();
                        Program.deleteAllData(getActivity());
                        Utils.toast(getActivity(), getString(R.string.prefClearToast));
                    }
                });
                mAlertDialog.setB2(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.hide();
                    }
                });
                mAlertDialog.show();
                return false;
            }
        });

        findPreference("prefRestore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SyncGoogle.Start(getActivity());
                return false;
            }
        });

        findPreference("prefotherapps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                OtherApps.Start(getActivity());
                return false;
            }
        });

        findPreference("prefbuyrestore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Money.RestorePurchases(getActivity());
                return false;
            }
        });

        findPreference("prefContact").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Reuses the rating helper with custom title and message texts and shows its
                // feedback dialog straight away.
                PreRate
                        .init(getActivity(),"feedback@mail.example", getString(R.string.prerate_emaail), false)
                        .setDialogText(getString(R.string.questTitle), getString(R.string.questMess))
                        .showFeedbackDialog();
                return false;
            }
        });


        findPreference("prefPolicy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrivacyPolicy.Start(getActivity());
                return false;
            }
        });

        findPreference("predGFit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // For a two-state preference the click has already stored the toggled value, so
                // true here means the user just switched it on. Switching it off does nothing
                // further. The cast throws if the fragment is hosted by any activity other than
                // MainActivity.
                boolean flop = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("predGFit", false);
                if(flop){
                    ((MainActivity)getActivity()).connectGoogle();
                }
                return true;
            }
        });

    }

}
