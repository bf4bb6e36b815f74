/*
 * Renders Phrase rows with text, translation, optional transcription, an optional category header,
 * a speak button and a favorite star. The two click listeners are shared by every row and find
 * their phrase through the list position that getView stores in each button's tag. The speak path
 * pulls the phrase's audio bytes from PhraseDatabase and hands them to the AudioPlayer singleton;
 * the favorite path flips the Phrase's flag, swaps the icon and writes the change to the database,
 * and later binds read that flag back.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.AudioPlayer;
import app.data.Phrase;
import app.database.PhraseDatabase;
import app.util.AppPrefs;

import com.phrasebook.es.R;

import java.util.ArrayList;
import java.util.Locale;

public class PhraseAdapter extends ArrayAdapter<Phrase> {

    private final Context context;
    private final ArrayList<Phrase> phrases;
    /**
     * When true, getView does not touch the section view at all.
     */
    private boolean hideSections;
    private View.OnClickListener speakListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ImageButton button = (ImageButton) view;
            // The tag is the Integer position set in getView; toString then parseInt turns it back
            // into an index into phrases.
            int idx = Integer.parseInt(button.getTag().toString());
            Phrase p = phrases.get(idx);

            AppPrefs prefs = AppPrefs.getInstance(context);
            // Audio plays only when the shared prefs hold a tts value; otherwise the click does
            // nothing.
            if (prefs.tts != null) {

                // get audio
                PhraseDatabase db = PhraseDatabase.getInstance(context);
                byte[] audio = db.getAudio(p);

                // play audio
                AudioPlayer player = AudioPlayer.getInstance(context);
                player.play(audio);
            }
        }
    };
    private View.OnClickListener favoriteListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ImageButton button = (ImageButton) view;
            int idx = Integer.parseInt(button.getTag().toString());

            Phrase p = phrases.get(idx);
            // The in-memory Phrase is updated along with the database so that a row later rebound
            // by getView shows the new star without reloading the list.
            if (p.isFavorite()) {
                p.setFavorite(false);
                // set icon
                button.setImageResource(R.drawable.ic_star_outline_20dp);

                // remove from favorites table
                PhraseDatabase db = PhraseDatabase.getInstance(context);
                db.removeFavorite(p);
            } else {
                p.setFavorite(true);
                // set icon
                button.setImageResource(R.drawable.ic_star_20dp);

                // add to favorites table
                PhraseDatabase db = PhraseDatabase.getInstance(context);
                db.addFavorite(p);

            }

        }
    };

    public PhraseAdapter(Context context,
                         ArrayList<Phrase> values,
                         boolean hideSections) {
        super(context, R.layout.phrase_item, values);
        this.context = context;
        this.phrases = values;
        this.hideSections = hideSections;
    }

    /**
     * Clears the container first so a recycled row never ends up with two header TextViews, then
     * adds one styled TextView: theme color, upper-cased text, size 20 in sp (the TextView default
     * unit) and 13 px left padding.
     */
    private void addSectionHeader(LinearLayout section, String text) {
        section.removeAllViews();
        TextView tv = new TextView(context);

        // set font
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/britannic.ttf"));

        // set background color
        section.setBackgroundColor(context.getResources().getColor(R.color.background_color));

        tv.setTextColor(context.getResources().getColor(R.color.theme_color));

        // set text
        tv.setText(text.toUpperCase(Locale.getDefault()));

        // define text size
        tv.setTextSize(20);

        // padding
        tv.setPadding(13, 0, 0, 0);

        // align it with vertical center
        tv.setGravity(Gravity.CENTER_VERTICAL);

        // add it to the view
        section.addView(tv);
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        if (rowView == null)
            rowView = inflater.inflate(R.layout.phrase_item, parent, false);


        LinearLayout section = rowView.findViewById(R.id.section);
        TextView textView = rowView.findViewById(R.id.tvText);
        TextView translationView = rowView.findViewById(R.id.tvTranslation);
        TextView transcriptionView = rowView.findViewById(R.id.tvTranscription);
        final ImageButton speakButton = rowView.findViewById(R.id.btnSpeak);
        final ImageButton favoriteButton = rowView.findViewById(R.id.btnAddToFav);
        // The same shared listeners are set on each bind; the tags set at the end of getView are
        // what tell them which phrase was clicked.
        speakButton.setOnClickListener(speakListener);
        favoriteButton.setOnClickListener(favoriteListener);

        Phrase phrase = phrases.get(position);

        String transcription = phrase.getTranscription();

        boolean isTTSEnabled = AppPrefs.getInstance(context).isEnabled();


        // set section
        if (!hideSections) {
            String category = phrases.get(position).getCategory();

            // A header appears only at the start of a run of equal categories: at position 0, or
            // where the category differs from the previous row's. Example: categories Greetings,
            // Greetings, Food give headers at rows 0 and 2 and none at row 1. Categories of length
            // 0 or 1 never get a header.
            if (category.length() > 1) {
                if (position == 0) {
                    addSectionHeader(section, category);
                    section.setVisibility(View.VISIBLE);
                } else {
                    // if category is not equal check previous item
                    if (!category.equals(phrases.get(position - 1).getCategory())) {
                        addSectionHeader(section, category);
                        section.setVisibility(View.VISIBLE);
                    } else {
                        section.setVisibility(View.GONE);
                    }
                }
            } else {
                section.setVisibility(View.GONE);
            }
        }

        // set transcription
        if (transcription.length() > 1) {
            transcriptionView.setText(transcription);
            transcriptionView.setVisibility(View.VISIBLE);
        } else {
            transcriptionView.setVisibility(View.GONE);
        }

        // if audio ON - set audio icon
        if (isTTSEnabled) {
            speakButton.setVisibility(View.VISIBLE);
        } else {
            speakButton.setVisibility(View.GONE);
        }

        // set favourite flag
        favoriteButton.setImageResource(phrase.isFavorite() ?
                R.drawable.ic_star_20dp : R.drawable.ic_star_outline_20dp);

        textView.setText(phrase.getText());
        translationView.setText(phrase.getTranslation());
        // save list position
        favoriteButton.setTag(position);
        speakButton.setTag(position);

        return rowView;
    }
}
