package talvilix.app.cj.helper;

public class TextHelper {

    // Capitalises the first letter of every word and lowers the rest: "john DOE" becomes "John Doe"
    public static String setCamelCase(String text) {
        if (text == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else {
                builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
                startOfWord = false;
            }
        }
        return builder.toString();
    }
}
