/*
 * Turns raw transcription output into a list of TranscriptSegment values, each with start and end
 * in seconds, text and a speaker number. parseTranscript first parses the string as JSON and
 * passes the tree to parseSegments. parseSegments accepts a bare array, a "segments" array, a
 * wrapper key or a lone text field, and builds each item with parseSegment. parseSegment reads
 * times through findTimeField, which combines parseTimeString and normalizeTime, and through
 * parseTimestampRange for word-level arrays. When JSON yields nothing, parseTranscript scans the
 * raw text with multilineRegex via segmentFromMatch, then fills in missing end times from the next
 * start or an averaged gap.
 */
package com.belnelix.app.service.transcription.engine;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

public abstract class TranscriptParserKt {
    /**
     * Group 1 is the start time, group 2 the end time and group 3 the rest of the line, which
     * segmentFromMatch reads by index.
     */
    public static final Regex multilineRegex;

    /**
     * Dispatches on the JSON shape and recurses: an array maps each element through parseSegment,
     * and an object tries "segments", then wrapper keys, then a text field. Any other element,
     * such as a primitive or JSON null, gives an empty list, and elements that parseSegment
     * rejects are dropped without notice.
     */
    public static List parseSegments(JsonElement root) {
        if (root.isJsonArray()) {
            Iterable items = root.getAsJsonArray();
            Collection destination = new ArrayList();
            for (Object element : items) {
                JsonElement item = (JsonElement) element;
                TranscriptSegment it = parseSegment(item);
                if (it != null) {
                    destination.add(it);
                }
            }
            return (List) destination;
        } else if (!root.isJsonObject()) {
            return CollectionsKt.emptyList();
        } else {
            JsonObject obj = root.getAsJsonObject();
            // Null when the object has no "segments" member, in which case the search continues
            // below as if the array were empty.
            Iterable segmentArray = obj.getAsJsonArray("segments");
            List segments = null;
            if (segmentArray != null) {
                Collection destination = new ArrayList();

                for (Object element : segmentArray) {
                    JsonElement item = (JsonElement) element;
                    TranscriptSegment it = parseSegment(item);
                    if (it != null) {
                        destination.add(it);
                    }
                }
                segments = (List) destination;
            }

            if (segments == null) {
                segments = CollectionsKt.emptyList();
            }

            // A "segments" array whose items all fail parseSegment also falls through to the
            // wrapper and text-field searches.
            if (!((Collection) segments).isEmpty()) {
                return segments;
            } else {
                // Segments may be nested under a wrapper object
                for (String key : (List<String>) CollectionsKt.listOf(new String[]{"result", "transcription", "data", "output"})) {
                    JsonElement wrapped = obj.get(key);
                    if (wrapped != null) {
                        // Keys are tried in the listed order and the first non-empty result wins;
                        // the recursion lets wrappers nest, so
                        // {"data":{"result":{"segments":[...]}}} resolves through two levels.
                        List parsed = parseSegments(wrapped);
                        if (!((Collection) parsed).isEmpty()) {
                            return parsed;
                        }
                    }
                }

                // Otherwise treat the first plain text field as a single segment
                String plain = null;
                // The first key holding any JSON primitive ends the search, numbers and booleans
                // included, even when its text trims to empty, so {"text":" ","content":"hi"}
                // gives no segment.
                Iterator keys = ((Iterable) CollectionsKt.listOf(new String[]{"text", "transcript", "content"})).iterator();
                while (keys.hasNext()) {
                    JsonElement value = obj.get((String) keys.next());
                    if (value != null && value.isJsonPrimitive()) {
                        String text = value.getAsString();
                        if (text != null) {
                            plain = StringsKt.trim((CharSequence) text).toString();
                            break;
                        }
                    }
                }

                if (plain == null || plain.length() <= 0) {
                    plain = null;
                }
                if (plain != null) {
                    // This segment carries no timing, so start and end are 0 and speaker is 0;
                    // parseTranscript then sets its end to 2.0 seconds, since a single segment has
                    // no gap to average.
                    return CollectionsKt.listOf(new TranscriptSegment(0.0, 0.0, plain, 0));
                }
                return CollectionsKt.emptyList();
            }
        }
    }

    // Converts a raw numeric time value to seconds depending on the field it came from
    public static double normalizeTime(String key, double value) {
        // Keys ending in _ms are divided by 1000 and t0/t1 by 100, so t0=250 becomes 2.5 s; plain
        // "start" and "end" reach the default branch and pass through unchanged.
        switch (key) {
            case "end_ms":
            case "start_ms":
                return value / 1000.0;
            case "t0":
            case "t1":
                return value / 100.0;
            // For these keys the unit is judged by size: from=1500 becomes 1.5 s while from=999
            // stays 999 s.
            case "finish":
            case "to":
            case "from":
            case "timestamp":
            case "begin":
                // Large values are assumed to be milliseconds
                if (value >= 1000.0) {
                    return value / 1000.0;
                }
                return value;
            default:
                return value;
        }
    }

