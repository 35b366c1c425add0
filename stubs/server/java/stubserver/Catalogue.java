// Stands in for the app's backend, which can't be had: the catalogue it serves, read from
// stubs/server/catalogue.json.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * The content is fixed: it is read from the JSON file once at start-up, and nothing changes it
 * while the server runs, so edits to the file need a restart.
 */
final class Catalogue {
    static final String PROPERTY = "stubserver.catalogue";
    static final String RELATIVE = "stubs/server/catalogue.json";

    Version latestVersion;
    List<String> hotKeywords;
    boolean dailyQuoteEnabled;
    List<Quote> dailyQuotes;
    List<Playlist> playlists;
    List<VoiceActor> voiceActors;
    List<Story> stories;
    List<Sound> sleepSounds;
    List<Article> articles;
    String assessmentDisclaimer;
    List<Assessment> assessments;

    static final class Version { String version; String updateContent; boolean forceUpdate; }
    static final class Quote { String content; String textColor; }
    static final class Playlist {
        long id; String title; String color; int duration; boolean recommended; String createTime; List<String> tags;
    }
    static final class VoiceActor { long id; String name; String title; }
    static final class Story {
        long id; String title; String summary; int durationMinutes; String backgroundColor; List<Voice> voices;
    }
    static final class Voice { long actorId; String audioName; }
    static final class Sound { String id; String name; String category; int sortOrder; }
    static final class Article { long id; String title; String summary; List<String> markdown; }
    static final class Assessment {
        long id; String title; String introduction; int estimatedMinutes; int questionVersion;
        List<Option> options; List<Question> questions; List<Band> bands;
    }
    static final class Question { long id; String content; List<Option> options; }
    static final class Option { String key; String content; int score; }
    static final class Band { int min; int max; String title; String conclusion; String suggestion; }

    /** The given file, else the system property, else stubs/server/catalogue.json in the working dir or above. */
    static Path locate(Path given) throws IOException {
        if (given != null) return given;
        String prop = System.getProperty(PROPERTY);
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve(RELATIVE);
            if (Files.isRegularFile(p)) return p;
        }
        throw new IOException("catalogue not found: pass --catalogue PATH or -D" + PROPERTY + "=PATH");
    }

    static Catalogue load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Catalogue c = new Gson().fromJson(r, Catalogue.class);
            if (c == null || c.playlists == null || c.stories == null || c.sleepSounds == null
                    || c.articles == null || c.assessments == null || c.latestVersion == null) {
                throw new IOException("catalogue " + file + " lacks a section");
            }
            return c;
        }
    }

    Playlist playlist(long id) {
        for (Playlist p : playlists) if (p.id == id) return p;
        return null;
    }

    Story story(long id) {
        for (Story s : stories) if (s.id == id) return s;
        return null;
    }

    VoiceActor actor(long id) {
        for (VoiceActor a : voiceActors) if (a.id == id) return a;
        return null;
    }

    Sound sound(long id) {
        for (Sound s : sleepSounds) if (s.id.equals(Long.toString(id))) return s;
        return null;
    }

    Article article(long id) {
        for (Article a : articles) if (a.id == id) return a;
        return null;
    }

    Assessment assessment(long id) {
        for (Assessment a : assessments) if (a.id == id) return a;
        return null;
    }

    static List<Option> options(Assessment a, Question q) {
        return q.options != null ? q.options : a.options;
    }
}
