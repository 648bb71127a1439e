package extractor;

/**
 * Where a stream can be entered.
 */
public interface SeekMap {
}
