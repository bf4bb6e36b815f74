/*
 * Pairs a language code with its display name for LanguageAdapter's lookup table.
 */
package app.data;

public class Language {

    String name;
    String code;

    public Language(String code, String name){
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