    /**
     * Collapses an array of timed objects, such as word entries, into one (start, end) pair in
     * seconds: the first start seen and the latest end or start seen. Returns null when the
     * element is missing or not an array, or when no entry yields any time; items that are not
     * objects are skipped.
     */
    public static Pair parseTimestampRange(JsonElement element) {
        if (element != null && element.isJsonArray()) {
            Iterable items = element.getAsJsonArray();
            Double accStart = null;
            Double accEnd = null;

            for (Object e : items) {
                JsonElement item = (JsonElement) e;

                if (!item.isJsonObject()) {
                    continue;
                }

                JsonObject obj = item.getAsJsonObject();
                Double start = findTimeField(obj, "start", "start_ms", "t0", "from", "begin", "timestamp");
                Double end = findTimeField(obj, "end", "end_ms", "t1", "to", "finish");

                if (accStart == null && start != null) {
                    accStart = start;
                }
                // An entry with only a start still moves the end forward, so
                // [{"start":1},{"start":2,"end":2.4},{"start":3}] gives (1.0, 3.0).
                if (end != null) {
                    accEnd = end;
                    continue;
                }
                if (start != null) {
                    accEnd = start;
                }
            }

            // With ends but no start the range collapses onto the last end, so [{"end":4}] gives
            // (4.0, 4.0).
            if (accStart != null || accEnd != null) {
                double finalStart;
                if (accStart != null) {
                    finalStart = accStart;
                } else {
                    if (accEnd == null) {
                        return null;
                    }
                    finalStart = accEnd;
                }
                double finalEnd = accEnd != null ? accEnd.doubleValue() : finalStart;

                return new Pair(finalStart, finalEnd);
            }
        }
        return null;
    }

    /**
     * Builds one segment from a JSON object. It returns null for non-objects and for objects
     * without non-blank text under "text", "sentence" or "content". Times come from explicit
     * fields first and from the word-level range second, and the speaker comes from "speaker" or
     * "speaker_id", defaulting to 0.
     */
    public static TranscriptSegment parseSegment(JsonElement el) {
        if (!el.isJsonObject()) {
            return null;
        } else {
            JsonObject obj = el.getAsJsonObject();
            String plain = null;
            Iterator keys = ((Iterable) CollectionsKt.listOf(new String[]{"text", "sentence", "content"})).iterator();
            while (keys.hasNext()) {
                JsonElement value = obj.get((String) keys.next());
                if (value != null && value.isJsonPrimitive()) {
                    String text = value.getAsString();
                    if (text != null) {
                        plain = StringsKt.trim((CharSequence) text).toString();
                        break;
                    }
                }
            }

            if (plain == null) {
                return null;
            } else if (plain.length() <= 0) {
                return null;
            } else {
                Double start = findTimeField(obj, "start", "start_ms", "t0", "from", "begin", "timestamp");
                Double end = findTimeField(obj, "end", "end_ms", "t1", "to", "finish");
                // The "words" array is consulted only when "timestamps" gives no range.
                Pair rng = parseTimestampRange(obj.get("timestamps"));
                if (rng == null) {
                    rng = parseTimestampRange(obj.get("words"));
                }
                int speaker = 0;
                JsonElement s = obj.get("speaker");
                if (s == null) {
                    s = obj.get("speaker_id");
                }
                if (s != null) {
                    // A number is taken as is. A string such as " 3 " trims and parses to 3, while
                    // a label like "SPEAKER_01" fails to parse and leaves 0; other JSON types are
                    // ignored.
                    if (s.isJsonPrimitive() && s.getAsJsonPrimitive().isNumber()) {
                        speaker = s.getAsInt();
                    } else if (s.isJsonPrimitive() && s.getAsJsonPrimitive().isString()) {
                        String sVal = s.getAsString();
                        Integer speakerParse = StringsKt.toIntOrNull(StringsKt.trim((CharSequence) sVal).toString());
                        if (speakerParse != null) {
                            speaker = speakerParse;
                        }
                    }
                }

                // Explicit fields win on each side, so
                // {"text":"hi","start_ms":1200,"words":[{"start":1.1,"end":1.9}]} gives start 1.2
                // from start_ms and end 1.9 from the words range; with no time at all both become
                // 0.
                double finalStart;
                if (start != null) {
                    finalStart = start;
                } else {
                    Double rangeStart = rng != null ? (Double) rng.getFirst() : null;
                    finalStart = rangeStart != null ? rangeStart : 0.0;
                }

                double finalEnd;
                if (end != null) {
                    finalEnd = end;
                } else {
                    Double rangeEnd = rng != null ? (Double) rng.getSecond() : null;
                    finalEnd = rangeEnd != null ? rangeEnd : finalStart;
                }

                // An end before the start is raised to the start, so start 5 with end 3 yields a
                // zero-length segment at 5.
                return new TranscriptSegment(finalStart, finalEnd < finalStart ? finalStart : finalEnd, plain, speaker);
            }
        }
    }

