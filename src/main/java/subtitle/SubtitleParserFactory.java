package subtitle;

import androidx.media3.common.Format;

/**
 * Makes subtitle parsers for the formats it supports.
 */
public interface SubtitleParserFactory {
    boolean supportsFormat(Format format);

    int getCueReplacementBehavior(Format format);

    SubtitleParser createParser(Format format);
}
