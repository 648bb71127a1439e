package extractor;

/**
 * Takes what an extractor finds in a stream.
 */
public interface ExtractorOutput {
    TrackOutput track(int id, int type);

    void endTracks();

    void seekMap(SeekMap seekMap);
}
