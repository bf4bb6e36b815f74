/*
 * Runs the phrasebook's single screen, which reuses one ListView for three levels: language codes
 * taken from asset files ending in ".db", the chosen language's categories, and one category's
 * phrases filtered by the search box. Which level is showing is read back from the adapter type
 * and the category field, and onBackPressed walks up the same way. Choosing a language stores it
 * through AppPrefs before PhraseDatabase is asked for data. Any stored name other than ".db" skips
 * the language list on later starts.
 */
package app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.CategoryAdapter;
import app.adapter.LanguageAdapter;
import app.adapter.PhraseAdapter;
import app.data.Category;
import app.database.PhraseDatabase;
import app.util.AdConsent;
import app.util.AppPrefs;
import app.util.RateDialog;

import com.phrasebook.es.R;

import java.io.IOException;
import java.util.ArrayList;

// стартовый экран: языки, категории и фразы в одном списке
public class MainActivity extends AppCompatActivity {

    private ListView list;
    private EditText search;
    // the open category, null when no phrases are shown
    private Category category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        list = findViewById(R.id.list);
        search = findViewById(R.id.search);

        new AdConsent(this, getString(R.string.privacy_policy_url));
        new RateDialog(this);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Typing only refilters while a category is open, so the empty text that
                // showCategories sets does nothing here.
                if (category != null) {
                    showPhrases(category);
                }
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Categories come back as Category objects, while language rows are Strings whose
                // row view carries the code as its tag ("EN" in the test).
                if (item instanceof Category) {
                    showPhrases((Category) item);
                } else if (item instanceof String) {
                    chooseLanguage(view.getTag().toString());
                }
            }
        });

        // no language chosen yet: the database name is empty
        if (AppPrefs.getInstance(this).getDbFileName().equals(".db")) {
            showLanguages();
        } else {
            showCategories();
        }
    }

    private void showLanguages() {
        ArrayList<String> codes = new ArrayList<String>();
        try {
            for (String file : getAssets().list("")) {
                if (file.endsWith(".db")) {
                    // Drops the four characters of ".db", so "EN.db" gives "EN".
                    codes.add(file.substring(0, file.length() - 3));
                }
            }
        } catch (IOException e) {
            // If listing fails, codes stays empty and an empty list is shown.
            e.printStackTrace();
        }
        list.setAdapter(new LanguageAdapter(this, codes));
    }

    private void chooseLanguage(String code) {
        AppPrefs prefs = AppPrefs.getInstance(this);
        String before = prefs.getDbFileName();
        prefs.setDbName(code);
        PhraseDatabase db = PhraseDatabase.getInstance(this);
        // an earlier language may still be open
        if (!before.equals(".db") && !before.equals(prefs.getDbFileName())) {
            db.reload();
        }
        showCategories();
    }

    private void showCategories() {
        // Cleared before setText, because the text watcher would otherwise reopen this category's
        // phrases on the empty query.
        category = null;
        search.setText("");
        search.setVisibility(View.GONE);
        list.setAdapter(new CategoryAdapter(this, PhraseDatabase.getInstance(this).getCategories()));
    }

    private void showPhrases(Category category) {
        this.category = category;
        search.setVisibility(View.VISIBLE);
        // Uses the current search text as the filter, and passes whether this is category id 0 as
        // the third argument.
        list.setAdapter(new PhraseAdapter(this,
                PhraseDatabase.getInstance(this).searchPhrases(category.getId(), search.getText().toString()),
                category.getId() == 0));
    }

    @Override
    public void onBackPressed() {
        // Back leads from phrases to categories, from categories to the language list, and from
        // the language list out of the activity; the stored language is kept, so the next start
        // still opens its categories.
        if (category != null) {
            showCategories();
        } else if (list.getAdapter() instanceof CategoryAdapter) {
            showLanguages();
        } else {
            super.onBackPressed();
        }
    }
}
