/*
 * Holds one phrasebook entry: id, text, translation, transcription, category and a favorite flag.
 * Only the favorite flag has a setter; PhraseAdapter flips it on click and reads it on every bind,
 * so the star shown always follows this object's current state.
 */
package app.data;

public class Phrase {

    int id;
    String text;
    String translation;
    String transcription;
    String category;
    /**
     * The only field a setter can change; toggled through setFavorite.
     */
    boolean favorite;

    public Phrase(int id, String text, String translation, String transcription, String category, boolean favorite) {
        this.id = id;
        this.text = text;
        this.translation = translation;
        this.transcription = transcription;
        this.category = category;
        this.favorite = favorite;
    }

    public int getId() {
        return id;
    }

    public void setFavorite(boolean fav) {
        this.favorite = fav;
    }

    public String getCategory() {
        return category;
    }

    public String getText() {
        return text;
    }

    public String getTranscription() {
        return transcription;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isFavorite() {
        return this.favorite;
    }
}
