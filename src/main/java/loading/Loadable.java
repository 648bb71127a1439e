package loading;

import java.io.IOException;

/**
 * Work that loads once and can be cancelled.
 */
public interface Loadable {
    void cancelLoad();

    void load() throws IOException;
}
