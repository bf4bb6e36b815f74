/*
 * Shows a list of language codes as rows, each with the language's upper-cased English name plus "
 * >", a drawable named from the code, the bundled font and the theme color. Names come from a
 * fixed table that the constructor builds through loadLanguages; getView looks each code up with
 * findLanguageName and stores the upper-cased code as the row's tag.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.Language;

import com.phrasebook.es.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> codes;
    /**
     * Lookup table of code/name pairs, filled once per adapter by loadLanguages; order matters
     * because findLanguageName stops at the first match.
     */
    private ArrayList<Language> languages = new ArrayList<Language>();

    public LanguageAdapter(Context context, ArrayList<String> values) {
        super(context, R.layout.category_item, values);
        this.context = context;
        this.codes = values;

        loadLanguages();
    }

    /**
     * Scans the table for the first entry whose code ends with the given string and returns its
     * name upper-cased in the default locale; when nothing matches, the input code is returned
     * unchanged. Example: "zh" matches the Chinese entry and yields "CHINESE", while "xx" yields
     * "xx".
     */
    private String findLanguageName(String code) {
        String result = code;
        for (Language l : languages) {
            // Because this is endsWith rather than equals, a one-letter query such as "s" would
            // already match the first entry "es"; with two-letter queries it behaves as an exact
            // match.
            if (l.getCode().endsWith(code)) {
                result = l.getName().toUpperCase(Locale.getDefault());
                break;
            }
        }


        return result;
    }

    /**
     * Codes are two-letter lowercase, the form getView passes in after lower-casing; this table
     * uses "iw" for Hebrew.
     */
    private void loadLanguages() {
        languages.add(new Language("es", "Spanish"));
        languages.add(new Language("ar", "Arabic"));
        languages.add(new Language("tl", "Filipino"));
        languages.add(new Language("fr", "French"));
        languages.add(new Language("id", "Indonesian"));
        languages.add(new Language("hi", "Hindi"));
        languages.add(new Language("ko", "Korean"));
        languages.add(new Language("th", "Thai"));
        languages.add(new Language("tr", "Turkish"));
        languages.add(new Language("pt", "Portuguese"));
        languages.add(new Language("sq", "Albanian"));
        languages.add(new Language("az", "Azerbaijani"));
        languages.add(new Language("bg", "Bulgarian"));
        languages.add(new Language("zh", "Chinese"));
        languages.add(new Language("cs", "Czech"));
        languages.add(new Language("da", "Danish"));
        languages.add(new Language("nl", "Dutch"));
        languages.add(new Language("eo", "Esperanto"));
        languages.add(new Language("fi", "Finnish"));
        languages.add(new Language("ka", "Georgian"));
        languages.add(new Language("de", "German"));
        languages.add(new Language("el", "Greek"));
        languages.add(new Language("iw", "Hebrew"));
        languages.add(new Language("hu", "Hungarian"));
        languages.add(new Language("it", "Italian"));
        languages.add(new Language("ja", "Japanese"));
        languages.add(new Language("no", "Norwegian"));
        languages.add(new Language("pl", "Polish"));
        languages.add(new Language("ro", "Romanian"));
        languages.add(new Language("sr", "Serbian"));
        languages.add(new Language("sl", "Slovenian"));
        languages.add(new Language("sv", "Swedish"));
        languages.add(new Language("vi", "Vietnamese"));
        languages.add(new Language("uk", "Ukrainian"));
        languages.add(new Language("et", "Estonian"));
        languages.add(new Language("en", "English"));
        languages.add(new Language("ru", "Russian"));
        languages.add(new Language("af", "Afrikaans"));
        languages.add(new Language("sw", "Swahili"));
        languages.add(new Language("mn", "Mongolian"));
        languages.add(new Language("sk", "Slovak"));
        languages.add(new Language("bn", "Bengali"));
        languages.add(new Language("fa", "Persian"));
        languages.add(new Language("ga", "Irish"));
        languages.add(new Language("hr", "Croatian"));
        languages.add(new Language("hy", "Armenian"));
        languages.add(new Language("lv", "Latvian"));
        languages.add(new Language("lt", "Lithuanian"));
        languages.add(new Language("ms", "Malay"));
        languages.add(new Language("ta", "Tamili"));
        languages.add(new Language("ca", "Catalan"));
        languages.add(new Language("zu", "Zulu"));
        languages.add(new Language("be", "Belarusian"));
        languages.add(new Language("mk", "Macedonian"));
        languages.add(new Language("is", "Icelandic"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.category_item, parent, false);


        TextView languageName = convertView.findViewById(R.id.tbCategoryName);
        ImageView languageIcon = convertView.findViewById(R.id.ivCategoryIcon);
        // The code is upper-cased here for the tag and lower-cased again for the name lookup and
        // drawable name; for example "fr" becomes tag "FR", label "FRENCH >" and drawable "ic_fr".
        String code = codes.get(position).toUpperCase(Locale.getDefault());
        languageName.setText(findLanguageName(code.toLowerCase(Locale.getDefault())) + " >");
        String iconName = "ic_" + code.toLowerCase(Locale.getDefault());
        // Unlike CategoryAdapter, the font is applied to every row unconditionally, creating a
        // Typeface from assets on each bind.
        languageName.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/britannic.ttf"));
        // getIdentifier returns 0 when no drawable has that name.
        languageIcon.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
        languageName.setTextColor(context.getResources().getColor(R.color.theme_color));
        // The tag holds the upper-cased code rather than the position, so a reader of the tag gets
        // the code directly.
        convertView.setTag(code);
        return convertView;
    }
}
