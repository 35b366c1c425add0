// Stands in for the app's backend, which can't be had: a plain stand-in for the assistant model.
// It writes a short reply made from the message and cuts it into the chunks the stream sends.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Chat {
    private static final int CHUNK = 6;

    private Chat() {}

    static String reply(String message) {
        String m = message.trim().replaceAll("\\s+", " ");
        int cut = m.offsetByCodePoints(0, Math.min(m.codePointCount(0, m.length()), 60));
        String quoted = cut < m.length() ? m.substring(0, cut) + "…" : m;
        String lower = m.toLowerCase(Locale.ROOT);
        String advice;
        if (has(lower, "sleep", "insomnia", "awake", "tired", "night", "睡", "失眠")) {
            advice = "Trouble with sleep is common. Try dimming the lights an hour before bed, keep the same wake-up"
                    + " time every day, and let a calm sound mix play while you breathe slowly.";
        } else if (has(lower, "anxious", "anxiety", "stress", "worry", "nervous", "panic", "焦虑", "压力")) {
            advice = "When worry builds up, slow breathing helps: breathe in for 4 counts, hold for 7, and breathe"
                    + " out for 8. Writing the worry down can also make it feel smaller.";
        } else if (has(lower, "sad", "lonely", "down", "cry", "upset", "难过", "孤独")) {
            advice = "I'm sorry you feel this way. Be as kind to yourself as you would be to a friend, and consider"
                    + " reaching out to someone you trust today.";
        } else if (has(lower, "hello", "hi", "hey", "你好")) {
            advice = "Hello! I'm here to help you relax. Tell me how your day went or how you've been sleeping.";
        } else {
            advice = "Thank you for sharing that. Take a slow breath, notice how your body feels right now, and let"
                    + " your shoulders drop a little.";
        }
        return "You said: \"" + quoted + "\".\n" + advice + "\nWould you like a breathing exercise or a sleep story next?";
    }

    /** Pieces of a few characters each, never splitting a surrogate pair. */
    static List<String> chunks(String text) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int end = text.offsetByCodePoints(i, Math.min(CHUNK, text.codePointCount(i, text.length())));
            out.add(text.substring(i, end));
            i = end;
        }
        return out;
    }

    /** One stream line: the chunk in quotes, backslash and control characters as \\uXXXX, the rest raw UTF-8. */
    static String line(String chunk) {
        StringBuilder sb = new StringBuilder("data: \"");
        for (int i = 0; i < chunk.length(); i++) {
            char c = chunk.charAt(i);
            if (c < 0x20 || c == '\\' || c == 0x7f) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append("\"\n\n").toString();
    }

    private static boolean has(String text, String... words) {
        for (String w : words) {
            if (w.chars().allMatch(ch -> ch < 128)) {
                if (text.matches("(?s).*\\b" + w + "\\b.*")) return true;
            } else if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }
}
