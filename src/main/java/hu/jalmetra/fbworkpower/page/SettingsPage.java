/*
 * Builds the settings screen from page_settings inside a new LinearLayout, with a language choice
 * and a logout button. The radio button for the language stored in Prefs is checked first; after
 * that, the user's pick is recorded in the public newLang field, and isLangChanged compares it
 * with the language read at construction. This class never writes newLang back to Prefs. Logout
 * stores a null worker and asks the activity to show the login page.
 */
package hu.jalmetra.fbworkpower.page;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hu.jalmetra.fbworkpower.R;
import hu.jalmetra.fbworkpower.activity.MainActivity;
import hu.jalmetra.fbworkpower.app.App;
import hu.jalmetra.fbworkpower.preferences.Prefs;

public class SettingsPage extends Page {

    private RadioGroup group;
    private RadioButton rbHun, rbEng;
    private Button btLogout;

    /**
     * Read once in the constructor, so it keeps the language that was in effect when the page was
     * built.
     */
    private String lang;
    /**
     * Stays null until the user checks a radio button.
     */
    public String newLang;

    public SettingsPage(MainActivity activity) {
        super(activity);
        layout = new LinearLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.page_settings, layout);
        lang = Prefs.getLang(activity);
        initUI();
    }

    private void initUI() {
        rbHun = layout.findViewById(R.id.rb_hu);
        rbEng = layout.findViewById(R.id.rb_en);
        group = layout.findViewById(R.id.group_lang);
        // A stored value other than "hu" or "en" leaves both buttons unchecked.
        if (lang.equals("hu")) rbHun.setChecked(true);
        else if (lang.equals("en")) rbEng.setChecked(true);

        // The listener is attached after the initial setChecked, so preselecting the stored
        // language does not fill newLang.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_hu) newLang = "hu";
                else if (checkedId == R.id.rb_en) newLang = "en";
            }
        });

        btLogout = layout.findViewById(R.id.bt_logout);
        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After this, Prefs.getWorker returns null, which the other pages check before
                // loading data.
                Prefs.saveWorker(activity, null);
                activity.setLoginPage();
            }
        });

        App.setFont(layout);
    }

    @Override
    public void refresh() {}

    public boolean isLangChanged() {
        // With lang "hu", picking English sets newLang "en" and gives true, picking Hungarian
        // again gives false, and picking nothing gives false.
        if (lang != null && newLang != null) {
            return !this.lang.equals(newLang);
        } else return false;
    }

}
