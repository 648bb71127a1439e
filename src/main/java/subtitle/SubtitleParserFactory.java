package subtitle;

import androidx.media3.common.b_2;

/**
 * Makes subtitle parsers for the formats it supports.
 */
public interface SubtitleParserFactory {
    boolean supportsFormat(b_2 format);

    int getCueReplacementBehavior(b_2 format);

    SubtitleParser createParser(b_2 format);
}