    /**
     * Entry point for one raw engine result. Non-JSON text either throws inside the try or parses
     * to a shape parseSegments cannot use, and both cases lead to the regex scan. Every returned
     * segment has its end time set by the loop below, in the original segment order.
     */
    public static List<TranscriptSegment> parseTranscript(String raw) {
        Object parsed;
        try {
            JsonElement root = JsonParser.parseString(raw);
            parsed = parseSegments(root);
        } catch (Throwable e) {
            // Any Throwable is caught, not only JSON syntax errors; the Failure value only marks
            // the outcome so the next lines pick the empty list.
            parsed = new kotlin.Result.Failure(e);
        }

        List empty = CollectionsKt.emptyList();
        List segments = (List) (parsed instanceof kotlin.Result.Failure ? empty : parsed);
        // Fall back to pattern matching on the plain text when no structured segments were found
        if (((Collection) segments).isEmpty()) {
            Regex regex = multilineRegex;
            // Each matching line becomes a segment, e.g. "00:01.5 --> 00:03,0 Hello" gives start
            // 1.5, end 3.0 and text "Hello"; segmentFromMatch drops matches with an unparseable
            // start or blank text.
            segments = SequencesKt.toList(SequencesKt.mapNotNull(regex.findAll(raw, 0), TranscriptParserKt::segmentFromMatch));
        }

        if (!segments.isEmpty()) {
            Iterable items = segments;
            List pairs = empty;
            Iterator it = items.iterator();
            if (it.hasNext()) {
                // Builds consecutive (previous, following) pairs; a single segment gives no pairs
                // and so no gaps.
                ArrayList zipped = new ArrayList<>();
                pairs = zipped;
                Object previous = it.next();
                while (it.hasNext()) {
                    Object following = it.next();
                    zipped.add(new Pair(previous, following));
                    previous = following;
                }
            }

            // Positive, finite gaps between consecutive segment starts
            ArrayList gaps = new ArrayList<>();
            for (Object item : pairs) {
                Pair pair = (Pair) item;
                TranscriptSegment first = (TranscriptSegment) pair.getFirst();
                double gap = ((TranscriptSegment) pair.getSecond()).getStart() - first.getStart();
                // The absolute-value test rejects infinities and NaN, and gap > 0.0 drops equal or
                // out-of-order starts, so only forward steps count.
                if (Math.abs(gap) <= Double.MAX_VALUE && gap > 0.0) {
                    gaps.add(gap);
                }
            }

            double sum = 0.0;
            int count = 0;
            for (Object gapValue : gaps) {
                sum += ((Number) gapValue).doubleValue();
                if (++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }

            double avgGap = count == 0 ? Double.NaN : sum / count;
            Double defaultDur = avgGap;
            if (Double.isNaN(avgGap) || !(avgGap > 0.0)) {
                defaultDur = null;
            }
            // The default duration is the mean positive gap clamped to 0.5..30 seconds, or 2.0
            // when there are no gaps: starts 0, 1, 61 give gaps 1 and 60, mean 30.5, clamped to
            // 30.
            double fallbackDur = defaultDur != null ? RangesKt.coerceIn(defaultDur.doubleValue(), 0.5, 30.0) : 2.0;
            ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
            int index = 0;

            // For each segment the end is chosen in this order: its own end if finite and after
            // its start, else the next segment's start if finite and later, else start plus the
            // default. With starts 0, 4, 9 and ends 0, 0, 12, the default is 4.5 and the ends
            // become 4, 9 and 12.
            for (Object item : items) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                TranscriptSegment current = (TranscriptSegment) item;
                // segments and items are the same list here, so the index after the last segment
                // gives null and the last segment falls back to its own end or the default.
                TranscriptSegment nxt = (TranscriptSegment) CollectionsKt.getOrNull(segments, nextIndex);
                Double nextStart = null;
                if (nxt != null) {
                    double candidate = nxt.getStart();
                    if (Math.abs(candidate) <= Double.MAX_VALUE && candidate > current.getStart()) {
                        nextStart = candidate;
                    }
                }

                double endTime;
                if (Math.abs(current.getEnd()) <= Double.MAX_VALUE && current.getEnd() > current.getStart()) {
                    endTime = current.getEnd();
                } else if (nextStart != null) {
                    endTime = nextStart;
                } else {
                    endTime = current.getStart() + fallbackDur;
                }

                double finalEnd = endTime < current.getStart() ? current.getStart() : endTime;
                // Only the end is replaced; start, text and speaker are passed through unchanged.
                result.add(current.copy(current.getStart(), finalEnd, current.getText(), current.getSpeaker()));
                index = nextIndex;
            }
            return result;
        }
        return empty;
    }

