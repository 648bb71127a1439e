package subtitle;

/**
 * Parses subtitles of one format.
 */
public interface SubtitleParser {
}
