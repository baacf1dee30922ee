package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Resolves synced lyrics for a track via the public LRCLIB API
 * ({@code /api/get} with exact metadata, then {@code /api/search} as a fallback).
 */
@Environment(EnvType.CLIENT)
public final class LyricsFetcher {
    /**
     * One shared client serves every lookup.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build();

    /**
     * Synced lyrics for the given metadata, or an empty list when nothing synced exists.
     *
     * @throws IOException when the service is unreachable or answers with an unexpected status
     */
    public static List<Lyrics.LyricLine> fetchLyrics(String artist, String title, String album, int durationSeconds)
        throws IOException, InterruptedException {
        // Exact-match lookup first.
        StringBuilder get = new StringBuilder("https://lrclib.net/api/")
            .append("get?artist_name=").append(urlEncode(artist))
            .append("&track_name=").append(urlEncode(title));
        // Album and duration are sent only when known.
        if (album != null && !album.isBlank()) {
            get.append("&album_name=").append(urlEncode(album));
        }
        if (durationSeconds > 0) {
            get.append("&duration=").append(durationSeconds);
        }

        HttpResponse<String> exact = sendGet(get.toString());
        // A 200 without synced lyrics falls through to the search, as does a 404. Any other status
        // throws.
        if (exact.statusCode() == 200) {
            List<Lyrics.LyricLine> lines = parseSyncedLyrics(JsonParser.parseString(exact.body()));
            if (!lines.isEmpty()) {
                return lines;
            }
        } else if (exact.statusCode() != 404) {
            throw new IOException("lyrics service answered HTTP " + exact.statusCode());
        }

        // Fallback: fuzzy search, then take the best candidate with synced lyrics.
        StringBuilder search = new StringBuilder("https://lrclib.net/api/")
            .append("search?track_name=").append(urlEncode(stripTrackTitle(title)))
            .append("&artist_name=").append(urlEncode(primaryArtist(artist)));
        HttpResponse<String> found = sendGet(search.toString());
        // Search failures yield an empty list instead of throwing.
        if (found.statusCode() != 200) {
            return List.of();
        }
        return pickBestMatch(JsonParser.parseString(found.body()), durationSeconds);
    }

    /** Among the search results, the one closest in duration that actually has synced lyrics. */
    static List<Lyrics.LyricLine> pickBestMatch(JsonElement results, int durationSeconds) {
        if (results == null || !results.isJsonArray()) {
            return List.of();
        }
        JsonObject best = null;
        double bestScore = Double.MAX_VALUE;
        for (JsonElement candidateElement : results.getAsJsonArray()) {
            if (!candidateElement.isJsonObject()) {
                continue;
            }
            JsonObject candidate = candidateElement.getAsJsonObject();
            if (parseSyncedLyrics(candidateElement).isEmpty()) {
                continue;
            }
            double score = 0.0;
            // Candidates without a duration score 0 and always pass the filter.
            if (durationSeconds > 0 && candidate.has("duration") && !candidate.get("duration").isJsonNull()) {
                score = Math.abs(candidate.get("duration").getAsDouble() - durationSeconds);
            }
            // With a known duration, candidates more than 6 s off are rejected.
            if (durationSeconds > 0 && score > 6) {
                continue;
            }
            // Strict comparison: among equal scores the first result wins.
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best == null ? List.of() : parseSyncedLyrics(best);
    }

    static List<Lyrics.LyricLine> parseSyncedLyrics(JsonElement recordOrNull) {
        if (recordOrNull == null || !recordOrNull.isJsonObject()) {
            return List.of();
        }
        JsonElement field = recordOrNull.getAsJsonObject().get("syncedLyrics");
        return field != null && !field.isJsonNull() ? Lyrics.parse(field.getAsString()) : List.of();
    }

    /** Strips bracketed parts and a trailing " - ..." suffix from a track title. */
    static String stripTrackTitle(String title) {
        if (title == null) {
            return "";
        }
        // For example, "Song (Remix) - Live" becomes "Song".
        return title.replaceAll("\\s*[(\\[].*?[)\\]]", "").replaceAll("\\s+-\\s+.*$", "").trim();
    }

    /** The first artist of a credit list separated by commas, semicolons or ampersands. */
    static String primaryArtist(String artist) {
        if (artist == null) {
            return "";
        }
        // For example, "A & B, C" becomes "A".
        return artist.split("\\s*[,;&]\\s*")[0].trim();
    }

    private static HttpResponse<String> sendGet(String url) throws IOException, InterruptedException {
        // This 8 s per-request timeout is separate from the 5 s connect timeout.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url))
            .timeout(Duration.ofSeconds(8))
            .header("User-Agent", "21Client-Lyrics/1.0")
            .GET()
            .build();
        return HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    private static String urlEncode(String value) {
        // Null is sent as an empty value.
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