    /**
     * Turns one regex match into a segment: group 1 is the start, group 2 the end (the start again
     * if it fails to parse) and group 3 the trimmed text. Returns null when the start does not
     * parse or the text is blank. No normalizeTime is applied, so the line "1500 --> 2000 x" keeps
     * 1500 and 2000 as seconds.
     */
    static TranscriptSegment segmentFromMatch(MatchResult match) {
        TranscriptSegment transcriptSegment = null;
        Double parseTimeString = parseTimeString(match.getGroupValues().get(1));
        if (parseTimeString != null) {
            double doubleValue = parseTimeString.doubleValue();
            Double parseTimeString2 = parseTimeString(match.getGroupValues().get(2));
            double doubleValue2 = parseTimeString2 != null ? parseTimeString2.doubleValue() : doubleValue;
            String text = StringsKt.trim((CharSequence) match.getGroupValues().get(3)).toString();
            if (text.length() != 0) {
                transcriptSegment = new TranscriptSegment(doubleValue, doubleValue2, text, 0);
            }
        }
        return transcriptSegment;
    }

    // Returns the first field that holds a readable time, in seconds
    public static Double findTimeField(JsonObject obj, String... fields) {
        // Keys are tried in argument order and the first readable one wins, so in parseSegment's
        // lists "start" beats "start_ms". Objects, arrays, booleans, JSON null and strings that
        // parse neither way move on to the next key.
        for (int i = 0; i < fields.length; ++i) {
            String key = fields[i];
            JsonElement value = obj.get(key);
            Double result = null;
            if (value != null) {
                if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
                    result = normalizeTime(key, value.getAsDouble());
                } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    Double parsed = parseTimeString(value.getAsString());
                    if (parsed == null) {
                        Number number = StringsKt.toDoubleOrNull(value.getAsString());
                        if (number != null) {
                            result = normalizeTime(key, number.doubleValue());
                        }
                    } else {
                        // A colon means parseTimeString already produced seconds, so only
                        // colon-free strings are normalized by key: "start_ms":"1500" gives 1.5,
                        // while "start_ms":"00:01.5" stays 1.5.
                        result = value.getAsString().indexOf(':') < 0 ? normalizeTime(key, parsed) : parsed;
                    }
                }

                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    // Parses "s", "m:s" or "h:m:s" with either '.' or ',' as decimal separator
    public static Double parseTimeString(String value) {
        String normalized = StringsKt.replace(StringsKt.trim((CharSequence) value).toString(), ',', '.', false);
        if (normalized.length() != 0) {
            // Two parts are read as m:s and three as h:m:s. Each part must parse as a double and
            // none is range-checked, so "1:02:03,5" gives 3723.5 and "90:30" gives 5430, while
            // "1:" or four parts give null.
            List parts = StringsKt.split(normalized, new String[]{":"}, false, 0);

            switch (parts.size()) {
                case 1:
                    return StringsKt.toDoubleOrNull((String) parts.get(0));
                case 2: {
                    Double minutes = StringsKt.toDoubleOrNull((String) parts.get(0));
                    if (minutes != null) {
                        double m = minutes;
                        Double seconds = StringsKt.toDoubleOrNull((String) parts.get(1));
                        if (seconds != null) {
                            return m * 60 + seconds;
                        }
                    }
                    break;
                }
                case 3: {
                    Double hours = StringsKt.toDoubleOrNull((String) parts.get(0));
                    if (hours != null) {
                        double h = hours;
                        Double minutes = StringsKt.toDoubleOrNull((String) parts.get(1));
                        if (minutes != null) {
                            double m = minutes;
                            Double seconds = StringsKt.toDoubleOrNull((String) parts.get(2));
                            if (seconds != null) {
                                return m * 60 + h * 3600 + seconds;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return null;
    }

    static {
        // Built once and shared by every call that takes the text fallback.
        // One line per segment: "start --> end text" or "[start - end] text"; times as parseTimeString
        // reads them.
        multilineRegex = new Regex("^\\s*\\[?\\s*(\\d+(?::\\d+){0,2}(?:[.,]\\d+)?)\\s*(?:-->|-)\\s*(\\d+(?::\\d+){0,2}(?:[.,]\\d+)?)\\s*]?\\s*(.*)$", RegexOption.MULTILINE);
    }
}
